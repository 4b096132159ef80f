/*
 * Describes the records of a change of the professional linked to a titulo for a SmartGWT client:
 * the data source fields with their key and required flags, the grid columns that list changes,
 * and the form items used to enter one. getInstance lazily builds one shared CRUD instance bound
 * to module "ca_actualiza_profesional". Each define method builds a fresh array on every call.
 * Every field, column and item name comes from the Fields enum or matches it literally, which
 * keeps the three views in step.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcProfesional;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ActualizaProfesionalDS extends BaseDataSource {
	
	/**
	 * Public, so code elsewhere can read or replace it; getInstance constructs a new instance only
	 * while it is null.
	 */
	public static ActualizaProfesionalDS instance = null;	//SINGLETON
	
	/**
	 * The last four names are not declared as DataSourceFields, so the grid reads them from each
	 * record by name alone.
	 */
	public static enum Fields {
		id_actualiza_profesional,		//PK
		id_titulo,						//NOT NULL
		id_profesional_ant,
		id_profesional_nuevo,
	    fecha_modificacion,				//NOT NULL
	    id_usuario,
	    motivo_actualiza,				//NOT NULL
	    
	    profesional_anterior,
	    profesional_nuevo,
	    usuario,
	    cod_titulo,
	}
	
	public static ActualizaProfesionalDS getInstance() {
		if(instance == null) {
			instance = new ActualizaProfesionalDS(TypeDS.CRUD, "ca_actualiza_profesional", null);
		}
		return instance;
	}
	
	public ActualizaProfesionalDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Fields are built in a fixed order. Four are required: id_titulo, id_profesional_nuevo,
	 * fecha_modificacion and motivo_actualiza. id_profesional_ant and id_usuario may be empty.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// Primary key, hidden from default display.
		f = new DataSourceField(Fields.id_actualiza_profesional.toString(), FieldType.INTEGER, "id_actualiza_profesional"); 
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "id_titulo"); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_profesional_ant.toString(), FieldType.INTEGER, "id_profesional_ant"); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_profesional_nuevo.toString(), FieldType.INTEGER, "id_profesional_nuevo"); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_modificacion.toString(), FieldType.DATE, "Fecha Modificación"); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER, "id_usuario"); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.motivo_actualiza.toString(), FieldType.TEXT, "Motivo Actualización"); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});	
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;
		
		f = new ListGridField(Fields.cod_titulo.toString(), "Titulo");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.profesional_anterior.toString(), "Profesional Anterior");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.profesional_nuevo.toString(), "Profesional Nuevo");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_modificacion.toString(), "Fecha Modificación");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});	
	}

	/**
	 * Returns the entry items in display order, each named after a data source field so its value
	 * lands in that field; id_titulo and id_usuario get no item here.
	 */
	public FormItem[] defineReplaceFieldItem() {
		
		CcProfesional profesional_ant = new CcProfesional();
		profesional_ant.setTitle("Profesional Anterior");
		// Literal string equal to Fields.id_profesional_ant; renaming the enum constant would not
		// update it, and the same holds for id_profesional_nuevo below.
		profesional_ant.setName("id_profesional_ant");
		
		CcProfesional profesional_nuevo = new CcProfesional();
		profesional_nuevo.setTitle("Profesional Nuevo");
		profesional_nuevo.setName("id_profesional_nuevo");
		
		CcDateItem fecha_modificacion = new CcDateItem(Fields.fecha_modificacion.toString(), "Fecha Modificación", false);
		
		TextAreaItem motivo_actualiza = new TextAreaItem(Fields.motivo_actualiza.toString(), "Motivo Actualización");
		motivo_actualiza.setLeft(1000);
		
		FormItem[] array = {profesional_ant, profesional_nuevo, fecha_modificacion, motivo_actualiza};
		return array;
	}
	
}

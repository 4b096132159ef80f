/*
 * Declares a CRUD data source for module "anular_anu_liq" that lists anualidad-etapa records with
 * their dates and flags. Only the key id_anual_etapa and two dates are declared as data source
 * fields. The grid names further record values and gives them explicit types, since no declared
 * field supplies them. getInstance builds one shared instance on first use, and no form items are
 * supplied.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AnularAnuLiqDS extends BaseDataSource {

	private static AnularAnuLiqDS instance = null;	//SINGLETON
	
	/**
	 * Mirrors AnualEtapaDS.Fields without fecha_inicio_anu, fecha_fin_anu, nombre_etapa and valor,
	 * kept as a separate enum.
	 */
	public static enum Fields {
		id_titulo_etapa,
    	id_titulo,
    	id_etapa,
    	id_novedad,
	    fecha_inicio,
	    fecha_fin,
	    fecha_inscripcion,
	    anualidades,
	    estado,
	    actual,
	    
	    id_anual_etapa,
	    anualidad,
	    estado_anu,
	    
	    liquidado,
	    impreso,
	    nombre,
	    descripcion
	    
	}
	public static AnularAnuLiqDS getInstance() {		
		if(instance == null) {
			instance = new AnularAnuLiqDS(TypeDS.CRUD, "anular_anu_liq", null);
		}
		return instance;
	}
	
	public AnularAnuLiqDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
		
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// Primary key; not hidden here, only in the grid.
		f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "Id Anual Etapa"); 
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		// Both date fields use Canon.DATE_DISPLAY_FORMAT.
		f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "fecha_registro");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "fecha_registro"); 
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;
		
		f = new ListGridField(Fields.id_anual_etapa.toString());
		f.setHidden(true);
		fields.add(f);
		
		// Hidden columns for values that have no declared field here.
		f = new ListGridField(Fields.id_titulo_etapa.toString());
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.id_titulo.toString());
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.anualidad.toString(), "Anualidad", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// The column titled Etapa shows the record's nombre value.
		f = new ListGridField(Fields.nombre.toString(), "Etapa", 100);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Inicio", 100);
		f.setType(ListGridFieldType.DATE);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Fin", 100);
		f.setType(ListGridFieldType.DATE);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		//ESTADO
		f = new ListGridField(Fields.estado.toString(), "Estado", 60);
		f.setAlign(Alignment.CENTER);
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);
		
		//LIQUIDADO
		f = new ListGridField(Fields.liquidado.toString(), "Liquidado");
		f.setAlign(Alignment.CENTER);
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);
		
		//IMPRESO
		f = new ListGridField(Fields.impreso.toString(), "Impreso");
		f.setAlign(Alignment.CENTER);
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});	
	}
	
	public FormItem[] defineReplaceFieldItem() {
		
		return null;
	}
}

/*
 * Declares a CRUD data source for module "anual_etapa" whose records combine a titulo's etapa with
 * one of its anualidades. Records are keyed by id_anual_etapa, link to the titulo etapa and
 * titulo, and carry four dates shown in Canon.DATE_DISPLAY_FORMAT plus three boolean flags. The
 * grid shows the ids, the anualidad, the etapa dates and the flags, naming its columns after the
 * declared fields. getInstance lazily creates one shared instance.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

//  ANUALIDAD Y ETAPA
public class AnualEtapaDS extends BaseDataSource {

	/**
	 * Set on the first getInstance call and reused after.
	 */
	private static AnualEtapaDS instance = null;	//SINGLETON
	
	/**
	 * Holds more names than are declared as fields; the undeclared ones stay plain record values.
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
	    
	    fecha_inicio_anu,
	    fecha_fin_anu,
	    
	    estado_anu,
	    
	    liquidado,
	    impreso,
	    
	    nombre,
	    descripcion, 
	    nombre_etapa,
	    valor
	    
	}
	
	public static AnualEtapaDS getInstance() {		
		if(instance == null) {
			instance = new AnualEtapaDS(TypeDS.CRUD, "anual_etapa", null);
		}
		return instance;
	}
	
	public AnualEtapaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
		
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// Campos AnualEtapa
		f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "Id Anual Etapa"); 
		f.setPrimaryKey(true);
		fieldsDS.add(f);
				
		f = new DataSourceField(Fields.id_titulo_etapa.toString(), FieldType.INTEGER, "Id Titulo Etapa"); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo"); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anualidad.toString(), FieldType.INTEGER, "Anualidad"); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio"); 
		// The same formatter is set on all four date fields, so every date of a record displays
		// alike.
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin"); 
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
				
		// The two _anu dates are declared as fields but get no grid column.
		f = new DataSourceField(Fields.fecha_inicio_anu.toString(), FieldType.DATE, "Fecha Inicio Anualidad"); 
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_fin_anu.toString(), FieldType.DATE, "Fecha Fin Anualidad"); 
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado"); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.liquidado.toString(), FieldType.BOOLEAN, "Liquidado"); 
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.impreso.toString(), FieldType.BOOLEAN, "Impreso"); 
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
		
		f = new ListGridField(Fields.id_titulo_etapa.toString());
		fields.add(f);
		
		f = new ListGridField(Fields.id_titulo.toString());
		fields.add(f);
		
		f = new ListGridField(Fields.anualidad.toString());
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_inicio.toString());
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_fin.toString());
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		//ESTADO
		f = new ListGridField(Fields.estado.toString(), 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		//LIQUIDADO
		f = new ListGridField(Fields.liquidado.toString(), 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		//IMPRESO
		f = new ListGridField(Fields.impreso.toString(), 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});	
	}
	
	public FormItem[] defineReplaceFieldItem() {
		
		// No form items are supplied.
		return null;
	}
	
}

/*
 * Declares a CRUD data source for module "actualizar_etapa_tit" whose only declared fields form a
 * three-part primary key, so a record is identified by id_titulo, id_anual_etapa and hist
 * together. It supplies no grid columns and no form items.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class ActualizarEtapaTitDS extends BaseDataSource {
	
	private static ActualizarEtapaTitDS instance = null;
	
	/**
	 * Names of record values; only id_titulo, id_anual_etapa and hist are declared as fields
	 * below.
	 */
	public static enum Fields {
		id_titulo_etapa,
    	id_titulo,
    	id_anual_etapa,
    	anualidad,
	    id_etapa,
	    anualidades,
	    fecha_inicio,
	    impreso,
	    liquidado,
	    contador,
	    
	    otro,
	    otro2,
	    
	    actual_anualidad,
	    actual_titulo,
	    hist
	}

	/**
	 * All three fields are both primary key and required, so a record missing any one of them
	 * fails required-field validation.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "id Titulo"); 
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "id Anual Etapa"); 
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);		
		
		f = new DataSourceField(Fields.hist.toString(), FieldType.INTEGER, "Hist"); 
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}
	
	/**
	 * The constructor is private, so this is the only way to get an instance, and it is built once
	 * on the first call.
	 */
	public static ActualizarEtapaTitDS getInstance() {
		if(instance == null) {
			instance = new ActualizarEtapaTitDS(TypeDS.CRUD, "actualizar_etapa_tit", null);
		}
		return instance;
	}

	private ActualizarEtapaTitDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		
		// Returns null, not an empty array.
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		
		return null;
	}
}

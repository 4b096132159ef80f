/*
 * Defines a CRUD data source for the meses module with two fields: a hidden integer primary key,
 * id_meses, and a text descripcion. Unlike the other data sources here, it uses the three-argument
 * constructor, so no alternate service URL is passed. Grid fields and replacement items are
 * returned as null.
 */
package net.oblabex.canon.client.ds.cartera;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Tabla de Meses del Intercero
 *
 */
public class MesDS extends BaseDataSource {
	public static enum Fields {
		id_meses,
		descripcion
	}
	
	private static MesDS instance = null;
	
	/**
	 * Created on the first call and reused afterwards; no application property is read.
	 */
	public static MesDS getInstance(){
		if (instance == null){
			instance = new MesDS(TypeDS.CRUD, "meses", null);			
		}
		// return the instance of the object
		return instance;
	}	
	
	private MesDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}	

	@Override
	public DataSourceField[] defineDataSourceFields() {
		
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;
		
		f = new DataSourceField(Fields.id_meses.toString(),FieldType.INTEGER,"Id");
		f.setPrimaryKey(true);
		// Hidden, so the key stays out of view while it still identifies each record.
		f.setHidden(true);
		fieldsDS.add(f);		
		
		f = new DataSourceField(Fields.descripcion.toString(),FieldType.TEXT,"Descripción");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

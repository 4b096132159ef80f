/*
 * Declares tipo_multa records as a CRUD-type data source. It has a hidden integer key, a required
 * text description and a required boolean estado. It also gives grid columns for all three fields
 * and a checkbox that replaces the estado form item. One shared instance is made on the first
 * getInstance call.
 */
package net.oblabex.canon.client.ds.multas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class TipoMultaDS extends BaseDataSource {

	/**
	 * Shared instance; it stays null until getInstance first runs.
	 */
	private static TipoMultaDS instance;
	
	public static enum Fields {
		id_tipo_multa, descripcion, estado;
	}


	public static TipoMultaDS getInstance() {  
		if (instance == null) {  
			instance = new TipoMultaDS(TypeDS.CRUD,"tipo_multa",null);  
		}  
		return instance;  
	} 

	/**
	 * Constructor
	 */
	public TipoMultaDS(TypeDS typeDS,String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Fields are added in the order key, description, estado, and the returned array keeps that
	 * order.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_tipo_multa.toString(), FieldType.INTEGER, "Id Tipo Multa");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * Columns are built without a width, so the grid sizes them. The key, hidden as a data field,
	 * is listed here as a centred column.
	 */
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		ListGridField f = new ListGridField(Fields.id_tipo_multa.toString(), "ID Tipo Multa");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns a one-item array. Its checkbox is bound to estado and defaults to checked, so the
	 * form starts with true unless the user clears it.
	 */
	public FormItem[] defineReplaceFieldItem() {
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
		estado.setDefaultValue(true);
		FormItem[] form = {estado};
		return form;
	}


}

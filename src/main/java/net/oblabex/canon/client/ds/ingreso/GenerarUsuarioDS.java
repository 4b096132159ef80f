/*
 * Client schema for the "generar_password" query data source, with three text fields, username,
 * password and num_doc. The grid and form definitions are null, and a shared instance is built
 * lazily.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class GenerarUsuarioDS
		extends BaseDataSource {

	public enum Fields { username, password, num_doc };

	/**
	 * The field is public, so code outside the class can read or replace it; getInstance builds a
	 * new instance only while the field is null.
	 */
	public static GenerarUsuarioDS instance = null;

	public static  GenerarUsuarioDS getInstance() {
		if (instance == null) {
			instance = new GenerarUsuarioDS(TypeDS.QUERY, "generar_password", null);
		}
		return instance;
	}

	private GenerarUsuarioDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField field;

		field = new DataSourceField(Fields.username.toString(), FieldType.TEXT, "Username");
		fieldsDS.add(field);

		field = new DataSourceField(Fields.password.toString(), FieldType.TEXT, "Password");
		fieldsDS.add(field);

		// As in AutenticacionDS, the document number is text, so it is not parsed as a number.
		field = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Documento");
		fieldsDS.add(field);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

/*
 * Client schema for the "autenticar" query data source, exposed as one shared instance through
 * getInstance since the constructor is private. It declares four fields: a boolean autenticacion
 * flag, the full name and the document number as text, and the integer user id. username and
 * password appear in the enum but have no field definition here, and the grid and form hooks
 * return null.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class AutenticacionDS
		extends BaseDataSource {

	public enum Fields { autenticacion, nombre_completo, num_doc, id_usuario,username,password }

	private static AutenticacionDS instance = null;

	/* pattern de los Recursos */
	public static AutenticacionDS getInstance() {
		if (instance == null) {
			instance = new AutenticacionDS(TypeDS.QUERY, "autenticar", null);
		}
		return instance;
	}

	private AutenticacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField field;

				field = new DataSourceField(Fields.autenticacion.toString(), FieldType.BOOLEAN, "Autenticacion");
				fieldsDS.add(field);

				field = new DataSourceField(Fields.nombre_completo.toString(), FieldType.TEXT, "Nombre");
				fieldsDS.add(field);

				// The document number is declared as text, so it is kept as a string rather than
				// parsed as a number.
				field = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Documento");
				fieldsDS.add(field);

				field = new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER, "Id_usuario");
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

/*
 * Client schema for the "existe_cuenta" query data source, reached through a lazily created shared
 * instance. Its schema consists of the single boolean validacion, and the grid and form hooks
 * return null.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class ExisteCuentaDS
		extends BaseDataSource {

	public enum Fields { validacion, existe_doc }

	private static ExisteCuentaDS instance = null;

	/* pattern de los Recursos */
	public static ExisteCuentaDS getInstance() {
		if (instance == null) {
			instance = new ExisteCuentaDS(TypeDS.QUERY, "existe_cuenta", null);
		}
		return instance;
	}

	private ExisteCuentaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		// existe_doc se crea pero no se incluye en el arreglo devuelto
		final DataSourceField
				field = new DataSourceField(Fields.validacion.toString(), FieldType.BOOLEAN, "Validacion Cuenta"),
				field2 = new DataSourceField(Fields.existe_doc.toString(), FieldType.BOOLEAN, "Existe Cuenta");

		// A fixed one-element array, so a field joins the schema only once it is listed here.
		final DataSourceField[] fieldsDS = new DataSourceField[] {
				field
		};

		return fieldsDS;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

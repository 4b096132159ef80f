/*
 * Holds the shared instance of the "autenticacion_publico" query data source. All three define
 * methods return null, so this class supplies no field, grid or form definitions. The Fields enum
 * is the only place that lists its attribute names autenticacion, cod_exp, num_doc and id_titulo.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class AutenticacionPublicoDS
		extends BaseDataSource {

	public enum Fields { autenticacion, cod_exp, num_doc, id_titulo }

	private static AutenticacionPublicoDS instance = null;

	/* pattern de los Recursos */
	public static AutenticacionPublicoDS getInstance() {
		if (instance == null) {
			instance = new AutenticacionPublicoDS(TypeDS.QUERY, "autenticacion_publico", null);
		}
		return instance;
	}

	private AutenticacionPublicoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

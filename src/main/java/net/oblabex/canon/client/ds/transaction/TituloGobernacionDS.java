/*
 * Holds the lazily created shared data source registered as a CRUD source under the module name
 * "titulo_gobernacion", with no report name. Each of its three define methods returns null, so it
 * declares no data-source fields, grid columns or replacement form items of its own.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class TituloGobernacionDS extends BaseDataSource{

	private static TituloGobernacionDS instance;

	public static enum Fields{
		id_titulo, es_gobernacion;
	}

	public static TituloGobernacionDS getInstance(){
		if( instance == null ){
			instance = new TituloGobernacionDS( TypeDS.CRUD, "titulo_gobernacion", null );
		}
		return instance;
	}

	private TituloGobernacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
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

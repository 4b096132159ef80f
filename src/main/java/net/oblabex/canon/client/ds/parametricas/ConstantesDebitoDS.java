/*
 * Declares a read-only (QUERY) singleton data source over the module "parametrica", with no report
 * name. Each of its three define methods returns null, so the class adds no schema, grid columns
 * or form items of its own. The Fields enum lists the attribute names of its records.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class ConstantesDebitoDS extends BaseDataSource {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static ConstantesDebitoDS instance;

	/**
	 * Attribute names of parametrica records, available to other code through their toString()
	 * values.
	 */
	public static enum Fields {
		id_parametrica, nombre_tabla, campo_tabla, valor, estado, alias
	}

	public static ConstantesDebitoDS getInstance() {
		if (instance == null) {
			instance = new ConstantesDebitoDS(TypeDS.QUERY, "parametrica", null);
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private ConstantesDebitoDS(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Null rather than an array; the same holds for the grid and form methods below.
		return null;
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

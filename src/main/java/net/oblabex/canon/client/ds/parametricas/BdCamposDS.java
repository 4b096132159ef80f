/*
 * Declares a query-type data source under module name "bd_campos" whose records describe columns
 * by table_name, column_name and data_type. getInstance creates one instance lazily and reuses it,
 * and the constructor is public too. Only defineDataSourceFields returns definitions; the grid and
 * replacement-item methods return null.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class BdCamposDS extends BaseDataSource {
	private static BdCamposDS instance;

	public static BdCamposDS getInstance() {
		if (instance == null) {
			instance = new BdCamposDS(TypeDS.QUERY, "bd_campos", null);
		}
		return instance;
	}
	
	public BdCamposDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public enum Fields{table_name,column_name,data_type};

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		f = new DataSourceField(Fields.table_name.toString(), FieldType.TEXT, "Tabla");f.setRequired(true);fieldsDS.add(f);
		// column_name alone is the primary key and table_name is not part of it; table_name and
		// data_type are both required TEXT fields.
		f = new DataSourceField(Fields.column_name.toString(), FieldType.TEXT, "Campo");f.setPrimaryKey(true);fieldsDS.add(f);
		f = new DataSourceField(Fields.data_type.toString(), FieldType.TEXT, "Tipo");f.setRequired(true);fieldsDS.add(f);

		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[0]);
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

/*
 * Declares a query-type data source under module name "bd_tablas" whose records carry object_name,
 * object_type and status. getInstance builds the instance on its first call and hands back the
 * same one afterwards, although the public constructor allows others. Only defineDataSourceFields
 * returns definitions; the grid and replacement-item methods return null.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class BdTablasDS extends BaseDataSource {
	private static BdTablasDS instance;

	public static BdTablasDS getInstance() {
		if (instance == null) {
			instance = new BdTablasDS(TypeDS.QUERY, "bd_tablas", null);
		}
		return instance;
	}
	
	public BdTablasDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public enum Fields{object_name,object_type,status};

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// object_name, titled Tabla, is the primary key, and object_type and status are required
		// TEXT fields, so a record missing either fails validation.
		f = new DataSourceField(Fields.object_name.toString(), FieldType.TEXT, "Tabla");f.setPrimaryKey(true);fieldsDS.add(f);
		f = new DataSourceField(Fields.object_type.toString(), FieldType.TEXT, "Tipo");f.setRequired(true);fieldsDS.add(f);
		f = new DataSourceField(Fields.status.toString(), FieldType.TEXT, "Estatus");f.setRequired(true);fieldsDS.add(f);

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

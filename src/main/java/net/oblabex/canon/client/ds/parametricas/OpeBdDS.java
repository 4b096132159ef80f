/*
 * Describes the operaciones data source, built as TypeDS.QUERY, with an integer primary key
 * id_ope_bd and a text des_ope_bd. getInstance lazily creates the only instance, since the
 * constructor is private. The grid-column and form-item methods both return null, so only
 * data-source fields are defined.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class OpeBdDS extends BaseDataSource {

	private static OpeBdDS instance = null;

	public static enum Fields {
		id_ope_bd,
		des_ope_bd
	}

	/**
	 * Singleton
	 * @return DataSource
	 */
	public static OpeBdDS getInstance() {
		if (OpeBdDS.instance == null) {
			OpeBdDS.instance = new OpeBdDS(BaseDataSource.TypeDS.QUERY, "operaciones", "operaciones");
		}
		return OpeBdDS.instance;
	}

	private OpeBdDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		// The key is hidden, so components drawn from this data source show only the description.
		DataSourceField f = new DataSourceField(Fields.id_ope_bd.toString(), FieldType.INTEGER, "Id Operación");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// The description has no length cap or required flag, so any text, or none, is accepted.
		f = new DataSourceField(Fields.des_ope_bd.toString(), FieldType.TEXT, "Descripción");
		fieldsDS.add(f);
		
		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

/*
 * Declares a QUERY data source named url_expediente whose records carry a single text field, url,
 * which is also the hidden primary key. getInstance lazily creates one shared instance. Both
 * defineListGridFields and defineReplaceFieldItem return null, so it defines no grid columns and
 * no form items.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class UrlExpedienteDS extends BaseDataSource {

	public static enum Fields {
		url
	}

	private static UrlExpedienteDS instance;

	public static UrlExpedienteDS getInstance() {
		if (instance == null) {
			instance = new UrlExpedienteDS(TypeDS.QUERY, "url_expediente", null);
		}
		return instance;
	}

	public UrlExpedienteDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// PK
		f = new DataSourceField(Fields.url.toString(), FieldType.TEXT, "url");
		// url is the only field and also the key, so each distinct url identifies one record.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {

		// Returning null means no grid columns are defined for this source.
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

/*
 * Declares a query data source named "envio_alarmas" with a single hidden integer key, id_alarma.
 * It supplies no grid columns and no form items: both of those overrides return null.
 */
package net.oblabex.canon.client.ds.alarmas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class EnvioAlarmasDS extends BaseDataSource {

	public static enum Fields {
		id_alarma;
	};

	private static EnvioAlarmasDS instance;

	/**
	 * The instance is created on the first call and returned on every later call.
	 */
	public static EnvioAlarmasDS getInstance() {
		if (instance == null) {
			instance = new EnvioAlarmasDS(TypeDS.QUERY, "envio_alarmas", null);
		}
		return instance;
	}

	public EnvioAlarmasDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// The only field is the key, and it is hidden, so records are addressed by alarm id alone.
		f = new DataSourceField(Fields.id_alarma.toString(), FieldType.INTEGER, "id_alarma");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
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

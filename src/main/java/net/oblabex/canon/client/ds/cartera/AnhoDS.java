/*
 * Describes vigencia records and exposes only the hidden integer key id_anhos. getInstance reads
 * the service_url_cartera application property once and passes its value to the base class as the
 * alternate URL, or null when the property is missing.
 */
package net.oblabex.canon.client.ds.cartera;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;

public class AnhoDS extends BaseDataSource {
	private static AnhoDS instance;
	/**
	 * Read only on the first getInstance call, so a later property change does not reach the
	 * instance that already exists.
	 */
	private static String urlAlterna;

	public enum Fields {
		id_anhos
	}

	public static AnhoDS getInstance() {
		if (instance == null) {
			// Checked for null before getValue is called, so a missing property leaves urlAlterna
			// null instead of throwing.
			if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera") != null)
				urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
			instance = new AnhoDS(TypeDS.CRUD, "vigencia", null, urlAlterna);
		}
		return instance;
	}

	/**
	 * @param typeDS
	 * @param mod_name
	 * @param jasper_name
	 */
	private AnhoDS(final TypeDS typeDS, final String mod_name, final String jasper_name, String urlAlterna) {
		super(typeDS, mod_name, jasper_name, urlAlterna);
	}

	// Define columnas que se crean a partir de los campos del bean
	public DataSourceField[] defineDataSourceFields() {
		DataSourceField f;
		final Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		f = new DataSourceField(Fields.id_anhos.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	// Columnas visibles en el Grid
	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

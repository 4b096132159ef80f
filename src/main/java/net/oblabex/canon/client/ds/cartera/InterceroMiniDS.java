/*
 * Defines a CRUD data source for the interceros_mini module, with no report name and with the
 * service_url_cartera property as its alternate URL when that property is present. Only id_mae_ter
 * is defined, as a required integer primary key. Grid fields and replacement items are both
 * returned as null.
 */
package net.oblabex.canon.client.ds.cartera;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;

/**
 * Data Source para el Dominio de los Interceros Minimo
 *
 */
public class InterceroMiniDS extends BaseDataSource {

	private static InterceroMiniDS instance = null;
	/**
	 * Stays null when service_url_cartera is not set. It is read only once, on the first
	 * getInstance call.
	 */
	private static String urlAlterna;

	public static enum Fields {
		completo,
		id_mae_ter,
		id_nat_jur,
		id_tip_ter,
		id_tipo_doc,
		num_doc,
		razon_soc,
		estado_ter,
		dv
	}

	public static InterceroMiniDS getInstance() {
		if (instance == null) {
			if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera")!=null) {
				urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
			}
			instance = new InterceroMiniDS(TypeDS.CRUD, "interceros_mini", null, urlAlterna);
		}

		// return the instance of the object
		return instance;
	}

	private InterceroMiniDS(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		super(typeDS, mod_name, jasper_name, urlAlterna);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		// The variable is named id_tipo_doc, but the field it holds is id_mae_ter.
		DataSourceField id_tipo_doc;
		id_tipo_doc = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "id_mae_ter");
		id_tipo_doc.setPrimaryKey(true);
		id_tipo_doc.setRequired(true);

		return new DataSourceField[] {
			id_tipo_doc
		};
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

package net.oblabex.canon.client.ds.cartera;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;

/**
 * Detalle (productos) de los Debitos de Cartera. Cada linea pertenece
 * al debito de CA_DebitoDS indicado en id_debito.
 *
 */
public class CA_DetDebitoDS extends BaseDataSource {

	private static CA_DetDebitoDS instance = null;
	private static String urlAlterna;

	public static enum Fields {
		id_debito,
		id_producto,
		cantidad,
		valor_unitario,
		valor_iva,
		valor_total
	}

	/**
	 * Lazy singleton of CRUD type with no report name. The cartera URL is read only on the first
	 * call and stays null if the property is missing.
	 */
	public static CA_DetDebitoDS getInstance() {

		if (instance == null) {
			if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera")!=null) {
				urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
			}
			instance = new CA_DetDebitoDS(TypeDS.CRUD, "det_debito", null, urlAlterna);
		}

		// return the instance of the object
		return instance;
	}

	private CA_DetDebitoDS(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		super(typeDS, mod_name, jasper_name, urlAlterna);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;

		// The line is only added, never edited from here, so no key is declared. id_debito links
		// it to its debit header.
		f = new DataSourceField(Fields.id_debito.toString(), FieldType.INTEGER, "Id Débito");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_producto.toString(), FieldType.INTEGER, "Id Producto");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cantidad.toString(), FieldType.INTEGER, "Cantidad");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_iva.toString(), FieldType.FLOAT, "Valor Iva");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_total.toString(), FieldType.FLOAT, "Valor Total");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Detail lines are only added through this data source; no grid shows it.
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

package net.oblabex.canon.client.ds.cartera;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;

/**
 * Ejecuta en Cartera la interfaz contable de los movimientos
 * (Notas Debito) de una fecha de proceso.
 *
 */
public class EjecutaInterfacesContablesDS extends BaseDataSource {

	private static EjecutaInterfacesContablesDS instance = null;
	private static String urlAlterna;

	/**
	 * The first four are the criteria of the fetch; id_movimiento narrows it to one debit. mensaje
	 * is read from the answer.
	 */
	public static enum Fields {
		fecha_proceso,
		id_mae_ter,
		mov_ejecutado,
		id_movimiento,
		mensaje
	}

	/**
	 * Lazy singleton of QUERY type with no report name. The cartera URL is read only on the first
	 * call and stays null if the property is missing.
	 */
	public static EjecutaInterfacesContablesDS getInstance() {

		if (instance == null) {
			if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera")!=null) {
				urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
			}
			instance = new EjecutaInterfacesContablesDS(TypeDS.QUERY, "ejecuta_interfaces_contables", null, urlAlterna);
		}

		// return the instance of the object
		return instance;
	}

	private EjecutaInterfacesContablesDS(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		super(typeDS, mod_name, jasper_name, urlAlterna);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// No field definitions. The Fields enum only names the criteria sent and the attribute read
		// from the answer.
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

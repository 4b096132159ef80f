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
 * Cabecera de los Debitos de Cartera. La generacion del debito de una
 * liquidacion crea aqui el debito y luego su detalle en CA_DetDebitoDS.
 *
 */
public class CA_DebitoDS extends BaseDataSource {

	private static CA_DebitoDS instance = null;
	private static String urlAlterna;

	/**
	 * Each constant name doubles as the field name through toString. id_debito and sec_debito are
	 * given by the server and come back in the answer of addData.
	 */
	public static enum Fields {
		id_debito,
		id_punto_venta,
		id_tipo_debito,
		sec_debito,
		fecha_proceso,
		dias_pago,
		valor_bruto,
		valor_iva,
		valor_total,
		id_tip_mon,
		valor_moneda,
		valor_unitario,
		trm_debito,
		estado,
		id_referencia2,
		periodo_ini,
		periodo_fin,
		observaciones
	}

	/**
	 * Lazy singleton of CRUD type with no report name. The cartera URL is read only on the first
	 * call and stays null if the property is missing.
	 */
	public static CA_DebitoDS getInstance() {

		if (instance == null) {
			if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera")!=null) {
				urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
			}
			instance = new CA_DebitoDS(TypeDS.CRUD, "debito", null, urlAlterna);
		}

		// return the instance of the object
		return instance;
	}

	private CA_DebitoDS(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		super(typeDS, mod_name, jasper_name, urlAlterna);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;

		// Hidden key, given by the server when the debit is added.
		f = new DataSourceField(Fields.id_debito.toString(), FieldType.INTEGER, "Id Débito");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_punto_venta.toString(), FieldType.INTEGER, "Id Pto Venta");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_debito.toString(), FieldType.INTEGER, "Id Tipo Débito");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.sec_debito.toString(), FieldType.INTEGER, "Secuencia");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_proceso.toString(), FieldType.DATE, "Fecha Proceso");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.dias_pago.toString(), FieldType.INTEGER, "Dias Pago");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_bruto.toString(), FieldType.FLOAT, "Valor Bruto");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_iva.toString(), FieldType.FLOAT, "Valor Iva");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_total.toString(), FieldType.FLOAT, "Valor Total");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tip_mon.toString(), FieldType.INTEGER, "Id Tipo Moneda");
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_moneda.toString(), FieldType.FLOAT, "Valor Moneda");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_unitario.toString(), FieldType.FLOAT, "Valor Unitario");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.trm_debito.toString(), FieldType.FLOAT, "TRM Débito");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);

		// id_referencia2 carries the title code, so it is TEXT.
		f = new DataSourceField(Fields.id_referencia2.toString(), FieldType.TEXT, "Titulo Minero");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.periodo_ini.toString(), FieldType.DATE, "Desde");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.periodo_fin.toString(), FieldType.DATE, "Hasta");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// Debits are only added through this data source; no grid shows it.
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

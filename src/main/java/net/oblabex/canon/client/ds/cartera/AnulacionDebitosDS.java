/*
 * Describes ca_deb_anu debit records, reached through the URL in the service_url_cartera property
 * when that property exists. The Fields enum names every column. defineDataSourceFields turns
 * those names into typed fields, many of them hidden keys or required amounts, and
 * defineListGridFields picks a small visible subset for the grid, showing the total as money.
 * getInstance builds one shared instance on first use. No form items are defined, so
 * defineReplaceFieldItem returns null.
 */
package net.oblabex.canon.client.ds.cartera;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;

public class AnulacionDebitosDS extends BaseDataSource {

	private static AnulacionDebitosDS instance;
	/**
	 * Taken from the service_url_cartera property on the first getInstance call only; stays null
	 * when the property is absent.
	 */
	private static String urlAlterna;

	/**
	 * Constant names double as record field names through toString, so each one must match a key
	 * in the records. Several numeric ids, such as id_punto_venta, id_mae_ter and id_tip_mon, have
	 * a TEXT partner (punto_venta, tercero, tipo_moneda).
	 */
	public enum Fields {
		id_debito, id_anhos, id_punto_venta, id_tipo_debito, sec_debito, id_mae_ter, fecha_proceso,
		fecha_vencimiento, fecha_vence, dias_pago, valor_bruto, valor_iva, valor_dcto,
		porcen_dcto, valor_total, id_mae_ter_ven, observaciones, id_tip_mon, valor_moneda,
		trm_debito, estado, fecha_anu, motivo_anu, punto_venta, tipo_debito, tercero, forma_pago, vendedor,
		tipo_moneda, id_referencia1, id_referencia2, mineral, titulo_minero,
		periodo_ini, periodo_fin, abrev_fac, id_pr_tipo_ingre
	}

	/**
	 * Only the first call builds the instance and reads the URL property.
	 */
	public static AnulacionDebitosDS getInstance() {
		if (instance == null) {
			// Calls getPropiedadAplicacion twice, once to test for null and once to read the
			// value, so a missing property leaves urlAlterna null.
			if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera") != null)
				urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
			instance = new AnulacionDebitosDS(TypeDS.CRUD, "ca_deb_anu", null, urlAlterna);
		}

		return instance;
	}

	/**
	 * Constructor Inicializa datos necesarios para su uso
	 */
	private AnulacionDebitosDS(final TypeDS typeDS, final String mod_name, final String jasper_name, String urlAlterna) {
		super(typeDS, mod_name, jasper_name, urlAlterna);
	}

	// Define columnas que se crean a partir de los campos del bean
	public DataSourceField[] defineDataSourceFields() {
		DataSourceField f;
		final Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The primary key is hidden here, and the grid lists it hidden as well.
		f = new DataSourceField(Fields.id_debito.toString(), FieldType.INTEGER, "Id Débito");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// id_anhos through id_mae_ter are hidden, and all of them except sec_debito are required,
		// so records must already carry them before a save passes validation.
		f = new DataSourceField(Fields.id_anhos.toString(), FieldType.INTEGER, "Año");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_punto_venta.toString(), FieldType.INTEGER, "Id Pto Venta");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_debito.toString(), FieldType.INTEGER, "Id Tipo Débito");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Unlike the fields around it, the sequence is optional.
		f = new DataSourceField(Fields.sec_debito.toString(), FieldType.INTEGER, "Secuencia");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Id Tercero");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_proceso.toString(), FieldType.DATE, "Fecha Proceso");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Two separate date fields, fecha_vencimiento and fecha_vence, both optional and visible.
		f = new DataSourceField(Fields.fecha_vencimiento.toString(), FieldType.DATE, "Fecha Vencimiento");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_vence.toString(), FieldType.DATE, "Fecha Vencimiento de la Obligación");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.tipo_debito.toString(), FieldType.TEXT, "Desc. Tipo Débito");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.dias_pago.toString(), FieldType.INTEGER, "Dias Pago");
		f.setRequired(true);
		fieldsDS.add(f);

		// The amounts are required FLOAT fields; porcen_dcto and valor_total are also hidden in
		// this field list.
		f = new DataSourceField(Fields.valor_bruto.toString(), FieldType.FLOAT, "Valor Bruto");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_iva.toString(), FieldType.FLOAT, "Valor Iva");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_dcto.toString(), FieldType.FLOAT, "Valor Dcto");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.porcen_dcto.toString(), FieldType.FLOAT, "Porcentaje Dcto");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_total.toString(), FieldType.FLOAT, "Valor Total");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_ter_ven.toString(), FieldType.INTEGER, "Id Vendedor");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// The currency id is hidden and required, while its TEXT partner tipo_moneda stays
		// visible.
		f = new DataSourceField(Fields.id_tip_mon.toString(), FieldType.INTEGER, "Id Tipo Moneda");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.tipo_moneda.toString(), FieldType.TEXT, "Tipo de Moneda");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_moneda.toString(), FieldType.FLOAT, "Valor Moneda");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.trm_debito.toString(), FieldType.FLOAT, "TRM Débito");
		f.setRequired(true);
		fieldsDS.add(f);

		// estado is a required hidden boolean; the grid shows it read-only.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.punto_venta.toString(), FieldType.TEXT, "Punto de Venta");
		fieldsDS.add(f);
		// Hiding after add still takes effect, because the list holds the same field object.
		f.setHidden(true);
		
		f = new DataSourceField(Fields.tercero.toString(), FieldType.TEXT, "Tercero");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.forma_pago.toString(), FieldType.TEXT, "Forma de Pago");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.vendedor.toString(), FieldType.TEXT, "Vendedor");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_referencia1.toString(), FieldType.INTEGER, "Id Referencia 1");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_referencia2.toString(), FieldType.TEXT, "Id Referencia 2");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);		
		
		f = new DataSourceField(Fields.mineral.toString(), FieldType.TEXT, "Mineral");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.titulo_minero.toString(), FieldType.TEXT, "Titulo Minero");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones");
		f.setRequired(false);
		fieldsDS.add(f);
		
		// fecha_anu and motivo_anu, like observaciones above, are optional.
		f = new DataSourceField(Fields.fecha_anu.toString(), FieldType.DATE, "Fecha Anulación");
		f.setRequired(false);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulación");
		f.setRequired(false);
		fieldsDS.add(f);
		
		// The period bounds are plain optional dates titled Desde and Hasta.
		f = new DataSourceField(Fields.periodo_ini.toString(), FieldType.DATE, "Desde");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.periodo_fin.toString(), FieldType.DATE, "Hasta");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.abrev_fac.toString(), FieldType.TEXT, "abrev_fac");
		f.setRequired(false);
		f.setHidden(true);
		fieldsDS.add(f);	
		
		f = new DataSourceField(Fields.id_pr_tipo_ingre.toString(), FieldType.INTEGER, "Tipo ingreso");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	// Columnas visibles en el Grid
	@Override
	public ListGridField[] defineListGridFields() {
		final Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format;
		ListGridField f;

		// Formatos especiales
		format = new CellFormat();
		

		// The grid columns are a subset of the data source fields; id_debito is included but
		// hidden.
		f = new ListGridField(Fields.id_debito.toString(), "Id Debito");
		f.setHidden(true);
		fields.add(f);

		// id_anhos is hidden in the field list, but here it is declared as a centred, 100-wide
		// column titled Vigencia.
		f = new ListGridField(Fields.id_anhos.toString(), "Vigencia", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.punto_venta.toString(), "Punto Venta",200);
		fields.add(f);

		f = new ListGridField(Fields.sec_debito.toString(), "Secuencia", 100);
		fields.add(f);

		f = new ListGridField(Fields.fecha_proceso.toString(), "Fecha Proceso", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.tercero.toString(), "Beneficiario");
		fields.add(f);		

		f = new ListGridField(Fields.titulo_minero.toString(), "Titulo Minero", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// Read-only, right-aligned, and rendered with the MONEY format from CellFormat.
		f = new ListGridField(Fields.valor_total.toString(), "Valor Total", 120);
		f.setCanEdit(false);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {CellFormat.Format.MONEY}));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		// Read-only boolean column, 90 wide.
		f = new ListGridField(Fields.estado.toString(), "Estado", 90);
		f.setCanEdit(false);
		fields.add(f);

		return fields.toArray(new ListGridField[] {});		
	}

	public FormItem[] defineReplaceFieldItem() {
		// Returns null because this source declares no edit form items.
		return null;
	}

}

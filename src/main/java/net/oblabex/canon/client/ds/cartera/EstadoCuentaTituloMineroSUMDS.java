/*
 * Defines a data source of type SUM for the inf_general_titmin_deb module, with inf_general_titmin
 * as its report name, for the account statement of a mining title. getInstance builds one shared
 * instance on first use and reads the service_url_cartera application property as an alternate
 * service URL. defineDataSourceFields declares six typed fields. defineListGridFields lays out the
 * grid columns, and two of them render amounts through a shared CellFormat that shows missing or
 * empty values as zero. No replacement form items are supplied.
 */
package net.oblabex.canon.client.ds.cartera;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;

/**
 * Data Source para el Estado de Cuenta de un titulo minero
 *
 */
public class EstadoCuentaTituloMineroSUMDS extends BaseDataSource {

	/**
	 * Stays null until the first getInstance call; from then on every call returns this same
	 * object.
	 */
	private static EstadoCuentaTituloMineroSUMDS instance = null;
	/**
	 * Holds the value of service_url_cartera, or stays null when that property is absent, in which
	 * case null is passed to the constructor.
	 */
	private static String urlAlterna;
	
	/**
	 * Attribute names of the records, each turned into its string form with toString; only some of
	 * them get a DataSourceField or a grid column below.
	 */
	public static enum Fields {
		id_debito,
		id_anhos,
		id_punto_venta,
		id_tipo_debito,
		sec_debito,
		id_mae_ter,
		fecha_proceso,
		dias_pago,
		valor_bruto,
		valor_iva,
		valor_dcto,
		porcen_dcto,
		valor_total,
		id_mae_ter_ven,
		observaciones,
		id_tip_mon,
		valor_moneda,
		trm_debito,
		estado,
		fecha_anu,
		motivo_anu,
		periodo_ini,
		periodo_fin,
		usuariolog,
		nombre_pv,
		abreviatura_pv,
		descripcion_tipdeb,
		desc_corta_tipdeb,
		codigo_tipmon,
		descripcion_tipmon,
		codigo_tiping,
		descripcion_tiping,
		id_vencimiento,
		valor,
		fecha_vence,
		estado_ven,
		fecha_anu_ven,
		motivo_anu_ven,
		cancelado,
		num_doc,
		razon_soc,
		id_anhos_sal,
		id_meses_sal,
		saldo_anterior,
		debitos_mes,
		creditos_mes,
		saldo_actual,
		saldo_actual_us,
		id_pr_tipo_ingre,
		id_referencia1,
		id_referencia2,
		boton
	}

	/**
	 * The property is read only while instance is null, so a change to service_url_cartera after
	 * the first call has no effect on this data source.
	 */
	public static EstadoCuentaTituloMineroSUMDS getInstance() {
		if (instance == null) {
			// The lookup is repeated on the next line to fetch the value, and this null check
			// keeps getValue from being called on a missing property.
			if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera")!=null) {
				urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
			}
			// Module name inf_general_titmin_deb and report name inf_general_titmin are handed to
			// BaseDataSource unchanged, together with TypeDS.SUM.
			instance = new EstadoCuentaTituloMineroSUMDS(TypeDS.SUM, "inf_general_titmin_deb", "inf_general_titmin", urlAlterna);
		}

		// return the instance of the object
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to create the object.
	 */
	private EstadoCuentaTituloMineroSUMDS(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		super(typeDS, mod_name, jasper_name, urlAlterna);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Despite its variable name, this field is bound to desc_corta_tipdeb, not to
		// id_tipo_debito.
		DataSourceField id_tipo_debito = new DataSourceField(Fields.desc_corta_tipdeb.toString(), FieldType.TEXT, "Tipo Debito");
		DataSourceField valor_moneda = new DataSourceField(Fields.valor_moneda.toString(), FieldType.FLOAT, "Valor Factura US");
		DataSourceField valor_total = new DataSourceField(Fields.valor_total.toString(), FieldType.FLOAT, "Valor Factura");
		DataSourceField saldo_actual_us = new DataSourceField(Fields.saldo_actual_us.toString(), FieldType.FLOAT, "Saldo en US");
		DataSourceField saldo_actual = new DataSourceField(Fields.saldo_actual.toString(), FieldType.FLOAT, "Saldo en $");
		DataSourceField sec_debito = new DataSourceField(Fields.sec_debito.toString(), FieldType.INTEGER, "Secuencia");
		// Array order sets field order: the debit type text, the two invoice amounts, the two
		// balances, then the integer sequence.
		return new DataSourceField[] {
			id_tipo_debito, valor_moneda, valor_total, saldo_actual_us, saldo_actual, sec_debito
		};
	}

	/**
	 * Columns appear in the order they are added. Several of them, such as id_referencia2,
	 * razon_soc, fecha_proceso and fecha_vence, read attributes that defineDataSourceFields does
	 * not declare.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> grid = new ArrayList<ListGridField>();
		// Declared final so that both anonymous formatters below can capture it, and both share
		// this one instance.
		final CellFormat format = new CellFormat();
		ListGridField f;

		// Hidden column of width 100 that stays in the field list under the name boton.
		f = new ListGridField(Fields.boton.toString(), "boton", 100);
		f.setHidden(true);
		grid.add(f);

		// id_referencia2 is shown under the title Titulo in a 60-pixel column, aligned left.
		f = new ListGridField(Fields.id_referencia2.toString(), "Titulo", 60);
		f.setAlign(Alignment.LEFT);
		grid.add(f);

		f = new ListGridField(Fields.razon_soc.toString(), "Titular");
		grid.add(f);

		f = new ListGridField(Fields.desc_corta_tipdeb.toString(), "Tip Deb.", 55);
		f.setAlign(Alignment.CENTER);
		grid.add(f);

		f = new ListGridField(Fields.sec_debito.toString(), "Secuencia", 60);
		grid.add(f);

		f = new ListGridField(Fields.fecha_proceso.toString(), "Fecha Proce.", 75);
		f.setAlign(Alignment.CENTER);
		grid.add(f);

		f = new ListGridField(Fields.fecha_vence.toString(), "Fecha Vence.", 75);
		f.setAlign(Alignment.CENTER);
		grid.add(f);

		f = new ListGridField(Fields.valor_total.toString(), "Valor Documento", 110);
		// Worked case: a record whose valor_total is null or "" shows the formatted 0.0, and any
		// other record passes value.toString() to parseToString.
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// The test reads the record's own valor_total attribute, while the last branch
				// formats the value argument.
				if (record.getAttributeAsString(Fields.valor_total.toString()) == null) {
					return format.parseToString(0.0);
				} else if (record.getAttributeAsString(Fields.valor_total.toString()).equalsIgnoreCase("")) {
					return format.parseToString(0.0);
				} else {
					return format.parseToString(value.toString());
				}
			}
		});
		f.setAlign(Alignment.RIGHT);
		grid.add(f);

		f = new ListGridField(Fields.saldo_actual.toString(), "Saldo", 110);
		// Same rule as the valor_total column, applied to saldo_actual: a missing or empty balance
		// is formatted as 0.0.
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (record.getAttributeAsString(Fields.saldo_actual.toString()) == null) {
					return format.parseToString(0.0);
				} else if (record.getAttributeAsString(Fields.saldo_actual.toString()).equalsIgnoreCase("")) {
					return format.parseToString(0.0);
				} else {
					return format.parseToString(value.toString());
				}
			}
		});
		f.setAlign(Alignment.RIGHT);
		grid.add(f);

		// Given an empty array, toArray allocates a ListGridField array of the right size for the
		// collected columns.
		return grid.toArray(new ListGridField[]{});
	}

	/**
	 * Returns null, not an empty array, so this data source has no replacement items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

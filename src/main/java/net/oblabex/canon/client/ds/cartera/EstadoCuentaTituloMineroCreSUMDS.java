/*
 * Supplies the credits applied to each debit of a mining title's account statement. It does so as
 * a single lazily built SUM data source on the cartera service URL. The five declared fields
 * describe the records, and the grid columns define how they are shown. Only valor_total gets a
 * custom cell formatter.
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
 * Data Source para los Creditos aplicados a cada debito en el
 * Estado de Cuenta de un titulo minero
 *
 */
public class EstadoCuentaTituloMineroCreSUMDS extends BaseDataSource {

	/**
	 * Built on the first getInstance call and returned unchanged on every later call.
	 */
	private static EstadoCuentaTituloMineroCreSUMDS instance = null;
	/**
	 * Read from service_url_cartera only when the instance is built; if that property is absent it
	 * stays null and null is passed to the base constructor.
	 */
	private static String urlAlterna;

	/**
	 * id_debito, id_vencimiento and id_producto tie each credit to the debit row it is shown
	 * under in the estado de cuenta.
	 */
	public static enum Fields {
		id_debito,
		id_vencimiento,
		id_producto,
		desc_corta_tipcre,
		sec_credito,
		fecha_proceso,
		observaciones,
		valor_total
	}

	/**
	 * Later calls skip the property lookup, so a property set after the first call has no effect
	 * on this instance.
	 */
	public static EstadoCuentaTituloMineroCreSUMDS getInstance() {
		if (instance == null) {
			if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera")!=null) {
				urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
			}
			// SUM type, reading module inf_general_titmin_cre, with the same report name as the
			// debits, inf_general_titmin.
			instance = new EstadoCuentaTituloMineroCreSUMDS(TypeDS.SUM, "inf_general_titmin_cre", "inf_general_titmin", urlAlterna);
		}

		// return the instance of the object
		return instance;
	}

	private EstadoCuentaTituloMineroCreSUMDS(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		super(typeDS, mod_name, jasper_name, urlAlterna);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Only id_debito is hidden: it links a credit to its debit row without showing as a
		// column.
		DataSourceField id_debito = new DataSourceField(Fields.id_debito.toString(), FieldType.INTEGER, "Id Débito");
		id_debito.setHidden(true);
		DataSourceField desc_corta_tipcre = new DataSourceField(Fields.desc_corta_tipcre.toString(), FieldType.TEXT, "Tipo Credito");
		DataSourceField sec_credito = new DataSourceField(Fields.sec_credito.toString(), FieldType.INTEGER, "Secuencia");
		DataSourceField fecha_proceso = new DataSourceField(Fields.fecha_proceso.toString(), FieldType.DATE, "Fecha Proceso");
		DataSourceField valor_total = new DataSourceField(Fields.valor_total.toString(), FieldType.FLOAT, "Valor Credito");
		return new DataSourceField[] {
			id_debito, desc_corta_tipcre, sec_credito, fecha_proceso, valor_total
		};
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// The single CellFormat is final so the anonymous formatter below can capture it; every
		// valor_total cell uses this one object.
		Collection<ListGridField> grid = new ArrayList<ListGridField>();
		final CellFormat format = new CellFormat();
		ListGridField f;

		// Column order here is the grid's display order: type, sequence, date, observations,
		// amount; only observaciones has no fixed width and takes the rest.
		f = new ListGridField(Fields.desc_corta_tipcre.toString(), "Tip Cre.", 55);
		f.setAlign(Alignment.CENTER);
		grid.add(f);

		f = new ListGridField(Fields.sec_credito.toString(), "Secuencia", 60);
		grid.add(f);

		f = new ListGridField(Fields.fecha_proceso.toString(), "Fecha Proce.", 75);
		f.setAlign(Alignment.CENTER);
		grid.add(f);

		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		grid.add(f);

		f = new ListGridField(Fields.valor_total.toString(), "Valor Credito", 110);
		// A null or empty valor_total on the record renders as a formatted 0.0, as in the debit
		// rows.
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// The null and empty checks read the record's valor_total attribute, while the
				// shown text comes from value; for this column both refer to valor_total.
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

		return grid.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// No replacement form items are defined for this data source.
		return null;
	}

}

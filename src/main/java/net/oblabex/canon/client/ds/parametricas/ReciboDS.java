/*
 * Describes the receipt entity for a Smart GWT data source. defineDataSourceFields declares each
 * stored attribute with its type, key and required flags, and defineListGridFields declares the
 * columns a list grid shows. Both take their attribute names from the Fields enum. getInstance
 * lazily builds one CRUD instance over module "recibo" with no report name. The private
 * constructor means callers can only obtain it through getInstance.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ReciboDS extends BaseDataSource {

	/**
	 * Cached single instance; it stays null until the first call to getInstance.
	 */
	private static ReciboDS instance = null;

	// Atributos de la entidad
	public enum Fields {
		/**
		 * Each constant's default toString() is its own name, so these identifiers are the exact
		 * attribute names used by both the data source fields and the grid columns.
		 */
		id_recibo, 
		vigencia, 
		id_det_liq_canon, 
		vig_liq, 
		num_recibo, 
		fecha_exped_rec, 
		fecha_vence_rec, 
		fecha_pago_oportuno, 
		fecha_anula, 
		pago, 
		id_usuario_anula, 
		anulado,
		id_debito,
		valor,
		id_titulo,
		cod_titulo,
        abreviacion,
        sec_debito
    }

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ReciboDS getInstance() {
		if (instance == null)
			instance = new ReciboDS(TypeDS.CRUD,"recibo", null);
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to create one; it passes the type, module name and
	 * report name straight to BaseDataSource.
	 */
	private ReciboDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS,mod_name, jasper_name);

	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Insertion order into this ArrayList is kept, so it is also the order of the returned
		// array.
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f;
		f = new DataSourceField(Fields.id_recibo.toString(), FieldType.INTEGER, "Id Recibo");
		f.setRequired(true);
		// id_recibo and vigencia are both flagged as primary keys, so a receipt is identified by
		// the pair of values rather than by id_recibo alone.
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_det_liq_canon.toString(), FieldType.INTEGER, "Id Detalle");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.vig_liq.toString(), FieldType.INTEGER, "Vigencia Liq");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.num_recibo.toString(), FieldType.INTEGER, "No Recibo");
		fieldsDS.add(f);

		// fecha_exped_rec and fecha_vence_rec are declared TEXT, while fecha_pago_oportuno and
		// fecha_anula below are DATE, so only the latter two are typed as dates here.
		f = new DataSourceField(Fields.fecha_exped_rec.toString(), FieldType.TEXT, "Expedido");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_vence_rec.toString(), FieldType.TEXT, "Fecha Vence");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_pago_oportuno.toString(), FieldType.DATE, "Pago Oportuno");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_anula.toString(), FieldType.DATE, "Fecha Anulación");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.pago.toString(), FieldType.BOOLEAN, "Pago");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_usuario_anula.toString(), FieldType.INTEGER, "Id Usuario Anula");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		fieldsDS.add(f);

		// A zero-length array lets toArray allocate one of the right size, with the fields in the
		// order they were added.
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * The order of the add calls is the column order of the grid. cod_titulo, valor and sec_debito
	 * appear here as columns but are not declared as data source fields above.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		CellFormat format = new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.cod_titulo.toString(), "C\u00f3digo Expediente");
		fields.add(f);

		f = new ListGridField(Fields.num_recibo.toString(), "N\u00ba Recibo");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.vigencia.toString(), "Vigencia");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.fecha_exped_rec.toString(), "Fecha Expedici\u00f3n");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.fecha_vence_rec.toString(), "Fecha Vencimiento");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.valor.toString(), "Valor");
		// Only the valor column gets the MONEY formatter built by the CellFormat helper, and it is
		// right-aligned like a numeric amount.
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.pago.toString(), "Pagada");

		f = new ListGridField(Fields.anulado.toString(), "Anulada");
		fields.add(f);

		f = new ListGridField(Fields.sec_debito.toString(), "D\u00e9bito(s)");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns null instead of an array of replacement form items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

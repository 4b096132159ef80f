/*
 * Defines the CRUD-type data source for canon liquidations under the liq_canon module, together
 * with the grid columns that list each liquidation. The data source fields carry the key, validity
 * year, creation date and the open, automatic and voided flags. The grid adds names, counts and
 * totals that appear only as columns. The state column merges the voided and open flags into one
 * label, and getInstance hands out a single lazily built instance.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class LiqCanonDS extends BaseDataSource {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static LiqCanonDS instance;

	/**
	 * Some constants, such as total_montos and cant_titulos, are used only by grid columns and
	 * have no data source field.
	 */
	public static enum Fields {
		id_liq_canon, 
		vigencia, 
		fecha, 
		estado, 
		motivo_anu, 
		fecha_anula, 
		id_usuario_anula, 
		motivo_cierre, 
		fecha_cierre, 
		id_usuario_cierre, 
		id_competencia, 
		automatico, 
		anulado,
		total_montos,

		cant_titulos,
		nombre_competencia, afecta_cartera, id_vigencia_auto, id_meses_auto, nombre_periodo_auto
	}

	public static LiqCanonDS getInstance() {
		if (instance == null) {
			instance = new LiqCanonDS(TypeDS.CRUD,"liq_canon", null);
		}
		return instance;
	}


	private LiqCanonDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {		
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		// One minimum-zero integer validator, attached to the validity year.
		IntegerRangeValidator numero = new IntegerRangeValidator();
		numero.setMin(0);
		FloatRangeValidator decimal = new FloatRangeValidator();
		decimal.setMin(0.0f);
		{
			DataSourceField f = new DataSourceField(Fields.id_liq_canon.toString(), FieldType.INTEGER, "Id Liquidacion");
			f.setPrimaryKey(true);
			// Hidden primary key; the id is shown only through the planilla number column.
			f.setHidden(true);
			fieldsDS.add(f);	
		}{
			DataSourceField f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER, "Vigencia");
			// A second primary key makes the key the pair of id and validity year, and negative
			// years fail the validator.
			f.setPrimaryKey(true);
			f.setValidators(new Validator[]{numero});
			fieldsDS.add(f);	
		}{
			DataSourceField f = new DataSourceField(Fields.fecha.toString(), FieldType.DATE, "Fecha");
			// The creation date is the only required field.
			f.setRequired(true);
			fieldsDS.add(f);
		}{
			DataSourceField f = new DataSourceField(Fields.id_competencia.toString(), FieldType.INTEGER, "Competencia");
			fieldsDS.add(f);				
		}{
			// True means the liquidation is open, as the grid's state column reads it.
			DataSourceField f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Abierta");
			fieldsDS.add(f);
		}{
			DataSourceField f = new DataSourceField(Fields.automatico.toString(), FieldType.BOOLEAN, "Automatico");
			fieldsDS.add(f);
		}{
			DataSourceField f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
			fieldsDS.add(f);
			
		}
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		final CellFormat format = new CellFormat();
		{
			ListGridField f = new ListGridField(Fields.nombre_competencia.toString(), "Competencia");
			f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
					// Liquidations without a competence show a dash instead of an empty cell.
					if (value == null) return "-";
					return value + "";
				}			
			});
			f.setAlign(Alignment.RIGHT);
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.id_liq_canon.toString(), "No. Planilla");
			f.setAlign(Alignment.RIGHT);
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.vigencia.toString(), "Vigencia");
			f.setAlign(Alignment.RIGHT);
			fields.add(f);			
		}{
			ListGridField f = new ListGridField(Fields.fecha.toString(), "Fecha Creación", 120);
			f.setAlign(Alignment.CENTER);
			// The creation date is rendered in the European short date format.
			f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.cant_titulos.toString(), "Nº Títulos");
			f.setAlign(Alignment.CENTER);
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.total_montos.toString(), "Total Monto");
			// The total amount uses the shared money formatter.
			f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
			f.setAlign(Alignment.RIGHT);
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.estado.toString(), "Estado", 100);
			f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
					// Voided wins over open: a record with anulado true reads Anulada whatever
					// estado holds; otherwise estado true gives Abierta and false gives Cerrada.
					if (record.getAttributeAsBoolean(Fields.anulado.toString())) return "Anulada";
					if (record.getAttributeAsBoolean(Fields.estado.toString())) return "Abierta";
					return "Cerrada";
				}				
			});
			f.setAlign(Alignment.CENTER);
			fields.add(f);
		}{
			// The automatic flag gets no formatter or type here, so it shows whatever the record
			// holds.
			ListGridField f = new ListGridField(Fields.automatico.toString(), "Automática", 100);
			f.setAlign(Alignment.CENTER);
			fields.add(f);
		}
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

/*
 * Declares a query-type data source, under the liquidaciones_debito_tit module, for a title's
 * annual stage periods and the debits tied to them. Its data source fields cover the hidden key,
 * the required start and end dates in the application's date display format, and two state flags.
 * Its grid lists stage name, annuity number, both dates, the liquidated flag and the two debit
 * sequence numbers. FinAnualidadChangeHandler takes an instance of it alongside its two date
 * items.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class LiquidacionAnualEtapaTitDS extends BaseDataSource {

	/**
	 * Lazily created by getInstance; the public constructor still permits further instances.
	 */
	private static LiquidacionAnualEtapaTitDS instance;

	/**
	 * Holds more names than the data source declares, such as the debit ids and hist, which no
	 * column here reads.
	 */
	public static enum Fields {
		id_anual_etapa, 
		id_titulo_etapa, 
		id_titulo, 
		anualidad, 
		fecha_inicio_anu, 
		fecha_fin_anu, 
		estado_anu, 
		liquidado,
		impreso,
		nombre_etapa, 
		fecha_inicio, 
		fecha_fin, 

		hist, id_debito_old, sec_debito_old, id_debito, sec_debito, 		
	}

        public static LiquidacionAnualEtapaTitDS getInstance() {
            if (instance == null) {
                instance = new LiquidacionAnualEtapaTitDS(TypeDS.QUERY, "liquidaciones_debito_tit", null);
            }
            return instance;
        }



	public LiquidacionAnualEtapaTitDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
		
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		{
			DataSourceField f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "Id");
			// Hidden primary key of the annual period.
			f.setPrimaryKey(true);
			f.setHidden(true);
			fieldsDS.add(f);
		}{
			DataSourceField f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio Anualidad");			
			// Both dates use the application-wide display format from Canon, so forms and grids
			// show them alike.
			f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
			f.setRequired(true);
			fieldsDS.add(f);
		}{
			DataSourceField f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin Anualidad");
			f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
			// Start and end are both required, so a record cannot be saved with either missing.
			f.setRequired(true);
			fieldsDS.add(f);
		}{
			DataSourceField f = new DataSourceField(Fields.estado_anu.toString(), FieldType.BOOLEAN, "Estado");
			fieldsDS.add(f);
		}{
			DataSourceField f = new DataSourceField(Fields.liquidado.toString(), FieldType.BOOLEAN, "Liquidado");
			fieldsDS.add(f);
			
		}
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		{
			ListGridField f = new ListGridField(Fields.nombre_etapa.toString(), "Nombre Etapa");
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.anualidad.toString(), "Anualidad", 70);
			f.setAlign(Alignment.CENTER);
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Inicio", 150);
			f.setAlign(Alignment.CENTER);
			f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Fin",150);
			f.setAlign(Alignment.CENTER);
			f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
			fields.add(f);
		}{
			// Constructed with name and width only, so the column has no explicit title.
			ListGridField f = new ListGridField(Fields.liquidado.toString(),70);
			f.setAlign(Alignment.CENTER);
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.sec_debito.toString(), "Débito Original",95);
			f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
					// Empty debit sequence cells show a dash; other values print as their string
					// form.
					if (value != null) return value + "";
					return "-";
				}				
			});
			f.setAlign(Alignment.CENTER);
			fields.add(f);			
		}{
			// sec_debito_old is shown under Débito Asignado, and sec_debito above under Débito
			// Original.
			ListGridField f = new ListGridField(Fields.sec_debito_old.toString(), "Débito Asignado",95);
			f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
					if (value != null) return value + "";
					return "-";
				}				
			});
			f.setAlign(Alignment.CENTER);
			fields.add(f);			
		}
		// Columns appear in block order, with the two debit numbers last.
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

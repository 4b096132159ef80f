/*
 * Describes a query-type data source for the title liquidation history. It declares no data source
 * fields or replacement form items, so it only defines the columns a grid shows for it. The single
 * instance is created lazily by getInstance through the private constructor. Each column is keyed
 * by a Fields constant's name. Date columns reread their raw attribute and reformat it to
 * day/month/year, the area is shown in hectares and the annuity amount as money.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.conversiones.UmLongitud;

public class HistTituloLiquidacionDS extends BaseDataSource {

	/**
	 * Shared by every caller of getInstance; stays null until the first call.
	 */
	private static HistTituloLiquidacionDS instance;

	/**
	 * Constant names double as the record attribute names that the grid columns read.
	 */
	public static enum Fields {
		id_anual_etapa,
    	id_titulo_etapa,
    	id_titulo,
    	anualidad,
    	fecha_inicio,
    	fecha_fin,
    	estado,
    	liquidado,
    	impreso,
    	cod_titulo, 
    	fecha_contrato, 
    	fecha_inscripcion_rmn, 
    	area, 
    	id_smdlv, valor_mensual, id_norma, descripcion_nor, 
    	id_etapa, 
    	nombre_eta, 
    	descripcion_eta, 
    	id_formula, formula, valor_liq_ant, 
    	valor_calculado_formula
    }

        public static HistTituloLiquidacionDS getInstance() {
            if (instance == null) {
                instance = new HistTituloLiquidacionDS(TypeDS.QUERY, "hist_titulo_liquidacion", null);
            }
            return instance;
        }


	private HistTituloLiquidacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
		
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One formatter is shared by the area and amount columns; it is final so the anonymous
		// area formatter can capture it.
		final CellFormat format = new CellFormat();
		{
			ListGridField f = new ListGridField(Fields.cod_titulo.toString(), "Cod. RMN", 80);
			fields.add(f);
			
		}{
			ListGridField f = new ListGridField(Fields.fecha_inscripcion_rmn.toString(), "Fecha RMN", 80);
			f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum,int colNum){
					try {
						// Ignores the passed value and reformats the record's raw attribute; any
						// exception, such as a missing or unparseable date, makes the formatter
						// return null.
						return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_inscripcion_rmn.toString())), "dd/MM/yyyy");
					} catch(Exception e){
						return null;
					}
				}
			});
			fields.add(f);
			
		}{
			ListGridField f = new ListGridField(Fields.fecha_contrato.toString(), "Fecha Contrato", 80);
			f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum,int colNum){
					try {
						return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_contrato.toString())), "dd/MM/yyyy");
					} catch(Exception e){
						return null;
					}
				}
			});
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.descripcion_nor.toString(), "Norma", 120);
			fields.add(f);
			
		}{
			ListGridField f = new ListGridField(Fields.area.toString(),
					"Área", 80);
			f.setAlign(Alignment.RIGHT);
			f.setCellFormatter(new CellFormatter() {

				@Override
				public String format(Object value, ListGridRecord record,
						int rowNum, int colNum) {
					// Empty areas skip the hectare conversion, which needs a non-null value to
					// call toString on.
					if (value == null) {
						return null;
					}
					// Converts the stored metres value to hectares, prints it with four decimals
					// and appends the unit.
					return format.parseToString(UmLongitud.metrosToHectareas(
							value.toString()), 4) + " ha";
				}
			});			
			fields.add(f);		
		}{
			ListGridField f = new ListGridField(Fields.descripcion_eta.toString(), "Etapa");
			fields.add(f);
			
		}{
			ListGridField f = new ListGridField(Fields.anualidad.toString(), "Anualidad", 70);
			f.setAlign(Alignment.CENTER);
			fields.add(f);
			
		}{
			// The start date is shown as received, with no date formatter, under the anniversary
			// label.
			ListGridField f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Cumpleaños", 100);
			f.setAlign(Alignment.RIGHT);
			fields.add(f);
			
		}{
			ListGridField f = new ListGridField(Fields.valor_calculado_formula.toString(), "Monto Anualidad");
			f.setAlign(Alignment.RIGHT);
			f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
			fields.add(f);
		}
		// Columns appear in the order their blocks add them.
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

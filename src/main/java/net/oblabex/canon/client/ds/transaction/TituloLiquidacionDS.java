/*
 * Supplies grid columns for yearly liquidation rows of titles, read through a QUERY data source
 * under the module name "titulo_liquidacion". getInstance builds that source once, and because the
 * constructor is private it is the only way to obtain it. The class declares no data-source fields
 * or replacement items and returns null for both. defineListGridFields builds the columns in
 * display order and attaches cell formatters that turn raw dates into dd/MM/yyyy, area values into
 * hectares and the computed amount into money.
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

public class TituloLiquidacionDS extends BaseDataSource{

	public static enum Fields{
		id_anual_etapa, id_titulo_etapa, id_titulo, anualidad, fecha_inicio,
		fecha_fin, estado,
		liquidado, impreso,
		cod_titulo, fecha_contrato, fecha_inscripcion_rmn, area, id_smdlv, valor_mensual,
		id_norma, descripcion_nor, 
		id_etapa, nombre_eta, descripcion_eta,
		id_formula, formula, vig_anu,
		valor_liq_ant, valor_calculado_formula, id_debito_old;
	}
	private static TituloLiquidacionDS instance;

	/**
	 * Lazily builds the single instance on first use, and later calls reuse it.
	 */
	public static TituloLiquidacionDS getInstance(){
		if(instance == null){
			instance = new TituloLiquidacionDS(TypeDS.QUERY, "titulo_liquidacion", null);
		}
		return instance;
	}

	private TituloLiquidacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		// One CellFormat is shared by the area formatter and the money formatter. Because the
		// anonymous class captures it, it must stay effectively final.
		CellFormat format = new CellFormat();

		f = new ListGridField( Fields.cod_titulo.toString(), "Cod. RMN", 80);
		fields.add( f );

		f = new ListGridField( Fields.fecha_inscripcion_rmn.toString(), "Fecha RMN", 80 );
		// The formatter reads the raw attribute from the record instead of using value, passes it
		// through invertFormat and formats the result as dd/MM/yyyy. Any exception, such as one
		// from a missing or malformed date, leaves the cell blank instead of breaking the grid
		// render.
		f.setCellFormatter( new CellFormatter(){
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				try{
					return DateToolSH.formatDate( DateToolSH.invertFormat( record.getAttribute( Fields.fecha_inscripcion_rmn.toString() ) ), "dd/MM/yyyy" );
				}catch( Exception e ){
					return null;
				}
			}
		});
		fields.add( f );

		f = new ListGridField( Fields.fecha_contrato.toString(), "Fecha Contrato", 80 );
		// Applies the same conversion as the registration date column, here to fecha_contrato.
		f.setCellFormatter( new CellFormatter(){
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				try{
					return DateToolSH.formatDate( DateToolSH.invertFormat( record.getAttribute( Fields.fecha_contrato.toString() ) ), "dd/MM/yyyy" );
				}catch( Exception e ){
					return null;
				}
			}
		});
		fields.add( f );

		f = new ListGridField( Fields.descripcion_nor.toString(), "Norma", 120 );
		fields.add( f );

		f = new ListGridField( Fields.area.toString(), "Área", 80 );
		f.setAlign( Alignment.RIGHT );
		f.setCellFormatter( new CellFormatter(){
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// Converts with metrosToHectareas and prints four decimals followed by " ha".
				// There is no try block here, so a null value leaves the cell blank before toString
				// is called.
				if( value == null ) return null;
				return format.parseToString( UmLongitud.metrosToHectareas( value.toString() ), 4 ) + " ha";
			}
		});
		fields.add( f );

		f = new ListGridField( Fields.descripcion_eta.toString(), "Etapa" );
		fields.add( f );

		f = new ListGridField( Fields.anualidad.toString(), "Anualidad", 70 );
		f.setAlign( Alignment.CENTER );
		fields.add( f );

		// fecha_inicio is shown as received, with no date formatter.
		f = new ListGridField( Fields.fecha_inicio.toString(), "Fecha Cumpleaños", 100 );
		f.setAlign( Alignment.RIGHT );
		fields.add( f );

		f = new ListGridField( Fields.valor_calculado_formula.toString(), "Monto Anualidad" );
		f.setAlign( Alignment.RIGHT );
		// MONEY formatting is applied to valor_calculado_formula through the shared CellFormat.
		f.setCellFormatter( format.buildCellFormatter(new CellFormat.Format[]{ CellFormat.Format.MONEY }) );
		fields.add( f );
		
		
		return fields.toArray( new ListGridField[]{} );
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

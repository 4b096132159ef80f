/*
 * Lays out the grid for a query receipt report built on the inf_recibos_vencidos module and report
 * name. Each row shows a file code, registration date, competence, modality, norm, stage, annuity,
 * validity, area, receipt number, due date, amount and paid flag, in that column order. Both
 * defineDataSourceFields and defineReplaceFieldItem return null, so all formatting lives in the
 * grid columns. The dates are rebuilt from the record attributes and the area is converted to
 * hectares. The amount uses a money formatter built from one shared CellFormat.
 */
package net.oblabex.canon.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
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

public class InfRecibosVenCanonDS extends BaseDataSource {
	private static InfRecibosVenCanonDS instance;
	
	
	public enum Fields
	{
		id_recibo,
		cod_titulo,
		fecha_inscripcion_rmn,
		id_titulo,
		nombre_mod,
		id_modalidad,
		valor,
		area,
		fecha_vence_rec,
		pago,
		vigencia,
		num_recibo,
		nombre_nor,
		nombre_etapa,
		anualidad, 
		fecha_inicio,
		fecha_fin,
		nombre_comp, 
		id_competencia
	}
	
	public static InfRecibosVenCanonDS getInstance()	{
		// Built once on first use and cached; the QUERY type and the shared module and report name
		// are fixed here.
		if (instance == null)
			instance = new InfRecibosVenCanonDS(TypeDS.QUERY, "inf_recibos_vencidos", "inf_recibos_vencidos");
		return instance;
	}
	
	public InfRecibosVenCanonDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		return null;
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		// Shared by the area formatter and the valor column; the anonymous formatter captures it,
		// so it must stay effectively final.
		CellFormat format = new CellFormat();
		
		// The column titled Código Expediente reads cod_titulo, whereas the two sibling reports
		// read cod_exp for the same title.
		ListGridField f = new ListGridField(Fields.cod_titulo.toString(), "Código Expediente", 110);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_inscripcion_rmn.toString(), "Fecha Registro", 100);
		f.setType(ListGridFieldType.DATE);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// Ignores the value argument and reads fecha_inscripcion_rmn from the record as a
				// string, passing it through invertFormat and then formatDate with dd/MM/yyyy.
				return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_inscripcion_rmn.toString())), "dd/MM/yyyy");
			}
		});
		fields.add(f);
		
		f = new ListGridField(Fields.nombre_comp.toString(), "Competencia");
		fields.add(f);
		
		f = new ListGridField(Fields.nombre_mod.toString(), "Modalidad");
		fields.add(f);
		
		
		f = new ListGridField(Fields.nombre_nor.toString(), "Norma");
		fields.add(f);
		
		f = new ListGridField(Fields.nombre_etapa.toString(), "Etapa");
		fields.add(f);
		
		f = new ListGridField(Fields.anualidad.toString(), "Anualidad", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);	
	
		f = new ListGridField(Fields.vigencia.toString(), "Vigencia", 90);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.area.toString(), "Área");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object valor, ListGridRecord record, int rowNum, int colNum) {
				// The raw area goes through metrosToHectareas, then through parseToString with 4
				// as second argument, and gets " ha" appended; toString on valor means each row
				// needs an area.
				return format.parseToString(UmLongitud.metrosToHectareas(valor.toString()), 4) + " ha";
			}
		});
		fields.add(f);
		
		f = new ListGridField(Fields.num_recibo.toString(), "Número Recibo", 100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.fecha_vence_rec.toString(), "Fecha Vence Rec.", 130);
		f.setAlign(Alignment.CENTER);
		f.setType(ListGridFieldType.DATE);
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// Same date conversion as the registration column, applied to the receipt due date
				// read from the record.
				return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_vence_rec.toString())), "dd/MM/yyyy");
			}
			
		});
		fields.add(f);
		
		f = new ListGridField(Fields.valor.toString(), "Valor", 100);
		// Instead of a hand-written CellFormatter, the amount column takes one built by
		// buildCellFormatter from the single MONEY format.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.pago.toString(), "Pago", 70);
		// Typing the column BOOLEAN makes the grid render pago as a boolean cell rather than raw
		// text.
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);
		

		return fields.toArray(new ListGridField[0]);
	}
	
	
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	
}

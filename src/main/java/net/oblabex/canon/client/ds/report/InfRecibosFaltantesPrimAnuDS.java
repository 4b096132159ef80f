/*
 * Describes the grid of a query report built on the inf_anulidad_sin_recibo module and the
 * inf_anualidad_sin_recibo Jasper report name, listing competence, file code, registration and
 * contract dates, stage, modality, norm and area. Both defineDataSourceFields and
 * defineReplaceFieldItem return null, so defineListGridFields is the only place where columns,
 * widths, alignment and cell formatting are set. One CellFormat instance serves the area
 * formatter. The date formatters pass the stored attribute through DateToolSH before printing it
 * as day/month/year.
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

public class InfRecibosFaltantesPrimAnuDS extends BaseDataSource {
	private static InfRecibosFaltantesPrimAnuDS instance;
	
	
	public enum Fields
	{
		cod_exp,
		fecha_registro,
		fecha_contrato,
		id_titulo,
		id_etapa,
		id_modalidad,
		nombre_etap,
		nombre_mod,
		nombre_nor,
		id_norma,
		nombre_comp,
		id_competencia,
		area,
		cod_expediente

	}
	
	/**
	 * Created on the first call and reused afterwards; the module and report names are fixed here.
	 */
	public static InfRecibosFaltantesPrimAnuDS getInstance()	{
		if (instance == null)
			instance = new InfRecibosFaltantesPrimAnuDS(TypeDS.QUERY, "inf_anulidad_sin_recibo", "inf_anualidad_sin_recibo");
		return instance;
	}
	
	public InfRecibosFaltantesPrimAnuDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		return null;
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		// The anonymous area formatter below captures format, so this local has to stay
		// effectively final.
		CellFormat format = new CellFormat();
		
		ListGridField f = new ListGridField(Fields.nombre_comp.toString(), "Competencia");
		fields.add(f);
		
		f = new ListGridField(Fields.cod_exp.toString(), "Código Expediente", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_registro.toString(), "Fecha Registro", 150);
		f.setType(ListGridFieldType.DATE);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// The value argument goes unused; the formatter rereads fecha_registro from the
				// record as a string, runs it through invertFormat, then formats it with the
				// dd/MM/yyyy pattern.
				return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_registro.toString())), "dd/MM/yyyy");
			}
		});
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_contrato.toString(), "Fecha Contrato", 150);
		f.setType(ListGridFieldType.DATE);
		f.setCellFormatter(new CellFormatter() {
			
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// Same conversion as the registration date, applied to fecha_contrato; this
				// column's alignment is set after its formatter.
				return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_contrato.toString())), "dd/MM/yyyy");
			}
		});
	
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre_etap.toString(), "Etapa", 180);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre_mod.toString(), "Modalidad");
		fields.add(f);
		
		
		f = new ListGridField(Fields.nombre_nor.toString(), "Norma", 150);
		fields.add(f);
		
		f = new ListGridField(Fields.area.toString(), "Área", 130);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object valor, ListGridRecord record, int rowNum, int colNum) {
				// Converts the raw area with metrosToHectareas, passes the result and 4 to
				// parseToString, and appends " ha". Because toString is called on valor directly,
				// each row is expected to carry an area value.
				return format.parseToString(UmLongitud.metrosToHectareas(valor.toString()), 4) + " ha";
			}
		});
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}
	
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	
}

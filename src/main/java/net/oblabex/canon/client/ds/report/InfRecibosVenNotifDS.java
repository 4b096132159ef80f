/*
 * Lays out the grid for a query receipt report built on the inf_recibos_vencidos_notifi module and
 * report name. Its columns match the inf_recibos_vencidos report except that the file code comes
 * from cod_exp. Its Fields also list fecha_exped_rec and id_solicitud, which no column shows. With
 * defineDataSourceFields and defineReplaceFieldItem both returning null, defineListGridFields sets
 * every width, alignment and formatter. The registration and due dates are rebuilt from record
 * attributes through DateToolSH. The area is converted to hectares, and the amount is shown
 * through a money formatter from one CellFormat instance.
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

public class InfRecibosVenNotifDS extends BaseDataSource {
	private static InfRecibosVenNotifDS instance;
	
	
	public enum Fields
	{
		id_solicitud,
		cod_exp,
		fecha_inscripcion_rmn,
		fecha_exped_rec,
		nombre_mod,
		id_modalidad,
		valor,
		area,
		vigencia, 
		num_recibo,
		fecha_vence_rec,
		nombre_nor,
		nombre_etapa,
		anualidad,
		pago, 
		nombre_comp, 
		id_competencia
	}
	
	public static InfRecibosVenNotifDS getInstance()	{
		// The first call creates the instance and later calls return it; the constructor stays
		// public, so only this cached copy is shared.
		if (instance == null)
			instance = new InfRecibosVenNotifDS(TypeDS.QUERY, "inf_recibos_vencidos_notifi", "inf_recibos_vencidos_notifi");
		return instance;
	}
	
	public InfRecibosVenNotifDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		return null;
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		// Captured by the anonymous area formatter and reused for the money column, so this local
		// must remain effectively final.
		CellFormat format = new CellFormat();
		
		// File code column, read from cod_exp and centered at width 110.
		ListGridField f = new ListGridField(Fields.cod_exp.toString(), "Código Expediente", 110);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_inscripcion_rmn.toString(), "Fecha Registro", 100);
		f.setType(ListGridFieldType.DATE);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// The formatter rereads fecha_inscripcion_rmn from the record instead of using
				// value, runs it through invertFormat, then renders it as dd/MM/yyyy.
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
				// Area text is built by metrosToHectareas, then parseToString with 4, then the "
				// ha" suffix; valor.toString() requires an area in every row.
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
				// Due date follows the same path as the registration date: read from the record,
				// inverted, formatted as dd/MM/yyyy.
				return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_vence_rec.toString())), "dd/MM/yyyy");
			}
			
		});
		fields.add(f);
		
		f = new ListGridField(Fields.valor.toString(), "Valor", 100);
		// buildCellFormatter with just the MONEY format produces the amount's formatter, sharing
		// the CellFormat created at the start.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.pago.toString(), "Pago", 70);
		// The BOOLEAN type shows pago as a boolean cell in a narrow 70-pixel column.
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);
		

		return fields.toArray(new ListGridField[0]);
	}
	
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	
}

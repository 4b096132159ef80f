/*
 * Declares a query-type data source over marked titles and the grid columns used to list them,
 * without data source fields or replacement form items. getInstance keeps one lazily built
 * instance, though the public constructor also allows separate ones. The grid shows the file code
 * and descriptive columns, three dates reformatted from their raw attributes to day/month/year,
 * and the current area in hectares. It also shows the review state as a boolean column, with its
 * date and remarks.
 */
package net.oblabex.canon.client.ds.transaction;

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

public class InfTituloMarcaDS extends BaseDataSource {

	private static InfTituloMarcaDS instance;

	public static enum Fields {
		id_titulo_marca, 
		id_titulo, 
		observaciones,
		estado, 
		fecha_marca, 
		id_usuario_marca, 
		
		cod_exp, 
		fecha_inscripcion_rmn, 
		desc_competencia, 
		desc_modalidad, 
		area_actual, 
		desc_norma, fecha_ter
	}

	/**
	 * The first call builds the instance with the inf_tit_marca module name and no report name;
	 * later calls return that same object.
	 */
	public static InfTituloMarcaDS getInstance() {
		if (instance == null) {
			instance = new InfTituloMarcaDS(TypeDS.QUERY,"inf_tit_marca", null);
		}
		return instance;
	}


	public InfTituloMarcaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
		
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		// Decimals are set to zero on this formatter, while the area formatter below still asks
		// parseToString for four.
		format.setDecimals(0);
		{
			ListGridField f = new ListGridField(Fields.cod_exp.toString(), "Cod Expediente", 120);
			f.setAlign(Alignment.CENTER);
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.desc_competencia.toString(), "Competencia");
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.desc_modalidad.toString(), "Modalidad");
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.desc_norma.toString(), "Norma");
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.fecha_inscripcion_rmn.toString(), "Fecha Registro",120);
			f.setAlign(Alignment.CENTER);
			f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum,int colNum) {
					try {
						// Formats from the record attribute, not the value argument; any failure,
						// including a null or unparseable date, returns null.
						return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_inscripcion_rmn.toString())), "dd/MM/yyyy");
					} catch(Exception e){
						return null;
					}
				}
			});
			
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.area_actual.toString(), "Área", 80);
			f.setAlign(Alignment.RIGHT);
			// Captures format, which must stay effectively final for the anonymous class to
			// compile.
			f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum,
						int colNum) {
					if (value == null) {
						return null;
					}
					// Same hectare rendering as the history grid: metres converted, four decimals,
					// ha suffix.
					return format.parseToString(UmLongitud.metrosToHectareas(value.toString()), 4) + " ha";
				}
			});			
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.fecha_ter.toString(), "Fecha Terminación",120);
			f.setAlign(Alignment.CENTER);
			f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum,int colNum) {
					try {
						// The termination date goes through the same invert-then-format path, so
						// an unreadable value also yields null.
						return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_ter.toString())), "dd/MM/yyyy");
					} catch(Exception e){
						return null;
					}
				}
			});
			fields.add(f);
		}{
			
			ListGridField f = new ListGridField(Fields.estado.toString(), "Revisado",70);
			f.setAlign(Alignment.CENTER);
			// The estado flag is rendered as a boolean under the reviewed label.
			f.setType(ListGridFieldType.BOOLEAN);
			fields.add(f);
		}{
			ListGridField f = new ListGridField(Fields.fecha_marca.toString(), "Fecha Revisión",120);
			f.setAlign(Alignment.CENTER);
			f.setCellFormatter(new CellFormatter() {
				@Override
				public String format(Object value, ListGridRecord record, int rowNum,int colNum) {
					try {
						// The review date uses the same conversion and the same null fallback on
						// failure.
						return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_marca.toString())), "dd/MM/yyyy");
					} catch(Exception e){
						return null;
					}
				}
			});
			fields.add(f);
			
		}{
			
			ListGridField f = new ListGridField(Fields.observaciones.toString(), "Observaciones revisión");
			fields.add(f);
	
		}
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

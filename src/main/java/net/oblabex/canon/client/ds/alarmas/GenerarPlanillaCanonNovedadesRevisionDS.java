/*
 * Describes the review news for titles together with the settlement-sheet data joined to them, as
 * a CRUD data source named "novedad_rev_tit_gen_plan". The same name is also passed as
 * jasper_name. Only seven fields are declared; the grid reads everything else, such as the
 * description, expediente code, competence, annuity dates, sheet number, vigencia and sheet state,
 * from fetched records. The last grid column does not show a single value: it derives the sheet
 * status from three attributes of the row.
 */
package net.oblabex.canon.client.ds.alarmas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class GenerarPlanillaCanonNovedadesRevisionDS extends BaseDataSource {

	public static enum Fields {
		id_novedad_rev_tit,id_titulo ,id_anual_etapa , id_estado_rev,id_usuario_rev,fecha_rev,observaciones,
		id_liq_canon,vigencia,id_usuario_liq,fecha_liq,descripcion,estado,aplica_liquidacion,solicitud_en_proceso,
		cod_titulo,fecha_inscripcion_rmn,id_competencia,desc_competencia,id_modalidad,desc_mod,id_norma,desc_norma,area_actual,
		fecha_inicio,fecha_fin,anualidad,fecha,estado_liq,anulado,motivo_anu,fecha_anula,id_usuario_anula,motivo_cierre,fecha_cierre,id_usuario_cierre;
	};

	private static GenerarPlanillaCanonNovedadesRevisionDS instance;

	public static GenerarPlanillaCanonNovedadesRevisionDS getInstance() {
		if (instance == null) {
			instance = new GenerarPlanillaCanonNovedadesRevisionDS(TypeDS.CRUD, "novedad_rev_tit_gen_plan", "novedad_rev_tit_gen_plan");
		}
		return instance;
	}

	public GenerarPlanillaCanonNovedadesRevisionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		CellFormat format = new CellFormat();
		format.setDecimals(0);

		f = new DataSourceField(Fields.id_novedad_rev_tit.toString(), FieldType.INTEGER, "Id Novedad");
		fieldsDS.add(f);
		
		// The title, the annual stage and the review state are required ids, so validation rejects
		// a news record that lacks any of them.
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "Id Anual Etapa");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_estado_rev.toString(), FieldType.INTEGER, "Estado Revisión");
		f.setRequired(true);
		fieldsDS.add(f);

		// fecha_rev is hidden yet required, so a record must carry a review date even though the
		// field is not shown by default.
		f = new DataSourceField(Fields.fecha_rev.toString(), FieldType.DATE, "Fecha Revisión");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 512);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha.toString(), FieldType.DATE, "Fecha");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();

		// Both date columns use the European short format, which puts the day before the month.
		f = new ListGridField(Fields.fecha_rev.toString(), "Fecha Revisión", 100);
		f.setAlign(Alignment.CENTER);
	    f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);
		
		// The descripcion column, titled as the review state, shows that state's text in place of
		// id_estado_rev.
		f = new ListGridField(Fields.descripcion.toString(), "Estado Revisión", 200);
		fields.add(f);
		
		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
		fields.add(f);
		
		f = new ListGridField(Fields.cod_titulo.toString(), "Cod Expediente", 100);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_competencia.toString(), "Competencia", 200);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Inicio Anualidad", 140);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Fin Anualidad", 140);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.anualidad.toString(), "Anualidad", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// The sheet number is right-aligned like other numbers. A row without it gets an empty
		// cell in the status column below.
		f = new ListGridField(Fields.id_liq_canon.toString(), "No. Planilla", 70);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.vigencia.toString(), "Vigencia", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha.toString(), "Fecha Creación", 100);
		f.setAlign(Alignment.CENTER);
	    f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);
		
		f = new ListGridField(Fields.estado_liq.toString(), "Estado Plan.", 100);
		f.setCellFormatter(new CellFormatter() {			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if(record.getAttribute(Fields.id_liq_canon.toString()) == null)
					return "";
				if(record.getAttributeAsBoolean(Fields.anulado.toString()))
					return "Anulada";				
				if(record.getAttributeAsBoolean(Fields.estado_liq.toString()))
					return "Abierta";				
				return "Cerrada";
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

/*
 * Describes a query data source named "alerta_auto_enlace" that lists expedientes with their
 * annuity period, stage, competence and value. Only the key and the two annuity dates are declared
 * as DataSource fields; every other grid column is filled from attributes of the fetched records.
 * Several enum constants, such as the revision state, the observations and the review user and
 * date, are used by no field or column here.
 */
package net.oblabex.canon.client.ds.alarmas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AlertaAutomaticaEnlaceDS extends BaseDataSource {

	public static enum Fields {
		id_titulo,cod_exp,fecha_inscripcion_rmn,
		desc_norma,desc_modalidad,fecha_inicio,fecha_fin,fecha_inicio_anu,fecha_fin_anu,
		anualidad,desc_etapa,desc_competencia,area_actual,valor,
		desc_estado_rev,observaciones,
		id_anual_etapa,id_estado_rev,id_competencia,id_novedad_rev_tit,fecha_rev,
		id_usuario_rev;
	};

	private static AlertaAutomaticaEnlaceDS instance;

	public static AlertaAutomaticaEnlaceDS getInstance() {
		if (instance == null) {
			instance = new AlertaAutomaticaEnlaceDS(TypeDS.QUERY, "alerta_auto_enlace", null);
		}
		return instance;
	}

	public AlertaAutomaticaEnlaceDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// The key id_titulo is hidden both here and in the grid, so it identifies rows without
		// being shown.
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "id_titulo");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// Both annuity dates are required and use the shared Canon.DATE_DISPLAY_FORMAT, so they
		// read the same as dates elsewhere in the application.
		f = new DataSourceField(Fields.fecha_inicio_anu.toString(), FieldType.DATE, "Fecha Inicio Mora");
		f.setRequired(true);
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_fin_anu.toString(), FieldType.DATE, "Fecha Fin Mora");
		f.setRequired(true);
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();

		f = new ListGridField(Fields.id_titulo.toString(), "id_titulo", 10);
		f.setHidden(true);
		fields.add(f);
		
		// The expediente code has a fixed width, while the stage and competence columns further
		// down take no width and share the remaining space.
		f = new ListGridField(Fields.cod_exp.toString(), "Cod Expediente", 100);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_inicio_anu.toString(), "Fecha Inicio Anualidad", 130);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_fin_anu.toString(), "Fecha Fin Anualidad", 130);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.desc_etapa.toString(), "Etapa");
		fields.add(f);
		
		f = new ListGridField(Fields.desc_competencia.toString(), "Competencia");
		fields.add(f);
		
		// valor is not declared in the DataSource. Its cell text comes from the formatter that
		// CellFormat builds from MONEY and TOKEN_STRONG, applied in that order, and it is
		// right-aligned like other amounts.
		f = new ListGridField(Fields.valor.toString(), "Valor", 110);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] {CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG}));
		f.setAlign(Alignment.RIGHT);		
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

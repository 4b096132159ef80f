/*
 * Defines a QUERY data source named titulos_novedades with the report name informe_titulos,
 * listing titles with contract and registration dates, area, stage and annuities. getInstance
 * lazily builds one shared instance. The data fields and the grid columns share names through the
 * Fields enum, and most grid columns give only a name and an optional width, with no title. The
 * grid area column converts the stored value to hectares for display, and defineReplaceFieldItem
 * returns null, so no edit form items are defined.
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
import net.oblabex.client.util.tools.conversiones.UmLongitud;

/**
 * DataSource de consulta con información de las novedades de Títulos.
 */

public class TituloNovedadDS extends BaseDataSource {

	/**
	 * The constant names are the field names; nombre_comp is used only as a grid column and has no
	 * DataSourceField.
	 */
	public static enum Fields {
		id_titulo, cod_titulo, fecha_contrato, fecha_inscripcion_rmn, anualidades, nombre_etapa, area, nombre_comp
	}

	private static TituloNovedadDS instance;

	public static TituloNovedadDS getInstance() {
		if (instance == null) {
			// Built on first call as a QUERY source; the third argument links it to the
			// informe_titulos report.
			instance = new TituloNovedadDS(TypeDS.QUERY, "titulos_novedades", "informe_titulos");
		}
		return instance;
	}

	public TituloNovedadDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// PK
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Títulos");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		// Codigo del título
		f = new DataSourceField(Fields.cod_titulo.toString(), FieldType.TEXT, "Código Expediente");
		// cod_titulo is also flagged as primary key, so records are identified by the pair
		// id_titulo and cod_titulo.
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		// fecha contrato
		f = new DataSourceField(Fields.fecha_contrato.toString(), FieldType.DATE, "Fecha Contrato");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);

		// fecha inscripcion
		f = new DataSourceField(Fields.fecha_inscripcion_rmn.toString(), FieldType.DATE,
		    "Fecha Registro");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);

		// Area
		f = new DataSourceField(Fields.area.toString(), FieldType.FLOAT, "Área");
		fieldsDS.add(f);
		// ETAPA
		f = new DataSourceField(Fields.nombre_etapa.toString(), FieldType.TEXT, "Nombre Etapa");
		fieldsDS.add(f);
		// Anualidades
		f = new DataSourceField(Fields.anualidades.toString(), FieldType.TEXT, "Anualidades");
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f;

		// Only the first column gets an explicit title; the columns after it give just a name and
		// an optional width.
		f = new ListGridField(Fields.nombre_comp.toString(), "Competencia");
		fields.add(f);
		f = new ListGridField(Fields.cod_titulo.toString(), 120);
		fields.add(f);
		f = new ListGridField(Fields.fecha_contrato.toString(), 100);
		fields.add(f);
		f = new ListGridField(Fields.fecha_inscripcion_rmn.toString(), 100);
		fields.add(f);
		f = new ListGridField(Fields.area.toString());
		f.setAlign(Alignment.RIGHT);
		// Área almacenada en metros, mostrada en hectáreas
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// A null value returns null before conversion, because value.toString() would
				// throw a NullPointerException.
				if (value == null) {
					return null;
				}
				// Converts the string value with UmLongitud.metrosToHectareas, formats the result
				// through parseToString with 4 as its second argument, then appends the " ha" unit
				// suffix.
				return format.parseToString(UmLongitud.metrosToHectareas(value.toString()), 4)
				    + " ha";
			}
		});
		fields.add(f);
		f = new ListGridField(Fields.nombre_etapa.toString());
		fields.add(f);
		f = new ListGridField(Fields.anualidades.toString(), 90);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returning null means this query source has no edit or replace form items.
		return null;
	}

}

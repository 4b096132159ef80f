/*
 * Describes the in_titulo_competencia module as a CRUD data source for a SmartGWT client, linking
 * a título to a competencia with its assignment date, current and active flags, novedad and
 * approval. Field names all come from the Fields enum. defineDataSourceFields declares the key,
 * boolean flags and display-formatted dates, while defineListGridFields lays out grid columns and
 * rebuilds fecha_asignacion from the record itself. getInstance keeps one lazily created instance,
 * and no replacement form items are defined.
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
import net.oblabex.client.util.tools.DateToolSH;

public class TituloCompetenciaDS extends BaseDataSource {

	/** ALGORITMO DE SINGLETON **/
	private static TituloCompetenciaDS instance = null;

	/**
	 * Built on the first call with type CRUD and module in_titulo_competencia, then reused; the
	 * public constructor still allows separate instances.
	 */
	public static TituloCompetenciaDS getInstance() {
		if (instance == null) {
			instance = new TituloCompetenciaDS(BaseDataSource.TypeDS.CRUD,
					"in_titulo_competencia", null);
		}

		return instance;
	}

	/** CAMPOS DE LA TABLA EN BD **/
	public enum Fields {
		/**
		 * Constant names double as field names via toString(), so they must stay identical to the
		 * column names used by the module.
		 */
		id_titulo_competencia, id_titulo, id_competencia, tipo, fecha_asignacion, actual,
		id_novedad,	nombre, num_doc, id_departamento, activo, nombre_dep,
		id_tipo_novedad, fecha_registro, id_anotacion, 
		id_tipo_anotacion, doc_soporte, fecha_doc_sop, id_tipo_doc, observaciones, 
		aprobada, nombre_tn, descripcion_tn
	};

	/**
	 * Constructor del Datasource.
	 * 
	 * @param _type
	 *            tipo de datasource
	 * @param _mod_name
	 *            nombre del módulo en la bd
	 * @param _jasper_name
	 *            nombre de reporte si lo hay.
	 */
	public TituloCompetenciaDS(TypeDS _type, String _mod_name,
			String _jasper_name) {
		super(_type, _mod_name, _jasper_name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.oblabex.client.util.ds.BaseDataSource#defineDataSourceFields()
	 */
	public DataSourceField[] defineDataSourceFields() {
		// Only the key, three boolean flags and two dates are declared as typed fields; the other
		// columns in the grid are named without a data source field.
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// field0
		DataSourceField f = new DataSourceField(
				Fields.id_titulo_competencia.toString(), FieldType.INTEGER,
				"Id Titulo Competencia");
		// id_titulo_competencia is the key identifying each record and is hidden from generated
		// views.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// activo
		f = new DataSourceField(Fields.activo.toString(), FieldType.BOOLEAN,
				"Activo");
		fieldsDS.add(f);

		// actual
		f = new DataSourceField(Fields.actual.toString(), FieldType.BOOLEAN,
				"Actual");
		fieldsDS.add(f);

		// fecha_registro
		f = new DataSourceField(Fields.fecha_registro.toString(),
				FieldType.DATE, "fecha_registro");
		// fecha_registro and fecha_doc_sop display with Canon.DATE_DISPLAY_FORMAT; their titles
		// are the raw column names.
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);

		// fecha_doc_sop
		f = new DataSourceField(Fields.fecha_doc_sop.toString(),
				FieldType.DATE, "fecha_doc_sop");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);

		// aprobada
		f = new DataSourceField(Fields.aprobada.toString(), FieldType.BOOLEAN,
				"Aprobada");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineListGridFields()
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();

		// FIELD0 id_titulo_competencia
		ListGridField f = new ListGridField(
				Fields.id_titulo_competencia.toString(), "Id Titulo Comp", 80);
		f.setHidden(true);
		fields.add(f);

		// FIELD1 id_titulo
		f = new ListGridField(Fields.id_titulo.toString(), "Id Titulo", 80);
		f.setHidden(true);
		fields.add(f);
                
                // num_doc
		f = new ListGridField(Fields.num_doc.toString(), "Doc. Competencia",
                                110);
		fields.add(f);

		// nombre
		f = new ListGridField(Fields.nombre.toString(), "Competencia");
		fields.add(f);

		// fecha_asignacion
		f = new ListGridField(Fields.fecha_asignacion.toString(),
				"Fecha Asig. Comp.", 130);
		f.setAlign(Alignment.CENTER);
		// The cell text is rebuilt from the record's own fecha_asignacion attribute, not from the
		// value argument: DateToolSH.invertFormat converts it and DateToolSH.formatDate renders
		// the result as dd/MM/yyyy, day first.
		f.setCellFormatter(new CellFormatter() {
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(DateToolSH
							.invertFormat(record
									.getAttribute(Fields.fecha_asignacion
											.toString())), "dd/MM/yyyy");
				} catch (Exception e) {
					// Any exception during conversion, for instance from a missing or unparseable
					// attribute if those helpers throw on it, makes the cell return null instead
					// of failing the grid render.
					return null;
				}
			}
		});
		fields.add(f);

		// actual
		f = new ListGridField(Fields.actual.toString(), "Actual", 70);
		fields.add(f);

		// id_novedad
		f = new ListGridField(Fields.id_novedad.toString(), "No. Novedad", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// nombre_tn
		f = new ListGridField(Fields.nombre_tn.toString(), "Tipo Novedad");
		fields.add(f);

		// fecha_registro
		f = new ListGridField(Fields.fecha_registro.toString(),
				"Fecha Novedad", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// doc_soporte
		f = new ListGridField(Fields.doc_soporte.toString(), "Doc. Soporte", 80);
		f.setAlign(Alignment.RIGHT);

		// fecha_doc_sop
		f = new ListGridField(Fields.fecha_doc_sop.toString(),
				"Fecha Soporte", 100);
		f.setAlign(Alignment.CENTER);

		// observaciones
		f = new ListGridField(Fields.observaciones.toString(), "Observaciones");

		// aprobada
		f = new ListGridField(Fields.aprobada.toString(), "Aprobada", 70);
		fields.add(f);

		// The array keeps the order in which columns were added to the list.
		return fields.toArray(new ListGridField[0]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineReplaceFieldItem()
	 */
	public FormItem[] defineReplaceFieldItem() {
		// Returns null: no replacement form items for this data source.
		return null;
	}
}

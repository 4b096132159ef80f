/*
 * Describes the titulo_etapa module as a CRUD data source for a SmartGWT client: the stages of a
 * título, each with start and end dates, anualidades, state and current flags, the novedad behind
 * it and its approval. All field names come from the Fields enum. defineDataSourceFields types the
 * key, flags and registration dates, and defineListGridFields lays out the grid, rebuilding both
 * stage dates from record attributes. getInstance creates one instance lazily, and no replacement
 * form items are supplied.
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

public class TituloEtapaDS extends BaseDataSource {

	/** ALGORITMO DE SINGLETON **/
	private static TituloEtapaDS instance = null;

	/**
	 * Created on the first call with type CRUD and module titulo_etapa, then the same object is
	 * returned; direct construction yields independent instances.
	 */
	public static TituloEtapaDS getInstance() {
		if (instance == null) {
			instance = new TituloEtapaDS(BaseDataSource.TypeDS.CRUD,
					"titulo_etapa", null);
		}

		return instance;
	}

	/** CAMPOS DE LA TABLA EN BD **/
	public enum Fields {
		/**
		 * Each constant's name is the field name used through toString(), so it must match the
		 * module's column exactly.
		 */
		id_titulo_etapa, id_titulo, id_etapa, id_novedad, fecha_inicio, fecha_fin, 
		fecha_inscripcion, anualidades, estado, actual, nombre, 
		descripcion, id_tipo_novedad, fecha_registro, id_anotacion, 
		id_tipo_anotacion, doc_soporte, fecha_doc_sop, id_tipo_doc, 
		observaciones, aprobada, nombre_tn, descripcion_tn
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
	public TituloEtapaDS(TypeDS _type, String _mod_name,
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
		// Only the key, three flags and two dates are declared; grid columns such as nombre or
		// fecha_inicio have no typed field here.
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// field0
		DataSourceField f = new DataSourceField(
				Fields.id_titulo_etapa.toString(), FieldType.INTEGER,
				"Id Titulo Etapa");
		// id_titulo_etapa is the hidden primary key that identifies a stage record.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// estado
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,
				"Estado");
		// estado, actual and aprobada are typed BOOLEAN so their values are handled as booleans
		// rather than text.
		fieldsDS.add(f);

		// actual
		f = new DataSourceField(Fields.actual.toString(), FieldType.BOOLEAN,
				"Actual");
		fieldsDS.add(f);

		// aprobada
		f = new DataSourceField(Fields.aprobada.toString(), FieldType.BOOLEAN,
				"Aprobada");
		fieldsDS.add(f);

		// fecha_registro
		f = new DataSourceField(Fields.fecha_registro.toString(),
				FieldType.DATE, "fecha_registro");
		// Registration and support-document dates use the shared Canon.DATE_DISPLAY_FORMAT.
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);

		// fecha_doc_sop
		f = new DataSourceField(Fields.fecha_doc_sop.toString(),
				FieldType.DATE, "fecha_doc_sop");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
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

		// FIELD0 id_titulo_etapa
		ListGridField f = new ListGridField(
				Fields.id_titulo_etapa.toString(), "Id Titulo Etapa", 80);
		f.setHidden(true);
		fields.add(f);

		// FIELD1 id_titulo
		f = new ListGridField(Fields.id_titulo.toString(), "Id Titulo", 80);
		f.setHidden(true);
		fields.add(f);

		// nombre
		f = new ListGridField(Fields.nombre.toString(), "Etapa");
		fields.add(f);

		// fecha_inicio
		f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Inicio",
				100);
		f.setAlign(Alignment.CENTER);
		// Reads fecha_inicio from the record rather than the value argument, converts it with
		// DateToolSH.invertFormat and renders it with DateToolSH.formatDate as dd/MM/yyyy.
		f.setCellFormatter(new CellFormatter() {
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(DateToolSH
							.invertFormat(record
									.getAttribute(Fields.fecha_inicio
											.toString())), "dd/MM/yyyy");
				} catch (Exception e) {
					// Any exception thrown while converting leaves the cell as null instead of
					// breaking the row.
					return null;
				}
			}
		});
		fields.add(f);

		// fecha_fin
		f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Fin", 100);
		f.setAlign(Alignment.CENTER);
		// Same conversion as fecha_inicio, applied to fecha_fin; each formatter reads its own
		// attribute, so the two must not be merged without passing the field name.
		f.setCellFormatter(new CellFormatter() {
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(DateToolSH
							.invertFormat(record.getAttribute(Fields.fecha_fin
									.toString())), "dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				}
			}
		});
		fields.add(f);

		// anualidades
		f = new ListGridField(Fields.anualidades.toString(), "Anualidades", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// estado
		f = new ListGridField(Fields.estado.toString(), "Estado", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// actual
		f = new ListGridField(Fields.actual.toString(), "Actual", 80);
		f.setAlign(Alignment.CENTER);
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
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// The array keeps the order in which columns were added, from the hidden keys to aprobada.
		return fields.toArray(new ListGridField[0]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineReplaceFieldItem()
	 */
	public FormItem[] defineReplaceFieldItem() {
		// Returns null: this data source defines no replacement form items.
		return null;
	}
}

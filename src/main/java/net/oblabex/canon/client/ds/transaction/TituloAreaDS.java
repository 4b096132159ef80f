/*
 * Describes the in_titulo_area module as a CRUD data source for a SmartGWT client: area rows tied
 * to a título, with their dates, current flag, novedad and approval. The Fields enum supplies
 * every field name. defineDataSourceFields types the key and the main columns, and
 * defineListGridFields lays out grid columns, two of which reformat area values through UmLongitud
 * and CellFormat. getInstance builds a single shared instance lazily, and defineReplaceFieldItem
 * adds no form items.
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

public class TituloAreaDS extends BaseDataSource {

	/** ALGORITMO DE SINGLETON **/
	private static TituloAreaDS instance = null;

	/**
	 * Creates the instance on the first call with type CRUD, module name in_titulo_area and no
	 * report name, then returns that same object on every later call; objects built through the
	 * public constructor are separate from it.
	 */
	public static TituloAreaDS getInstance() {
		if (instance == null) {
			instance = new TituloAreaDS(BaseDataSource.TypeDS.CRUD,
					"in_titulo_area", null);
		}

		return instance;
	}

	/** CAMPOS DE LA TABLA EN BD **/
	public enum Fields {
		/**
		 * Constant names are used through toString() as the field names, so each must match the
		 * column name exactly; renaming a constant renames the field in both the data source and
		 * the grid.
		 */
		id_area_titulo, id_titulo, area, area_total, fecha_asignacion, fecha_fin, estado, id_novedad, actual,
		id_tipo_novedad, nombre_tn, descripcion_tn, fecha_registro, id_anotacion, id_tipo_anotacion, doc_soporte, 
		fecha_doc_sop, id_tipo_doc, observaciones, aprobada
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
	public TituloAreaDS(TypeDS _type, String _mod_name,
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
		// Fields are collected and returned in declaration order; only part of the enum gets a
		// typed field here, while the grid also names columns such as nombre_tn that have no data
		// source field.
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// field0
		DataSourceField f = new DataSourceField(
				Fields.id_area_titulo.toString(), FieldType.INTEGER,
				"Id Área Titulo");
		// id_area_titulo is the primary key that identifies each record and is hidden from
		// generated views.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// field1 id_titulo
		f = new DataSourceField(Fields.id_titulo.toString(),
				FieldType.INTEGER, "Id Título");
		fieldsDS.add(f);

		// field2 fecha_asignacion
		f = new DataSourceField(Fields.fecha_asignacion.toString(),
				FieldType.DATE, "Fecha Asignación");
		// Both date fields display with the application-wide Canon.DATE_DISPLAY_FORMAT, so
		// changing that constant changes them here too.
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		// fecha_fin
		f = new DataSourceField(Fields.fecha_fin.toString(),
				FieldType.DATE, "Fecha Fin");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);

		// area
		f = new DataSourceField(Fields.area.toString(),
				FieldType.FLOAT, "Área Canon (ha)");
		fieldsDS.add(f);
		
		// area_total
		f = new DataSourceField(Fields.area_total.toString(),
				FieldType.FLOAT, "Área Total (ha)");
		fieldsDS.add(f);
				
		// estado
		f = new DataSourceField(Fields.estado.toString(),
				FieldType.BOOLEAN, "Estado");
		f.setHidden(true);
		fieldsDS.add(f);
		
		//actual
		f = new DataSourceField(Fields.actual.toString(),
				FieldType.BOOLEAN, "Actual");
		fieldsDS.add(f);
		
		//id_novedad
		f = new DataSourceField(Fields.id_novedad.toString(),
				FieldType.INTEGER, "Novedad");
		fieldsDS.add(f);
		
		//aprobada
		f = new DataSourceField(Fields.aprobada.toString(),
				FieldType.BOOLEAN, "Aprobada");
		fieldsDS.add(f);

		// Passing a zero-length array lets toArray allocate one of the exact size with the right
		// element type.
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
		// Declared final so the two anonymous cell formatters below can capture it; one CellFormat
		// serves both area columns.
		final CellFormat format = new CellFormat();

		// FIELD0 id_area_titulo
		ListGridField f = new ListGridField(Fields.id_area_titulo.toString(),
				"Id Área", 80);
		f.setHidden(true);
		fields.add(f);

		// FIELD1 id_titulo
		f = new ListGridField(Fields.id_titulo.toString(), "Id Titulo", 80);
		f.setHidden(true);
		fields.add(f);

		// FIELD2 area
		f = new ListGridField(Fields.area.toString(), "Área Canon", 130);
		f.setAlign(Alignment.RIGHT);
		// The cell value's string form is converted with UmLongitud.metrosToHectareas, passed to
		// CellFormat.parseToString with 4 as second argument, and suffixed with " ha", so the unit
		// appears in every cell rather than in the title.
		f.setCellFormatter(new CellFormatter() {
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				if (value != null)
					return format.parseToString(UmLongitud.metrosToHectareas(value.toString()), 4) + " ha";
				// A null value gives an empty cell instead of a bare " ha".
				return "";
			}
		});
		fields.add(f);
		
		// area_total
		f = new ListGridField(Fields.area_total.toString(), "Área Total", 130);
		f.setAlign(Alignment.RIGHT);
		// Same conversion and suffix as the area column, applied to area_total; keeping the two
		// formatters in step keeps both columns in the same unit.
		f.setCellFormatter(new CellFormatter() {
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				if (value != null)
					return format.parseToString(UmLongitud.metrosToHectareas(value.toString()), 4) + " ha";
				return "";
			}
		});
		fields.add(f);
		
		// fecha_asignacion
		f = new ListGridField(Fields.fecha_asignacion.toString(),
				"Fecha Asig. Área", 110);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// fecha_fin
		f = new ListGridField(Fields.fecha_fin.toString(),
				"Fecha Fin", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// actual
		f = new ListGridField(Fields.actual.toString(),
				"Actual", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		//id_novedad
		f = new ListGridField(Fields.id_novedad.toString(),
				"No. Novedad", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// nombre_tn
		f = new ListGridField(Fields.nombre_tn.toString(),
				"Tipo Novedad");
		// No width is given, so the grid sizes this column itself.
		fields.add(f);
		
		// fecha_registro
		f = new ListGridField(Fields.fecha_registro.toString(),
				"Fecha Novedad", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// doc_soporte
		f = new ListGridField(Fields.doc_soporte.toString(),
				"Doc. Soporte", 80);
		f.setAlign(Alignment.RIGHT);
		
		// fecha_doc_sop
		f = new ListGridField(Fields.fecha_doc_sop.toString(),
				"Fecha Soporte", 100);
		f.setAlign(Alignment.CENTER);
		
		// observaciones
		f = new ListGridField(Fields.observaciones.toString(),
				"Observaciones");
		fields.add(f);
		
		//aprobada
		f = new ListGridField(Fields.aprobada.toString(),
				"Aprobada", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineReplaceFieldItem()
	 */
	public FormItem[] defineReplaceFieldItem() {
		// Returns null, so this data source supplies no replacement form items.
		return null;
	}
}

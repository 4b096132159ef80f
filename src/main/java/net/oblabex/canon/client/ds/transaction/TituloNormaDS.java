/*
 * Describes the titulo_norma record, which links an id_titulo to an id_norma with an inscription
 * date, an optional id_novedad and an actual flag, for the shared BaseDataSource in CRUD mode.
 * getInstance lazily builds one shared instance, and the three define methods each build a fresh
 * array: the data fields, the grid columns and the edit form items. Every field name comes from
 * the Fields enum through toString(), which keeps the three lists keyed by the same strings. The
 * grid lists columns such as descripcion, estado and nombre_tn that have no DataSourceField here.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.canon.client.mod.cc.CcNormaCanon;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;

public class TituloNormaDS extends BaseDataSource {

	/**
	 * Each constant name is the exact field name used in all three lists, so renaming a constant
	 * renames that field everywhere it is used.
	 */
	public static enum Fields {

		id_titulo_norma, id_titulo, id_norma, fecha_inscripcion, id_novedad, actual, descripcion,
		fecha_vigencia, estado, id_tipo_novedad, fecha_registro, id_anotacion, id_tipo_anotacion,
		doc_soporte, fecha_doc_sop, id_tipo_doc, observaciones, aprobada, nombre_tn, descripcion_tn
	}

	private static TituloNormaDS instance;

	/**
	 * The instance is created on the first call and the same one is returned afterwards; no jasper
	 * name is passed.
	 */
	public static TituloNormaDS getInstance() {
		if (instance == null) {
			instance = new TituloNormaDS(TypeDS.CRUD, "titulo_norma", null);
		}
		return instance;
	}

	public TituloNormaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// PK
		f = new DataSourceField(TituloNormaDS.Fields.id_titulo_norma.toString(),
		    FieldType.INTEGER, "Id Titulo Norma");
		// The primary key identifies the record for updates and removals; it is hidden, so bound
		// components do not show it.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// FK id_titulo
		f = new DataSourceField(TituloNormaDS.Fields.id_titulo.toString(), FieldType.INTEGER,
		    "Id Titulo");
		// Marked required, so validation rejects a record without a titulo; id_norma below follows
		// the same rule.
		f.setRequired(true);
		fieldsDS.add(f);

		// FK id_norma canon
		f = new DataSourceField(TituloNormaDS.Fields.id_norma.toString(), FieldType.INTEGER,
		    "Id norma");
		f.setRequired(true);
		fieldsDS.add(f);

		// fecha_inscripcion
		f = new DataSourceField(TituloNormaDS.Fields.fecha_inscripcion.toString(), FieldType.DATE,
		    "Fecha Inscripción");
		// The date is displayed with the shared Canon.DATE_DISPLAY_FORMAT instead of a format set
		// per field.
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);

		// FK id_novedad
		f = new DataSourceField(TituloNormaDS.Fields.id_novedad.toString(), FieldType.INTEGER,
		    "Id Novedad");
		fieldsDS.add(f);
		// Boolean flag, edited by the CheckboxItem in defineReplaceFieldItem.
		f = new DataSourceField(TituloNormaDS.Fields.actual.toString(), FieldType.BOOLEAN, "Actual");
		fieldsDS.add(f);
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();
		ListGridField f;

		// The three id columns are hidden, so they stay out of view while the grid still has
		// columns for them.
		f = new ListGridField(TituloNormaDS.Fields.id_titulo_norma.toString(), "Id titulo Norma",
		    80);
		f.setHidden(true);
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.id_titulo.toString(), "Id Titulo", 80);
		f.setHidden(true);
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.id_norma.toString(), "Id Norma", 80);
		f.setHidden(true);
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.fecha_vigencia.toString(), "Fecha Vig. Norma",
		    110);
		f.setAlign(Alignment.CENTER);
		// Ignores the value argument and reads the same attribute from the record by name, runs it
		// through invertFormat, and then formats it as dd/MM/yyyy for display.
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {

				try {
					return DateToolSH
					    .formatDate(DateToolSH.invertFormat(
					        record.getAttribute(TituloNormaDS.Fields.fecha_vigencia.toString())),
					        "dd/MM/yyyy");
				} catch (Exception e) {
					// Any exception thrown during the conversion gives null for this cell instead
					// of escaping the formatter.
					return null;
				}
			}
		});
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.fecha_inscripcion.toString(),
		    "Fecha Inscrip. Norma", 130);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.estado.toString(), "Estado Norma", 90);
		// Typed BOOLEAN so estado is drawn as a checkbox, centred like the other flag columns.
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.actual.toString(), "Actual", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.id_novedad.toString(), "No. Novedad", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.nombre_tn.toString(), "Tipo Novedad");
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.fecha_registro.toString(), "Fecha Novedad", 100);
		f.setAlign(Alignment.CENTER);
		// Same conversion as the fecha_vigencia column, applied to fecha_registro.
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {

				try {
					return DateToolSH
					    .formatDate(DateToolSH.invertFormat(
					        record.getAttribute(TituloNormaDS.Fields.fecha_registro.toString())),
					        "dd/MM/yyyy");

				} catch (Exception e) {
					return null;
				}
			}
		});
		fields.add(f);
		f = new ListGridField(TituloNormaDS.Fields.doc_soporte.toString(), "Doc. Soporte", 80);
		f.setAlign(Alignment.RIGHT);
		f = new ListGridField(TituloNormaDS.Fields.fecha_doc_sop.toString(), "Fecha Soporte", 100);
		f.setAlign(Alignment.CENTER);

		f = new ListGridField(TituloNormaDS.Fields.observaciones.toString(), "Observaciones");

		// aprobada is shown as a boolean checkbox column, like estado.
		f = new ListGridField(TituloNormaDS.Fields.aprobada.toString(), "Aprobada", 70);
		f.setType(ListGridFieldType.BOOLEAN);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();
		CcTextItem item2;
		CcBasic item;
		// The key is kept as an invisible item, so its value stays in the form values without
		// being editable.
		item2 = new CcTextItem(TituloNormaDS.Fields.id_titulo_norma.toString(), "Id");
		item2.setVisible(false);
		items.add(item2);
		// CcTitulo and CcNormaCanon take no field name here; each is added with
		// setOnClickClear(true).
		item = new CcTitulo();
		item.setOnClickClear(true);
		items.add(item);

		item = new CcNormaCanon();
		item.setOnClickClear(true);
		items.add(item);

		// Date item for fecha_inscripcion, built with its third constructor argument set to true.
		CcDateItem item3 = new CcDateItem(TituloNormaDS.Fields.fecha_inscripcion.toString(),
		    "Fecha Inscripción", true);
		items.add(item3);

		// id_novedad is hidden like the key, so it stays in the form values without being shown.
		item2 = new CcTextItem(TituloNormaDS.Fields.id_novedad.toString(), "Id Nov");
		item2.setVisible(false);
		items.add(item2);
		CheckboxItem item4 = new CheckboxItem(TituloNormaDS.Fields.actual.toString(), "Actual");
		items.add(item4);
		return items.toArray(new FormItem[] {});
	}

}

/*
 * CRUD data source for the "novedad" module, shared as one lazily created instance; "novedad" is
 * passed as both its module name and its jasper name. defineDataSourceFields types eleven
 * attributes, four of them required. defineListGridFields shows eleven columns; five of them
 * (cod_titulo, nombre_tn, fecha_inscripcion, nombre_anot, nombre_doc) have no data source field
 * and are read from records by name. defineReplaceFieldItem builds form items from CcTitulo,
 * CcTipoNovedad, CcTipoAnotacion and CcTipoDoc, plus a disabled annotation-id box and a notes
 * area.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.canon.client.mod.cc.CcTipoAnotacion;
import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.canon.client.mod.cc.CcTipoNovedad;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;

public class NovedadDS extends BaseDataSource {
	private static NovedadDS instance;

    public enum Fields {
    	id_novedad, id_titulo, id_tipo_novedad, fecha_registro, id_anotacion, id_tipo_anotacion, doc_soporte, 
    	fecha_doc_sop, id_tipo_doc, observaciones, aprobada, fecha_inscripcion, nombre_anot, modifica_anot,
    	nombre_doc, descripcion_doc, nombre_tn, descripcion_tn, usa_anotacion_tn, cod_titulo, fecha_contrato,
    	fecha_inscripcion_rmn
    }

    /**
     * The first call creates the instance and later calls return the same one; this is the only
     * data source in the group with a non-null jasper name.
     */
    public static NovedadDS getInstance() {
        if (instance == null) {
        	instance = new NovedadDS(TypeDS.CRUD, "novedad", "novedad");
        }
        return instance;
    }
    
	public NovedadDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

    	Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;

		// id_novedad is a hidden, required primary key; with id_titulo, id_tipo_novedad and
		// fecha_registro it makes up the four required fields, so a record missing any of them
		// fails validation.
		f = new DataSourceField(Fields.id_novedad.toString(), FieldType.INTEGER, "Id Novedad");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_novedad.toString(), FieldType.INTEGER, "Id Tipo Novedad");
		f.setRequired(true);
		fieldsDS.add(f);

		// Displayed with Canon.DATE_DISPLAY_FORMAT; fecha_doc_sop below uses the same format.
		f = new DataSourceField(Fields.fecha_registro.toString(), FieldType.DATE, "Fecha Registro Novedad");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_anotacion.toString(), FieldType.INTEGER, "Id Anotaciónes");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_anotacion.toString(), FieldType.INTEGER, "Tipo Anotación");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.doc_soporte.toString(), FieldType.TEXT, "Doc. Soporte");
		fieldsDS.add(f);
				
		f = new DataSourceField(Fields.fecha_doc_sop.toString(), FieldType.DATE, "Fecha Doc. Soporte");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_doc.toString(), FieldType.INTEGER, "Id Tipo Doc.");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones");
		fieldsDS.add(f);

		// aprobada is BOOLEAN, so the Aprobada grid column is drawn from a true/false value.
		f = new DataSourceField(Fields.aprobada.toString(), FieldType.BOOLEAN, "Aprobada");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		@SuppressWarnings("unused")
		CellFormat cellFormat = new CellFormat();
	    ListGridField f = null;
	    
	    // Widths are in pixels; a column with no width, such as observaciones, is sized by the
	    // grid.
	    f = new ListGridField(Fields.id_novedad.toString(), "No. Novedad", 90);
	    f.setAlign(Alignment.RIGHT);
	    fields.add(f);
	    
	    f = new ListGridField(Fields.cod_titulo.toString(), "Cod. Expediente", 110);
	    fields.add(f);
	    
	    f = new ListGridField(Fields.nombre_tn.toString(), "Tipo Novedad", 150);
	    fields.add(f);
	    
	    f = new ListGridField(Fields.fecha_registro.toString(), "Fecha Novedad", 130);
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);

        // fecha_inscripcion has no data source field and so no date type, which is why this
        // column's text is built by its own formatter.
        f = new ListGridField(Fields.fecha_inscripcion.toString(), "Fecha Registro Título", 130);
        f.setAlign(Alignment.CENTER);
	    f.setCellFormatter(new CellFormatter() { 
	        // Ignores value and re-reads the raw attribute from the record, passes it through
	        // DateToolSH.invertFormat, then formats it as dd/MM/yyyy. If either call throws, for
	        // example on a value it cannot parse, the cell gets null rather than letting the
	        // exception reach the grid.
	        public String format(Object value, ListGridRecord record, int rowNum, int colNum) { 
	            try {
					return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_inscripcion.toString())), "dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				} 
	        }
	    });
	    fields.add(f);

	    f = new ListGridField(Fields.nombre_anot.toString(), "Tipo Anotación", 140);
	    fields.add(f);

	    f = new ListGridField(Fields.doc_soporte.toString(), "Doc. Soporte", 80);
	    f.setAlign(Alignment.RIGHT);
	    fields.add(f);
		
	    f = new ListGridField(Fields.fecha_doc_sop.toString(), "Fecha Soporte", 100);
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);

	    f = new ListGridField(Fields.nombre_doc.toString(), "Documento", 150);
	    fields.add(f);

	    f = new ListGridField(Fields.observaciones.toString(), "Observaciones");
	    fields.add(f);
		
		f = new ListGridField(Fields.aprobada.toString(), "Aprobada", 70);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Each custom item has setOnClickClear(true) set before it is added, and the array keeps the
	 * order in which the items are added.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();

		CcBasic item = new CcTitulo();
		item.setOnClickClear(true);
		items.add(item);

		item = new CcTipoNovedad();
		item.setOnClickClear(true);
		items.add(item);

		item = new CcTipoAnotacion();
		item.setOnClickClear(true);
		items.add(item);

		item = new CcTipoDoc();
		item.setOnClickClear(true);
		items.add(item);
		
		// The annotation id is shown but disabled, so users can see it but not edit it.
		CcTextItem text = new CcTextItem(Fields.id_anotacion.toString(), "Id Anotacióness");
		text.setDisabled(true);
		text.setOnClickClear(true);
		items.add(text);
		
		TextAreaItem observaciones = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		observaciones.setWidth(300);
		observaciones.setColSpan(2);
		// setLength caps the typed notes at 500 characters; the area is 300 pixels wide and spans
		// two form columns.
		observaciones.setLength(500);
		items.add(observaciones);

		return items.toArray(new FormItem[0]);
	}
	
}

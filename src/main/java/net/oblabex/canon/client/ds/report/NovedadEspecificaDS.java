/*
 * Declares the data source for records keyed by id_novedad as a lazily created shared instance. It
 * builds three lists: the fields with their types, labels and required flags, the columns of the
 * result grid, and the form items used for replacing values. Each list is built fresh on every
 * call, and the Fields enum names are the keys that tie fields, columns and items together. The
 * instance passes the QUERY type to the BaseDataSource constructor and uses the same name for both
 * the module and the report.
 */
package net.oblabex.canon.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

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

public class NovedadEspecificaDS extends BaseDataSource{
	/**
	 * Shared instance. It stays null until the first getInstance call creates it.
	 */
	private static NovedadEspecificaDS instance = null;	
	
	/**
	 * Each constant name is used as a field name through toString. Renaming a constant changes the
	 * key that the data source fields, grid columns and form items all match on.
	 */
	public enum Fields{
		id_novedad,
		id_titulo,
		id_tipo_novedad,
		fecha_registro,
		id_anotacion,
		id_tipo_anotacion,
		doc_soporte,
		fecha_doc_sop,
		id_tipo_doc,
		observaciones,
		aprobada,
		fecha_inscripcion,
		descripcion_detallada,
		fecha_inicio,
		fecha_fin,
		cod_titulo,
		nombre_tn,
		actual
	}
		
	
	/**
	 * The first call builds the QUERY source named novedad_especifica for both module and report.
	 * Later calls return that same object.
	 */
	public static NovedadEspecificaDS getInstance()	{
		if (instance == null) {
			instance = new NovedadEspecificaDS(TypeDS.QUERY, "novedad_especifica", "novedad_especifica");
		}
		return instance;
	}
	
	public NovedadEspecificaDS(TypeDS ds_type, String mod_name, String jasper_name) {		
		super(ds_type, mod_name, jasper_name);
	}
	
	/**
	 * Fields are added in a fixed order, and the ArrayList keeps that order in the returned array.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		
		DataSourceField f = new DataSourceField(Fields.id_novedad.toString(), FieldType.INTEGER, "Id Novedad");
		// id_novedad is the key field: it is marked primary, hidden from display and required.
		f.setPrimaryKey(true);f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
						
		// The replace chain leaves the label as it is: "Id Titulo" has no underscore, no lowercase
		// "id" and no outer spaces, so the title stays "Id Titulo".
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo".toString().replace("_", " ").replace("id", "Id").trim());
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_novedad.toString(), FieldType.INTEGER, "Id Tipo Novedad");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// The registro, inicio and fin dates are all required and share Canon's display format.
		// fecha_doc_sop below gets the same format but stays optional.
		f = new DataSourceField(Fields.fecha_registro.toString(), FieldType.DATE, "Fecha Registro");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// No field from here on calls setRequired, so all of them are optional.
		f = new DataSourceField(Fields.id_anotacion.toString(), FieldType.INTEGER, "Id Anotaciónes");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_anotacion.toString(), FieldType.INTEGER, "Tipo Anotación");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.doc_soporte.toString(), FieldType.TEXT,"Doc. Soporte");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_doc_sop.toString(), FieldType.DATE, "Fecha Doc. Soporte" );
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_doc.toString(), FieldType.INTEGER, "Id Tipo Doc.");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.aprobada.toString(), FieldType.BOOLEAN, "Aprobada");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.actual.toString(), FieldType.BOOLEAN, "Actual");
		fieldsDS.add(f);
					
		// Passing an empty array to toArray lets the collection allocate a DataSourceField array
		// of the right size.
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	
	/**
	 * Grid columns are matched to data by enum name. cod_titulo, nombre_tn and
	 * descripcion_detallada are columns here but are not declared as data source fields. Widths
	 * are in pixels, and observaciones has no width argument.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellFormat = new CellFormat();
		ListGridField f;

		// The numeric key is right-aligned. The code, date and actual columns are centered.
		f = new ListGridField(Fields.id_novedad.toString(),   "No. Novedad", 80);	f.setAlign(Alignment.RIGHT);		fields.add(f);	
		f = new ListGridField(Fields.cod_titulo.toString(), "Cod. Expediente", 110);f.setAlign(Alignment.CENTER);	fields.add(f);
		f = new ListGridField(Fields.nombre_tn.toString(), "Tipo Novedad", 150);								fields.add(f);
		f = new ListGridField(Fields.fecha_registro.toString(),   "Fecha Registro", 100);	f.setAlign(Alignment.CENTER);	fields.add(f);
		f = new ListGridField(Fields.observaciones.toString(),   "Observaciones"); 			fields.add(f);
		f = new ListGridField(Fields.aprobada.toString(),   "Aprobada", 70); 						fields.add(f);
		f = new ListGridField(Fields.descripcion_detallada.toString(), "Descripción Detallada", 250); 			fields.add(f);
		f = new ListGridField(Fields.fecha_inicio.toString(),   "Fecha Inicio", 100);		f.setAlign(Alignment.CENTER); 	fields.add(f);
		f = new ListGridField(Fields.fecha_fin.toString(),   "Fecha Fin", 100);				f.setAlign(Alignment.CENTER); 	fields.add(f);
		f = new ListGridField(Fields.actual.toString(),	 "Actual", 70);						f.setAlign(Alignment.CENTER); 	fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}
	
	/**
	 * Builds the replacement items in order: four CcBasic selectors, a disabled text item and a
	 * text area.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();		
		CcBasic item;
		TextAreaItem text_area_item;				
		
		// Each selector gets setOnClickClear(true) before it is added, and the text item below
		// gets the same setting.
		item = new CcTitulo();
		((CcBasic)item).setOnClickClear(true);
		items.add(item);
		
		item = new CcTipoNovedad();
		((CcBasic)item).setOnClickClear(true);
		items.add(item);	

		item = new CcTipoAnotacion();
		((CcBasic)item).setOnClickClear(true);
		items.add(item);
		
		item = new CcTipoDoc();
		((CcBasic)item).setOnClickClear(true);
		items.add(item);
		
		// The item is disabled, so the anotación id is shown but cannot be typed in.
		CcTextItem text = new CcTextItem(Fields.id_anotacion.toString(), "Id Anotaciónes\u0073");
		text.setDisabled(true);
		text.setOnClickClear(true);
		items.add(text);		
		
		// The observaciones text area is 300 pixels wide, spans two columns and caps input at 500
		// characters.
		text_area_item = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");
		text_area_item.setWidth(300);
		text_area_item.setColSpan(2);
		text_area_item.setLength(500);
		items.add(text_area_item);
		
		return items.toArray(new FormItem[0]);	
	}	
}

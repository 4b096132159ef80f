/*
 * Declares the Smart GWT schema and edit form for interest-accrual records of the module
 * "causacion_intereses". The record key is hidden. Stage, year, default start and end dates, value
 * and the document number, type and date are required. Debit and title links are optional.
 * getInstance hands out one shared object built as a CRUD source with no report name.
 * defineReplaceFieldItem builds form items keyed by the same Fields names. In the form, stage and
 * year are locked, the document type is filtered, and the two default dates are linked as a range.
 * Only some of the Fields constants are declared as schema fields.
 */
package net.oblabex.canon.client.ds.intereses;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;

public class CausacionInteresDS extends BaseDataSource {
	/**
	 * Stays null until the first getInstance call, then holds the one object that every later call
	 * returns.
	 */
	private static CausacionInteresDS instance = null;
	
	public enum Fields {
		id_causacion_interes, valor, fecha_inicio, fecha_fin, id_tipo_doc, num_doc, fecha_doc,
		id_anual_etapa, id_titulo, id_debito, sec_debito, id_etapa, anualidad, vigencia_anu, fecha_doc_interes, num_doc_interes,
		nombre_tipo_doc, fecha_inicio_ob, fecha_fin_ob
	};
	
	/**
	 * Lazily builds the instance on first use, so the module name "causacion_intereses" and
	 * TypeDS.CRUD are fixed here for every caller. The public constructor still allows separate
	 * instances.
	 */
	public static CausacionInteresDS getInstance(){
		if (instance == null) {
			instance = new CausacionInteresDS(TypeDS.CRUD, "causacion_intereses", null);
		}
		return instance;
	}
	
	public CausacionInteresDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		CellFormat format = new CellFormat();
		format.setDecimals(0);
		
		// The primary key is hidden, so it is kept on the record but not offered for display or
		// entry.
		f = new DataSourceField(Fields.id_causacion_interes.toString(), FieldType.INTEGER, "Id Causación Interes");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_etapa.toString(), FieldType.INTEGER, "Etapa");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anualidad.toString(), FieldType.INTEGER, "Anualidad");
		f.setRequired(true);
		fieldsDS.add(f);		
		
		f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio Mora");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin Mora");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// valor is typed TEXT in the schema; the money setting lives only on the form item built
		// below.
		f = new DataSourceField(Fields.valor.toString(), FieldType.TEXT, "Valor");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.num_doc.toString(), FieldType.INTEGER, "Número Documento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_doc.toString(), FieldType.INTEGER, "Tipo Documento");
		f.setRequired(true);
		fieldsDS.add(f);
				
		f = new DataSourceField(Fields.fecha_doc.toString(), FieldType.DATE, "Fecha Documento");
		f.setRequired(true);
		fieldsDS.add(f);
				
		// id_debito and sec_debito are hidden and not required, so records can be saved without
		// them.
		f = new DataSourceField(Fields.id_debito.toString(), FieldType.INTEGER, "Id débito");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.sec_debito.toString(), FieldType.INTEGER, "Sec débito");
		f.setHidden(true);
		fieldsDS.add(f);
				
		// id_anual_etapa and id_titulo carry no required flag, unlike the stage and year above
		// them.
		f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "Anual Etapa");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Titulo");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		CcTipoDoc tipodoc = new CcTipoDoc();
		// The document-type picker gets an attribute filter on id_categoria_doc with the string
		// value "2" before it is placed in the form.
		tipodoc.addAttributeFilter("id_categoria_doc", "2");
		
		CcEtapa etapa = new CcEtapa();
		// Stage and year are disabled, so the form shows the values already on the record and the
		// user cannot edit them.
		etapa.setDisabled(true);
		
		CcTextItem anu = new CcTextItem(Fields.anualidad.toString(), "Anualidad");
		anu.setDisabled(true);
				
		CcTextItem anualEtapa = new CcTextItem(Fields.id_anual_etapa.toString(), "Anual Etapa");
		CcTextItem titulo = new CcTextItem(Fields.id_titulo.toString(), "Titulo");
		
		CcTextItem valor = new CcTextItem(Fields.valor.toString(), "Valor");
		valor.setMoney(true, 2);
		
		CcDateItem fechaIni = new CcDateItem(Fields.fecha_inicio.toString(), "Fecha Inicio", true);
		CcDateItem fechaFin = new CcDateItem(Fields.fecha_fin.toString(), "Fecha Fin", false);
		// Both date items must exist before this call, because it receives the start and end items
		// together.
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
				
		CcDateItem fechaDoc = new CcDateItem(Fields.fecha_doc.toString(), "Fecha Doc", false);
		
		// The array order is the order in which the items are handed back to the caller.
		FormItem[] form = {etapa, anu, tipodoc, valor, fechaIni, fechaFin, fechaDoc, anualEtapa, titulo};
		return form;
	}

}

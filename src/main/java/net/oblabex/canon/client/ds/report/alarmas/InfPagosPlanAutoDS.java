/*
 * Defines a CRUD data source named inf_pagos_plan_auto with a null report name. It declares only
 * two optional date fields, fecha_inicio and fecha_fin. The grid shows planilla number,
 * expediente, etapa, anualidad, the two dates, competencia, norma, modalidad, area, value and
 * current balance. sin_pago is in the enum but is used nowhere here. No replacement items are
 * defined.
 */
package net.oblabex.canon.client.ds.report.alarmas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class InfPagosPlanAutoDS extends BaseDataSource  {
private static InfPagosPlanAutoDS instance = null;
	
	public enum Fields{
		id_liq_canon,
		cod_exp,
		desc_norma,
		desc_modalidad,
		area_actual,
		anualidad,
		desc_etapa,
		fecha_inicio,
		fecha_fin,
		valor,
		saldo_actual,
		desc_competencia,
		sin_pago
	}
	
	/**
	 * Created on the first call and reused after that.
	 */
	public static InfPagosPlanAutoDS getInstance()	{
		if (instance == null) {
			instance = new InfPagosPlanAutoDS(TypeDS.CRUD, "inf_pagos_plan_auto", null);
		}
		return instance;
	}
	
	public InfPagosPlanAutoDS(TypeDS ds_type, String mod_name, String jasper_name) {
		super(ds_type, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// Neither date is required, and unlike the other sources here neither gets a date
		// formatter. The grid columns declare the DATE type themselves.
		f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio");
				fieldsDS.add(f);		
		
		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin");
				fieldsDS.add(f);		
		
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	
	/**
	 * Builds the columns in display order. Numbers and dates are centered, and amounts and area
	 * are right-aligned.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellFormat = new CellFormat();
		ListGridField f;

		// id_liq_canon is shown under the title No. Planilla and centered.
		f = new ListGridField(Fields.id_liq_canon.toString(),"No. Planilla", 100);f.setAlign(Alignment.CENTER);  fields.add(f);
		f = new ListGridField(Fields.cod_exp.toString(), "Cod Expediente.", 100);				fields.add(f);
		f = new ListGridField(Fields.desc_etapa.toString(), "Etapa");							fields.add(f);
		f = new ListGridField(Fields.anualidad.toString(), "Anualidad", 70);						f.setAlign(Alignment.CENTER);	fields.add(f);
		// Both date columns set the DATE type on the column, since their data source fields carry
		// no format.
		f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Inicio", 120);	f.setAlign(Alignment.CENTER); f.setType(ListGridFieldType.DATE);	fields.add(f);
		f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Fin", 120); f.setAlign(Alignment.CENTER); f.setType(ListGridFieldType.DATE);			fields.add(f);									
		f = new ListGridField(Fields.desc_competencia.toString(), "Competencia");				fields.add(f);
		f = new ListGridField(Fields.desc_norma.toString(), "Norma", 100);						fields.add(f);
		f = new ListGridField(Fields.desc_modalidad.toString(), "Modalidad");					fields.add(f);
		f = new ListGridField(Fields.area_actual.toString(), "Área", 120);						f.setAlign(Alignment.RIGHT);	fields.add(f);
		// valor and saldo_actual are right-aligned without a cell formatter, unlike valor in
		// InfCanProxCausDS.
		f = new ListGridField(Fields.valor.toString(),"Valor", 120);							f.setAlign(Alignment.RIGHT); 	fields.add(f);
		f = new ListGridField(Fields.saldo_actual.toString(), "Valor Saldo", 120);				f.setAlign(Alignment.RIGHT); 	fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	

}

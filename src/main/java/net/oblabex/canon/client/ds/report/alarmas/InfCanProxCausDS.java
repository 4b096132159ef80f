/*
 * Defines a CRUD data source named inf_can_prox_caus with a null report name. Its two declared
 * fields are the required start and end dates of the mora period, both using Canon's display
 * format. The grid lists expediente, norma, modalidad, the anualidad dates and number, etapa,
 * competencia, area, a formatted value and the revision state. No replacement items are defined.
 */
package net.oblabex.canon.client.ds.report.alarmas;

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

public class InfCanProxCausDS extends BaseDataSource {
	private static InfCanProxCausDS instance = null;
	
	public enum Fields{		
		fecha_ini,
		cod_exp,
		fecha_inscripcion_rmn,
		desc_norma,
		desc_modalidad,
		fecha_inicio,
		fecha_fin,
		anualidad,
		desc_etapa,
		desc_competencia,
		area_actual,
		valor,
		aprobado,
		observaciones,
		desc_estado_rev,
		fecha_inicio_anu,
		fecha_fin_anu
	}
	
	/**
	 * The first call creates the instance and later calls reuse it.
	 */
	public static InfCanProxCausDS getInstance()	{
		if (instance == null) {
			instance = new InfCanProxCausDS(TypeDS.CRUD, "inf_can_prox_caus", null);
		}
		return instance;
	}
	
	public InfCanProxCausDS(TypeDS ds_type, String mod_name, String jasper_name) {
		super(ds_type, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		// Both dates are required and use Canon.DATE_DISPLAY_FORMAT. The grid shows these same
		// fields as Fecha Inicio Anualidad and Fecha Fin Anualidad, because column titles are set
		// separately from data source titles.
		f = new DataSourceField(Fields.fecha_inicio_anu.toString(), FieldType.DATE, "Fecha Inicio Mora");
		f.setRequired(true);
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_fin_anu.toString(), FieldType.DATE, "Fecha Fin Mora");
		f.setRequired(true);
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	
	/**
	 * Columns follow the Fields names. fecha_ini, fecha_inscripcion_rmn, fecha_inicio, fecha_fin,
	 * aprobado and observaciones are in the enum but are not shown.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellFormat = new CellFormat();
		ListGridField f;
		
		f = new ListGridField(Fields.cod_exp.toString(), "Cod Expediente", 100);	 			fields.add(f);
		f = new ListGridField(Fields.desc_norma.toString(), "Norma", 100);						fields.add(f);
		f = new ListGridField(Fields.desc_modalidad.toString(), "Modalidad");					fields.add(f);
		// The two period dates and the anualidad number are centered. The area is right-aligned.
		f = new ListGridField(Fields.fecha_inicio_anu.toString(), "Fecha Inicio Anualidad",140);f.setAlign(Alignment.CENTER);	fields.add(f);
		f = new ListGridField(Fields.fecha_fin_anu.toString(), "Fecha Fin Anualidad",140);		f.setAlign(Alignment.CENTER);	fields.add(f);
		f = new ListGridField(Fields.anualidad.toString(), "Anualidad", 70);					f.setAlign(Alignment.CENTER);	fields.add(f);
		f = new ListGridField(Fields.desc_etapa.toString(),"Etapa");							fields.add(f);
		f = new ListGridField(Fields.desc_competencia.toString(),"Competencia");				fields.add(f);
		f = new ListGridField(Fields.area_actual.toString(),"Área",100);f.setAlign(Alignment.RIGHT);							fields.add(f);
		// valor uses a cell formatter that CellFormat builds from its MONEY and TOKEN_STRONG
		// formats, and it is right-aligned like area_actual.
		f = new ListGridField(Fields.valor.toString(), "Valor", 120);							
		f.setCellFormatter(cellFormat.buildCellFormatter(CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG));f.setAlign(Alignment.RIGHT);			fields.add(f);
		f = new ListGridField(Fields.desc_estado_rev.toString(), "Estado Revisión");				fields.add(f);
		
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	
}

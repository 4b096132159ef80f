/*
 * Defines the client-side data source for yearly stage projections kept under the module name
 * "anual_etapa". Each record is one year of a stage, with editable start and end dates, a year
 * number that must be positive, and status flags. getInstance builds one shared instance, and the
 * base class calls the three define methods to get the data-source fields, the grid columns and
 * the form items that replace the default editors. In the form, choosing a start date fills in an
 * end date about one year later. Hidden items give new records their default flags and history
 * value.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ProyeccionAnualEtapaDS extends BaseDataSource{

	/**
	 * Each constant's toString() is used as the field key, so renaming a constant changes the
	 * column name used everywhere below. nombre_etapa and sec_debito_old appear here only as grid
	 * columns, not as data-source fields.
	 */
	public enum Fields {
		id_anual_etapa,
		id_titulo_etapa,
		id_titulo,
		anualidad,
		fecha_inicio_anu,
		fecha_fin_anu,
		estado_anu,
		liquidado,
		impreso,
		nombre_etapa,
		fecha_inicio,
		fecha_fin,
		hist,
		/* Debito Asignado */
		id_debito_old,
		sec_debito_old,
		id_debito,
		sec_debito;
	}
	
	private static ProyeccionAnualEtapaDS instance;

	/**
	 * Built on the first call with CRUD type, module "anual_etapa" and no report name; later calls
	 * return the same object.
	 */
	public static ProyeccionAnualEtapaDS getInstance() {
		if (instance == null) {
			instance = new ProyeccionAnualEtapaDS(TypeDS.CRUD, "anual_etapa", null);
		}
		return instance;
	}
	
	public ProyeccionAnualEtapaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		{
			f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "Id");
			f.setPrimaryKey(true);
			f.setHidden(true);
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.id_titulo_etapa.toString(), FieldType.INTEGER, "Titulo Etapa");
			f.setRequired(true);
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Título");
			f.setRequired(true);
			fieldsDS.add(f);
		}
		{
			// These required dates are the ones edited in the form, through the date items of
			// defineReplaceFieldItem. The hidden *_anu copies below are the ones the grid
			// displays.
			f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio Anualidad");
			f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
			f.setRequired(true);
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin Anualidad");
			f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
			f.setRequired(true);
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.fecha_inicio_anu.toString(), FieldType.DATE, "Fecha Inicio Anualidad");
			f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
			f.setHidden(true);
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.fecha_fin_anu.toString(), FieldType.DATE, "Fecha Fin Anualidad");
			f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
			f.setHidden(true);
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.anualidad.toString(), FieldType.INTEGER, "Anualidad");
			f.setRequired(true);
			f.setValidators(new Validator[] {new CustomValidator() {
				// Passes only text that parses as an int above zero. For example "4" passes, while
				// "0", "-2" and "1.5" fail. A null value becomes the text "null" and fails through
				// the NumberFormatException branch.
				protected boolean condition(Object value) {
					try {
						if(Integer.parseInt(value+"")>0)
							return true;
						else
							return false;
					} catch (NumberFormatException e) {
						return false;
					}
				}
			}});
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.estado_anu.toString(), FieldType.BOOLEAN, "Estado");
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.liquidado.toString(), FieldType.BOOLEAN, "Liquidado");
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.impreso.toString(), FieldType.BOOLEAN, "Impreso");
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.hist.toString(), FieldType.INTEGER, "Historico");
			fieldsDS.add(f);
		}
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;
		{
			f = new ListGridField(Fields.nombre_etapa.toString(), "Nombre Etapa");
			fields.add(f);
		}
		{
			// No title is passed here, only a width.
			f = new ListGridField(Fields.anualidad.toString(), 70);
			f.setAlign(Alignment.CENTER);
			fields.add(f);
		}
		{
			f = new ListGridField(Fields.fecha_inicio_anu.toString(), "Fecha Inicio", 150);
			f.setAlign(Alignment.CENTER);
			f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
			fields.add(f);
		}
		{
			f = new ListGridField(Fields.fecha_fin_anu.toString(), "Fecha Fin", 150);
			f.setAlign(Alignment.CENTER);
			f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
			fields.add(f);
		}
		{
			f = new ListGridField(Fields.liquidado.toString(), 70);
			f.setAlign(Alignment.CENTER);
			fields.add(f);
		}
		{
			f = new ListGridField(Fields.sec_debito_old.toString(), "Débito Asignado ", 80);
			f.setCellFormatter(new CellFormatter() {
				
				// Cells with no assigned debit show "-" instead of staying blank.
				public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
					if(value!=null)
						return value + "";
					return "-";
				}
			});
			f.setAlign(Alignment.CENTER);
			fields.add(f);
		}
		return fields.toArray(new ListGridField[0]);
	}
	
	public FormItem[] defineReplaceFieldItem(){
		// The three flags start as false and hist starts as 1. All four items are hidden, so a new
		// record carries these defaults without the user seeing or editing them.
		CheckboxItem estado = new CheckboxItem(Fields.estado_anu.toString(), "Estado");
		estado.setDefaultValue(false);
		estado.setVisible(false);
		
		CheckboxItem liquidado = new CheckboxItem(Fields.liquidado.toString(), "Liquidado");
		liquidado.setDefaultValue(false);
		liquidado.setVisible(false);
		
		CheckboxItem impreso = new CheckboxItem(Fields.impreso.toString(), "Impreso");
		impreso.setDefaultValue(false);
		impreso.setVisible(false);
		
		CcTextItem his = new CcTextItem(Fields.hist.toString(), "Historico");
		his.setDefaultValue(1);
		his.setVisible(false);

		final CcDateItem ini = new CcDateItem(Fields.fecha_inicio.toString(), "Fecha Inicio", true);
		final CcDateItem fin = new CcDateItem(Fields.fecha_fin.toString(), "Fecha Fin", false);
		
		ini.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				
				// If the start date is cleared, the handler stops here and leaves the current end
				// date as it is.
				Date temp = ini.getValueAsDate();
				if (temp == null)
					return;
				// 364 y 365 dias en milisegundos
				long anhoNormal = (long)31449600000l;
				long anhoBiciesto = (long)31536000000l;
				// Date.getYear counts years from 1900 and getMonth counts from zero, hence the
				// +1900 and +1 adjustments.
				int year = temp.getYear()+1900;
				int nYear = year+1;
				String month = temp.getMonth()+1+"";
				String day = temp.getDate()+"";
				if(day.length()==1)
					day = "0"+day;
				// Builds a month-day number from the unpadded month and the two-digit day. For
				// example 29 Feb gives 229, 1 Mar gives 301 and 5 Dec gives 1205. The checks
				// against 228 and 229 then split dates before and after the end of February.
				int iMonth = Integer.parseInt(month+""+day);
				Date date;
				// The start year is a leap year. A date up to 29 Feb adds the 365-day span, and a
				// later date adds the 364-day span. For example 15 Jan 2024 gives 115, so 365 days
				// are added.
				if(year%4==0&&year%100!=0||year%400==0){
					if(iMonth<=229)
						date = new Date(temp.getTime()+anhoBiciesto);
					else
						date = new Date(temp.getTime()+anhoNormal);
				}
				else{
					// The start year is common and the next year is leap. A date after 28 Feb adds
					// 365 days, for example 15 Mar 2023 gives 315. Every other case adds 364 days.
					if(nYear%4==0&&nYear%100!=0||nYear%400==0)
					{
						if(iMonth>228)
							date = new Date(temp.getTime()+anhoBiciesto);
						else
						date = new Date(temp.getTime()+anhoNormal);
					}
					else
						date = new Date(temp.getTime()+anhoNormal);
				}
				// Replaces any end date already in the form each time the start date changes.
				fin.setValue(date);
			}
		});
			
		FormItem[] array = {estado, liquidado, impreso, his, ini, fin};
		return array;
	}
}

/*
 * Defines the client-side data source for the module "anual_etapa_deb". It holds the same yearly
 * stage projection fields as ProyeccionAnualEtapaDS, plus the debit notes assigned to each year as
 * an id list and a sequence list. getInstance builds one shared instance, and the base class uses
 * the define methods for the data-source fields, grid columns and form editors. In the form, the
 * user picks one or more debit notes from a pick list fed by NotasDebitoReliqDS. Their ids become
 * the id_debito value, and a change handler copies their sequence numbers into a hidden sec_debito
 * item. Choosing a start date fills in the end date through DateToolSH.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.oblabex.canon.client.Canon;
import net.oblabex.canon.client.mod.cc.CcNotaDebitoReliq;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;

/**
 * Elemento DataSource encargado de definir la comunicaci&oacute;n hacia la
 * entidad "anual_etapa_deb", resumen de proyecciones anuales.<br>
 * Hereda la clase {@link BaseDataSource}
 * 
 * @see BaseDataSource
 */
public class ProyeccionAnualEtapaDebDS extends BaseDataSource{

	/**
	 * Enumerador que contiene los atributos necesarios para la tabla
	 * "anual_etapa_deb", resumen de proyecciones anuales.
	 */
	public enum Fields {
		/**
		 * Each constant's toString() is the field key used by the data source, the grid and the
		 * form items, so renaming one changes the column name everywhere. nombre_etapa is used
		 * here only as a grid column.
		 */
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
		/* Debitos Asignados */
		id_debito,
		sec_debito;
	}
	
	private static ProyeccionAnualEtapaDebDS instance;

	/**
	 * Built on the first call with CRUD type, module "anual_etapa_deb" and no report name; every
	 * later call returns that same object.
	 */
	public static ProyeccionAnualEtapaDebDS getInstance() {
		if (instance == null) {
			instance = new ProyeccionAnualEtapaDebDS(TypeDS.CRUD, "anual_etapa_deb", null);
		}
		return instance;
	}
	
	/**
	 * Constructor heredado de la clase {@link BaseDataSource}
	 * 
	 * @param typeDS
	 * @param mod_name
	 * @param jasper_name
	 */
	public ProyeccionAnualEtapaDebDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	/**
	 * M&eacute;todo para definir los atributos de esta tabla.
	 * 
	 * @see BaseDataSource
	 */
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
			// The form edits these required dates through the date items of
			// defineReplaceFieldItem. The hidden *_anu copies further down are the ones the grid
			// shows.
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
				// Accepts only text that parses as an int greater than zero: "1" passes, while
				// "0", "-5" and "abc" fail. A null value becomes "null" and fails in the catch
				// branch.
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
			// Both debit fields are text. id_debito is filled from a multi-select and sec_debito
			// receives a comma-separated list such as "12,15".
			f = new DataSourceField(Fields.id_debito.toString(), FieldType.TEXT, "Nota Débito");
			fieldsDS.add(f);
		}
		{
			f = new DataSourceField(Fields.sec_debito.toString(), FieldType.TEXT, "Sec Débito");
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
	/**
	 * M&eacute;todo heredado de la clase {@link BaseDataSource}, que permite
	 * crear los atributos de un elemento ListGrid.
	 * 
	 * @see BaseDataSource
	 */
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
			// Only a width is given for this column, with no title argument.
			f = new ListGridField(Fields.anualidad.toString(), 90);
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
			f = new ListGridField(Fields.fecha_fin_anu.toString(), "Fecha Fin", 170);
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
			f = new ListGridField(Fields.sec_debito.toString(), "Débitos Asociados", 160);
			f.setCellFormatter(new CellFormatter() {
				
				// Rows with no debit notes show "-". Otherwise the stored text is shown as is,
				// which may list several sequences separated by commas.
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
	
	/**
	 * M&eacute;todo encargado de definir los atributos a ser
	 * desplegados en el elemento DataForm, es decir en el formulario.
	 * 
	 * @return <code>FormItem</code> Array de atributos
	 */
	public FormItem[] defineReplaceFieldItem(){
		// The flags default to false and hist to 1. All four items are hidden, so new records get
		// these values without the user editing them.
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
		
		// Hidden holder for the sequence text. The change handler of notaDebito fills it and the
		// click handler clears it, so it stays in step with the selected notes.
		final CcTextItem secDeb = new CcTextItem(Fields.sec_debito.toString(), "Sec Débito");
		secDeb.setVisible(false);
		
		// Multi-select shown as a pick list. Its value is the list of chosen id_debito values, and
		// each choice is labelled with its sec_debito.
		final SelectItem notaDebito = new SelectItem(Fields.id_debito.toString(), "Nota Débito");
		notaDebito.setMultiple(true);
		notaDebito.setMultipleAppearance(MultipleAppearance.PICKLIST);
		
		// Pick-list columns: the id column is hidden and cannot be sorted, which leaves the
		// sequence column and the total value column. The total is right-aligned and formatted as
		// money.
		ListGridField id = new ListGridField(NotasDebitoReliqDS.Fields.id_debito.toString(), "id_debito",50);
		id.setType(ListGridFieldType.INTEGER);
		id.setHidden(true);
		id.setCanSort(false);
		ListGridField car = new ListGridField(NotasDebitoReliqDS.Fields.sec_debito.toString(), "Sec Débito",100);
		ListGridField car2 = new ListGridField(NotasDebitoReliqDS.Fields.valor_total.toString(), "Valor");
		car.setAlign(Alignment.CENTER);
		car2.setAlign(Alignment.RIGHT);
		CellFormat format = new CellFormat();
		car2.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[]{CellFormat.Format.MONEY}));
		notaDebito.setPickListFields(new ListGridField[]{id,car,car2});
		
		// Options are loaded from the consulta data source of NotasDebitoReliqDS and ordered by
		// sequence. The stored value is the id and the label is the sequence.
		notaDebito.setOptionDataSource(NotasDebitoReliqDS.getInstance().getConsultaDS());
		notaDebito.setWidth(200);
		notaDebito.setPickListWidth(250);
		notaDebito.setValueField(NotasDebitoReliqDS.Fields.id_debito.toString());
		notaDebito.setDisplayField(NotasDebitoReliqDS.Fields.sec_debito.toString());
		notaDebito.setSortField(NotasDebitoReliqDS.Fields.sec_debito.toString());
		notaDebito.addClickHandler(new ClickHandler() {
			
			// Every click empties both the selection and the copied sequences, so each selection
			// starts from nothing instead of adding to an earlier one.
			public void onClick(ClickEvent event) {
				notaDebito.clearValue();
				secDeb.clearValue();
			}
		});
		notaDebito.addChangedHandler(new ChangedHandler() {
			
			public void onChanged(ChangedEvent event) {
				// Copies the "sec_debito" of every selected record into secDeb, comma-separated in
				// the order of the selected ids, so the sequences match the debit notes saved.
				String secuencias = "";
				// For example, choosing the notes with sequences 7 and 9 gives "7,9". With nothing
				// selected the loop does not run and secDeb is set to the empty string.
				for (ListGridRecord r : notaDebito.getSelectedRecords())
					secuencias += (secuencias.length()==0 ? "" : ",") + r.getAttributeAsString(Fields.sec_debito.toString());
				secDeb.setValue(secuencias);
			}
		});
		
		final CcNotaDebitoReliq not = new CcNotaDebitoReliq();
		not.addChangedHandler(new ChangedHandler() {
			
			public void onChanged(ChangedEvent event) {
				if(not.getSelectedRecord()!=null)
					secDeb.setValue(not.getSelectedRecord().getAttributeAsString(Fields.sec_debito.toString()));
			}
		});
		
		final CcDateItem ini = new CcDateItem(Fields.fecha_inicio.toString(), "Fecha Inicio", true);
		final CcDateItem fin = new CcDateItem(Fields.fecha_fin.toString(), "Fecha Fin", false);
		
		ini.addChangedHandler(new ChangedHandler() {

			// Each change of the start date recomputes the end date with DateToolSH.addYearToDate,
			// passing the flag as true, and overwrites whatever fin held before.
			public void onChanged(ChangedEvent event) {
				Date temp = ini.getValueAsDate();
				Date date = DateToolSH.addYearToDate(temp, true);
				fin.setValue(date);
			}
		});
		
		// These items are the form's editors. notaDebito holds the selected debit ids and secDeb
		// holds their sequence text.
		FormItem[] array = {estado, liquidado, impreso, his, ini, fin, notaDebito, secDeb};
		return array;
	}
}

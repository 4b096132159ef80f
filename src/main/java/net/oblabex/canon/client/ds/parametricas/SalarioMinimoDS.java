/*
 * Maintains the minimum wage table: a daily and a monthly value for a validity year, valid over a
 * start and end date. defineReplaceFieldItem builds the edit form and wires its handlers together.
 * Leaving the monthly field fills the read-only daily field with monthly / 30. Changing either
 * date, or the year selector, rebuilds the dates inside the selected year. A confirmation dialog
 * pulls back a start date later than the end date, or an end date earlier than the start.
 * getInstance lazily creates one CRUD instance over module and report "salario_minimo".
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;

public class SalarioMinimoDS extends BaseDataSource {

	/**
	 * Cached single instance, created on the first call to getInstance.
	 */
	private static SalarioMinimoDS instance = null;

	public enum Fields {
		id_smdlv,
	    valor_dia,
	    valor_mensual,
	    fecha_ini,
	    fecha_null,
	    fecha_fin,
	    vigencia
	  }

	public static SalarioMinimoDS getInstance() {
		if (instance == null)
			instance = new SalarioMinimoDS(TypeDS.CRUD,"salario_minimo" ,"salario_minimo");
		return instance;
	}

	public SalarioMinimoDS(TypeDS typeDS,String mod_name, String jasper_name) {
		super(typeDS,mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// One validator instance with a minimum of 0 rejects negative years on vigencia.
		IntegerRangeValidator numero = new IntegerRangeValidator();
		numero.setMin(0);

		// The same float validator object, with a minimum of 0, is attached to both valor_mensual
		// and valor_dia.
		FloatRangeValidator decimal = new FloatRangeValidator();
		decimal.setMin(0f);

		// Hidden surrogate key; the grid also hides it below.
		f = new DataSourceField(Fields.id_smdlv.toString(),FieldType.INTEGER,"Id SMDLV");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.vigencia.toString(),FieldType.INTEGER,"Vigencia");
        f.setValidators(numero);
        fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_ini.toString(),FieldType.DATE,"Fecha Inicial");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_null.toString(),FieldType.BOOLEAN,"Fecha Final vacia");

		f = new DataSourceField(Fields.fecha_fin.toString(),FieldType.DATE,"Fecha Final");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_mensual.toString(),FieldType.FLOAT,"Valor Mensual");
		f.setValidators(decimal);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.valor_dia.toString(),FieldType.FLOAT,"Valor Diario");
		f.setValidators(decimal);
		f.setRequired(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		CellFormat format = new CellFormat();
		ListGridField f;

		// Width 10 only matters if the column is unhidden.
		f = new ListGridField(Fields.id_smdlv.toString(),"Id SMDLV",10);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.vigencia.toString(),"Vigencia",120);
		fields.add(f);

		f = new ListGridField(Fields.fecha_ini.toString(), "Fecha Inicial",120);
		f.setAlign(Alignment.CENTER);
		// Reads the date straight from the record rather than from value and shows it as
		// dd/MM/yyyy. Any exception while reading or formatting returns null for the cell.
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(record.getAttributeAsDate(Fields.fecha_ini.toString()),"dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				}
			}
		});
		fields.add(f);

		f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Final",120);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(record.getAttributeAsDate(Fields.fecha_fin.toString()),"dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				}
			}
		});
		fields.add(f);

		f = new ListGridField(Fields.valor_mensual.toString(), "Valor Mensual");
		// Both amounts use MONEY combined with TOKEN_STRONG from the CellFormat helper.
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG));
		fields.add(f);

		f = new ListGridField(Fields.valor_dia.toString(), "Valor Diario");
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY, CellFormat.Format.TOKEN_STRONG));
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		Collection<FormItem> items = new ArrayList<FormItem>();

		final CcTextItem mensual=new CcTextItem(Fields.valor_mensual.toString(),"Valor Mensual");
		final CcTextItem dia=new CcTextItem(Fields.valor_dia.toString(),"Valor Diario");

		mensual.setMoney(true);
		mensual.setWidth(200);
		// The key filter accepts only digits and the dot, so the text typed can be parsed as a
		// decimal in the blur handler.
		mensual.setKeyPressFilter("[0-9.]");
		mensual.setOnClickClear(true);
			// El valor diario se calcula a partir del mensual (mes de 30 dias)
			mensual.addBlurHandler(new BlurHandler() {
				@Override
				public void onBlur(BlurEvent event) {

					// The handler checks for a null value and for an empty string separately, and
					// either one clears the daily value so no stale figure is left. Otherwise the
					// daily value is the monthly divided by 30. For example, 900000 gives 30000.
					mensual.redraw();
					if(mensual.getValue()==null){
						dia.clearValue();
						return;
					}
					if(mensual.getValueAsString().length()==0){
						dia.clearValue();
						return;
					}
					double valor=Double.valueOf(mensual.getValueAsString());
					dia.setValue(valor/30);
				}
			});

	items.add(mensual);

	// The daily field is disabled, so the blur handler on the monthly field is what sets it.
	dia.setMoney(true,10);
	dia.setWidth(200);
	dia.setDisabled(true);

	items.add(dia);

	CcDateItem ini=new CcDateItem(Fields.fecha_ini.toString(),"Fecha Inicial",true);
	items.add(ini);
	CcDateItem fin=new CcDateItem(Fields.fecha_fin.toString(),"Fecha Final",false);
	items.add(fin);

	// The year selector is created before the date handlers because all three handlers read its
	// value. Its items are added to the form last.
	final SelectItem vigencia = BuilSelectItem.buildVigencia(Fields.vigencia.toString(),"Vigencia",2000,false,1);

	ini.addChangedHandler(new ChangedHandler() {
		@Override
		public void onChanged(ChangedEvent event) {
			// Rebuilds the start date from the selected year plus the month and day just picked,
			// so the date always falls in that year. If it is then later than the end date, the
			// dialog runs. Whatever the user answers, the callback resets the start to the end
			// date and returns focus to it. An equal date does nothing.
			ini.setValue(DateToolSH.invertFormat(vigencia.getValueAsString()+
					"-"+DateToolSH.getMonth(ini.getValueAsDate())+
					"-"+DateToolSH.getDay(ini.getValueAsDate())
					));
			if(ini.getValueAsDate().compareTo(fin.getValueAsDate())==0){
			}else{
				if(ini.getValueAsDate().compareTo(fin.getValueAsDate())>0){
					SC.confirm(ini.getTitle(),"Fecha no puede ser mayor a "+fin.getValueAsStringOblaBex(),new BooleanCallback() {
						@Override public void execute(Boolean value) {
							ini.setValue(fin.getValueAsDate());
							ini.focusInItem();
						}
					});
				}
			}
		}
	});

	fin.addChangedHandler(new ChangedHandler() {
		@Override
		public void onChanged(ChangedEvent event) {
			// Same rebuild for the end date. Equality is already handled by the first branch, so
			// the <= test fires only when the end is strictly earlier than the start; the callback
			// then sets the end to the start date.
			fin.setValue(DateToolSH.invertFormat(vigencia.getValueAsString()+
					"-"+DateToolSH.getMonth(fin.getValueAsDate())+
					"-"+DateToolSH.getDay(fin.getValueAsDate())
					));
			if(fin.getValueAsDate().compareTo(ini.getValueAsDate())==0){
			}else{
				if(fin.getValueAsDate().compareTo(ini.getValueAsDate())<=0){
					SC.confirm(fin.getTitle(),"Fecha no puede ser menor a "+ini.getValueAsStringOblaBex(),new BooleanCallback() {
						@Override public void execute(Boolean value) {
							fin.setValue(ini.getValueAsDate());
							fin.focusInItem();
						}
					});
				}
			}
		}
	});

	vigencia.addChangedHandler(new ChangedHandler() {
		  @Override
		  public void onChanged(ChangedEvent event) {
			// Changing the year moves both dates into that year and keeps each one's month and
			// day.
			String year=vigencia.getValueAsString();
			ini.setValue(DateToolSH.invertFormat(year+
					"-"+DateToolSH.getMonth(ini.getValueAsDate())+
					"-"+DateToolSH.getDay(ini.getValueAsDate())
					));
			fin.setValue(DateToolSH.invertFormat(year+
					"-"+DateToolSH.getMonth(fin.getValueAsDate())+
					"-"+DateToolSH.getDay(fin.getValueAsDate())
					));
		  }
		});

	// A column span of 4 gives the year selector a row of its own in the form.
	vigencia.setColSpan(4);
	items.add(vigencia);

	// The form shows the items in the order they were added: monthly value, daily value, start
	// date, end date, year.
	return items.toArray(new FormItem[0]);
	}
}

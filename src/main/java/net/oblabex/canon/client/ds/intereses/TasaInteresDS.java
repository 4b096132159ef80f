/*
 * Defines interest rates for the module "tasa_interes": a Smart GWT schema, grid columns and form
 * items. The schema requires a name and a float value limited to 0–100, plus usury flag, year,
 * month id and status fields. The grid shows valor_text with a percent sign added. The form keeps
 * the year and month selectors in instance fields so that a change handler on the usury checkbox
 * can show them and make them required, or hide them and lift the requirement.
 * defineReplaceFieldItem must run before that handler fires, because it assigns those fields.
 */
package net.oblabex.canon.client.ds.intereses;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcMes;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.BuilSelectItem;

public class TasaInteresDS extends BaseDataSource {
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static TasaInteresDS instance = null;
	/**
	 * vigencia and mes are assigned in defineReplaceFieldItem, which creates new items on each
	 * call, and are read later by the usury change handler.
	 */
	private SelectItem vigencia;
    private CcMes    mes;
    
	public enum Fields {
		id_tasa_interes, valor, valor_text, nombre, estado, aplica_usura, id_meses, vigencia, mes
	};
	
	public static TasaInteresDS getInstance(){
		if (instance == null) {
			instance = new TasaInteresDS(TypeDS.CRUD, "tasa_interes", null);
		}
		return instance;
	}
	
	public TasaInteresDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_tasa_interes.toString(), FieldType.INTEGER, "Id Tasa Interes");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);		
		
		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor.toString(), FieldType.FLOAT, "Valor");
		f.setRequired(true);
		// Accepts values from 0 to 100. For example, 12.5 passes and 150 fails validation.
		FloatRangeValidator dsFloat = new FloatRangeValidator();
		dsFloat.setMin(0);
		dsFloat.setMax(100);
		f.setValidators(dsFloat);
		fieldsDS.add(f);
				
		f = new DataSourceField(Fields.aplica_usura.toString(), FieldType.BOOLEAN, "Aplica Usura");
		fieldsDS.add(f);
		
		// vigencia and id_meses are declared with no title.
		f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_meses.toString(), FieldType.INTEGER);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>(); 
		ListGridField f;
		f = new ListGridField(Fields.nombre.toString(), "Nombre");
		fields.add(f);	
		
		// The grid shows valor_text rather than the float valor, and appends a percent sign, so a
		// value of 2.5 shows as "2.5%".
		f = new ListGridField(Fields.valor_text.toString(), "Valor");
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				 return value + "%";
			}

		});
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.vigencia.toString(), "Vigencia", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.mes.toString(), "Periodo", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.aplica_usura.toString(), "Aplica Usura", 100);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado", 90);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
		estado.setDefaultValue(true);
		
		// The year selector takes its field name from LiqCanonDS.Fields.vigencia. It starts
		// hidden, as does the month item, matching the usury checkbox's false default.
		vigencia = BuilSelectItem.buildVigencia(LiqCanonDS.Fields.vigencia.toString(), "Vigencia", 1995, false);
		vigencia.setVisible(false);
		mes = new CcMes();
		mes.setVisible(false);
		
		// Declared final so the anonymous handler can read its current value.
		final CheckboxItem aplicaUsura = new CheckboxItem(Fields.aplica_usura.toString(), "Aplica Usura");
		aplicaUsura.setDefaultValue(false);
		aplicaUsura.setColSpan(4);
		aplicaUsura.addChangedHandler(new ChangedHandler() {
			@Override
            public void onChanged(ChangedEvent event) {
				// While checked, year and month are shown and required. When unchecked, both are
				// hidden and no longer required, so they are required only while visible.
				if(aplicaUsura.getValueAsBoolean()){
					vigencia.show();
					vigencia.setRequired(true);
					mes.show();
					mes.setRequired(true);
				} else {
					vigencia.hide();
					vigencia.setRequired(false);
					mes.hide();
					mes.setRequired(false);
				}
				
			}
		});

		// The checkbox comes before the two items it toggles in the returned order.
		FormItem[] array = {estado, aplicaUsura, vigencia, mes};
		return array;
	}
}

/*
 * Feeds a grid that shows interest projections from the module "proyec_int_tmp". The schema
 * declares four fields: a hidden key, two required payment dates and a float capital value. The
 * grid lists eight columns, most of which are absent from the schema, so each one sets its own
 * title and width. The three amount columns share one CellFormat set to zero decimals. No form
 * items are defined.
 */
package net.oblabex.canon.client.ds.intereses;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.CellFormat.Format;

public class ProyecInteresDS extends BaseDataSource {
	/**
	 * Holds the single object that getInstance creates on first use.
	 */
	private static ProyecInteresDS instance = null;
	
	public enum Fields {
		id_proyeccion, fecha_pago_oportuno, fecha_pago, valor_capital, valor_interes, dias_mora,
		valor_total, tmp_num, id_tasa_interes, dias_anho, vigencia, mes, nombre, tasa
	};
	
	/**
	 * Creates the CRUD source for "proyec_int_tmp" once and returns it on every later call.
	 */
	public static ProyecInteresDS getInstance(){
		if (instance == null) {
			instance = new ProyecInteresDS(TypeDS.CRUD, "proyec_int_tmp", null);
		}
		return instance;
	}
	
	public ProyecInteresDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_proyeccion.toString(), FieldType.INTEGER, "Id Proyeccion");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);		
		
		f = new DataSourceField(Fields.fecha_pago_oportuno.toString(), FieldType.DATE, "Fecha Pago Oportuno");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_pago.toString(), FieldType.DATE, "Fecha Pago");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// valor_capital is the only amount typed in the schema; valor_interes and valor_total
		// appear only as grid columns.
		f = new DataSourceField(Fields.valor_capital.toString(), FieldType.FLOAT, "Valor Capital");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>(); 
		// One CellFormat with 0 decimals builds the MONEY formatter separately for each amount
		// column, so changing it here affects all three.
		CellFormat format = new CellFormat();
		format.setDecimals(0);
		ListGridField f;
		
		f = new ListGridField(Fields.vigencia.toString(), "Vigencia", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.mes.toString(), "Mes", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// The nombre column carries the title "Tasa", and the tasa column is titled "Interes (%)".
		f = new ListGridField(Fields.nombre.toString(), "Tasa", 250);
		f.setAlign(Alignment.LEFT);
		fields.add(f);		
		
		f = new ListGridField(Fields.tasa.toString(), "Interes (%)", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.dias_mora.toString(), "Dias Mora", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// Amount columns are right-aligned, while the period, rate and days columns are centred.
		f = new ListGridField(Fields.valor_interes.toString(), "Valor Interes");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		fields.add(f);
		
		f = new ListGridField(Fields.valor_capital.toString(), "Valor Capital");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		fields.add(f);
		
		f = new ListGridField(Fields.valor_total.toString(), "Valor Total");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(Format.MONEY));
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

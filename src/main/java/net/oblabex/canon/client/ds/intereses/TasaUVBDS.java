/*
 * Describes the UVB rate records to the SmartGWT client as a CRUD data source. It provides a field
 * schema with validators, the grid columns, and replacement form items for the same fields. The
 * three views stay linked because they share the field names from the Fields enum. getInstance
 * lazily creates one shared instance for the "tasa_uvb" module and reuses it.
 */
package net.oblabex.canon.client.ds.intereses;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;

public class TasaUVBDS extends BaseDataSource {

	/**
	 * Stays null until the first getInstance call and is reused by every later call.
	 */
	private static TasaUVBDS instance;

	/**
	 * Each constant's toString is the field name in the schema, grid and form, so renaming a
	 * constant renames the field everywhere.
	 */
	public static enum Fields { 
		id_uvb,indicador_uvb,valor_uvb,vigencia
	}
	
	public static TasaUVBDS getInstance() {
		if (instance == null)
			instance = new TasaUVBDS(TypeDS.CRUD, "tasa_uvb", "tasa_uvb");
		return instance;
	}

	public TasaUVBDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// Both validators accept any value of at least 0 with no upper bound; numero checks
		// vigencia and decimal checks valor_uvb.
		IntegerRangeValidator numero = new IntegerRangeValidator();
		numero.setMin(0);
		
		FloatRangeValidator decimal = new FloatRangeValidator();
		decimal.setMin(Float.valueOf(0));
		
		// The primary key is hidden, so users never see or edit it, but records still carry it.
		DataSourceField f = new DataSourceField(Fields.id_uvb.toString(), FieldType.INTEGER,"id_uvb");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.indicador_uvb.toString(), FieldType.FLOAT,"indicador_uvb");
		f.setRequired(true);
		// Limits indicador_uvb to the range 0 to 100; for example, 4.5 passes and 120 fails.
		FloatRangeValidator dsFloat = new FloatRangeValidator();
		dsFloat.setMin(Float.valueOf(0));
		dsFloat.setMax(Float.valueOf(100));
		f.setValidators(new Validator[] {dsFloat});
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_uvb.toString(), FieldType.FLOAT,"valor_uvb");
		f.setValidators(new Validator[] {decimal});
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Unlike the other fields, vigencia is created without a title argument.
		f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER);
		f.setRequired(true);
		f.setValidators(new Validator[] {numero});
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();

		ListGridField f = new ListGridField(Fields.indicador_uvb.toString(), "Indicador UVB");
		// Shows the value through plain string concatenation, so 4.5 appears as "4.5", without the
		// money formatting used for valor_uvb.
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				return value+"";
			}
		});
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.valor_uvb.toString(), "Valor UVB");
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY,CellFormat.Format.TOKEN_STRONG));
		fields.add(f);

		f = new ListGridField(Fields.vigencia.toString(), "Vigencia", 200);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	/**
	 * Each call to defineReplaceFieldItem overwrites this with a newly built item.
	 */
	private SelectItem vigencia;
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();

		// The item's name comes from LiqCanonDS's vigencia constant, and its choices come from
		// BuilSelectItem with the arguments 2023 and false.
		vigencia = BuilSelectItem.buildVigencia(LiqCanonDS.Fields.vigencia.toString(), "Vigencia", 2023, false);
		vigencia.setVisible(true);
		items.add(vigencia);
		
		CcTextItem indicador_uvb = new CcTextItem(Fields.indicador_uvb.toString(), "Indicador UVB");
		indicador_uvb.setMoney(true);
		indicador_uvb.setWidth(200);
		// Only digits and dots can be typed, so a minus sign cannot be entered; this matches the
		// schema's minimum of 0.
		indicador_uvb.setKeyPressFilter("[0-9.]");
		indicador_uvb.setOnClickClear(true);
		items.add(indicador_uvb);
		
		CcTextItem valor_uvb = new CcTextItem(Fields.valor_uvb.toString(), "Valor UVB");
		valor_uvb.setMoney(true);
		valor_uvb.setWidth(200);
		valor_uvb.setKeyPressFilter("[0-9.]");
		valor_uvb.setOnClickClear(true);
		items.add(valor_uvb);
		
		return items.toArray(new FormItem[] {});
	}
}

/*
 * Defines the CRUD data source for the variable module, whose records pair a tabla value with a
 * nombre value under a hidden integer key. getInstance builds one shared instance on first use.
 * The data source fields and the grid columns describe the same three fields, and
 * defineReplaceFieldItem supplies an entity picker, a field picker bound to that entity picker,
 * and a text box for the value.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcCampo;
import net.oblabex.canon.client.mod.cc.CcEntidad;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class VariableDS extends BaseDataSource {
	
	public enum Fields {
		
		id_variable,
		tabla,
		nombre
		
	}
	
	private static VariableDS instance;
	
	/**
	 * Only the instance built here is cached; the constructor is public, so other code can still
	 * create separate instances with other arguments.
	 */
	public static VariableDS getInstance()	{
		if (instance == null)
			instance = new VariableDS(TypeDS.CRUD, "variable", "variable");
		return instance;
	}
	
	public VariableDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField f = new DataSourceField(Fields.id_variable.toString(), FieldType.INTEGER, "Id Variable");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// The fourth argument is the field length, 150 for tabla and 128 for nombre below, and
		// both fields are marked required.
		f = new DataSourceField(Fields.tabla.toString(), FieldType.TEXT, "Tabla", 150);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 128);
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		new CellFormat();
		
		ListGridField f = new ListGridField(Fields.id_variable.toString(), "Id Variable", 10);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.tabla.toString(), "Tabla");
		fields.add(f);
	
		f = new ListGridField(Fields.nombre.toString(), "Nombre");
		fields.add(f);
	
		return fields.toArray(new ListGridField[0]);
	}

	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();
		
		//entidad
		CcBasic item = new CcEntidad();
		item.setOnClickClear(true);
		items.add(item);
		
		//campo
		item = new CcCampo((CcEntidad)item);
		item.setOnClickClear(true);
		items.add(item);

		//valor
		FormItem valor = new CcTextItem(Fields.nombre.toString(), "Valor");
		valor.setWidth(300);
		items.add(valor);
		
		return items.toArray(new FormItem[0]);
	}
}

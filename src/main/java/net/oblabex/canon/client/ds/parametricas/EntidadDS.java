/*
 * Defines the data source for entities as a CRUD singleton whose module and report name are both
 * "entidad". The schema keys records by a hidden integer id_entidad and requires a name and an
 * alias of up to 64 characters each. The grid hides the key and shows name and alias. In the form,
 * the name is chosen with the CcBdTablas picker and the alias is typed in.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcBdTablas;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
* Datasource de entidad
*
*/
public class EntidadDS extends BaseDataSource {
	
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static EntidadDS instance;
	/**
	 * Constant names double as record attribute names in the schema, grid and form.
	 */
	public static enum Fields {id_entidad, nom_entidad, alias}
	
	/**
	 * Returns the same instance on every call; the first call fixes the names.
	 */
	public static EntidadDS getInstance() {
		if (instance == null) {
			instance = new EntidadDS(TypeDS.CRUD, "entidad", "entidad");
		}
		return instance;
	}
	
	public EntidadDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// Hidden integer primary key, which identifies the record on update and remove.
		f = new DataSourceField(Fields.id_entidad.toString(), FieldType.INTEGER, "Id Entidad");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// Name and alias are both required and limited to 64 characters.
		f = new DataSourceField(Fields.nom_entidad.toString(), FieldType.TEXT, "Nombre Entidad", 64);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.alias.toString(), FieldType.TEXT, "Alias", 64);
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();
		ListGridField f;
		
		f = new ListGridField(Fields.id_entidad.toString(), "Id Entidad", 10);
		f.setHidden(true);
		fields.add(f);
		
		// The name column gets a fixed 180 pixels; the alias column has no width set.
		f = new ListGridField(Fields.nom_entidad.toString(), "Nombre Entidad", 180);
		fields.add(f);
		
		f = new ListGridField(Fields.alias.toString(), "Alias");
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();
		CcBasic item;
		
		// The picker is renamed to nom_entidad so the value it holds is stored under the schema's
		// name attribute.
		item = new CcBdTablas();
		item.setName(Fields.nom_entidad.toString());
		item.setTitle("Nombre Entidad");
		item.setOnClickClear(true);
		items.add(item);
		
		// Free-text alias, 300 pixels wide, placed after the picker.
		FormItem alias = new CcTextItem(Fields.alias.toString(), "Alias");
		alias.setWidth(300);
		items.add(alias);
		
		return items.toArray(new FormItem[]{});
	}
	
}

/*
 * Defines the data source for document categories as a CRUD singleton whose module and report name
 * are both "categoria_doc". The schema has a hidden integer key, a required name of up to 64
 * characters and an optional boolean estado. The grid hides the key and shows name and estado, and
 * the form edits the same two fields with a text item and a checkbox. Everything is keyed by the
 * Fields enum names.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
* Datasource de categoria _doc
*
*/
public class CategoriaDocDS extends BaseDataSource {
	
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static CategoriaDocDS instance;
	/**
	 * Constant names are used as the record attribute names in the schema, grid and form.
	 */
	public static enum Fields {id_categoria_doc, nombre, estado}
	
	/**
	 * Returns the one shared instance; the first call fixes the module and report names.
	 */
	public static CategoriaDocDS getInstance() {
		if (instance == null) {
			instance = new CategoriaDocDS(TypeDS.CRUD, "categoria_doc", "categoria_doc");
		}
		return instance;
	}
	
	public CategoriaDocDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// The title is the raw column name; it is never shown because the field is hidden.
		f = new DataSourceField(Fields.id_categoria_doc.toString(), FieldType.INTEGER, "id_categoria_doc");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 64);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Boolean with length 1 and not required, so a record can be saved without an estado
		// value.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado", 1);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();
		ListGridField f;
		
		// Hidden 10-pixel column keeps the key in the grid records without displaying it.
		f = new ListGridField(Fields.id_categoria_doc.toString(), "id_categoria_doc", 10);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre.toString(), "Nombre", 200);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}
	
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();
		FormItem item;
		
		item = new CcTextItem(Fields.nombre.toString(), "Nombre");
		item.setWidth(300);
		items.add(item);
		
		// A checkbox matches the BOOLEAN type declared for estado in the schema.
		item = new CheckboxItem(Fields.estado.toString(), "Estado");
		item.setWidth(300);
		items.add(item);
		
		return items.toArray(new FormItem[]{});
	}
	
}

/*
 * Defines the data source for campo records as a CRUD singleton that BaseDataSource turns into a
 * record schema, grid columns and an edit form. The schema keys records by a hidden integer
 * id_campo and requires the owning entity id plus a name and an alias of up to 64 characters each.
 * In the form, an entity picker is built first and handed to the field picker, so the field name
 * is chosen against that entity. All names come from the Fields enum, so schema, grid and form
 * refer to the same record attributes.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcBdCampos;
import net.oblabex.canon.client.mod.cc.CcEntidad;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
* Datasource de campo
*
*/
public class CampoDS extends BaseDataSource {
	
	/**
	 * Shared instance; stays null until the first getInstance call creates it.
	 */
	private static CampoDS instance;
	/**
	 * Each constant's name, via toString(), is the record attribute name, so renaming a constant
	 * changes the key read from and sent to the server.
	 */
	public static enum Fields {id_campo, id_entidad, nom_campo, alias_campo, nom_entidad, alias_entidad}
	
	/**
	 * Lazy creation with module and report name both "campo"; later calls return the same object,
	 * so every caller shares one set of field definitions.
	 */
	public static CampoDS getInstance() {
		if (instance == null) {
			instance = new CampoDS(TypeDS.CRUD, "campo", "campo");
		}
		return instance;
	}
	
	public CampoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// Integer primary key, hidden from display; SmartGWT uses the primary key to match records
		// on update and remove.
		f = new DataSourceField(Fields.id_campo.toString(), FieldType.INTEGER, "Id Campo");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_entidad.toString(), FieldType.INTEGER, "Id Entidad");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// The 64 is the maximum length, so a longer name fails client-side validation.
		f = new DataSourceField(Fields.nom_campo.toString(), FieldType.TEXT, "Nombre Campo", 64);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.alias_campo.toString(), FieldType.TEXT, "Alias", 64);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// The empty array only fixes the element type; toArray returns a new array sized to the
		// collection.
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();
		ListGridField f;
		
		// Kept as a hidden 10-pixel column, so the key travels with grid records without being
		// shown.
		f = new ListGridField(Fields.id_campo.toString(), "Id Campo", 10);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.id_entidad.toString(), "Id Entidad", 10);
		
		f = new ListGridField(Fields.nom_campo.toString(), "Nombre Campo", 150);
		fields.add(f);
		
		f = new ListGridField(Fields.alias_campo.toString(), "Alias");
		fields.add(f);
		
		f = new ListGridField(Fields.nom_entidad.toString(), "Nombre Entidad", 150);
		
		f = new ListGridField(Fields.alias_entidad.toString(), "Alias Entidad");
		
		return fields.toArray(new ListGridField[]{});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();
	
		CcBasic item;
		
		// The entity picker goes first because the next statement passes this same object to
		// CcBdCampos.
		item = new CcEntidad();
		item.setOnClickClear(true);
		items.add(item);
		
		// The cast holds only because item still refers to the CcEntidad created above; putting
		// any other CcBasic into item in between would throw ClassCastException.
		item = new CcBdCampos((CcEntidad) item);
		item.setName(Fields.nom_campo.toString());
		item.setTitle("Nombre Campo");
		item.setOnClickClear(true);
		items.add(item);
		
		// Plain text input for the alias, 300 pixels wide, added after both pickers so it appears
		// last in the form.
		FormItem alias = new CcTextItem(Fields.alias_campo.toString(), "Alias");
		alias.setWidth(300);
		items.add(alias);
		
		return items.toArray(new FormItem[]{});
	}
}

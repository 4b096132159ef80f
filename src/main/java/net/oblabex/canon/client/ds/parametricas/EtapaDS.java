/*
 * Defines the data source for stages as a CRUD singleton whose module and report name are both
 * "etapa". The schema has a hidden integer key, a required name of up to 64 characters, an
 * optional description of up to 256 and an optional abbreviation of up to 10. The grid hides the
 * key and shows the other three fields. The form edits the name in a single-line item and the
 * description in a multi-line area.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
* Datasource de Etapa
*
*/
public class EtapaDS extends BaseDataSource {
	
	/**
	 * Shared instance, null until the first getInstance call.
	 */
	private static EtapaDS instance;
	/**
	 * Constant names are the record attribute names used throughout.
	 */
	public static enum Fields {id_etapa, nombre, descripcion, abreviacion}
	
	/**
	 * Lazy creation; every caller gets the same instance and field definitions.
	 */
	public static EtapaDS getInstance() {
		if (instance == null) {
			instance = new EtapaDS(TypeDS.CRUD, "etapa", "etapa");
		}
		return instance;
	}
	
	public EtapaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// Hidden integer primary key used to match records.
		f = new DataSourceField(Fields.id_etapa.toString(), FieldType.INTEGER, "Id Etapa");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 64);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Optional, up to 256 characters, which is why the form uses a text area for it.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 256);
		fieldsDS.add(f);
		
		// Optional, with a maximum of 10 characters.
		f = new DataSourceField(Fields.abreviacion.toString(), FieldType.TEXT, "Abreviatura", 10);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cf = new CellFormat();
		ListGridField f;
		
		// Hidden 10-pixel column that carries the key in grid records.
		f = new ListGridField(Fields.id_etapa.toString(), "Id Etapa", 10);
		f.setHidden(true);
		fields.add(f);
		
		// Name column fixed at 200 pixels; description and abbreviation have no width set.
		f = new ListGridField(Fields.nombre.toString(), "Nombre", 200);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		f = new ListGridField(Fields.abreviacion.toString(), "Abreviatura");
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
		
		// A multi-line area, 300 pixels wide like the name item, fits the longer 256-character
		// description.
		item = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		item.setWidth(300);
		items.add(item);
		
		return items.toArray(new FormItem[]{});
	}
	
}

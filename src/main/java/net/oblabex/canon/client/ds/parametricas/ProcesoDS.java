/*
 * Describes proceso records: a hidden integer key, three text fields with length caps, and an
 * estado flag. getInstance lazily builds one shared instance. The grid lists the four visible
 * fields by name and width only. The form edits valor through a CcProcesos item, and nombre and
 * descripcion through text items. Each of these three form items is marked required, although the
 * data-source fields themselves carry no required rule.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcProcesos;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;

public class ProcesoDS extends BaseDataSource {

	private static ProcesoDS instance = null;
	
	//Campos para tablas y consultas
	public static enum Fields {
		id_proceso,
		nombre,
		descripcion,
		estado,
		valor
	}

	public static ProcesoDS getInstance() {
		if (ProcesoDS.instance == null) {
			// null is passed as the third constructor argument, whereas several sibling data
			// sources repeat the module name there.
			ProcesoDS.instance = new ProcesoDS(BaseDataSource.TypeDS.CRUD, "proceso", null);
		}
		return ProcesoDS.instance;
	}

	public ProcesoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField f = new DataSourceField(Fields.id_proceso.toString(), FieldType.INTEGER, "Id Proceso");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// The length caps are 20 for nombre, 50 for descripcion and 100 for valor.
		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 20);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 50);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor.toString(), FieldType.TEXT, "Valor", 100);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);
		
		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		// Only a name and a width are given, so no column title is set in this class.
		ListGridField f = new ListGridField(Fields.nombre.toString(), 200);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(), 300);
		fields.add(f);
		
		f = new ListGridField(Fields.valor.toString());
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), 100);
		fields.add(f);
		
		return (ListGridField[]) fields.toArray(new ListGridField[]{});
	}
        
        public FormItem[] defineReplaceFieldItem() {
            Collection<FormItem> items = new ArrayList<FormItem>();
            // The item is held as CcBasic and renamed to valor, so its value is stored under that
            // field rather than under the item's own name.
            CcBasic item = new CcProcesos();
            item.setName(Fields.valor.toString());
            // Required here only, so validation of valor, nombre and descripcion happens in the
            // form, not on the data-source fields.
            item.setRequired(true);
            items.add(item);
            
            CcTextItem item2 = new CcTextItem(Fields.nombre.toString(), "Nombre");
            item2.setRequired(true);
            item2.setWidth(300);
            items.add(item2);
            
            // Reuses item2 for descripcion and gives it a height of 80, so it is taller than the
            // nombre item.
            item2 = new CcTextItem(Fields.descripcion.toString(), "Descripción");
            item2.setRequired(true);
            item2.setWidth(300);
            item2.setHeight(80);
            items.add(item2);
            
            return items.toArray(new FormItem[]{});
        }
}

/*
 * CRUD data source for the "novedad_pin" module, shared as one lazily created instance. Of its
 * nine Fields names, only id_novedad_pin gets a definition, as the hidden integer primary key. The
 * other names are offered to callers as attribute names only, and no grid columns or form items
 * are defined.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class NovedadPINDS extends BaseDataSource {
	private static NovedadPINDS instance;

    public enum Fields {
    	id_novedad_pin, id_titulo, fecha_registro, doc_soporte, fecha_doc_sop, id_tipo_doc, observaciones, id_usuario, activo_pin
    	
    }

    /**
     * The first call creates the instance; later calls return the same one.
     */
    public static NovedadPINDS getInstance() {
        if (instance == null) {
        	instance = new NovedadPINDS(TypeDS.CRUD, "novedad_pin", null);
        }
        return instance;
    }
    
	public NovedadPINDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

    	Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;

		// This single key is what records are matched on for updates and removals.
		f = new DataSourceField(Fields.id_novedad_pin.toString(), FieldType.INTEGER, "id_novedad_pin");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
		
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

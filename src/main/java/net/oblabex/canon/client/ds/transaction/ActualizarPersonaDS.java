/*
 * Declares a query data source for module "actualizar_persona" keyed by a hidden integer
 * id_persona. getInstance lazily creates one shared instance, and no grid columns or form items
 * are supplied.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class ActualizarPersonaDS extends BaseDataSource {

	private static ActualizarPersonaDS instance = null;

	/**
	 * correo_notif is named here but not declared as a field, so it travels in records without
	 * field settings.
	 */
	public static enum Fields {
		id_persona,
		correo_notif
	}
	
	public static ActualizarPersonaDS getInstance() {
		if(instance == null) {
			// QUERY type, unlike the CRUD data sources beside it.
			instance = new ActualizarPersonaDS(TypeDS.QUERY, "actualizar_persona", null);
		}
		return instance;
	}
	
	public ActualizarPersonaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_persona.toString(), FieldType.INTEGER, "id_persona"); 
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		
		// Null instead of an empty array.
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		
		return null;
	}

}

/*
 * Declares a query-type data source over "titulo_solicitud_persona", with no jasper name, reached
 * through a lazily created shared instance. All three define methods return null. The Fields enum,
 * listing person name, contact and document attributes, is the only description here of the
 * records it returns.
 */
package net.oblabex.canon.client.ds.notificador;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class PersonaSolicitudDS extends BaseDataSource {
	
	public enum Fields{
		
		id_persona, nombre, primer_apellido, segundo_apellido, telefono, celular,
		correo, correo_alt, raz_soc, num_doc, completo;
	}

	

	private static PersonaSolicitudDS instance;
	
	public static PersonaSolicitudDS getInstance() {
		if (instance == null) {
			instance = new PersonaSolicitudDS(TypeDS.QUERY, "titulo_solicitud_persona", null);
		}
		return instance;    
	}
	
	private PersonaSolicitudDS(TypeDS typeDS, String mod_name, String jasper_name) {
	
		super(typeDS, mod_name, jasper_name);
	}
	

	

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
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

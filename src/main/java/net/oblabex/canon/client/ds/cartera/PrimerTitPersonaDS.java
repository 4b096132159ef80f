/*
 * Defines a QUERY data source for the primer_titulo_persona module, created once by getInstance,
 * with no report name and no alternate URL. All three define methods return null, so no
 * DataSourceField, grid column or replacement item is built here.
 */
package net.oblabex.canon.client.ds.cartera;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Este DS sera usado para cargar alguna informacion del primer titular
 * de un determinado titulo.
 * 
 *
 */
public class PrimerTitPersonaDS extends BaseDataSource {

	private static PrimerTitPersonaDS instance = null;
	
	/**
	 * Nothing in this class refers to these constants; the blank lines only group them.
	 */
	public static enum Fields {
		id_titulo,
		id_titular,
		id_rol_titulo,
		fecha_inicial,
		fecha_fin,
		id_titulo_persona,
		id_novedad,
		actual,
	
		id_persona,
		nombre,
		primer_apellido,
		segundo_apellido,
		telefono,
		celular,
		correo,
		correo_alt,
		
		raz_soc,
		num_doc,
		nombre_rol,
		
		usuario_canon
	}

	public static PrimerTitPersonaDS getInstance() {

		if (instance == null) {
			// The first call fixes the module name and TypeDS.QUERY, and every later call returns
			// this same instance.
			instance = new PrimerTitPersonaDS(TypeDS.QUERY, "primer_titulo_persona", null);
		}

		// return the instance of the object
		return instance;
	}

	private PrimerTitPersonaDS(TypeDS typeDS, String mod_name, String jasper_name) {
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

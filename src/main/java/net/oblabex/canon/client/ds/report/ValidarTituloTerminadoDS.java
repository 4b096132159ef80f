/*
 * Declares a CRUD data source for module validar_ter_tit_liq with a null report name. Its only
 * declared field is the required id_titulo. The other Fields constants exist only as names. The
 * grid and replacement methods return null instead of arrays.
 */
package net.oblabex.canon.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class ValidarTituloTerminadoDS extends BaseDataSource{
	private static ValidarTituloTerminadoDS instance = null;
	
	public enum Fields{
		titulo_terminado,
		id_titulo,
		fecha_inicio,
		fecha_ter,
		nombre,
		anualidad,
	}
	
	/**
	 * Created on the first call and returned unchanged on every later call.
	 */
	public static ValidarTituloTerminadoDS getInstance()	{
		if (instance == null) {
			instance = new ValidarTituloTerminadoDS(TypeDS.CRUD, "validar_ter_tit_liq", null);
		}
		return instance;
	}
	
	public ValidarTituloTerminadoDS(TypeDS ds_type, String mod_name, String jasper_name) {
		super(ds_type, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
			
		// The label stays "Id Titulo" because the replaces find no underscore and no lowercase
		// "id".
		DataSourceField f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo".replace("_", " ").replace("id", "Id").trim());
		f.setRequired(true);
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

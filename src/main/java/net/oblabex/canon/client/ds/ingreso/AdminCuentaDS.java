/*
 * Client schema for the "admin_cuenta" CRUD data source, and it declares only a hidden integer
 * id_usuario. The enum also names user_nuevo, pass_nueva and password, which have no field
 * definition here. Because the constructor is private, getInstance is the only way to obtain the
 * shared instance.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class AdminCuentaDS
		extends BaseDataSource {

	 private static AdminCuentaDS instance = null;

	public enum Fields { id_usuario, user_nuevo, pass_nueva, password }

	/* pattern de los Recursos */
	public static AdminCuentaDS getInstance() {
		if (instance == null) {
			instance = new AdminCuentaDS(TypeDS.CRUD,"admin_cuenta",null);
		}
		return instance;
	}

	private AdminCuentaDS(TypeDS typeDS,String mod_name,String jasper_name)
	{ super(typeDS, mod_name,jasper_name); }

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField field;

			field = new DataSourceField(Fields.id_usuario.toString(),FieldType.INTEGER,"id Usuario");
			// Hidden, so components that render this schema do not display the user id.
			field.setHidden(true); fieldsDS.add(field);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

/*
 * Client schema for the "menu" query data source, exposed through a lazily created shared
 * instance. It declares the same six fields as MenuDS does for "menu_hijos", with the same names,
 * types and order, but it does not implement MenuDSInterfaz. The two field lists are written out
 * separately, so a change to one is not carried over to the other.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class MenuRootDS
		extends BaseDataSource {

	public enum Fields {
		id_acceso, cod_func, es_funcion, rotulo, id_modulo, estado
	};

	private static MenuRootDS instance = null;

	/* pattern de los Recursos */
	public static MenuRootDS getInstance() {
		if (instance == null) {
			instance = new MenuRootDS(TypeDS.QUERY, "menu", null);
		}
		return instance;
	}

	private MenuRootDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		final Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField field;

			field = new DataSourceField(Fields.id_acceso.toString(), FieldType.INTEGER, "id acceso");
			// id_acceso is the primary key and stays visible.
			field.setPrimaryKey(true);
			fieldsDS.add(field);

			field = new DataSourceField(Fields.cod_func.toString(), FieldType.TEXT, "Cod Funcion");
			fieldsDS.add(field);

			// es_funcion is the boolean that MenuDS reports through getAtributoHoja.
			field = new DataSourceField(Fields.es_funcion.toString(), FieldType.BOOLEAN, "Es Funcion");
			fieldsDS.add(field);

			field = new DataSourceField(Fields.rotulo.toString(), FieldType.TEXT, "Rotulo");
			fieldsDS.add(field);

			field = new DataSourceField(Fields.id_modulo.toString(), FieldType.INTEGER, "Id Modulo");
			fieldsDS.add(field);

			field = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
			fieldsDS.add(field);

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

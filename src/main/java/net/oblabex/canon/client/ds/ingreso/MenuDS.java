/*
 * Client schema for the "menu_hijos" query data source that also implements MenuDSInterfaz,
 * handing out field names from its Fields enum and itself as the DataSource. The interface methods
 * give rotulo as the title attribute, es_funcion as the leaf attribute and id_acceso as the single
 * query attribute. They take these names from the same enum that defineDataSourceFields uses, so
 * renaming a constant changes both at once. MenuRootDS declares the same six fields against the
 * "menu" data source.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.menu.MenuDSInterfaz;

public class MenuDS
		extends BaseDataSource
		implements MenuDSInterfaz {

	private static MenuDS instance = null;

	public enum Fields {
		id_acceso, cod_func, es_funcion, rotulo, id_modulo, estado
	};

	public static MenuDS getInstance() {
		if (instance == null) {
			instance = new MenuDS(TypeDS.QUERY, "menu_hijos", null);
		}
		return instance;
	}

	private MenuDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public String getAtributoTitulo() {
		return Fields.rotulo.toString();
	}

	public String getAtributoHoja() {
		return Fields.es_funcion.toString();
	}

	/**
	 * A new one-element array is built on every call, so a caller that modifies it does not affect
	 * later calls.
	 */
	public String[] getAtributosDeConsulta() {
		final String[] array = new String[] { Fields.id_acceso.toString() };

		return array;
	}

	public DataSource getDataSource() {
		// Returns this object itself, which serves as both the interface implementation and the
		// data source.
		return this;
	}

	public DataSourceField[] defineDataSourceFields() {
		final Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField field;

		field = new DataSourceField(Fields.id_acceso.toString(), FieldType.INTEGER, "id acceso");
		// The primary key is left visible, unlike the key in AccesosDS.
		field.setPrimaryKey(true);
		fieldsDS.add(field);

		field = new DataSourceField(Fields.cod_func.toString(), FieldType.TEXT, "Cod Funcion");
		fieldsDS.add(field);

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

/*
 * Describes the client-side schema of the "acceso_acceso" CRUD data source, which is a tree of
 * access entries where id_acceso_padre points back at id_acceso of the same data source.
 * getInstance lazily builds one shared instance. defineDataSourceFields sets the data source ID
 * before returning its eight fields, and the grid and form hooks return null.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class AccesoAccesoDS
		extends BaseDataSource {

	private static AccesoAccesoDS instance = null;

	public enum Fields { id_acceso, id_acceso_padre, cod_func, es_funcion, rotulo,
		id_modulo, estado, id_perfil, orden}

	/* pattern de los Recursos */
	public static AccesoAccesoDS getInstance() {
		// The shared instance is created on the first call and reused afterwards; because the
		// constructor is public, instances with another TypeDS or module name can still be built
		// directly.
		if (instance == null) {
			instance = new AccesoAccesoDS(TypeDS.CRUD, "acceso_acceso", null);
		}
		return instance;
	}

	public AccesoAccesoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		// The ID must equal the "acceso_acceso" prefix of the foreign key below, otherwise the
		// parent reference would not resolve to this same data source.
		setID("acceso_acceso");

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField field;

		field = new DataSourceField(Fields.id_acceso.toString(), FieldType.INTEGER, "Id Acceso");
			field.setPrimaryKey(true); field.setHidden(true); fieldsDS.add(field);

		// relación padre-hijo sobre el mismo data source; "0" es la raíz del árbol
		field = new DataSourceField(Fields.id_acceso_padre.toString(),FieldType.INTEGER,"Id Padre");
			field.setForeignKey("acceso_acceso.id_acceso");
			// Example: a record with id_acceso 5 and id_acceso_padre 0 is top-level, and a record
			// with id_acceso_padre 5 sits beneath it.
			field.setRootValue("0"); fieldsDS.add(field);

		// The fourth argument is the maximum length, so a code holds up to 32 characters and a
		// label below up to 128.
		field = new DataSourceField(Fields.cod_func.toString(), FieldType.TEXT, "Código", 32);
			  fieldsDS.add(field);

		field = new DataSourceField(Fields.es_funcion.toString(), FieldType.BOOLEAN, "Es Función");
			  fieldsDS.add(field);

		field = new DataSourceField(Fields.rotulo.toString(), FieldType.TEXT, "Rótulo", 128);
			  fieldsDS.add(field);

		field = new DataSourceField(Fields.id_modulo.toString(),FieldType.INTEGER,"Id Módulo");
			  fieldsDS.add(field);

		field = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
			  fieldsDS.add(field);

		field = new DataSourceField(Fields.orden.toString(), FieldType.INTEGER, "Orden");
			  fieldsDS.add(field);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override public ListGridField[] defineListGridFields() {
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

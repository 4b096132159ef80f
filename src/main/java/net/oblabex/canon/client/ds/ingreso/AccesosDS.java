/*
 * Client schema and UI definitions for the "acceso" CRUD data source of access entries.
 * defineDataSourceFields declares six fields, and defineListGridFields picks four of them as grid
 * columns. defineReplaceFieldItem supplies the editing form, whose item names match the field
 * names so that form values map onto record fields. A single shared instance is reached through
 * getInstance.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcModulo;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;

public class AccesosDS
		extends BaseDataSource  {

	private static AccesosDS instance = null;

	public enum Fields { id_acceso, id_acceso_padre, cod_func, es_funcion, rotulo,
		id_modulo, estado, id_perfil}

	/* pattern de los Recursos */
	public static AccesosDS getInstance() {
		// Created on the first call only; the public constructor still allows separate instances
		// to be built.
		if (instance == null) {
			instance = new AccesosDS(TypeDS.CRUD, "acceso", null);
		}
		return instance;
	}

	public AccesosDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField field;

			field = new DataSourceField(Fields.id_modulo.toString(), FieldType.INTEGER,"Id Módulo");
			fieldsDS.add(field);

			field = new DataSourceField(Fields.id_acceso.toString(),FieldType.INTEGER,"Id Acceso");
			// The primary key is hidden, so components built from this schema do not display the
			// numeric id.
			field.setPrimaryKey(true); field.setHidden(true); fieldsDS.add(field);

			field = new DataSourceField(Fields.cod_func.toString(),FieldType.TEXT,"Código",32);
			fieldsDS.add(field);

			field = new DataSourceField(Fields.rotulo.toString(),FieldType.TEXT,"Rótulo",128);
			fieldsDS.add(field);

			field = new DataSourceField(Fields.es_funcion.toString(), FieldType.BOOLEAN, "Es Función");
			fieldsDS.add(field);

			field = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
			fieldsDS.add(field);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		ListGridField field;

			// Only the code column gets a fixed 250 pixel width, the label column gets none, and
			// the two boolean columns get 100 each; the module and id fields are not listed as
			// columns.
			field = new ListGridField(Fields.cod_func.toString(), 250); fields.add(field);

			field = new ListGridField(Fields.rotulo.toString()); fields.add(field);

			field = new ListGridField(Fields.es_funcion.toString(), 100);	fields.add(field);

			field = new ListGridField(Fields.estado.toString(), 100);	fields.add(field);

		return fields.toArray(new ListGridField[0]);
	}

	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();

		FormItem item;

			CcBasic moduloItem = new CcModulo();
			// The name must be "id_modulo" so that this item binds to the id_modulo data source
			// field declared above.
			moduloItem.setName("id_modulo");
			moduloItem.setOnClickClear(true);
			moduloItem.setRequired(true); items.add(moduloItem);

			// Every item in this form is marked required, including both checkboxes.
			item = new CcTextItem(Fields.cod_func.toString(), "Código Función");
			item.setRequired(true); items.add(item);

			item = new CcTextItem(Fields.rotulo.toString(), "Rótulo");
			item.setRequired(true); items.add(item);

			item = new CheckboxItem(Fields.es_funcion.toString(), "Es Función");
			item.setRequired(true); items.add(item);

			item = new CheckboxItem(Fields.estado.toString(), "Estado");
			// New records start with estado checked.
			item.setRequired(true); ((CheckboxItem) item).setDefaultValue(true); items.add(item);

		return items.toArray(new FormItem[0]);
	}
}

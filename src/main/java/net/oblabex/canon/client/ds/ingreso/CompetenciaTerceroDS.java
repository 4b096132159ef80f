/*
 * Client schema for the "usuario_competencia" CRUD data source, whose records are identified by
 * the pair id_competencia and id_usuario. defineDataSourceFields declares only these two key
 * fields, defineListGridFields shows name and document columns, and no form items are defined.
 * getInstance returns a lazily created shared instance, though the public constructor also permits
 * others.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class CompetenciaTerceroDS
		extends BaseDataSource {

	public enum Fields {
		id_competencia, nombre_comp, num_doc_comp, id_departamento, activo, id_usuario,username
	}

	private static CompetenciaTerceroDS instance = null;

	/* pattern de los Recursos */
	public static CompetenciaTerceroDS getInstance() {
		if (instance == null) {
			instance = new CompetenciaTerceroDS(TypeDS.CRUD, "usuario_competencia", null);
		}
		return instance;
	}

	public CompetenciaTerceroDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField field;

			// clave compuesta: competencia + usuario
			field = new DataSourceField(Fields.id_competencia.toString(), FieldType.INTEGER, "Id Competencia");
			field.setPrimaryKey(true);
			field.setHidden(true);
			fieldsDS.add(field);

			// Both key parts are needed to identify a record; the user part is required and stays
			// visible, while the competencia part is hidden.
			field = new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER, "Id Usuario");
			field.setPrimaryKey(true);
			field.setRequired(true);
			fieldsDS.add(field);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		ListGridField field;

			// Titles are given explicitly because nombre_comp and num_doc_comp have no data source
			// field for a title to come from; the name column is 350 pixels wide.
			field = new ListGridField(Fields.nombre_comp.toString(), "Nombre" ,350);
			fields.add(field);

			field = new ListGridField(Fields.num_doc_comp.toString(), "Documento");
			fields.add(field);

		return fields.toArray(new ListGridField[0]);
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

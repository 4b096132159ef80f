/*
 * Defines a read-only (QUERY) data source over the module "competencias" with no report name.
 * Callers can only reach it through getInstance, because the constructor is private. The schema
 * declares only the boolean activo field, the grid shows nombre and activo, and no edit form is
 * supplied.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class CompetenciaDS extends BaseDataSource {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static CompetenciaDS instance;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private CompetenciaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public static enum Fields {
		id_competencia, nombre, num_doc, id_departamento, activo
	}

	public static CompetenciaDS getInstance() {
		if (instance == null) {
			// QUERY type with a null report name.
			instance = new CompetenciaDS(TypeDS.QUERY, "competencias", null);
		}
		return instance;
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// The only field in the schema; nombre is shown in the grid without a schema field here.
		f = new DataSourceField(Fields.activo.toString(), FieldType.BOOLEAN,
				"Id Usuario");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		ListGridField nombre = new ListGridField(Fields.nombre.toString(), "Competencia");
		// Fixed at 50 pixels, while nombre has no width set.
		ListGridField activo = new ListGridField(Fields.activo.toString(),"Activo", 50);
		ListGridField[] array = {nombre, activo};
		return array;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null, not an empty array, so code that reads the form items has to check for
		// null.
		return null;
	}
}

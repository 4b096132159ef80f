/*
 * Defines the data source for fine concepts as a CRUD singleton on the module "concepto_multa",
 * with no report name. The schema has a hidden integer key, a required description of up to 50
 * characters and a required boolean estado. The grid lists all three, with the key centered. The
 * form offers only an estado checkbox that starts out checked.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
* Datasource de concepto multa 
*
*/
public class ConceptoMultaDS extends BaseDataSource {
	
	/**
	 * Shared instance, null until getInstance first runs.
	 */
	private static ConceptoMultaDS instance;
	/**
	 * Constant names are the record attribute names used by the schema, grid and form.
	 */
	public static enum Fields {id_concepto_multa, descripcion, estado}
	
	public static ConceptoMultaDS getInstance() {
		if (instance == null) {
			instance = new ConceptoMultaDS(TypeDS.CRUD, "concepto_multa", null);
		}
		return instance;
	}
	
	public ConceptoMultaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_concepto_multa.toString(), FieldType.INTEGER, "ID Concepto");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// The 50 limits the description length; a 51-character value fails validation.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 50);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Required boolean; the checkbox default in the form supplies a value on new records.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		
		// The key column is centered and has no width set.
		f = new ListGridField(Fields.id_concepto_multa.toString(), "ID Concepto Multa");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado");
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Default true, so a new record starts with estado set and passes the required check
		// without any user input.
		CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
		estado.setDefaultValue(true);
		FormItem[] form = {estado};
		return form;
	}
}

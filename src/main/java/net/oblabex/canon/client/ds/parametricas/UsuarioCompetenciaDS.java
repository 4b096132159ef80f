/*
 * Lazily builds one shared query data source for the usuario_competencia module, with no report
 * name, keyed by id_competencia. Its record fields and its grid columns differ: the grid shows the
 * competence name and active flag, and no replacement form items are supplied.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class UsuarioCompetenciaDS extends BaseDataSource {
	private static UsuarioCompetenciaDS instance;
	
	public enum Fields
	{
		id_competencia,
		id_usuario,
		nombre_comp,
		num_doc_comp,
		id_departamento,
		activo
	}
	
	/**
	 * The constructor is private, so this is the only way to get the data source; the first call
	 * builds it and every later call returns the same object.
	 */
	public static UsuarioCompetenciaDS getInstance()
	{
		if (instance == null)
			instance = new UsuarioCompetenciaDS(TypeDS.QUERY, "usuario_competencia", null);
		return instance;
	}
	
	private UsuarioCompetenciaDS(TypeDS typeDS, String mod_name, String jasper_name)
	{
		super(typeDS, mod_name, jasper_name);
	}

	
	public DataSourceField[] defineDataSourceFields() {
		DataSourceField id = new DataSourceField(Fields.id_competencia.toString(), FieldType.INTEGER, "Id Comp");
		id.setPrimaryKey(true);

		DataSourceField id_usuario = new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER, "Id Usuario");
		
		DataSourceField activo = new DataSourceField(Fields.activo.toString(), FieldType.BOOLEAN, "Activo");
		
		// Only three of the six Fields constants become data source fields here; nombre_comp is
		// shown in the grid without a matching declaration.
		DataSourceField fields[] = {id, id_usuario, activo};
		
		return fields;
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		ListGridField nombre = new ListGridField(Fields.nombre_comp.toString(), "Nombre");
		
		ListGridField activo = new ListGridField(Fields.activo.toString(), "Activo", 50);

		ListGridField[] array = { nombre, activo };
		return array;
	}
	
	
	public FormItem[] defineReplaceFieldItem() 
	{
		return null;
	}

}

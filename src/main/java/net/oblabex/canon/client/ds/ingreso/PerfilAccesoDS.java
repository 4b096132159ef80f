/*
 * Defines the access-entry fields behind the "perfil_acceso" name, as a shared instance created on
 * the first getInstance call. Each entry links to a parent entry of the same data source, so the
 * records can be read as a tree. Each entry also carries a function code, a label, a module and a
 * profile.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class PerfilAccesoDS extends BaseDataSource{

	private static PerfilAccesoDS instance;

	public static enum Fields{
		id_acceso,id_acceso_padre,cod_func,es_funcion,rotulo,id_modulo,estado,id_perfil
	}

	public static PerfilAccesoDS getInstance(){
		if(instance==null){
			instance=new PerfilAccesoDS(TypeDS.CRUD,"perfil_acceso", null);
		}
		return instance;
	}

	public PerfilAccesoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		// The ID must stay "perfil_acceso", because the parent key below refers to this data
		// source by that ID in its "dsID.field" foreign key.
		setID("perfil_acceso");
		Collection<DataSourceField> fieldsDS= new ArrayList<DataSourceField>();
		DataSourceField f= new DataSourceField(Fields.id_acceso.toString(), FieldType.INTEGER,"Id Acceso");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Self-reference so the records form a tree rooted at id 0
		f= new DataSourceField(Fields.id_acceso_padre.toString(),FieldType.INTEGER,"Id Padre");
		f.setForeignKey("perfil_acceso.id_acceso");
		f.setRootValue("0");
		fieldsDS.add(f);


		// The trailing number is the field length: 32 characters for the code, and 128 for the
		// label below.
		f= new DataSourceField(Fields.cod_func.toString(), FieldType.TEXT,"Código",32);
		fieldsDS.add(f);

		f= new DataSourceField(Fields.es_funcion.toString(), FieldType.BOOLEAN,"Es Función");
		fieldsDS.add(f);

		f= new DataSourceField(Fields.rotulo.toString(),FieldType.TEXT,"Rótulo",128);
		fieldsDS.add(f);
		
		f= new DataSourceField(Fields.id_modulo.toString(), FieldType.INTEGER,"Id Módulo");
		fieldsDS.add(f);
		
		f= new DataSourceField(Fields.id_perfil.toString(),FieldType.INTEGER,"Perfil");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		// No grid columns are supplied here, and no replacement form items below; both methods
		// return null.
		return null;
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

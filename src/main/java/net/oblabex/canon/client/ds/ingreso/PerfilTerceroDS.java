/*
 * Links profiles to users behind the "usuario_perfil" name, as a shared instance created on the
 * first getInstance call. Each record pairs a profile id with a user id.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class PerfilTerceroDS extends BaseDataSource{

	public static enum Fields{id_perfil,nombre,descripcion,id_modulo,estado,id_usuario};

	private static PerfilTerceroDS instance;
	
	public static PerfilTerceroDS getInstance(){
		if(instance==null){
			instance=new PerfilTerceroDS(TypeDS.CRUD, "usuario_perfil", null);
		}
		return instance;
	}
	
	public PerfilTerceroDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS= new ArrayList<DataSourceField>();
		DataSourceField f= new DataSourceField(Fields.id_perfil.toString(), FieldType.INTEGER,"Id Perfil");
		// Both id_perfil and id_usuario are marked as primary key, so a record is identified by
		// the pair of profile and user.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f= new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER,"Id Usuario");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields=new ArrayList<ListGridField>();
		// The grid shows name and description, which are not among the fields declared above; the
		// name column is fixed at 180 pixels.
		ListGridField f=new ListGridField(Fields.nombre.toString(),"Nombre",180);
		fields.add(f);
		
		f=new ListGridField(Fields.descripcion.toString(),"Descripción");
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}

	public FormItem[] defineReplaceFieldItem() {
		// No replacement form items are supplied for this data source.
		return null;
	}

}

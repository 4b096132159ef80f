/*
 * Defines profile records behind the "perfiles" name, built once by getInstance and shared
 * afterwards. Besides the stored fields and three grid columns, it supplies replacement form
 * items: a module picker and two text items, each set to clear on click.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcModulo;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;

public class PerfilDS extends BaseDataSource{

	public static enum Fields{id_perfil,nombre,descripcion,id_modulo,estado,nombre_mod,desc_corta};

	private static PerfilDS instance;
	
	public static PerfilDS getInstance(){
		if(instance==null){
			instance=new PerfilDS(TypeDS.CRUD, "perfiles", null);
		}
		return instance;
	}
	
	public PerfilDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS= new ArrayList<DataSourceField>();
		DataSourceField f= new DataSourceField(Fields.id_perfil.toString(), FieldType.INTEGER,"Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// Name and description are required, with lengths of 64 and 128 characters; the module id
		// further down is required as well.
		f= new DataSourceField(Fields.nombre.toString(), FieldType.TEXT,"Nombre",64);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f= new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,"Descripción",128);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// The prompt gives the checkbox hover text saying that this flag activates or deactivates
		// the profile.
		f= new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,"Estado");
		f.setPrompt("Activar/Desactivar Perfil");
		fieldsDS.add(f);
	
		f= new DataSourceField(Fields.id_modulo.toString(), FieldType.INTEGER,"Id Módulo");
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields=new ArrayList<ListGridField>();
		// Columns are built from names only, with no titles given here; estado gets a fixed width
		// of 80 pixels.
		ListGridField f=new ListGridField(Fields.nombre.toString());
		fields.add(f);
		
		f=new ListGridField(Fields.descripcion.toString());
		fields.add(f);
		
		f=new ListGridField(Fields.estado.toString(),80);
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}

	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items=new ArrayList<FormItem>();
		FormItem item=new CcModulo();
		// The name is spelled as a literal and must stay equal to Fields.id_modulo. The cast
		// reaches setOnClickClear, which FormItem does not declare, and throws ClassCastException
		// if CcModulo is not a CcBasic.
		item.setName("id_modulo");
		((CcBasic)item).setOnClickClear(true);
		items.add(item);
		
		CcTextItem item2=new CcTextItem(Fields.nombre.toString(),"Nombre");
		item2.setOnClickClear(true);
		items.add(item2);
		
		item2=new CcTextItem(Fields.descripcion.toString(),"Descripción");
		item2.setOnClickClear(true);
		items.add(item2);
		
		return items.toArray(new FormItem[]{});
	}

}

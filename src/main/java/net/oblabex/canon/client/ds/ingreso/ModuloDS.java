/*
 * Describes the module records behind the "modulos" name as one shared data source: getInstance
 * builds it once through the private constructor, and the three define methods supply the record
 * fields, the grid columns and the replacement form items. Field names come from the Fields enum,
 * whose toString gives the constant's name, so each name stays in step with the enum.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class ModuloDS  extends BaseDataSource{
	
	public static enum Fields{id_modulo,descripcion,desc_corta,nombre};
	
	private static ModuloDS instance;
	
	public static ModuloDS getInstance(){
		if(instance==null){
			instance=new ModuloDS(TypeDS.CRUD,"modulos",null);
		}
		return instance;
	}
	
	private ModuloDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        
        // The id is the primary key but hidden, so grids and forms built from these fields carry
        // it without showing it.
        DataSourceField f= new DataSourceField(Fields.id_modulo.toString(), FieldType.INTEGER, "Id");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f= new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre");
        fieldsDS.add(f);

        f= new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripci\u00f3n");
        fieldsDS.add(f);

        f= new DataSourceField(Fields.desc_corta.toString(), FieldType.TEXT, "Descripci\u00f3n Corta");
        fieldsDS.add(f);
        
        return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		
		// The grid lists name, description and short description, and leaves out the id column.
		Collection<ListGridField> fieldsDS=new ArrayList<ListGridField>();
		ListGridField f=new ListGridField(Fields.nombre.toString(),"Nombre");
		fieldsDS.add(f);
		
		f=new ListGridField(Fields.descripcion.toString(),"Descripción");
		fieldsDS.add(f);
		
		f=new ListGridField(Fields.desc_corta.toString(), "Descripción Corta");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new ListGridField[]{});
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

/*
 * Describes ca_profesional records, which link an id_usuario to an estado flag under an integer
 * key. getInstance lazily builds one instance held in a public static field. The grid shows
 * profile columns (document number, name, email) that have no DataSourceField here, so this class
 * gives them no type or validation. The form edits only the user and estado, and estado starts
 * checked.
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

import net.oblabex.canon.client.mod.cc.CcUsuarios;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ProfesionalDS extends BaseDataSource{
    
    /**
     * Public, unlike the private instance fields of the sibling data sources, so other classes can
     * read or assign it directly.
     */
    public static ProfesionalDS instance = null;
    
    public static enum Fields{
		id_profesional,
		id_usuario,
		estado,
		num_doc_profesional,
		razon_soc_profesional,
		completo_profesional,
		email_profesional
	}
    
    public static ProfesionalDS getInstance(){
        if(instance==null){
            // null is passed as the third constructor argument.
            instance = new ProfesionalDS(BaseDataSource.TypeDS.CRUD,"ca_profesional",null);
        }
        return instance;
    }

    public ProfesionalDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		// Titles here are the raw field names, not display labels.
		DataSourceField f = new DataSourceField(Fields.id_profesional.toString(), FieldType.INTEGER,"id_profesional");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER,"id_usuario");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// estado is a required boolean, so a record must carry true or false.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,"Estado");
		f.setRequired(true);
		fieldsDS.add(f);
		
		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[]{});
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        CellFormat format = new CellFormat();
        
        // The document column is centred and 200 wide. The name and email columns are left-aligned
        // with no fixed width.
        ListGridField f = new ListGridField(Fields.num_doc_profesional.toString(), "Documento", 200);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
		
		f = new ListGridField(Fields.razon_soc_profesional.toString(), "Nombre");
                f.setAlign(Alignment.LEFT);
		fields.add(f);
                
                f = new ListGridField(Fields.email_profesional.toString(), "Email");
                f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado", 150);
                f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return (ListGridField[]) fields.toArray(new ListGridField[]{});
    }

    /**
     * The checkbox defaults to true, so a new record has estado set unless the user unchecks it.
     * The user is picked through CcUsuarios.
     */
    public FormItem[] defineReplaceFieldItem() {
        CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
        estado.setDefaultValue(true);
        
        CcUsuarios id_usuario = new CcUsuarios();
        FormItem[] array = new FormItem[] {
			id_usuario,
			estado
		};
        return array;
    }
    
}

/*
 * Defines user accounts behind the "usuarios" name, created once by getInstance and shared
 * afterwards. It supplies the stored fields, five grid columns and four replacement form items.
 * The form items for document, name and email are also kept in instance fields, and each call of
 * defineReplaceFieldItem overwrites them with new items.
 */
package net.oblabex.canon.client.ds.ingreso;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;

public class UsuarioDS extends BaseDataSource{
	
	public static enum Fields{id_usuario,id_tercero,username,password,estado,email,documento,nombre};

	/**
	 * These three items are null until defineReplaceFieldItem runs, and are replaced with new
	 * objects on every call.
	 */
	private CcTextItem documento;
	
	private CcTextItem nombre;
	
	private CcTextItem mail;
	
	private static UsuarioDS instance;
	
	public static UsuarioDS getInstance(){
		if(instance==null) instance=new UsuarioDS(TypeDS.CRUD,"usuarios",null);
		return instance;
	}
	
	public UsuarioDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS= new ArrayList<DataSourceField>();
		
		DataSourceField f= new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER,"Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// id_usuario and id_tercero are both hidden, but only id_usuario is the primary key.
		f= new DataSourceField(Fields.id_tercero.toString(), FieldType.INTEGER,"Id Tercero");
		f.setHidden(true);
		fieldsDS.add(f);
		
		// Each field from here on is required; the trailing number is its length, for example 64
		// for the username and 128 for the password.
		f= new DataSourceField(Fields.username.toString(), FieldType.TEXT,"Usuario",64);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f= new DataSourceField(Fields.password.toString(), FieldType.PASSWORD,"Contraseña",128);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f= new DataSourceField(Fields.documento.toString(), FieldType.TEXT,"Documento",20);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f= new DataSourceField(Fields.nombre.toString(), FieldType.TEXT,"Nombre",100);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f= new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN,"Estado");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f= new DataSourceField(Fields.email.toString(), FieldType.TEXT,"Email",100);
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields=new ArrayList<ListGridField>();
		ListGridField f=new ListGridField(Fields.username.toString(),"Usuario",150);
		fields.add(f);
		
		// The document number column is right-aligned and 150 pixels wide.
		f=new ListGridField(Fields.documento.toString(),"Número Documento",150);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f=new ListGridField(Fields.nombre.toString(),"Nombre");
		fields.add(f);
		
		f=new ListGridField(Fields.email.toString(),"Email",300);
		fields.add(f);
		
		f=new ListGridField(Fields.estado.toString(),"Estado",120);
		fields.add(f);
		
		return fields.toArray(new ListGridField[]{});
	}

	public FormItem[] defineReplaceFieldItem() {
		documento= new CcTextItem(Fields.documento.toString(),"Documento");
		documento.setWidth(150);
		// Only digits may be typed into the document number
		documento.setKeyPressFilter("[0-9]");

		nombre=new CcTextItem(Fields.nombre.toString(),"Nombre");
		nombre.setWidth(300);
		
		// The literal "email" is the same as the name of Fields.email, so it must change along
		// with that constant.
		mail= new CcTextItem("email","Email");
		mail.setWidth(300);
				
		CheckboxItem check=new CheckboxItem(Fields.estado.toString(), "Estado");
		// The Estado checkbox starts ticked, so a new entry defaults to true.
		check.setDefaultValue(true);
		
		// Items are returned in the order document, name, email, checkbox.
		FormItem form[]={documento,nombre,mail,check};
		return form;
	}
}

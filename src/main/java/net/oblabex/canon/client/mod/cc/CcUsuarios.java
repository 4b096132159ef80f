/*
 * Configures a combo-box field for picking a usuario. Each row shows the username, document and
 * name; the stored value is id_usuario and the shown text is the username. Unlike several sibling
 * pickers, this class does not override the pick-list filter criteria.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.ingreso.UsuarioDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcUsuarios extends CcBasic{

	
	private UsuarioDS consultaDS = UsuarioDS.getInstance();
	
	public CcUsuarios(){
		super(UsuarioDS.Fields.id_usuario.toString(), "Usuario");
		// A QUERY-type data source is bound directly; any other type supplies its consulta data
		// source instead.
		if(consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			this.setOptionDataSource(consultaDS);
		}else{
			this.setOptionDataSource(consultaDS.getConsultaDS());	
	    }
		
		ListGridField nom = new ListGridField(UsuarioDS.Fields.username.toString(), 100);
		ListGridField documento = new ListGridField(UsuarioDS.Fields.documento.toString(), 80);
		ListGridField nombre = new ListGridField(UsuarioDS.Fields.nombre.toString());
	
		documento.setAlign(Alignment.RIGHT);
	
		setPickListFields(nom,  documento, nombre);
		setValueField(UsuarioDS.Fields.id_usuario.toString());
		setDisplayField(UsuarioDS.Fields.username.toString());
		setSortField(UsuarioDS.Fields.username.toString());
		
		setShowPickerIcon(true);
		setPickListWidth(400);
		setWidth(170);

		
	
	}
	
}

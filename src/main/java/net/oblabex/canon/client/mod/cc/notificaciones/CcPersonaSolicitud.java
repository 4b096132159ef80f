/*
 * Configures a combo-box field for picking a person. The pick list shows the document and then the
 * name, stores id_persona, displays the full name and sorts by document number.
 */
package net.oblabex.canon.client.mod.cc.notificaciones;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.notificador.PersonaSolicitudDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcPersonaSolicitud extends CcBasic{

	private PersonaSolicitudDS consultaDS = PersonaSolicitudDS.getInstance();
	
	public CcPersonaSolicitud(){
		super(PersonaSolicitudDS.Fields.id_persona.toString(), "Persona");
		if(consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			this.setOptionDataSource(consultaDS);
		}else{
			this.setOptionDataSource(consultaDS.getConsultaDS());	
	    }
		
		// These two columns carry explicit titles, and the name column takes 200 of the 300-pixel
		// pick-list width.
		ListGridField nom = new ListGridField(PersonaSolicitudDS.Fields.completo.toString(), "Nombre", 200);
		ListGridField doc = new ListGridField(PersonaSolicitudDS.Fields.num_doc.toString(), "Documento");
	
		setPickListFields(doc, nom);
		setValueField(PersonaSolicitudDS.Fields.id_persona.toString());
		setDisplayField(PersonaSolicitudDS.Fields.completo.toString());
		
		setSortField(PersonaSolicitudDS.Fields.num_doc.toString());
		
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);

		
	
	}
	
}

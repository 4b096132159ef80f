/*
 * Configures a combo-box field for picking a person by full name alone. It has one pick-list
 * column, stores id_persona, and both displays and sorts by the completo field.
 */
package net.oblabex.canon.client.mod.cc.notificaciones;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.notificador.SolicitudPersonaDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcSolicitudPersona extends CcBasic{

	private SolicitudPersonaDS consultaDS = SolicitudPersonaDS.getInstance();
	
	public CcSolicitudPersona(){
		super(SolicitudPersonaDS.Fields.id_persona.toString(), "Persona");
		// A QUERY-type data source is bound as it is; any other type provides its consulta data
		// source, and that one is bound instead.
		if(consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			this.setOptionDataSource(consultaDS);
		}else{
			this.setOptionDataSource(consultaDS.getConsultaDS());	
	    }
		
		ListGridField nom = new ListGridField(SolicitudPersonaDS.Fields.completo.toString());
	
		setPickListFields(nom);
		setValueField(SolicitudPersonaDS.Fields.id_persona.toString());
		setDisplayField(SolicitudPersonaDS.Fields.completo.toString());
		setSortField(SolicitudPersonaDS.Fields.completo.toString());
		
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);

		
	
	}
	
}

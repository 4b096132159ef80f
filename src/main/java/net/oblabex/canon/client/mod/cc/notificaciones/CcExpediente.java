/*
 * Configures a combo-box field for picking an expediente code. The same codigo_expediente field is
 * the key given to the base constructor, the stored value, the displayed text, the only pick-list
 * column and the sort order.
 */
package net.oblabex.canon.client.mod.cc.notificaciones;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.notificador.TitSolicitudCodExpedDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcExpediente extends CcBasic{

	private TitSolicitudCodExpedDS consultaDS = TitSolicitudCodExpedDS.getInstance();
	
	public CcExpediente(){
		super(TitSolicitudCodExpedDS.Fields.codigo_expediente.toString(), "Cod Expediente");
		// A non-QUERY data source is swapped for its consulta data source before binding.
		if(consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			this.setOptionDataSource(consultaDS);
		}else{
			this.setOptionDataSource(consultaDS.getConsultaDS());	
	    }
		
		ListGridField nom = new ListGridField(TitSolicitudCodExpedDS.Fields.codigo_expediente.toString());
	
		setPickListFields(nom);
		
		setValueField(TitSolicitudCodExpedDS.Fields.codigo_expediente.toString());
		setDisplayField(TitSolicitudCodExpedDS.Fields.codigo_expediente.toString());
		
		setSortField(TitSolicitudCodExpedDS.Fields.codigo_expediente.toString());
		
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);

		
	
	}
	
}

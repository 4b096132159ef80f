package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.TiposActualizacionesDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Combo box for a tipo de actualización. It stores the id, shows the nombre and orders the list by
 * orden rather than alphabetically.
 */
public class CcTiposActualizaciones extends CcBasic{

	
	private TiposActualizacionesDS consultaDS = TiposActualizacionesDS.getInstance();
	
	public CcTiposActualizaciones(){
		super(TiposActualizacionesDS.Fields.id.toString(), "Tipos Actualizaciones");
		//SI ES UN DS SOLO DE CONSULTA TRABAJA NORMALMENTE. SI NO, HACE PARTE DE UNO ITEM O DETAIL
		//Y HAY QUE OBTENER EL optionDataSource PRIVADO ASI NO CAMBIA EL ESTADO
		if(consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			this.setOptionDataSource(consultaDS);
		}else{
			this.setOptionDataSource(consultaDS.getConsultaDS());	
	    }
		

		ListGridField codigo = new ListGridField(TiposActualizacionesDS.Fields.codigo.toString(), 80);
		codigo.setAlign(Alignment.CENTER);
		
		ListGridField nombre = new ListGridField(TiposActualizacionesDS.Fields.nombre.toString());

		
		setPickListFields(codigo, nombre);
		
		setValueField(TiposActualizacionesDS.Fields.id.toString());
		setDisplayField(TiposActualizacionesDS.Fields.nombre.toString());
		setSortField(TiposActualizacionesDS.Fields.orden.toString());
		
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);

		this.setOnClickClear(true);
	
	}
	
	/**
	 * Returns null after a clear, and an empty Criteria once a record is selected or when nothing
	 * is typed. Otherwise it returns a single "input" criterion holding the typed text.
	 */
	protected Criteria getPickListFilterCriteria(){
		Criteria crit = null;
		
		//SI EL CAMPO ES NULO ES POR QUE SE DIO CLEAR
		if(this.getValue() == null){
			return crit;

		//SI YA ESTA SELECT, NO SE QUIEREN TRAER DATOS, POR QUE YA ESTAN ON FOCUS
		}else if(this.getSelectedRecord() != null){
			return new Criteria();
			
		}else{
			if(crit == null) crit = new Criteria();
			
				String input = this.getValueAsString();
				if(input.length() != 0){
					crit = new Criteria("input", input);	
					
				}								
		}
			
		return crit;
	}
	
}

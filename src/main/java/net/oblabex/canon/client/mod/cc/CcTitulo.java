package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

/**
 * The kept value is id_titulo, while cod_titulo is shown and sorted on. Titles sharing a code
 * therefore look identical in the list.
 */
public class CcTitulo extends CcBasic{

	private TituloDS consultaDS = TituloDS.getInstance();
	
	public CcTitulo(){
		super(TituloDS.Fields.id_titulo.toString(), "Código de Expediente");
		//SI ES UN DS SOLO DE CONSULTA TRABAJA NORMALMENTE. SI NO, HACE PARTE DE UNO ITEM O DETAIL
		//Y HAY QUE OBTENER EL optionDataSource PRIVADO ASI NO CAMBIA EL ESTADO
		if(consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString()))
			this.setOptionDataSource(consultaDS);
		else
			this.setOptionDataSource(consultaDS.getConsultaDS());	
		
		
		ListGridField cod_titulo = new ListGridField(TituloDS.Fields.cod_titulo.toString());

		
		setPickListFields(cod_titulo);
		setValueField(TituloDS.Fields.id_titulo.toString());
		setDisplayField(TituloDS.Fields.cod_titulo.toString());
		setSortField(TituloDS.Fields.cod_titulo.toString());
		
		this.setShowPickerIcon(false);
		setPickListWidth(300);
		setWidth(300);
		
		this.setOnClickClear(true);

	}
	
	/**
	 * Same three outcomes as the sibling combo boxes: null when cleared, an empty Criteria once
	 * selected or when the text is empty, else one "input" criterion.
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

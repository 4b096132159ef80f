/*
 * Configures a combo-box field for picking a titular. The constructor chooses the option data
 * source and sets the pick-list columns and the value, display and sort fields.
 * getPickListFilterCriteria then decides which filter is used each time the list is fetched.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.TitularDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTitular extends CcBasic{

	private TitularDS consultaDS = TitularDS.getInstance();
	
	public CcTitular(){
		super(TitularDS.Fields.id_persona.toString(), "Titular");
		
		// A QUERY-type data source is bound directly; any other type hands out its consulta data
		// source, which is bound instead.
		if(consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString()))
			this.setOptionDataSource(consultaDS);
		else
			this.setOptionDataSource(consultaDS.getConsultaDS());
		
		ListGridField num_doc = new ListGridField(TitularDS.Fields.num_doc.toString(),100);
		ListGridField nombre = new ListGridField(TitularDS.Fields.completo.toString());

		setPickListFields(num_doc, nombre);
		setValueField(TitularDS.Fields.id_persona.toString());
		setDisplayField(TitularDS.Fields.completo.toString());
		// Pick-list rows are ordered by document number, even though the field shows the full
		// name.
		setSortField(TitularDS.Fields.num_doc.toString());
		
		setShowPickerIcon(false);
		setPickListWidth(400);
		setWidth(300);
	}
	
	protected Criteria getPickListFilterCriteria(){
		Criteria crit = null;
		
		//SI EL CAMPO ES NULO ES POR QUE SE DIO CLEAR
		if(this.getValue() == null){
			return crit;

		//SI YA ESTA SELECT, NO SE QUIEREN TRAER DATOS, POR QUE YA ESTAN ON FOCUS
		}else if(this.getSelectedRecord() != null){
			return new Criteria();
			
		}else{
			// crit is always null at this point, so the empty Criteria survives only when the
			// typed text is empty; typing "12" replaces it with input="12".
			if(crit == null) crit = new Criteria();
			
				String input = this.getValueAsString();
				if(input.length() != 0){
					crit = new Criteria("input", input);	
					
				}								
		}
			
		return crit;
	}

}

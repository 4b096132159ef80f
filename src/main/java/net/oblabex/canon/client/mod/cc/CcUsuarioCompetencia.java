/*
 * Configures a combo-box field for picking a competencia, listed by name and sorted by id. The
 * soloActivos flag starts true and can be changed through its setter. getPickListFilterCriteria
 * reads the flag each time it builds criteria and, while it is true, adds an activo filter on
 * every branch.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.UsuarioCompetenciaDS;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcUsuarioCompetencia extends CcBasic{

	private UsuarioCompetenciaDS consultaDS = UsuarioCompetenciaDS.getInstance();
	/**
	 * When true, every criteria returned carries activo equal to Estado.TRUE.getEstado().
	 */
	private boolean soloActivos;
	
	public CcUsuarioCompetencia(){
		super(UsuarioCompetenciaDS.Fields.id_competencia.toString(), "Competencia");
		if(consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			this.setOptionDataSource(consultaDS);
		}else{
			this.setOptionDataSource(consultaDS.getConsultaDS());	
	    }
		
		ListGridField nombre = new ListGridField(UsuarioCompetenciaDS.Fields.nombre_comp.toString());

		
		setPickListFields(nombre);
		setValueField(UsuarioCompetenciaDS.Fields.id_competencia.toString());
		setDisplayField(UsuarioCompetenciaDS.Fields.nombre_comp.toString());
		setSortField(UsuarioCompetenciaDS.Fields.id_competencia.toString());
		
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		
		soloActivos = true;
	}
	
	protected Criteria getPickListFilterCriteria(){
		Criteria crit = null;
		
		//SI EL CAMPO ES NULO ES POR QUE SE DIO CLEAR
		if(this.getValue() == null){
			// With soloActivos false, this branch and the selected branch both return null, so no
			// filter is applied.
			if(soloActivos)
				return new Criteria(UsuarioCompetenciaDS.Fields.activo.toString(), Estado.TRUE.getEstado());
			return crit;

		//SI YA ESTA SELECT, NO SE QUIEREN TRAER DATOS, POR QUE YA ESTAN ON FOCUS
		}else if(this.getSelectedRecord() != null){
			if(soloActivos)
				return new Criteria(UsuarioCompetenciaDS.Fields.activo.toString(), Estado.TRUE.getEstado());
			return crit;
		}else{
			if(crit == null){
				if(soloActivos)
					crit = new Criteria(UsuarioCompetenciaDS.Fields.activo.toString(), Estado.TRUE.getEstado());
				else
					crit = new Criteria();
				
			}
			
				String input = this.getValueAsString();
				if(input.length() != 0){
					// The typed text is added next to any activo filter rather than replacing it,
					// so typing "pen" with soloActivos true sends both activo and input="pen".
					crit.addCriteria("input", input);			
				}								
		}
			
		return crit;
	}

	/**
	 * @return the soloActivos
	 */
	public boolean isSoloActivos() {
		return soloActivos;
	}

	/**
	 * @param soloActivos the soloActivos to set
	 */
	public void setSoloActivos(boolean soloActivos) {
		this.soloActivos = soloActivos;
	}
}

/*
 * Report screen on ConsultaFijaTR whose only filter is a competence picker and whose Jasper
 * service is inf_total_canon; it hides the filter button and returns null for both the list grid
 * and the date items.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

public class InfTotalEtapas extends ConsultaFijaTR {

	private CcCompetencias competencias;
	
	public InfTotalEtapas() {
		inicializar();
	}

	/**
	 * competencias is assigned only in generarFilterItems, which must run before this.
	 */
	private void inicializar(){
		setTitulo("Estado General Canon Etapas");
		getFiltrarButton().setVisible(false);
		competencias.setOnClickClear(true);
	}

	@Override
	public ListGrid defineListGrid() {
		return null;
	}

	@Override
	protected FormItem[] generarFilterItems() {
		competencias = CompetenciaManager.getInstance().getCcCompetencia();
		
		FormItem[] array = {competencias};
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_total_canon";
	}

}

/*
 * Sets up a report filter screen over InfRecibosFaltantesPrimAnuDS with a date range, competence,
 * title and modality pickers, and inf_anualidad_sin_recibo as its Jasper service.
 * generarFilterItems creates and stores the items, and init, called from the constructor once
 * super returns, hides the four generic buttons and enables clearing on the three pickers, so the
 * items must exist before init runs.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.report.InfRecibosFaltantesPrimAnuDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcModalidad;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;

public class InfRecibosFaltantesPrimAnu extends FiltroGeneralTR {

	/**
	 * No field here has an initializer, so values assigned while the superclass constructor runs
	 * survive; adding an explicit initializer would reset them to null before init dereferences
	 * them.
	 */
	private CcDateItem fecha_vence_ini;
	private CcDateItem fecha_vence_fin;
	private CcCompetencias competencias;
	private CcTitulo titulo;
	private CcModalidad modalidad;
	
	public InfRecibosFaltantesPrimAnu() {
		super(InfRecibosFaltantesPrimAnuDS.getInstance());
		init();
	}

	private void init(){
		setTitulo("Informe Recibos Faltantes Primera Anualidad");
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		
		//Configura los botones de limpiar para las busquedas relacionadas
		competencias.setOnClickClear(true);
		titulo.setOnClickClear(true);
		modalidad.setOnClickClear(true);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		fecha_vence_ini = new CcDateItem("fecha_ini", "Fecha Registro Inicial", true);
		fecha_vence_fin = new CcDateItem("fecha_fin", "Fecha Registro Final", false);
		competencias = CompetenciaManager.getInstance().getCcCompetencia();
		titulo = new CcTitulo();
		modalidad = new CcModalidad();

		FormItem[] array={
				
				fecha_vence_ini,
				fecha_vence_fin,
				competencias,
				titulo,
				modalidad,
				
		};
		
		return array;
	}


	@Override
	protected FormItem[] filterFechas() {
		// Hands back the same two date instances placed in the filter array, keeping one pair of
		// items for both uses.
		FormItem[] array = {fecha_vence_ini,fecha_vence_fin};
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_anualidad_sin_recibo";
	}

	
}

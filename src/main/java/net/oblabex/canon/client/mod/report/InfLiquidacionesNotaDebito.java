/*
 * Defines the debit-note liquidations form: clearable competence and title pickers, with no dates
 * or list grid, and the report name inf_liq_not_deb. It hides both the report and filter buttons.
 * It also creates CcCompetencias directly rather than through CompetenciaManager.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

/**
 * Consulta Informe Liquidaciones Notas Debito.
 */

public class InfLiquidacionesNotaDebito extends ConsultaFijaTR {

	private CcTitulo titulo;
	private CcCompetencias competencias;

	/**
	 * Constructor.
	 */
	public InfLiquidacionesNotaDebito() {
		// Llamando al metodo para inicializar componentes
		init();
	}

	/**
	 * Inicializar componenetes
	 */
	private void init() {

		setTitulo("Liquidaciones - Notas D\u00e9bito");
		getJasperButton().setVisible(false);
		getFiltrarButton().setVisible(false);
		// Both pickers are made in generarFilterItems, so this setup needs that method to have run
		// first.
		titulo.setOnClickClear(true);
		competencias.setOnClickClear(true);
	}

	@Override
	public ListGrid defineListGrid() {
		return null;
	}

	@Override
	protected FormItem[] generarFilterItems() {
		competencias = new CcCompetencias();
		titulo = new CcTitulo();

		FormItem[] array = { competencias, titulo };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// The form has no date filters, so no date pair is returned.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_liq_not_deb";
	}
}

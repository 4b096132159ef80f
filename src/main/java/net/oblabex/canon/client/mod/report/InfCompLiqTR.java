/*
 * Defines the comparative liquidation report form: competence, title and vigencia selectors with
 * no date range and no list grid, reporting through informe_comp_liq_canon. The filter button is
 * hidden, and both pickers can be cleared, so the report can run without those filters. The
 * pickers are created in generarFilterItems and configured in inicializar, which relies on that
 * order.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

/**
 * Informe Comparativo de Liquidaciones.
 * 
 */

public class InfCompLiqTR extends ConsultaFijaTR {
	private CcTitulo titulo;
	private CcCompetencias competencias;
	private SelectItem vigencia;

	/**
	 * Constructor.
	 */
	public InfCompLiqTR() {
		inicializar();
	}

	/**
	 * Inicializar componentes
	 */
	private void inicializar() {
		// Configuracion de la pantalla
		setTitulo("Informe Comparativo de Liquidaciones");
		getFiltrarButton().setVisible(false);

		// Habilitando las busquedas sin filtros.
		competencias.setOnClickClear(true);
		// Both items come from generarFilterItems, so they must already exist when this runs.
		titulo.setOnClickClear(true);
	}

	@Override
	public ListGrid defineListGrid() {
		return null;
	}

	@Override
	protected FormItem[] generarFilterItems() {
		competencias = CompetenciaManager.getInstance()
				.getCcCompetencia();
		titulo = new CcTitulo();
		// The item takes its name from the vigencia field of LiqCanonDS, so its value sits under
		// the same key as that data-source field.
		vigencia = BuilSelectItem.buildVigencia(
				LiqCanonDS.Fields.vigencia.toString(), "Vigencia",
				2000, true);

		FormItem[] array = { competencias, titulo, vigencia };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// The form has no date filters, so there is no date pair to return.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return "informe_comp_liq_canon";
	}
}

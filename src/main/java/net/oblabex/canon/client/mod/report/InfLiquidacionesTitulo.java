/*
 * Defines the liquidation-by-title form: clearable competence and title pickers plus a vertical
 * radio choice between a per-title view and a consolidated view. That choice decides the Jasper
 * report name. The report and filter buttons are hidden, and the form has no dates or list grid.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

/**
 * Consulta Informe Liquidaciones - Titulos.
 */

public class InfLiquidacionesTitulo extends ConsultaFijaTR {

	/**
	 * These constants serve both as the radio values and as the keys checked in
	 * defineServicioJasper.
	 */
	public final String CONSULTA_LIQUIDACIONES_CONS = "Consolidado";
	public final String CONSULTA_LIQUIDACIONES = "Titulo";
	private CcTitulo titulo;
	private CcCompetencias competencias;
	private RadioGroupItem combo;

	/**
	 * Constructor.
	 */
	public InfLiquidacionesTitulo() {
		// Llamando al metodo para inicializar componentes
		init();
	}

	/**
	 * Inicializar componenetes
	 */
	private void init() {

		setTitulo("Estado Liquidaciones por T\u00EDtulo");
		getJasperButton().setVisible(false);
		getFiltrarButton().setVisible(false);
		// titulo and competencias are created in generarFilterItems, so they must exist before
		// this line.
		titulo.setOnClickClear(true);
		competencias.setOnClickClear(true);
	}

	@Override
	public ListGrid defineListGrid() {
		return null;
	}

	@Override
	protected FormItem[] generarFilterItems() {
		combo = new RadioGroupItem("tipo", "Visualizar por");
		combo.setValueMap(CONSULTA_LIQUIDACIONES_CONS, CONSULTA_LIQUIDACIONES);
		// With the Titulo default the report is titulo_liq unless Consolidado is picked.
		combo.setDefaultValue(CONSULTA_LIQUIDACIONES);
		combo.setVertical(true);
		competencias = new CcCompetencias();
		titulo = new CcTitulo();

		FormItem[] array = { competencias, titulo, combo };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// Picks the report from the radio value at call time: Titulo gives titulo_liq, Consolidado
		// gives titulo_liq_cons, and any other value returns null.
		if (combo.getValueAsString().equalsIgnoreCase(CONSULTA_LIQUIDACIONES)) {
			return "titulo_liq";
		} else if (combo.getValueAsString().equalsIgnoreCase(
				CONSULTA_LIQUIDACIONES_CONS)) {
			return "titulo_liq_cons";
		}
		return null;
	}
}

/*
 * Builds the general title-status form: competence and title pickers plus a radio choice of
 * liquidated, not liquidated or all. The choice is turned into a hidden liquidado value of 1, 0 or
 * empty. The report is inf_anual_titulo, with no list grid or date range, and the filter button is
 * hidden. inicializar attaches the handler to items made in generarFilterItems, so that method
 * must run first.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGrid;

import java.util.LinkedHashMap;

import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

/**
 * Informe Estado Liquidaciones.
 */

public class InfGeneralLiqTR extends ConsultaFijaTR {
	private CcTitulo titulo;
	private CcCompetencias competencias;
	private RadioGroupItem combo;
	private CcTextItem liquidado;

	/**
	 * The radio option keys are the constant names, through the default toString, and the shown
	 * labels are the valor strings. For example, the key LIQUIDADOS shows as Liquidados.
	 */
	private enum Opcion {
		LIQUIDADOS("Liquidados"), TODOS("Todos"), SIN_LIQUIDAR("Sin Liquidar");

		private String valor;

		Opcion(String valor) {
			this.valor = valor;
		}

		public String getValor() {
			return this.valor;
		}
	}

	/**
	 * Constructor.
	 */
	public InfGeneralLiqTR() {
		inicializar();
	}

	/**
	 * Inicializar componentes
	 */
	private void inicializar() {
		// Configuracion de la pantalla
		setTitulo("Estado General de Titulo");
		getFiltrarButton().setVisible(false);

		// Habilitando las busquedas sin filtros.
		competencias.setOnClickClear(true);
		// Both pickers are created in generarFilterItems, so they must already exist here.
		titulo.setOnClickClear(true);

		// Configurando eventos
		liquidado.setVisible(false);
		combo.setRedrawOnChange(true);
		combo.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {

				// The radio value is the key, so it is compared with toString() and not with
				// getValor(). For example, picking Sin Liquidar yields SIN_LIQUIDAR and sets
				// liquidado to 0.
				if (combo.getValueAsString().equalsIgnoreCase(
						Opcion.LIQUIDADOS.toString()))
					liquidado.setValue(1);

				if (combo.getValueAsString().equalsIgnoreCase(
						Opcion.SIN_LIQUIDAR.toString()))
					liquidado.setValue(0);

				if (combo.getValueAsString().equalsIgnoreCase(
						Opcion.TODOS.toString()))
					liquidado.clearValue();
			}
		});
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
		combo = new RadioGroupItem("combo", "Liquidaci\u00f3n");
		liquidado = new CcTextItem("liquidado", "Liquidado");
		// Starts at 1 to match the radio default LIQUIDADOS, because the handler only runs on a
		// change.
		liquidado.setValue(1);

		// Configurando el campo
		LinkedHashMap<String, String> valores = new LinkedHashMap<String, String>();
		valores.put(Opcion.LIQUIDADOS.toString(), Opcion.LIQUIDADOS.getValor());
		valores.put(Opcion.SIN_LIQUIDAR.toString(),
				Opcion.SIN_LIQUIDAR.getValor());
		valores.put(Opcion.TODOS.toString(), Opcion.TODOS.getValor());
		combo.setValueMap(valores);
		combo.setDefaultValue(Opcion.LIQUIDADOS.toString());

		FormItem[] array = { competencias, titulo, combo, liquidado };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_anual_titulo";
	}
}

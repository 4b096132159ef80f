package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

/**
 * Informe General - Pagos.
 */

public class InfGeneralPagosLiqTR extends ConsultaFijaTR {
	private CcTitulo titulo;
	private CcCompetencias competencias;
	private SelectItem selection;
	private CcTextItem pagos;

	/**
	 * The nombre strings are both the pick-list entries and the text the change handler searches
	 * for in the selection.
	 */
	protected enum Estados {
		PAGADA("Pagados"), NO_PAGADA("Sin Pagar");

		private String nombre;

		Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return this.nombre;
		}
	}

	/**
	 * Constructor.
	 */
	public InfGeneralPagosLiqTR() {
		inicializar();
	}

	/**
	 * Incializar componentes
	 */
	private void inicializar() {
		// Configuracion de la pantalla
		setTitulo("Informe General de Pagos");
		getFiltrarButton().setVisible(false);

		// Habilitando las busquedas sin filtros.
		competencias.setOnClickClear(true);
		titulo.setOnClickClear(true);

		selection.setRedrawOnChange(true);
		// The TRUE default matches the pick list's default of Pagados, since the handler runs only
		// on a change.
		pagos.setDefaultValue(Estado.TRUE.getEstado());
		CustomValidator val = new CustomValidator() {
			@Override
			protected boolean condition(Object value) {
				// Fails when no option is picked, backing up setRequired on the same item.
				return selection.getValues().length != 0 ? true : false;
			}
		};
		selection.setValidators(new Validator[] { val });
		selection.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				String s = selection.getValueAsString();
				// An emptied selection clears pago rather than leaving a stale state behind.
				if (s == null) {
					pagos.clearValue();
					return;
				}
				if (s.contains(Estados.NO_PAGADA.getNombre())) {
					if (s.contains(",")) {
						pagos.setValue(Estado.TODOS.getEstado());
					} else {
						pagos.setValue(Estado.FALSE.getEstado());
					}
				} else {
					pagos.setValue(Estado.TRUE.getEstado());
				}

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
		String[] estados = { Estados.PAGADA.getNombre(),
				Estados.NO_PAGADA.getNombre() };
		selection = BuilSelectItem.buildSelectItemMultiplePickList(
				"selecEstado", "Estado", estados, Estados.PAGADA.getNombre());
		selection.setRequired(true);
		pagos = new CcTextItem("pago", "Activos");
		pagos.setVisible(false);

		// Agregando los componentes
		FormItem[] array = { competencias, titulo, selection, pagos };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_general_pagos";
	}
}

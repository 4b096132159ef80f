/*
 * Sets up the pending-annuity report form: a date range, competence and title pickers, and a
 * three-way radio choice. The radio's selection is mirrored into two hidden items, a description
 * text and an Estado flag. The form has no result view of its own, because visualizarComponent
 * returns null and the filter button is hidden, and it names the Jasper report inf_anual_pend_liq.
 * generarFilterItems must run before inicializar, since inicializar wires handlers onto the items
 * it creates.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.ConsultaTR;

/**
 * Informe Estado Anualidades.
 */

public class EstadoAnuPendienteLiqTR extends ConsultaTR {
	private CcDateItem fechaFin;
	private CcCompetencias competencia;
	private CcTitulo titulo;
	private CcDateItem fechaIni;
	private StaticTextItem textStaticTextItem;
	/**
	 * These strings are used both as the radio option values and in the change handler's
	 * comparisons, so an edit here applies to both places at once.
	 */
	public final String SIN = "Sin Liquidar";
	public final String CON = "Con Liquidaci\u00f3n";
	public final String TODO = "Todas las Anualidades";
	private RadioGroupItem combo_auto;
	/**
	 * The hidden text_auto and bool_auto items carry the chosen state among the form values, as a
	 * readable label and as an Estado value.
	 */
	private CcTextItem text_auto;
	private CcTextItem bool_auto;

	/**
	 * Constructor.
	 */
	public EstadoAnuPendienteLiqTR() {
		inicializar();
	}

	/**
	 * Inicializar componentes
	 */
	private void inicializar() {
		// Configuracion de la pantalla
		setTitulo("Estado de Anualidades Pendientes de Liquidar");
		// Only the filter action is hidden. visualizarComponent returns null, so this screen has
		// nothing to list.
		getFiltrarButton().setVisible(false);

		// Obligando a completar campos
		fechaFin.setRequired(true);
		fechaIni.setRequired(true);

		// Validando las fechas de inicio y fin
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);

		combo_auto.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Clearing first means a value that matches no option leaves the label empty,
				// while bool_auto keeps whatever it held before.
				text_auto.clearValue();
				// The three constants differ, so at most one branch runs. For example, choosing
				// CON sets the label to the Con Liquidación text and bool_auto to Estado.TRUE.
				if (combo_auto.getValueAsString().equalsIgnoreCase(SIN)) {
					text_auto.setValue("Anualidades Sin Liquidar");
					bool_auto.setValue(Estado.FALSE.getEstado());

				}

				if (combo_auto.getValueAsString().equalsIgnoreCase(CON)) {
					text_auto.setValue("Anualidades Con Liquidaci\u00f3n");
					bool_auto.setValue(Estado.TRUE.getEstado());

				}

				if (combo_auto.getValueAsString().equalsIgnoreCase(TODO)) {
					text_auto.setValue("Todas las Anualidades");
					bool_auto.setValue(Estado.TODOS.getEstado());

				}

			}
		});
	}

	@Override
	public Canvas visualizarComponent() {
		return null;
	}

	@Override
	protected FormItem[] generarFilterItems() {
		textStaticTextItem = new StaticTextItem("texto",
				"Fecha Inicio Anualidades");
		fechaIni = new CcDateItem("fecha_ini", "Desde", true);
		fechaFin = new CcDateItem("fecha_fin", "Hasta", false);
		competencia = CompetenciaManager.getInstance().getCcCompetencia();
		titulo = new CcTitulo();
		textStaticTextItem.setColSpan(4);
		textStaticTextItem.setShowTitle(false);
		textStaticTextItem.setValue("<b>Fecha Inicio Anualidades</b>");
		textStaticTextItem.setTextAlign(Alignment.CENTER);

		combo_auto = new RadioGroupItem("tipo_auto", "Estado Anualidades");
		combo_auto.setValueMap(new String[] { SIN, CON, TODO });
		// The SIN default agrees with the defaults of text_auto and bool_auto below. The handler
		// fires only on a change, so without that agreement the first submission would be
		// inconsistent.
		combo_auto.setDefaultValue(SIN);
		combo_auto.setVertical(false);

		text_auto = new CcTextItem("texto_auto", "texto_auto");
		text_auto.setVisible(false);
		text_auto.setDefaultValue("Anualidades Sin Liquidar");

		bool_auto = new CcTextItem("bool_auto", "bool_auto");
		bool_auto.setVisible(false);
		bool_auto.setDefaultValue(Estado.FALSE.getEstado());

		FormItem[] array = { textStaticTextItem, fechaIni, fechaFin,
				competencia, titulo, combo_auto, text_auto, bool_auto };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// The report name is fixed here rather than read from a data source as in the log queries.
		return "inf_anual_pend_liq";
	}
}

/*
 * Builds the form for liquidation records bound to LiqCanonDS. It hides automatico and anulado,
 * shows estado as a disabled field, and gives all three default values. The date item's year is
 * kept equal to the vigencia selection, whether the vigencia or the date changes. After a save,
 * the secondary callback clears the form and, if a parent is set, gives the parent the saved
 * record and moves its sequence on with ACCION. On failure it shows the error and, if there is a
 * parent, calls invocarPadre.
 */
package net.oblabex.canon.client.mod.transaction.liquidaciones;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModalError;

public class FormularioLiquidacionTR extends FormularioDataSourceTR {

	private CcDateItem fecha;

	private SelectItem vigencia;

	private DSCallback callSecundario;

	private CheckboxItem auto;

	private CcCompetencias competencia;

	/**
	 * The data source goes to the superclass before inicializar builds the conditions and the
	 * callback.
	 */
	public FormularioLiquidacionTR() {

		super(LiqCanonDS.getInstance());
		inicializar();
	}

	private void inicializar() {

		setTitulo("");

		// Relies on vigencia and fecha already being assigned by defineReplaceFieldItem;
		// condicionesItems calls methods on both.
		condicionesItems();

		callSecundario = new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {

				// A failed save shows the error and, when there is a parent, calls invocarPadre
				// without passing any record.
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (getPadre() != null) {
						invocarPadre();
					}
					return;
				}

				// The form is cleared for a new entry whether or not a parent exists.
				getFilterForm().editNewRecord();
				if (getPadre() != null) {

					// Only the first returned record is passed to the parent.
					setRecordItem(response.getData()[0]);
					getPadre().actualizarDesdeHijo(FormularioLiquidacionTR.this);
					getPadre().secuenciaTransaction(ConstanteItem.ACCION, null);
				}

			}
		};

		this.setCallBackSecundario(callSecundario);
		// Turns on use of the callback set above.
		this.setUsaCallBackSecundario(true);

	}

	@Override
	protected FormItem[] defineReplaceFieldItem() {

		vigencia = BuilSelectItem.buildVigencia(LiqCanonDS.Fields.vigencia.toString(), "Vigencia", 2000, false);
		// Vigencia starts disabled yet is marked required below; its handler still keeps the
		// date's year in step whenever its value changes.
		vigencia.setDisabled(true);
		fecha = new CcDateItem(LiqCanonDS.Fields.fecha.toString(), "Fecha", false);

		competencia = CompetenciaManager.getInstance().getCcCompetencia();

		// These three items are returned to the superclass as the replacement fields.
		final FormItem[] array = { vigencia, fecha, competencia };

		return array;
	}

	private void condicionesItems() {

		getFilterForm().getItem(LiqCanonDS.Fields.automatico.toString()).setVisible(false);
		getFilterForm().getItem(LiqCanonDS.Fields.anulado.toString()).setVisible(false);
		getFilterForm().getItem(LiqCanonDS.Fields.estado.toString()).setVisible(true);

		getFilterForm().getItem(LiqCanonDS.Fields.automatico.toString()).setDefaultValue(Estado.FALSE.getEstado());
		getFilterForm().getItem(LiqCanonDS.Fields.anulado.toString()).setDefaultValue(false);
		getFilterForm().getItem(LiqCanonDS.Fields.estado.toString()).setDefaultValue(true);

		// Estado stays visible with default true but cannot be edited.
		getFilterForm().getItem(LiqCanonDS.Fields.estado.toString()).disable(); // Debo poner este item desabilitado

		vigencia.setRequired(true);

		vigencia.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {

				final String year = vigencia.getValueAsString();

				// Rebuilds the date from the new year plus the current month and day; with
				// vigencia "2021", month 3 and day 15 the string passed to invertFormat starts
				// with "2021-" then the getMonth and getDay values.
				fecha.setValue(DateToolSH.invertFormat(year + "-" + DateToolSH.getMonth(fecha.getValueAsDate()) + "-" + DateToolSH.getDay(fecha.getValueAsDate())));
			}

		});

		fecha.addChangedHandler(new ChangedHandler() {

			public void onChanged(com.smartgwt.client.widgets.form.fields.events.ChangedEvent event) {

				// A date the user picks keeps its month and day but takes the year from vigencia,
				// so picking a 2019 date with vigencia 2021 gives a 2021 date.
				fecha.setValue(DateToolSH.invertFormat(vigencia.getValueAsString() + "-" + DateToolSH.getMonth(fecha.getValueAsDate()) + "-" + DateToolSH.getDay(fecha.getValueAsDate())));
			}

		});

	}
}

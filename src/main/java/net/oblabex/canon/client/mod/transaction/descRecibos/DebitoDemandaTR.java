/*
 * Screen that lists receipts through ReciboDS, filtered by validity year and title, and lets the
 * user generate a debit for one selected receipt. Selecting a row stores it and enables the single
 * visible button only when the receipt has no id_debito and is not cancelled. Clicking the button
 * hands that stored record to GenerarDebitoCarteraConcurrente and, once that calls back, re-runs
 * the filter so the grid reloads its rows.
 */
package net.oblabex.canon.client.mod.transaction.descRecibos;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.parametricas.ReciboDS;
import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.transaction.liquidaciones.subtransaction.GenerarDebitoCarteraConcurrente;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;

public class DebitoDemandaTR extends FiltroGeneralTR {

	private CcTitulo cTitulo;
	private SelectItem vigencia;
	private CcTextItem pago;

	private Record selectedRecord;
	private GenerarDebitoCarteraConcurrente generarDebito;

	public DebitoDemandaTR() {
		super(ReciboDS.getInstance());
		inicializar();
	}

	private void inicializar() {
		getButton1().setTitle("Generar Débito");
		getButton1().setWidth(150);
		getButton1().setIcon("./icon/start.png");
		// Starts disabled so the button can act only after cambiaSelectedRecord has accepted a
		// record.
		getButton1().setDisabled(true);

		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		this.generarDebito = new GenerarDebitoCarteraConcurrente();
		setTitulo("Débitos por Demanda");
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {
		selectedRecord = record;
		// Disabled before the checks so a null or ineligible record leaves the button off, even if
		// the previous row had enabled it.
		getButton1().disable();
		if (record == null) {
			return;
		}
		// Only receipts without a debit that are not cancelled can generate one
		if (record.getAttribute(ReciboDS.Fields.id_debito.toString()) == null
				&& !record
						.getAttributeAsBoolean(ReciboDS.Fields.anulado
								.toString())) {
			getButton1().enable();
		}

	}

	@Override
	protected FormItem[] generarFilterItems() {
		vigencia = BuilSelectItem.buildVigencia(
				LiqCanonDS.Fields.vigencia.toString(), "Vigencia", 2000, false);
		cTitulo = new CcTitulo();
		pago = new CcTextItem(ReciboDS.Fields.pago.toString(), "Pago");
		// Hidden and preset to Estado.FALSE's value, so the pago criterion is fixed and the user
		// cannot change it, in line with the grid title.
		pago.setVisible(false);
		pago.setValue(Estado.FALSE.getEstado());
		final FormItem[] fvigencia = { vigencia, cTitulo, pago };
		return fvigencia;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH grid = super.defineAdminGrid();
		grid.setTituloGrilla("RECIBOS SIN PAGO");
		return grid;
	}

	protected void eventoBoton1() {
		// The callback re-runs the current filter once debit generation finishes, so the grid
		// reloads instead of showing the row as it was before the debit.
		generarDebito.generarDebitoCartera(selectedRecord, new PostSecuencia() {
			public void accionesPostSecuencia() {
				eventoFiltrarTransaction();
			}
		}, true);
	}

}

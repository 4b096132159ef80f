/*
 * Lets a user cancel (annul) the historical projection of the title held in the record item, after
 * first showing that title's liquidations in a grid bound to LiquidacionAnualEtapaTitDS. The
 * constructor stores the debit-note flag and then configures the buttons. When the parent sends
 * INICIALIZAR with a record, the hidden title filter is filled, the header is built and the grid
 * is filtered. Button 1 asks for a reason and sends one request to one of two annulment data
 * sources, chosen by the flag. On success it refreshes the grid and returns to the previous view.
 */
package net.oblabex.canon.client.mod.transaction.modHistoricos;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.util.ValueCallback;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.HistAnulProyecDS;
import net.oblabex.canon.client.ds.transaction.HistAnulProyecDebDS;
import net.oblabex.canon.client.ds.transaction.LiquidacionAnualEtapaTitDS;
import net.oblabex.canon.client.ds.transaction.TituloEtapaDS;
import net.oblabex.canon.client.ds.transaction.TituloHistDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Proyección: ANULACIÓN DE PROYECCIÓN HISTÓRICOS 
 */

public class AnularProyeccionTR extends FiltroGeneralTR {

	private CcTextItem titulo;
	private CcTextItem actual;
	/**
	 * Picks the data source in eventoBoton1: false sends permite_notasdeb 0 to HistAnulProyecDS,
	 * and true sends 1 to HistAnulProyecDebDS.
	 */
	boolean permiteNdeb = false;
	@Override
	protected void cambiaSelectedRecord(ListGridRecord selectedRecord) {}

	public AnularProyeccionTR(boolean NpermiteNdeb) {
		// The flag is stored before init runs.
		super(null);
		this.permiteNdeb = NpermiteNdeb;
		init();
	}

	public void init() {

		setTitulo("Anulación de Históricos");
		getButton1().setIcon("./icon/run.png");
		getButton1().setTitle("Anular Liquidaciones");
		getButton1().setWidth(160);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setVisibleVolverButton(true);
		// The filter form and filter button are hidden because filtering is driven only by the
		// hidden titulo item that actualizarEstadoItem fills.
		getFilterForm().hide();
		getFiltrarButton().setVisible(false);
	}

	@Override
	public void actualizarEstadoItem() {

		// Reacts only to INICIALIZAR with a non-null record; any other action leaves the screen as
		// it is. titulo is created in generarFilterItems, so that must already have run, or
		// setValue fails on null.
		if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null) {
			titulo.setValue(getRecordItem().getAttribute(TituloEtapaDS.Fields.id_titulo.toString()));
			initFields();
			eventoFiltrarTransaction();
		}

	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Named id_titulo, so its value becomes the title criterion when eventoFiltrarTransaction
		// filters the grid.
		titulo = new CcTextItem(TituloEtapaDS.Fields.id_titulo.toString(), "Título");
		titulo.setVisible(false);

		FormItem[] array = { titulo };
		return array;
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
		ListGridSH aux = new ListGridSH();
		// The field list and the data source come from the same singleton, so the columns match
		// the records fetched.
		aux.getListGrid().setFields(LiquidacionAnualEtapaTitDS.getInstance().defineListGridFields());
		aux.getListGrid().setDataSource(LiquidacionAnualEtapaTitDS.getInstance());

		return aux;
	}

	@Override
	protected void eventoBoton1() {

		// A cancelled prompt gives null, which falls to the warning branch along with an empty
		// reason; no request is sent in either case.
		SC.askforValue("Motivo de anulación de la proyección", new ValueCallback() {

			@Override
			public void execute(String value) {
				if (value != null && !value.equals("")) {

					// The criteria carry the title's id and code from the record item plus the
					// typed reason. The code treats a successful fetch with these criteria as a
					// completed annulment.
					Criteria crit = new Criteria();
					crit.addCriteria(TituloDS.Fields.id_titulo.toString(),
							getRecordItem().getAttribute(TituloDS.Fields.id_titulo.toString()));
					crit.addCriteria(TituloDS.Fields.cod_titulo.toString(),
							getRecordItem().getAttribute(TituloDS.Fields.cod_titulo.toString()));
					crit.addCriteria("motivo_anu", value);

					if (!permiteNdeb) {
						crit.addCriteria("permite_notasdeb", 0);
						HistAnulProyecDS.getInstance().fetchData(crit, new DSCallback() {
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								// The response is shown to mostrarMensaje before the status check,
								// so errors reach it as well as successes.
								WinModalError.mostrarMensaje(response, rawData, request);
								if (response.getStatus() != DSResponse.STATUS_SUCCESS)
									return;								
								AlertMessagePanel.getInstance().successfulMessage("La anulación se ha ejecutado correctamente");
								// Refreshes the liquidation grid first, then leaves this screen.
								eventoFiltrarTransaction();
								eventoVolverTransaction();
							}
						});

					} else {
						crit.addCriteria("permite_notasdeb", 1);
						HistAnulProyecDebDS.getInstance().fetchData(crit, new DSCallback() {
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								WinModalError.mostrarMensaje(response, rawData, request);
								if (response.getStatus() != DSResponse.STATUS_SUCCESS)
									return;								
								// Unlike the plain branch, this one uses a dialog that says any
								// debit notes linked to the annulled liquidations become available
								// for reassignment.
								SC.say("La anulación se ha ejecutado correctamente, <br>"
										+ "si alguna liquidación tenía notas débito asociadas <br>"
										+ "estas quedaran disponibles para su reasignación");
								eventoFiltrarTransaction();
								eventoVolverTransaction();
							}
						});

					}
				} else {
					SC.say("Debe escribir un motivo de anulación valido!");
				}
			}
		});

	}

	private void initFields() {
		// Insertion order is kept for createHtmlHead. Código Expediente maps to the cod_titulo
		// field name, while Fecha Registro maps to the registration date already formatted as
		// dd/MM/yyyy.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("Código Expediente", TituloHistDS.Fields.cod_titulo.toString());
		map.put("Fecha Registro", DateToolSH.formatDate(
				getRecordItem().getAttributeAsDate(TituloHistDS.Fields.fecha_inscripcion_rmn.toString()), "dd/MM/yyyy"));

		createHtmlHead(map, 2);

	}

}

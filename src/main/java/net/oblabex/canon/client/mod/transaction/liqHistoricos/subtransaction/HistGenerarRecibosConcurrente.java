/*
 * Turns each selected liquidation detail record into a saved receipt, asks a report service to
 * produce that receipt's PDF, then passes the saved receipt on to debit generation. generarRecibos
 * calls ReciboDS.addData once per record in a single loop and does not wait between calls, so the
 * callbacks can finish in any order. Each callback that succeeds builds the report URL and fires
 * the POST. It then copies the detail fields onto the saved record, rewrites its two dates and
 * hands it to one HistGenerarDebitoCarteraConcurrente that every callback shares. The records, bar
 * and esSecuencial fields hold the state of the current run for its callbacks.
 */
package net.oblabex.canon.client.mod.transaction.liqHistoricos.subtransaction;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RecordList;

import java.util.Date;

import net.oblabex.canon.client.ds.parametricas.ReciboDS;
import net.oblabex.canon.client.ds.transaction.DetLiqCanonDS;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.winModal.WinModalProgressBar;

public class HistGenerarRecibosConcurrente {

	/**
	 * Report path sent as the reportURI criterion for every receipt.
	 */
	public static final String URL_RECIBO = "/reports/canon/recibo_2";

	private RecordList records;

	/**
	 * Callbacks read this field when they run, not a copy taken per call, so a second
	 * generarRecibos call before the first finishes sends earlier callbacks' progress to the new
	 * bar.
	 */
	private WinModalProgressBar bar;

	/**
	 * Passed to progressBarError on every failure; generarRecibos sets it to false before any add
	 * is issued.
	 */
	private boolean esSecuencial;

	public void generarRecibos(RecordList seleccionados) {

		records = seleccionados;

		bar = new WinModalProgressBar();

		esSecuencial = false;

		// The bar's total is the number of selected records; with 3 records it expects 3
		// increments, one per successful callback.
		bar.progressBarInit("Generando Recibos", "Espere por favor ", records.getLength(), true, false);

		// One instance serves every callback in this run.
		final HistGenerarDebitoCarteraConcurrente debitoConcurrente = new HistGenerarDebitoCarteraConcurrente();

		for (final Record r : records.toArray()) {

			final Record newRecibo = new Record();

			// fecha_vence_rec and fecha_pago_oportuno both take the detail's fecha_inicio.
			newRecibo.setAttribute(ReciboDS.Fields.id_det_liq_canon.toString(), r.getAttribute(DetLiqCanonDS.Fields.id_det_liq_canon.toString()));
			newRecibo.setAttribute(ReciboDS.Fields.vig_liq.toString(), r.getAttribute(DetLiqCanonDS.Fields.vigencia.toString()));
			newRecibo.setAttribute(ReciboDS.Fields.fecha_vence_rec.toString(), r.getAttribute(DetLiqCanonDS.Fields.fecha_inicio.toString()));
			newRecibo.setAttribute(ReciboDS.Fields.fecha_pago_oportuno.toString(), r.getAttribute(DetLiqCanonDS.Fields.fecha_inicio.toString()));
			// These detail fields travel on newRecibo so the callback can copy them onto the saved
			// record before the debit step.
			newRecibo.setAttribute(DetLiqCanonDS.Fields.valor.toString(), r.getAttribute(DetLiqCanonDS.Fields.valor.toString()));
			newRecibo.setAttribute(DetLiqCanonDS.Fields.id_titulo.toString(), r.getAttribute(DetLiqCanonDS.Fields.id_titulo.toString()));
			newRecibo.setAttribute(DetLiqCanonDS.Fields.fecha_inicio.toString(), r.getAttribute(DetLiqCanonDS.Fields.fecha_inicio.toString()));
			newRecibo.setAttribute(DetLiqCanonDS.Fields.fecha_fin.toString(), r.getAttribute(DetLiqCanonDS.Fields.fecha_fin.toString()));
			newRecibo.setAttribute(DetLiqCanonDS.Fields.cod_titulo.toString(), r.getAttribute(DetLiqCanonDS.Fields.cod_titulo.toString()));
			newRecibo.setAttribute(DetLiqCanonDS.Fields.abreviacion.toString(), r.getAttribute(DetLiqCanonDS.Fields.abreviacion.toString()));
			newRecibo.setAttribute(DetLiqCanonDS.Fields.anualidad.toString(), r.getAttribute(DetLiqCanonDS.Fields.anualidad.toString()));

			ReciboDS.getInstance().addData(newRecibo, new DSCallback() {

				public void execute(DSResponse response, Object rawData, DSRequest request) {

					// A failed add reports the detail id and returns, so that record gets no
					// increment, no PDF request and no debit.
					if (response.getStatus() != DSResponse.STATUS_SUCCESS) {

						bar.progressBarError("Generando Recibo del detalle: " + newRecibo.getAttribute(ReciboDS.Fields.id_det_liq_canon.toString()), esSecuencial);

						return;
					}

					Criteria criRecibo = new Criteria();
					criRecibo.addCriteria("reportURI", URL_RECIBO);
					criRecibo.addCriteria("output[0]", "PDF");
					criRecibo.addCriteria("overwriteFiles", true);
					// numparam "2" matches the two nombreParam entries, whose values are added
					// under those same names below.
					criRecibo.addCriteria("numparam", "2");
					criRecibo.addCriteria("nombreParam_1", "id_recibo");
					criRecibo.addCriteria("nombreParam_2", "id_vigencia");

					// Label and file name are vigencia and num_recibo from the saved record;
					// vigencia 2020 and num_recibo 15 give "2020_15".
					String outPut = response.getData()[0].getAttribute(ReciboDS.Fields.vigencia.toString()) + "_" + response.getData()[0].getAttribute(ReciboDS.Fields.num_recibo.toString());

					criRecibo.addCriteria("label", outPut);
					criRecibo.addCriteria("outputName", outPut);

					criRecibo.addCriteria("id_recibo", response.getData()[0].getAttribute(ReciboDS.Fields.id_recibo.toString()));
					// id_vigencia takes the saved record's vig_liq, which was set from the
					// detail's vigencia.
					criRecibo.addCriteria("id_vigencia", response.getData()[0].getAttribute(ReciboDS.Fields.vig_liq.toString()));

					String dataJasper = AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasper_url_recibos_gen").getValue();

					for (String s : criRecibo.getAttributes()) {

						// Each criterion is appended to the base URL as name=value followed by
						// "&"; values are concatenated as they stand.
						dataJasper += s + "=" + criRecibo.getAttribute(s) + "&";

					}// end para recorrer los criterios y a\u00f1adirlos a la url

					// invocar a JASPER

					bar.progressAdicionarDetalle("Genero Recibo (" + outPut + ") en DB");

					System.out.println(dataJasper);

					// Generar Jasper
					bar.progressAdicionarDetalle("Se envi\u00f3 solicitud para generar PDF del recibo");

					// Sends a POST whose parameters are all in the URL; the body is null.
					RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, dataJasper);
					bar.progressAdicionarDetalle(dataJasper);

					try {

						// The reply is not waited on. The progress detail records the request as
						// sent, not the PDF as made.
						builder.sendRequest(null, new RequestCallback() {

							public void onResponseReceived(Request request, Response response) {
							}

							public void onError(Request request, Throwable exception) {
							}
						});

					} catch (RequestException e) {

						// Only a failure to send is caught here; the flow still goes on to the
						// debit step.
						e.printStackTrace();
					}

					// The record returned by the server is modified in place and becomes the input
					// to the debit step.
					Record recordDetalle = response.getData()[0];
					recordDetalle.setAttribute(DetLiqCanonDS.Fields.valor.toString(), newRecibo.getAttribute(DetLiqCanonDS.Fields.valor.toString()));
					recordDetalle.setAttribute(DetLiqCanonDS.Fields.id_titulo.toString(), newRecibo.getAttribute(DetLiqCanonDS.Fields.id_titulo.toString()));
					recordDetalle.setAttribute(DetLiqCanonDS.Fields.fecha_inicio.toString(), newRecibo.getAttribute(DetLiqCanonDS.Fields.fecha_inicio.toString()));
					recordDetalle.setAttribute(DetLiqCanonDS.Fields.fecha_fin.toString(), newRecibo.getAttribute(DetLiqCanonDS.Fields.fecha_fin.toString()));
					recordDetalle.setAttribute(DetLiqCanonDS.Fields.cod_titulo.toString(), newRecibo.getAttribute(DetLiqCanonDS.Fields.cod_titulo.toString()));
					recordDetalle.setAttribute(DetLiqCanonDS.Fields.abreviacion.toString(), newRecibo.getAttribute(DetLiqCanonDS.Fields.abreviacion.toString()));
					recordDetalle.setAttribute(DetLiqCanonDS.Fields.anualidad.toString(), newRecibo.getAttribute(DetLiqCanonDS.Fields.anualidad.toString()));

					String fin = recordDetalle.getAttribute(ReciboDS.Fields.fecha_vence_rec.toString());
					// fecha_exped_rec comes only from the server's record, since newRecibo never
					// set it.
					String ini = recordDetalle.getAttribute(ReciboDS.Fields.fecha_exped_rec.toString());

					Date fin2 = DateToolSH.invertFormat(fin);
					Date ini2 = DateToolSH.invertFormat(ini);

					// Both dates are parsed with invertFormat and rewritten with formatDate before
					// the debit step reads them.
					recordDetalle.setAttribute(ReciboDS.Fields.fecha_vence_rec.toString(), DateToolSH.formatDate(fin2));
					recordDetalle.setAttribute(ReciboDS.Fields.fecha_exped_rec.toString(), DateToolSH.formatDate(ini2));
					debitoConcurrente.generarDebitoCartera(recordDetalle, null, false);
					// The increment counts the debit request as sent, not as finished.
					bar.progressBarIncremento("Se envi\u00f3 solicitud para generar DEBITO del recibo");

				}
			});

		}

	}

}

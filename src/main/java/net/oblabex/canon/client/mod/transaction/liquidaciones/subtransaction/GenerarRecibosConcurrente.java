/*
 * Creates one receipt per settlement detail record, produces its PDF and then starts its portfolio
 * debit. All requests go out together. Each detail is copied into a new receipt record and sent to
 * ReciboDS without waiting. Each success callback then builds a report-server URL from the
 * returned receipt, fires a POST whose answer is ignored, copies the detail fields back onto the
 * returned record, reformats its dates and passes it to one shared
 * GenerarDebitoCarteraConcurrente. The callbacks read the bar and esSecuencial fields when they
 * run, so a later call on the same instance changes what earlier pending callbacks report to.
 */
package net.oblabex.canon.client.mod.transaction.liquidaciones.subtransaction;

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

/**
 * Clase utilitaria para generar recibos concurrentemente a partir de los
 * detalles de liquidacion
 * <ul>
 * <li>Debito CARTERA
 * <li>Generar RECIBO
 * </ul>
 * <p>
 * Ejecuta metodo instanciado <i>generarRecibos(RecordList records)</i> para
 * generar recibos SOLO de <i>Detalles de liquidacion</i>
 * 
 */
public class GenerarRecibosConcurrente {
	/**
	 * Report path sent to the report server as the reportURI parameter of every receipt PDF
	 * request.
	 */
	public static final String URL_RECIBO = "/reports/canon/recibo_2";
	private RecordList records;
	private WinModalProgressBar bar;
	/**
	 * Reset to false on every call and passed to progressBarError when a receipt fails.
	 */
	private boolean esSecuencial;

	/** N record de {@link DetLiqCanonDS} parcial */
	public void generarRecibos(RecordList registros) {
		records = registros;
		bar = new WinModalProgressBar();
		esSecuencial = false;
		// The bar total is the number of detail records; each receipt that is stored successfully
		// advances it once.
		bar.progressBarInit("Generando Recibos", "Espere por favor ",
				records.getLength(), true, false);

		// A single debit generator is shared by every receipt callback started in this call.
		final GenerarDebitoCarteraConcurrente debitoConcurrente = new GenerarDebitoCarteraConcurrente();

		// por cada DETALLE, genero su RECIBO
		for (Record r : records.toArray()) {
			/** Nuevo record para enviar al datasource de {@link ReciboDS} */
			final Record newRecibo = new Record();

			// Both the due date and the timely-payment date of the receipt are taken from the
			// detail's fecha_inicio.
			newRecibo.setAttribute(ReciboDS.Fields.id_det_liq_canon.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.id_det_liq_canon
							.toString()));
			newRecibo.setAttribute(ReciboDS.Fields.vig_liq.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.vigencia.toString()));
			newRecibo.setAttribute(ReciboDS.Fields.fecha_vence_rec.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.fecha_inicio.toString()));
			newRecibo.setAttribute(
					ReciboDS.Fields.fecha_pago_oportuno.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.fecha_inicio.toString()));

			// otros atributos
			newRecibo.setAttribute(DetLiqCanonDS.Fields.valor.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.valor.toString())); // OJO:
																			// NO
																			// pedir
																			// con
																			// constante
																			// valor_rec
			newRecibo.setAttribute(DetLiqCanonDS.Fields.id_titulo.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.id_titulo.toString()));
			newRecibo.setAttribute(
					DetLiqCanonDS.Fields.fecha_inicio.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.fecha_inicio.toString()));
			newRecibo.setAttribute(DetLiqCanonDS.Fields.fecha_fin.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.fecha_fin.toString()));
			newRecibo.setAttribute(
					DetLiqCanonDS.Fields.cod_titulo.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.cod_titulo
							.toString()));
			newRecibo.setAttribute(DetLiqCanonDS.Fields.abreviacion.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.abreviacion
							.toString()));
			newRecibo.setAttribute(DetLiqCanonDS.Fields.anualidad.toString(),
					r.getAttribute(DetLiqCanonDS.Fields.anualidad
							.toString()));

			// --------------------------------------------------------------------------------
			// RECIBO
			// --------------------------------------------------------------------------------
			ReciboDS.getInstance().addData(newRecibo, new DSCallback() {
				// Runs once per detail, in whatever order the server answers; by then the loop has
				// already sent every addData request.
				public void execute(DSResponse response, Object rawData,
						DSRequest request) {
					Record recordDetalle;
					/** url de donde generar el recibo PDF */
					String dataJasper;

					// A failed insert stops only this detail: no PDF request and no debit are made
					// for it, while the other details keep going.
					if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
						// si hubo error detengo para mostrar los errores
						bar.progressBarError(
								"Generando Recibo del detalle: "
										+ newRecibo
												.getAttribute(ReciboDS.Fields.id_det_liq_canon
														.toString()),
								esSecuencial);
						return;
					}

					// -------------------------------------------------------------------------
					// EL SERVICIO JASPER: Parametros para url del recibo
					// -------------------------------------------------------------------------
					com.smartgwt.client.data.Criteria criRecibo = new com.smartgwt.client.data.Criteria();
					// These criteria become the query string of the report URL; numparam and
					// nombreParam_1/_2 name the two report parameters whose values follow as
					// id_recibo and id_vigencia.
					criRecibo.addCriteria("reportURI", URL_RECIBO);
					criRecibo.addCriteria("output[0]", "PDF");
					criRecibo.addCriteria("overwriteFiles", true);
					criRecibo.addCriteria("numparam", "2");
					criRecibo.addCriteria("nombreParam_1", "id_recibo");
					criRecibo.addCriteria("nombreParam_2", "id_vigencia");

					// nombre o etiqueta del recibo
					String outPut = response.getData()[0].getAttribute(
							ReciboDS.Fields.vigencia.toString())
							+ "_"
							+ response.getData()[0].getAttribute(ReciboDS.Fields.num_recibo.toString());
					criRecibo.addCriteria("label", outPut);
					criRecibo.addCriteria("outputName", outPut);

					criRecibo.addCriteria("id_recibo",
							response.getData()[0]
									.getAttribute(ReciboDS.Fields.id_recibo
											.toString()));
					criRecibo.addCriteria("id_vigencia",
							response.getData()[0]
									.getAttribute(ReciboDS.Fields.vig_liq
											.toString()));

					// url de donde llamar al JASPER SERVER
					dataJasper = AppPropertiesHolder.getInstance()
							.getPropiedadAplicacion("jasper_url_recibos_gen")
							.getValue();

					// Appends every criterion as name=value& to the base URL read from the
					// jasper_url_recibos_gen property, with values inserted as they are, so the
					// URL ends with a trailing "&".
					for (String s : criRecibo.getAttributes())
						dataJasper += s + "=" + criRecibo.getAttribute(s) + "&";

					bar.progressAdicionarDetalle("Genero Recibo (" + outPut
							+ ") en DB");
					// Writes the full request URL, receipt ids included, to standard output.
					System.out.println(dataJasper);

					// --------------------------------------------------------------------------------
					// Solicitar reporte: enviar la url al JASPER SERVER
					// --------------------------------------------------------------------------------
					bar.progressBarIncremento("Se envió solicitud para generar PDF del recibo");
					// The POST has no body; all parameters travel in the URL.
					final RequestBuilder builder = new RequestBuilder(
							RequestBuilder.POST, dataJasper);
					bar.progressAdicionarDetalle(dataJasper);
					try {
						// Both callbacks are empty, so a failed PDF generation never reaches the
						// progress bar, and the debit below is started whatever the report server
						// answers.
						builder.sendRequest(null, new RequestCallback() {

							public void onResponseReceived(Request request,
									Response response) {
								// la respuesta no se procesa
							}

							public void onError(Request request, Throwable exception) {
								// el error no se procesa
							}
						});
					} catch (RequestException e) {
						e.printStackTrace();
					}

					// ----------------------------------------------------------------------
					// atributos faltantes en el response para poder llamar
					// debitos
					// ----------------------------------------------------------------------
					recordDetalle = response.getData()[0];
					// The record returned by ReciboDS lacks the detail fields the debit step
					// reads, so they are copied from newRecibo.
					recordDetalle.setAttribute(
							DetLiqCanonDS.Fields.valor.toString(),
							newRecibo
									.getAttribute(DetLiqCanonDS.Fields.valor
											.toString())); // OJO: NO pedir con
															// constante
															// valor_rec
					recordDetalle.setAttribute(
							DetLiqCanonDS.Fields.id_titulo.toString(),
							newRecibo.getAttribute(DetLiqCanonDS.Fields.id_titulo.toString()));
					recordDetalle.setAttribute(
							DetLiqCanonDS.Fields.fecha_inicio.toString(),
							newRecibo.getAttribute(DetLiqCanonDS.Fields.fecha_inicio.toString()));
					recordDetalle.setAttribute(
							DetLiqCanonDS.Fields.fecha_fin.toString(),
							newRecibo.getAttribute(DetLiqCanonDS.Fields.fecha_fin.toString()));
					recordDetalle.setAttribute(
							DetLiqCanonDS.Fields.cod_titulo.toString(),
							newRecibo
									.getAttribute(DetLiqCanonDS.Fields.cod_titulo
											.toString()));
					recordDetalle.setAttribute(
							DetLiqCanonDS.Fields.abreviacion.toString(),
							newRecibo
									.getAttribute(DetLiqCanonDS.Fields.abreviacion
											.toString()));
					recordDetalle.setAttribute(
							DetLiqCanonDS.Fields.anualidad.toString(),
							newRecibo
									.getAttribute(DetLiqCanonDS.Fields.anualidad
											.toString()));

					// ----------------------------------------------------------------------
					// Reformatear las fechas del recibo
					// ----------------------------------------------------------------------
					String fechaVenceStr = recordDetalle
							.getAttribute(ReciboDS.Fields.fecha_vence_rec
									.toString());
					// The returned due and issue dates are parsed with DateToolSH.invertFormat and
					// written back with DateToolSH.formatDate, so the debit step gets them in that
					// format.
					String fechaExpedStr = recordDetalle
							.getAttribute(ReciboDS.Fields.fecha_exped_rec
									.toString());
					Date fechaVence = DateToolSH.invertFormat(fechaVenceStr);
					Date fechaExped = DateToolSH.invertFormat(fechaExpedStr);
					recordDetalle.setAttribute(
							ReciboDS.Fields.fecha_vence_rec.toString(),
							DateToolSH.formatDate(fechaVence));
					recordDetalle.setAttribute(
							ReciboDS.Fields.fecha_exped_rec.toString(),
							DateToolSH.formatDate(fechaExped));

					// Starts the debit only after the receipt exists, so the debit works with the
					// stored receipt's ids.
					debitoConcurrente.generarDebitoCartera(recordDetalle,
							null, false);
					bar.progressAdicionarDetalle("Se envió solicitud para generar DEBITO del recibo");
				}
			});// fin del Addata del recibo
		}// fin del for SOLO detalles
	}
}

/*
 * Creates a portfolio debit for a receipt record and links it back to that receipt. Constants
 * keyed by alias are loaded once into a map; they supply the sales point, debit type, currency,
 * product and the legal-nature codes. generarDebitoCartera builds the debit fields from the
 * receipt, fetches the title's first holder and classifies them as a legal or a natural person by
 * document number. It then sends the holder, debit and receipt attributes together as one
 * DebitoCanonDS fetch. The returned debit id and sequence are written into the receipt, which is
 * updated before the caller's continuation runs. On any failed or empty step the chain stops after
 * passing the response to WinModalError.mostrarMensaje.
 */
package net.oblabex.canon.client.mod.transaction.liqHistoricos.subtransaction;

import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.canon.client.ds.cartera.CA_DebitoDS;
import net.oblabex.canon.client.ds.cartera.CA_DetDebitoDS;
import net.oblabex.canon.client.ds.cartera.PrimerTitPersonaDS;
import net.oblabex.canon.client.ds.parametricas.ConstantesDebitoDS;
import net.oblabex.canon.client.ds.parametricas.ReciboDS;
import net.oblabex.canon.client.ds.transaction.DebitoCanonDS;
import net.oblabex.canon.client.ds.transaction.DetLiqCanonDS;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.winModal.WinModalError;

public class HistGenerarDebitoCarteraConcurrente{
	
	/**
	 * Maps each constant's alias to its value. A repeated alias keeps the last value read.
	 */
	private Map<String, String> constantes;
	/**
	 * Becomes true only after a successful constants fetch; until then every call refetches the
	 * constants.
	 */
	private boolean tieneConstantes;
	/**
	 * finalPostSec and debitoPorDemanda are overwritten on every generarDebitoCartera call. The
	 * callbacks of generarDebitoCartera read that call's own arguments, so overlapping calls on
	 * one instance keep their own values; crearDebito reads finalPostSec.
	 */
	private PostSecuencia finalPostSec;
	private boolean debitoPorDemanda;

	public HistGenerarDebitoCarteraConcurrente(){
		tieneConstantes = false;
		constantes = new LinkedHashMap<String, String>();
		// Prefetches the constants with no continuation. A generarDebitoCartera call made before
		// this returns starts its own fetch.
		consultaConstantesDebito(null);
	}
	
	/**
	 * record_Recibo must also carry the DetLiqCanonDS fields (valor, dates, title code, stage,
	 * annuity), since the debit is built from it. The record is modified in place.
	 */
	public void generarDebitoCartera(final Record record_Recibo, final PostSecuencia finalPostSecuencia, final boolean debitoPorDemanda){
		finalPostSec = finalPostSecuencia;
		this.debitoPorDemanda = debitoPorDemanda;
		final Record debito = new Record();
		final Record recordRecibo = record_Recibo;
		final Record recordAux = recordRecibo;
		// The debit work is wrapped so that it can run at once or later, once the constants have
		// arrived.
		PostSecuencia postSecuencia = new PostSecuencia() {
			@Override
			public void accionesPostSecuencia() {
				debito.setAttribute(CA_DebitoDS.Fields.id_punto_venta.toString(), constantes.get("id_punto_venta"));
				debito.setAttribute(CA_DebitoDS.Fields.id_tipo_debito.toString(), constantes.get("id_tipo_debito"));
				debito.setAttribute("id_pr_tipo_ingre", constantes.get("id_pr_tipo_ingre"));
				debito.setAttribute(CA_DebitoDS.Fields.fecha_proceso.toString(), DateToolSH.formatDate(new Date()));
				Date fin = DateToolSH.invertFormat(recordAux.getAttributeAsString(ReciboDS.Fields.fecha_vence_rec.toString()));
				Date ini = DateToolSH.invertFormat(recordAux.getAttributeAsString(ReciboDS.Fields.fecha_exped_rec.toString()));
				// Payment days are the day count from the expedition date to the due date: a
				// receipt issued 30 days before it is due gives 30. This debitoPorDemanda is the
				// method parameter, not the field, and when true it forces 0.
				int diasPago = CalendarUtil.getDaysBetween(ini, fin);
				if(debitoPorDemanda){
					diasPago = 0;
				}				
				debito.setAttribute(CA_DebitoDS.Fields.dias_pago.toString(), diasPago);
				// The detail value fills the gross, total, currency and unit amounts alike. With
				// IVA 0 and an exchange rate of 1, they all stay equal.
				debito.setAttribute(CA_DebitoDS.Fields.valor_bruto.toString(), recordAux.getAttributeAsString(DetLiqCanonDS.Fields.valor.toString()));
				debito.setAttribute(CA_DebitoDS.Fields.valor_iva.toString(), 0);
				debito.setAttribute(CA_DebitoDS.Fields.valor_total.toString(), recordAux.getAttributeAsString(DetLiqCanonDS.Fields.valor.toString()));
				debito.setAttribute(CA_DebitoDS.Fields.id_tip_mon.toString(), constantes.get("id_tip_mon"));
				debito.setAttribute(CA_DebitoDS.Fields.valor_moneda.toString(), recordAux.getAttributeAsString(DetLiqCanonDS.Fields.valor.toString()));
				debito.setAttribute(CA_DebitoDS.Fields.valor_unitario.toString(), recordAux.getAttributeAsString(DetLiqCanonDS.Fields.valor.toString()));
				debito.setAttribute(CA_DebitoDS.Fields.trm_debito.toString(), 1);
				debito.setAttribute(CA_DebitoDS.Fields.estado.toString(), true);
				debito.setAttribute(CA_DebitoDS.Fields.id_referencia2.toString(), recordAux.getAttributeAsString(DetLiqCanonDS.Fields.cod_titulo.toString()));
				debito.setAttribute(CA_DebitoDS.Fields.periodo_ini.toString(), recordAux.getAttributeAsString(DetLiqCanonDS.Fields.fecha_inicio.toString()));
				debito.setAttribute(CA_DebitoDS.Fields.periodo_fin.toString(), recordAux.getAttributeAsString(DetLiqCanonDS.Fields.fecha_fin.toString()));
				debito.setAttribute(CA_DebitoDS.Fields.observaciones.toString(), "Canon Superficiario, desde " + recordAux.getAttributeAsString(DetLiqCanonDS.Fields.fecha_inicio.toString()) + " hasta "
						+ recordAux.getAttributeAsString(DetLiqCanonDS.Fields.fecha_fin.toString()) + ", titulo minero " + recordAux.getAttributeAsString(DetLiqCanonDS.Fields.cod_titulo.toString()) + ", etapa: "
						+ recordAux.getAttributeAsString(DetLiqCanonDS.Fields.abreviacion.toString()) + ", anualidad: " + recordAux.getAttributeAsString(DetLiqCanonDS.Fields.anualidad.toString()));
				// Looks up the first holder of the title by its id. The chain stops silently when
				// no holder is found.
				Criteria cri = new Criteria(PrimerTitPersonaDS.Fields.id_titulo.toString(), recordAux.getAttribute(DetLiqCanonDS.Fields.id_titulo.toString()));
				PrimerTitPersonaDS.getInstance().fetchData(cri, new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if(response.getStatus() != DSResponse.STATUS_SUCCESS){
							return;
						}
						if(response.getData().length == 0){
							return;
						}

						Record record = new Record();
						record.setAttribute("pnombre", response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.nombre.toString()));
						record.setAttribute("papellido", response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.primer_apellido.toString()));
						record.setAttribute("sapellido", response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.segundo_apellido.toString()));
						record.setAttribute("razon_soc", response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.raz_soc.toString()));
						record.setAttribute("num_doc", response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.num_doc.toString()));
						
						// A document number that cannot be parsed as a number throws here, and the
						// chain stops.
						double num_doc = Double.valueOf(response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.num_doc.toString()));
						
						//Rangos de documento tratados como persona jurídica
						if((num_doc >= 8e8 && num_doc <= 999999999) || (num_doc >= Double.valueOf("8000000000") && num_doc <= Double.valueOf("9999999999"))){
							record.setAttribute("id_nat_jur", constantes.get("id_nat_jur_jur"));
							record.setAttribute("id_tip_ter", constantes.get("id_tip_ter_jur"));
							record.setAttribute("id_tipo_doc", constantes.get("id_tipo_doc_jur"));
						}else{
							record.setAttribute("id_nat_jur", constantes.get("id_nat_jur_nat"));
							record.setAttribute("id_tip_ter", constantes.get("id_tip_ter_nat"));
							record.setAttribute("id_tipo_doc", constantes.get("id_tipo_doc_nat"));
						}

						// Holder, debit and receipt attributes are added in that order, followed
						// by the fixed detail values: product, quantity 1 and IVA 0.
						Criteria rConsolidado = new Criteria();
						for(String s : record.getAttributes()){
							rConsolidado.addCriteria(s, record.getAttribute(s));
						}
						for(String s : debito.getAttributes()){
							rConsolidado.addCriteria(s, debito.getAttribute(s));
						}
						for(String s : recordRecibo.getAttributes()){
							rConsolidado.addCriteria(s, recordRecibo.getAttribute(s));
						}
						rConsolidado.addCriteria(CA_DetDebitoDS.Fields.id_producto.toString(), constantes.get("id_producto"));
						rConsolidado.addCriteria(CA_DetDebitoDS.Fields.cantidad.toString(), Integer.valueOf(1));
						rConsolidado.addCriteria(CA_DetDebitoDS.Fields.valor_iva.toString(), Integer.valueOf(0));						
						// The whole debit is produced by this single fetch; its first row supplies
						// the id and sequence.
						DebitoCanonDS.getInstance().fetchData(rConsolidado, new DSCallback() {
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								WinModalError.mostrarMensaje(response, rawData, request);
								if(response.getStatus() != DSResponse.STATUS_SUCCESS){
									return;
								}
								if(response.getData().length == 0){
									SC.warn("NO se genero debito");
									return;
								}
								// This is the caller's own receipt object, so the caller sees
								// id_debito, sec_debito and generar_recibo set on it.
								final Record recordReciboActu = recordRecibo;
								recordReciboActu.setAttribute(ReciboDS.Fields.id_debito.toString(), response.getData()[0].getAttribute(DebitoCanonDS.Fields.id_debito.toString()));
								recordReciboActu.setAttribute(ReciboDS.Fields.sec_debito.toString(), response.getData()[0].getAttribute(DebitoCanonDS.Fields.sec_debito.toString()));
								recordReciboActu.setAttribute("generar_recibo", "1");

								ReciboDS.getInstance().updateData(recordReciboActu, new DSCallback() {
									@Override
									public void execute(DSResponse response, Object rawData, DSRequest request) {
										WinModalError.mostrarMensaje(response, rawData, request);
										if(response.getStatus() != DSResponse.STATUS_SUCCESS){
											return;
										}
										
										// Runs the continuation passed to this call, which is the
										// parameter and not the finalPostSec field.
										if(finalPostSecuencia != null){
											finalPostSecuencia.accionesPostSecuencia();
										}										
									}
								});
							}
						});
					}
				});
			}
		};
		
		// When the constants are not yet loaded, the debit work runs inside the constants callback
		// instead.
		if(tieneConstantes){
			postSecuencia.accionesPostSecuencia();
		}else{
			consultaConstantesDebito(postSecuencia);
		}
	}

	/**
	 * Fetches every constant with null criteria. On failure tieneConstantes stays false and the
	 * given continuation never runs.
	 */
	private void consultaConstantesDebito(final PostSecuencia postSecuencia) {
		final PostSecuencia postSecuencia2 = postSecuencia;
		ConstantesDebitoDS.getInstance().fetchData(null, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if(response.getStatus() != DSResponse.STATUS_SUCCESS){
					return;
				}
				for(Record r : response.getData()){
					constantes.put(r.getAttribute(ConstantesDebitoDS.Fields.alias.toString()), r.getAttribute(ConstantesDebitoDS.Fields.valor.toString()));
				}
				tieneConstantes = true;
				if(postSecuencia2 != null){
					postSecuencia2.accionesPostSecuencia();
				}
			}
		});
	}

	/**
	 * Creates the debit and then one detail line, whose unit value and total both equal the saved
	 * debit's valor_total. It then writes the new id and sequence into the receipt and updates it.
	 * Each step runs only after the previous one succeeded.
	 */
	private void crearDebito(final Record debito, final Record recordRecibo) {
		CA_DebitoDS.getInstance().addData(debito, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if(response.getStatus() != DSResponse.STATUS_SUCCESS){
					return;
				}
				
				Record detalleDebito = new Record();
				// The id and values are read from the first row of the addData response.
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.id_debito.toString(), response.getData()[0].getAttribute(CA_DetDebitoDS.Fields.id_debito.toString()));
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.id_producto.toString(), constantes.get("id_producto"));
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.cantidad.toString(), 1);
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.valor_unitario.toString(), response.getData()[0].getAttribute(CA_DebitoDS.Fields.valor_total.toString()));
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.valor_iva.toString(), 0);
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.valor_total.toString(), response.getData()[0].getAttribute(CA_DebitoDS.Fields.valor_total.toString()));

				final String idDebito = response.getData()[0].getAttribute(CA_DetDebitoDS.Fields.id_debito.toString());
				final String secDebito = response.getData()[0].getAttribute(CA_DebitoDS.Fields.sec_debito.toString());
				CA_DetDebitoDS.getInstance().addData(detalleDebito, new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if(response.getStatus() != DSResponse.STATUS_SUCCESS){
							return;
						}
						recordRecibo.setAttribute(ReciboDS.Fields.id_debito.toString(), idDebito);
						recordRecibo.setAttribute(ReciboDS.Fields.sec_debito.toString(), secDebito);
						ReciboDS.getInstance().updateData(recordRecibo, new DSCallback() {
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								WinModalError.mostrarMensaje(response, rawData, request);
								if(response.getStatus() != DSResponse.STATUS_SUCCESS){
									return;
								}
								// Uses the field, which holds the continuation from the most
								// recent generarDebitoCartera call.
								if(finalPostSec != null){
									finalPostSec.accionesPostSecuencia();
								}
							}
						});
					}
				});
			}
		});
	}
	
}

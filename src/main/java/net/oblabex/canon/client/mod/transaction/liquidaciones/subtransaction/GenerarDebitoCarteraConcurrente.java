/*
 * Generates a portfolio debit for one liquidation receipt through a chain of asynchronous SmartGWT
 * data source calls, each started from the previous call's callback. The alias/valor constants
 * must be loaded before a debit is built. The constructor, consultaConstantes and
 * generarDebitoCartera share the constantes map and the tieneConstantes flag for this. The chain
 * fetches the title's first holder and classifies it, reads the title's es_gobernacion flag and
 * picks a product. It then asks DebitoCanonDS for the debit, links the debits to the receipt, and
 * finally runs the caller's PostSecuencia and the accounting interface. A failed or empty step
 * stops the chain, and the final sequence is then not called.
 */
package net.oblabex.canon.client.mod.transaction.liquidaciones.subtransaction;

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
import net.oblabex.canon.client.ds.transaction.LiquidacionCierreDS;
import net.oblabex.canon.client.ds.transaction.ReciboDebitoDS;
import net.oblabex.canon.client.ds.transaction.TituloGobernacionDS;
import net.oblabex.canon.client.mod.transaction.liquidaciones.AdminLiquidacionesTR;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * One instance can serve several generarDebitoCartera calls. The constants are fetched until one
 * fetch succeeds and are then reused, while finalPostSec and debitoPorDemanda hold the values of
 * the latest call.
 */
public class GenerarDebitoCarteraConcurrente {
	
	/**
	 * Mapa con los valores necesarios para la generacion del
	 * debito en la dba de cartera
	 * */
	private Map<String, String> constantes ;
	
	/**
	 * Indicador que informa si ya se cargaron
	 * las constantes en el mapa
	 * */
	private boolean tieneConstantes = false;
	
	/**
	 * Post secuencia final de la ejecucion de la generacion
	 * del debito en Cartera*/
	private PostSecuencia finalPostSec;

    /**
     * Indica si se debitara por demanda; en ese caso
     * los dias de pago del debito son 0
     * */
    private boolean debitoPorDemanda;

	/**
	 * Constructror de la calse.
	 * realiza la consulta de las constantes para la generacion 
	 * del debito */
	public GenerarDebitoCarteraConcurrente() {
		// The map must exist before the asynchronous callback in consultaConstantes writes into
		// it; LinkedHashMap keeps the constants in the order the rows arrive.
		this.constantes = new LinkedHashMap<String, String>();
		// A null sequence means this first load only fills the map and sets the flag; nothing runs
		// after it.
		consultaConstantes(null);
	}

    /**
     * Builds the debit steps as a PostSecuencia and runs them at once or after the constants load.
     * record_Recibo is read for dates, values and title data, and it is also modified: its
     * id_debito, sec_debito and generar_recibo attributes are set when the debit is generated.
     */
    public void generarDebitoCartera(final Record record_Recibo, final PostSecuencia finalPostSecuencia, boolean debitoPorDemanda) {
        // These fields are overwritten on every call. The chain itself uses the parameter and the
        // final local porDemanda, so a later call cannot change the values an earlier, still
        // running chain sees.
        this.finalPostSec = finalPostSecuencia;
        this.debitoPorDemanda = debitoPorDemanda;
        // A final copy is needed because the anonymous callbacks below can only capture final
        // locals.
        final boolean porDemanda = debitoPorDemanda;
        final Record debito = new Record();
        // recordAux, recordRecibo and later recordReciboActu all refer to the caller's
        // record_Recibo object, not to copies.
        final Record recordAux = record_Recibo;
        final Record recordRecibo = record_Recibo;
        PostSecuencia postSecuencia = new PostSecuencia() {
            public void accionesPostSecuencia() {
                // 1. Muestre Debito
                debito.setAttribute(CA_DebitoDS.Fields.id_punto_venta.toString()  , constantes.get("id_punto_venta"));
                // These three values come from the constants map by alias; if an alias is absent
                // from the loaded rows the attribute is set to null.
                debito.setAttribute(CA_DebitoDS.Fields.id_tipo_debito.toString()  , constantes.get("id_tipo_debito") );
                debito.setAttribute("id_pr_tipo_ingre"                            , constantes.get("id_pr_tipo_ingre"));
                debito.setAttribute(CA_DebitoDS.Fields.fecha_proceso.toString()   , DateToolSH.formatDate(new Date()) ); // Fecha Actual
                Date fin = DateToolSH.invertFormat( recordAux.getAttributeAsString(ReciboDS.Fields.fecha_vence_rec.toString()) )       ; // Fecha vencimiento recibo
                Date ini = DateToolSH.invertFormat( recordAux.getAttributeAsString(ReciboDS.Fields.fecha_exped_rec.toString()) )   ; // Fecha expedicion recibo
                // The payment days are the receipt's span, e.g. a receipt due 30 days after it was
                // issued gives 30.
                int diasPago = CalendarUtil.getDaysBetween(ini, fin);
                // Debits on demand override the computed span with 0.
                if(porDemanda)
                    diasPago = 0;
                debito.setAttribute(CA_DebitoDS.Fields.dias_pago.toString()       , diasPago );
                // Unlike the other dates, which stay strings, the due date is stored as the parsed
                // Date object.
                debito.setAttribute(ReciboDS.Fields.fecha_vence_rec.toString()    , fin ); // Fecha Vencimiento
                // The liquidated valor fills the gross, total, currency and unit values; with
                // valor_iva 0 and trm_debito 1 the total equals the gross value.
                debito.setAttribute(CA_DebitoDS.Fields.valor_bruto.toString()     , recordAux.getAttributeAsString(DetLiqCanonDS.Fields.valor.toString()));
                debito.setAttribute(CA_DebitoDS.Fields.valor_iva.toString()       , 0);
                debito.setAttribute(CA_DebitoDS.Fields.valor_total.toString()     , recordAux.getAttributeAsString(DetLiqCanonDS.Fields.valor.toString()));
                debito.setAttribute(CA_DebitoDS.Fields.id_tip_mon.toString()      , constantes.get("id_tip_mon"));
                debito.setAttribute(CA_DebitoDS.Fields.valor_moneda.toString()    , recordAux.getAttributeAsString(DetLiqCanonDS.Fields.valor.toString()));
                debito.setAttribute(CA_DebitoDS.Fields.valor_unitario.toString()  , recordAux.getAttributeAsString(DetLiqCanonDS.Fields.valor.toString()));
                debito.setAttribute(CA_DebitoDS.Fields.trm_debito.toString()      , 1);
                debito.setAttribute(CA_DebitoDS.Fields.estado.toString()          , true);
                debito.setAttribute(CA_DebitoDS.Fields.id_referencia2.toString()  , recordAux.getAttributeAsString(DetLiqCanonDS.Fields.cod_titulo.toString()));
                debito.setAttribute(CA_DebitoDS.Fields.periodo_ini.toString()     , recordAux.getAttributeAsString(DetLiqCanonDS.Fields.fecha_inicio.toString()));
                debito.setAttribute(CA_DebitoDS.Fields.periodo_fin.toString()     , recordAux.getAttributeAsString(DetLiqCanonDS.Fields.fecha_fin.toString()  ));
                
                // Without a review state the observation ends in a single space; with one it ends
                // in ", ESTADO <descripcion>: <observaciones>.".
                String text_estrev = " ";
                if(recordAux.getAttribute(DetLiqCanonDS.Fields.descripcion_estrev.toString()) != null)
                    text_estrev = ",  ESTADO "+recordAux.getAttributeAsString(DetLiqCanonDS.Fields.descripcion_estrev.toString())+": "+recordAux.getAttributeAsString(DetLiqCanonDS.Fields.observaciones_estrev.toString())+"." ;
                
                // Produces e.g. "Canon Superficiario, desde <inicio> hasta <fin>, titulo minero
                // <cod_titulo>, etapa: <abreviacion>, anualidad: <anualidad>" followed by the
                // state text.
                debito.setAttribute(CA_DebitoDS.Fields.observaciones.toString()   , "Canon Superficiario, desde "+recordAux.getAttributeAsString(DetLiqCanonDS.Fields.fecha_inicio.toString())+" hasta "+
                        recordAux.getAttributeAsString(DetLiqCanonDS.Fields.fecha_fin.toString())+", titulo minero "+recordAux.getAttributeAsString(DetLiqCanonDS.Fields.cod_titulo.toString())+", etapa: "+recordAux.getAttributeAsString(DetLiqCanonDS.Fields.abreviacion.toString())+
                        ", anualidad: "+recordAux.getAttributeAsString(DetLiqCanonDS.Fields.anualidad.toString())+text_estrev);
                
                // 2. consulte el primer titular del titulo
                Criteria cri = new Criteria(PrimerTitPersonaDS.Fields.id_titulo.toString(),
                        recordAux.getAttribute(DetLiqCanonDS.Fields.id_titulo.toString()));
                // Only the first returned holder is used; an error or an empty result ends the
                // chain here, so neither the final sequence nor the accounting interface runs.
                PrimerTitPersonaDS.getInstance().fetchData(cri, new DSCallback() {
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						// Muestra Errores si los hay y retorna el flujo del DS
						WinModalError.mostrarMensaje(response, rawData, request);
						if(response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						// Si el Data viene vacio se termina el flujo
						if(response.getData().length == 0)
							return;
						
						// The person record uses the short keys pnombre, papellido, sapellido,
						// razon_soc and num_doc expected in the consolidated criteria.
						Record record = new Record();
						record.setAttribute("pnombre"	, response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.nombre.toString()));
						record.setAttribute("papellido"	, response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.primer_apellido.toString()));
						record.setAttribute("sapellido"	, response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.segundo_apellido.toString()));
						record.setAttribute("razon_soc"	, response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.raz_soc.toString()));
						record.setAttribute("num_doc"	, response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.num_doc.toString()));
						
						// 3. segun sea juridico o natural
						double num_doc = Double.valueOf(response.getData()[0].getAttribute(PrimerTitPersonaDS.Fields.num_doc.toString()));
						// The document number must parse as a number. A value inside either range
						// is treated as a legal entity, e.g. 860123456 falls in the 9-digit range.
						// 1020304050 has 10 digits but is below 8000000000, so it is handled as a
						// natural person.
						if( ( num_doc >= 8.00E8 && num_doc <= 9.99999999E8 ) || // NIts 800000000 a 999999999
							( num_doc >= Double.valueOf("8000000000")  		&& num_doc <= Double.valueOf("9999999999") ) ) { // NITS 8000000000 a 9999999999
							// entonces se trata como persona juridica
							record.setAttribute("id_nat_jur"	, constantes.get("id_nat_jur_jur"));
							record.setAttribute("id_tip_ter"	, constantes.get("id_tip_ter_jur"));
							record.setAttribute("id_tipo_doc"	, constantes.get("id_tipo_doc_jur"));
						} else {
							// Any number outside both ranges, including smaller ID numbers, gets
							// the natural-person constants.
							record.setAttribute("id_nat_jur"	, constantes.get("id_nat_jur_nat"));
							record.setAttribute("id_tip_ter"	, constantes.get("id_tip_ter_nat"));
							record.setAttribute("id_tipo_doc"	, constantes.get("id_tipo_doc_nat"));
						}
						
						// 4. consolide persona, debito y recibo en un solo criterio
						Criteria rConsolidado = new Criteria();
						// All attributes of the person, then the debit, then the receipt are
						// copied into one criteria object, so the debit request carries all three
						// sets of fields.
						for(String s : record.getAttributes()) // persona
    						rConsolidado.addCriteria(s, record.getAttribute(s));
    					for(String s : debito.getAttributes()) // debito
    						rConsolidado.addCriteria(s, debito.getAttribute(s));
    					for(String s : recordRecibo.getAttributes()) // recibo
    						rConsolidado.addCriteria(s, recordRecibo.getAttribute (s) );
						
						final Criteria crit = new Criteria();
    					crit.addCriteria(TituloGobernacionDS.Fields.id_titulo.toString(), recordAux.getAttribute(
    											DetLiqCanonDS.Fields.id_titulo.toString()));
    					// A second lookup by title decides the es_gobernacion flag; an error or an
    					// empty result again ends the chain without the final sequence.
    					TituloGobernacionDS.getInstance().fetchData(crit, new DSCallback() {
    						public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
    							// Muestra Errores si los hay y retorna el flujo del DS
    							WinModalError.mostrarMensaje(response, rawData, request);
    							if(response.getStatus() != DSResponse.STATUS_SUCCESS)
    								return;
    							// Si el Data viene vacio se termina el flujo
    							if(response.getData().length == 0)
    								return;

    							// The flag is written into the shared constants map, so it stays
    							// there and is replaced by each later title lookup on this
    							// instance.
    							constantes.put(LiquidacionCierreDS.Fields.es_gobernacion.toString(),
    			    							response.getData()[0].getAttribute(TituloGobernacionDS.Fields.es_gobernacion.toString()) );
    			    			
    							Date fechaIniAnu = DateToolSH.invertFormat(recordAux.getAttributeAsString(DetLiqCanonDS.Fields.fecha_inicio.toString()));
    							// Date.getYear returns the year minus 1900, hence the added 1900
    							// on both years compared.
    							int vigenciaIniAnu = fechaIniAnu.getYear() + 1900;
    							int vigenciaActual = new Date().getYear() + 1900;
    							Date fechaGober = new Date(112, 8, 25); // año 2012, mes 9, dia 25
    							Date fechaANM = new Date(112, 5, 3); // año 2012, mes 6, dia 3
    							String esGob = constantes.get(TituloGobernacionDS.Fields.es_gobernacion.toString());
    							// The receipt record is expected to carry solicitud_en_proceso,
    							// since the flag drives the first branch below.
    							Boolean solicitud_en_proceso = recordAux.getAttributeAsBoolean(DetLiqCanonDS.Fields.solicitud_en_proceso.toString());
    							
								// Product choice: a request in process always takes ND80.
								// Otherwise the es_gobernacion value "1" selects ND68/ND69/ND70
								// and any other value ND51/ND49/ND50. Within each group, an
								// annuity starting in the current year comes first, then one
								// starting before that group's cut-off date, then the rest.
								if (solicitud_en_proceso){
    								rConsolidado.addCriteria("id_producto", constantes.get("id_producto_ND80") );
    							}
    							else if (esGob.equals("1")){
    								// The current-year test is checked before the cut-off date, so
    								// a current-year annuity gets ND68 even if it would also be
    								// before fechaGober.
    								if (vigenciaIniAnu == vigenciaActual){
    									rConsolidado.addCriteria("id_producto", constantes.get("id_producto_ND68") );
    								}
    								else if (fechaIniAnu.before(fechaGober)){
    									rConsolidado.addCriteria("id_producto", constantes.get("id_producto_ND69") );
    								}
    								else {
    									rConsolidado.addCriteria("id_producto", constantes.get("id_producto_ND70") );
    								}
    							}else {
    								// Same order for the other titles, with fechaANM as the
    								// cut-off: current year gives ND51, earlier than fechaANM
    								// gives ND49, otherwise ND50.
    								if (vigenciaIniAnu == vigenciaActual){
    									rConsolidado.addCriteria("id_producto", constantes.get("id_producto_ND51") );
    								}
    								else if (fechaIniAnu.before(fechaANM)){
    									rConsolidado.addCriteria("id_producto", constantes.get("id_producto_ND49") );
    								}
    								else {
    									rConsolidado.addCriteria("id_producto", constantes.get("id_producto_ND50") );
    								}
    							}
    							
        						// One unit with zero VAT is sent for the debit's single detail
        						// line.
        						rConsolidado.addCriteria(CA_DetDebitoDS.Fields.cantidad.toString(), 1);
        						rConsolidado.addCriteria(CA_DetDebitoDS.Fields.valor_iva.toString(), 0);
                              	
        						// The generation is requested as a fetch with the consolidated
        						// criteria; the returned rows carry the id_debito and sec_debito
        						// of the generated debits.
        						DebitoCanonDS.getInstance().fetchData(rConsolidado, new DSCallback() {
        							public void execute(DSResponse response, Object rawData, DSRequest request) {
        								// Muestra Errores si los hay y retorna el flujo del DS
        								WinModalError.mostrarMensaje(response, rawData, request);
        								if(response.getStatus() != DSResponse.STATUS_SUCCESS)
        									return;
        								// Si el Data viene vacio no se genero el debito
        								if(response.getData().length == 0) {
        									// An empty result warns the user and stops the chain
        									// without calling the final sequence.
        									SC.warn("NO se genero debito");
        									return;
        								}

        								// Only the first returned debit is written onto the
        								// caller's receipt record, and generar_recibo is set to
        								// "1" there.
        								final Record recordReciboActu = recordRecibo;
        								recordReciboActu.setAttribute(ReciboDS.Fields.id_debito.toString(), 
        										response.getData()[0].getAttribute(DebitoCanonDS.Fields.id_debito.toString()));
        								recordReciboActu.setAttribute(ReciboDS.Fields.sec_debito.toString(), 
        										response.getData()[0].getAttribute(DebitoCanonDS.Fields.sec_debito.toString()));
        								recordReciboActu.setAttribute("generar_recibo", "1");
        								// The first debit's id is kept for the accounting
        								// interface call at the end of the chain.
        								final int id_debito = response.getData()[0].getAttributeAsInt(DebitoCanonDS.Fields.id_debito.toString()) ;
        								
        								String notasDeb = "";
        								String secDeb 	= "";
        								// All returned debits are joined, e.g. rows with ids 10
        								// and 11 and sequences 1 and 2 give "10,11" and "1,2".
        								for(int i = 0 ; i < response.getData().length ; i++) {
        									notasDeb += response.getData()[i].getAttribute(DebitoCanonDS.Fields.id_debito.toString()) + ",";
        									secDeb 	  += response.getData()[i].getAttribute(DebitoCanonDS.Fields.sec_debito.toString()) + ",";
        								}
        								// Removing the last character drops the trailing comma;
        								// this cannot fail because the empty result was already
        								// rejected above.
        								notasDeb = notasDeb.substring(0, notasDeb.length()-1);
        								secDeb 	  = secDeb.substring(0, secDeb.length()-1);
        								
        								Record temp = new Record();
        								temp.setAttribute(ReciboDebitoDS.Fields.notas_debito.toString() , notasDeb);
        								temp.setAttribute(ReciboDebitoDS.Fields.secs_debito.toString()  , secDeb);
        								temp.setAttribute(ReciboDebitoDS.Fields.id_recibo.toString()    , recordReciboActu.getAttribute(ReciboDS.Fields.id_recibo.toString()) );
        								temp.setAttribute(ReciboDebitoDS.Fields.vigencia.toString()     , recordReciboActu.getAttribute(ReciboDS.Fields.vigencia.toString()) );
        								// Stores the receipt's link to its debits by id_recibo and
        								// vigencia, using the comma-separated lists built above.
        								ReciboDebitoDS.getInstance().addData(temp, new DSCallback() {
        									public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
        										// Muestra Errores si los hay y retorna el flujo del DS
        										WinModalError.mostrarMensaje(response, rawData, request);
        										if(response.getStatus() != DSResponse.STATUS_SUCCESS)
        											return;
        										
        										// The caller's sequence runs only after the link is
        										// stored, and before the accounting interface is
        										// started.
        										if(finalPostSecuencia != null)
        											finalPostSecuencia.accionesPostSecuencia();
        										
        										// Uses the first debit's id even when several debits
        										// were returned.
        										AdminLiquidacionesTR.ejecutaInterfazContable(id_debito);
        									}
        								});
									}
								});
							}
						});
					}
				});
            }
        };

		// If an earlier fetch has already filled the constants the steps run now. Otherwise they
		// wait for a new fetch, which runs even while the constructor's first fetch may still be
		// pending; both write the same map.
		if (tieneConstantes) {
			postSecuencia.accionesPostSecuencia();
		} else {
			consultaConstantes(postSecuencia);
		}
	}

	/**
	 * Consulta las constantes y genera el postSecuencia enviado para ser ejecutado
	 * una vez termine la consulta de las constantes.
	 * @param postSecuencia
	 */
	private void consultaConstantes(final PostSecuencia postSecuencia) {
		final PostSecuencia postSecuencia2 = postSecuencia;
		// A null criteria asks for all constant rows.
		ConstantesDebitoDS.getInstance().fetchData(null, new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				// Muestra Errores si los hay y retorna el flujo del DS
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;

				// Each row maps its alias to its valor; a repeated alias keeps the value of the
				// last row.
				for (Record r: response.getData()) {
					constantes.put(r.getAttribute(ConstantesDebitoDS.Fields.alias.toString()), 
							r.getAttribute(ConstantesDebitoDS.Fields.valor.toString()));
				}
				// The flag is set before the sequence runs so that calls made from it use the
				// loaded map.
				tieneConstantes = true;
				if (postSecuencia2 != null) {
					postSecuencia2.accionesPostSecuencia();
				}
			} 	
		});
	}

	/**
	 * Crea el debito con su detalle en cartera y actualiza
	 * el recibo con el debito generado
	 * @param debito
	 * @param recordRecibo 
	 */
	@SuppressWarnings("unused")
	private void crearDebito(Record debito, final Record recordRecibo) {
		CA_DebitoDS.getInstance().addData(debito, new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				// Muestra Errores si los hay y retorna el flujo del DS
				WinModalError.mostrarMensaje(response, rawData, request);
				if(response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				
				// The detail line takes the id_debito returned by the debit insert, one unit, zero
				// VAT, and the debit's valor_total as both unit and total value.
				Record detalleDebito = new Record();
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.id_debito.toString()		, 
						response.getData()[0].getAttribute(CA_DetDebitoDS.Fields.id_debito.toString()));
				
				// Uses the generic id_producto constant rather than the product chosen in
				// generarDebitoCartera.
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.id_producto.toString()		, constantes.get("id_producto"));
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.cantidad.toString()		, 1);
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.valor_unitario.toString()	, 
						response.getData()[0].getAttribute(CA_DebitoDS.Fields.valor_total.toString()));
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.valor_iva.toString()		, 0);
				detalleDebito.setAttribute(CA_DetDebitoDS.Fields.valor_total.toString()		, 
						response.getData()[0].getAttribute(CA_DebitoDS.Fields.valor_total.toString()));
				
				// Kept as final locals so the nested callbacks can write them onto the receipt
				// after the detail insert succeeds.
				final String idDebito = response.getData()[0].getAttribute(CA_DetDebitoDS.Fields.id_debito.toString());
				final String secDebito  = response.getData()[0].getAttribute(CA_DebitoDS.Fields.sec_debito.toString());
				
				CA_DetDebitoDS.getInstance().addData(detalleDebito, new DSCallback() {
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						// Muestra Errores si los hay y retorna el flujo del DS
						WinModalError.mostrarMensaje(response, rawData, request);
						if(response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						
						// recordRecibo is modified in place before the update is sent, so the
						// caller's record shows the new debit even if the update fails.
						recordRecibo.setAttribute(ReciboDS.Fields.id_debito.toString(),  idDebito);
						recordRecibo.setAttribute(ReciboDS.Fields.sec_debito.toString(), secDebito);
						ReciboDS.getInstance().updateData(recordRecibo, new DSCallback() {
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								// Muestra Errores si los hay y retorna el flujo del DS
								WinModalError.mostrarMensaje(response, rawData, request);
								if(response.getStatus() != DSResponse.STATUS_SUCCESS)
									return;
								
								// The final sequence runs only when all three writes succeed.
								if(finalPostSec != null)
									finalPostSec.accionesPostSecuencia();
							}
						});
					}
				});
			}
		});
	}
}

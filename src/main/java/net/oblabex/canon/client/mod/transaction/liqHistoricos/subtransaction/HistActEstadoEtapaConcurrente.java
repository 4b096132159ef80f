/*
 * Turns each flagged liquidation detail into a chain of asynchronous stage updates. Every flagged
 * record gets its own chain: deactivate its annuity stage, look up the next-step row, then
 * activate the following annuity. When the current annuity is the last of its stage, the chain
 * also swaps the active title stage through actualizarEtapa. Chains for different records run
 * concurrently, with no ordering between them. All of them report to the one progress bar held in
 * a field. Each record, flagged or not, ends in a single progressBarIncremento or progressBarError
 * call, so the bar can reach its total.
 */
package net.oblabex.canon.client.mod.transaction.liqHistoricos.subtransaction;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RecordList;

import net.oblabex.canon.client.ds.transaction.AnualEtapaDS;
import net.oblabex.canon.client.ds.transaction.DetLiqCanonDS;
import net.oblabex.canon.client.ds.transaction.SiguienteEtapaDS;
import net.oblabex.canon.client.ds.transaction.TituloEtapaDS;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.WinModalProgressBar;

public class HistActEstadoEtapaConcurrente{
	
	/**
	 * Replaced on every actualizar call. Callbacks read this field when they run, not when they
	 * were created.
	 */
	private WinModalProgressBar bar;
	/**
	 * Set to false in actualizar and passed unchanged to every progressBarError call.
	 */
	private boolean esSecuencial;

	/**
	 * Returns right after queuing the requests. The real work happens in the nested DSCallbacks as
	 * each response arrives.
	 */
	public void actualizar(final RecordList recordsDetalleLiq){
		bar = new WinModalProgressBar();
		esSecuencial = false;
		
		// The total is the number of all detail records, unflagged ones included, because each of
		// them later produces exactly one increment or error.
		bar.progressBarInit("Actualizando estados de etapas", "Actualizando", recordsDetalleLiq.getLength(), true, false);
		
		for(final Record auxRecord : recordsDetalleLiq.toArray()){
			// Only records whose estado flag is true are updated; the rest only advance the bar.
			if(auxRecord.getAttributeAsBoolean(DetLiqCanonDS.Fields.estado.toString())){
				final Record anualEtapa = new Record();
				anualEtapa.setAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString(), auxRecord.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
				// The current annuity is saved with the inactive state first. The next-step lookup
				// starts only if this save succeeds, so a failed save leaves everything after it
				// untouched.
				anualEtapa.setAttribute(AnualEtapaDS.Fields.estado.toString(), Estado.FALSE.getEstado());
				
				AnualEtapaDS.getInstance().addData(anualEtapa, new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						if(response.getStatus() != DSResponse.STATUS_SUCCESS){
							bar.progressBarError("Error al actualizar Anualidad: " + anualEtapa.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()), esSecuencial);
							return;
						}
						bar.progressAdicionarDetalle("Actualiza anualidad " + anualEtapa.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
						// The criteria use the id just deactivated, so the lookup returns the step
						// that follows this annuity.
						Criteria criteria = new Criteria(SiguienteEtapaDS.Fields.id_anual_etapa.toString(), anualEtapa.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
						SiguienteEtapaDS.getInstance().fetchData(criteria, new DSCallback() {
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								if(response.getStatus() != DSResponse.STATUS_SUCCESS){
									bar.progressBarError("Error al consultar siguiente Anualidad", esSecuencial);
									return;
								}
								// With no next-step row, nothing else changes and the record
								// simply counts as done.
								if(response.getData().length == 0){
									bar.progressBarIncremento("Siguiente anualidad no encontrada. Anualidad Actual: " + anualEtapa.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
									return;
								}
								// Only the first row is used if the lookup returns several.
								final Record datosSigAnu = response.getData()[0];
								final Record sigAnualidad = new Record();
								sigAnualidad.setAttribute(AnualEtapaDS.Fields.estado.toString(), Estado.TRUE.getEstado());
								
								final Record sigEtapa = new Record();
								sigEtapa.setAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString(), datosSigAnu.getAttribute(SiguienteEtapaDS.Fields.id_tit_etapa_sig.toString()));
								sigEtapa.setAttribute(TituloEtapaDS.Fields.estado.toString(), Estado.TRUE.getEstado());
								
								final Record actEtapa = new Record();
								actEtapa.setAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString(), datosSigAnu.getAttribute(SiguienteEtapaDS.Fields.id_tit_etapa_act.toString()));
								actEtapa.setAttribute(TituloEtapaDS.Fields.estado.toString(), Estado.FALSE.getEstado());

								// Compares the annuity number with the annuity count as
								// case-insensitive strings. For example, "5" against "5" takes
								// this branch: it activates id_anu_et_es and then updates the
								// title stages. "3" against "5" takes the else branch, which
								// activates id_anu_et_ea and leaves the title stages as they are.
								if(datosSigAnu.getAttributeAsString(SiguienteEtapaDS.Fields.anualidad.toString()).equalsIgnoreCase(datosSigAnu.getAttributeAsString(SiguienteEtapaDS.Fields.anualidades.toString()))){
									sigAnualidad.setAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString(), datosSigAnu.getAttribute(SiguienteEtapaDS.Fields.id_anu_et_es.toString()));
									// A missing id and the literal text "null" are both treated as
									// no next annuity; the title stages are still updated.
									if(sigAnualidad.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()) != null){
										if(!sigAnualidad.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()).equalsIgnoreCase("null")){
											AnualEtapaDS.getInstance().addData(sigAnualidad, new DSCallback() {
												@Override
												public void execute(DSResponse response, Object rawData, DSRequest request) {
													// The response goes to WinModalError.mostrarMensaje
													// before its status is checked, on success and on
													// failure alike.
													WinModalError.mostrarMensaje(response, rawData, request);
													if(response.getStatus() != DSResponse.STATUS_SUCCESS){
														bar.progressBarError("Error al Actualizar siguiente Anualidad", esSecuencial);
														return;
													}
													bar.progressAdicionarDetalle("Actualizo siguiente Anualidad: " + sigAnualidad.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
													// The title stages change only after the next
													// annuity was saved.
													actualizarEtapa(actEtapa, sigEtapa);
												}
											});
										}else{
											actualizarEtapa(actEtapa, sigEtapa);
										}
									}else{
										actualizarEtapa(actEtapa, sigEtapa);
									}	
								}else{
									sigAnualidad.setAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString(), datosSigAnu.getAttribute(SiguienteEtapaDS.Fields.id_anu_et_ea.toString()));
									AnualEtapaDS.getInstance().addData(sigAnualidad, new DSCallback() {
										@Override
										public void execute(DSResponse response, Object rawData, DSRequest request) {
											WinModalError.mostrarMensaje(response, rawData, request);
											if(response.getStatus() != DSResponse.STATUS_SUCCESS){
												bar.progressBarError("Error al Actualizar siguiente Anualidad", esSecuencial);
												return;
											}
											// In this branch the record finishes here, with no
											// title-stage change.
											bar.progressBarIncremento("Actualizo siguiente Anualidad: " + sigAnualidad.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
										}
									});
								}
							}
						});
					}
				});
			}else{
				// Unflagged records are labelled by their DetLiqCanonDS id in the progress detail.
				bar.progressBarIncremento(auxRecord.getAttribute(DetLiqCanonDS.Fields.id_anual_etapa.toString()) + ": No requiere Actualizacion");
			}
		}
	}

	/**
	 * Saves the current title stage as inactive, and only if that succeeds saves the next stage as
	 * active. This order means a failure never leaves two stages active. A next-stage id that is
	 * null or the text "null" counts as the last stage. Every path ends in one increment or one
	 * error on the bar.
	 */
	protected void actualizarEtapa(final Record actEtapa, final Record sigEtapa) {
		TituloEtapaDS.getInstance().addData(actEtapa, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				if(response.getStatus() != DSResponse.STATUS_SUCCESS){
					bar.progressBarError("Error al actualizar Etapa actual", esSecuencial);
					return;
				}
				if(sigEtapa.getAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString()) != null){
					if(!sigEtapa.getAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString()).equalsIgnoreCase("null")){
						TituloEtapaDS.getInstance().addData(sigEtapa, new DSCallback() {
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								if(response.getStatus() != DSResponse.STATUS_SUCCESS){
									bar.progressBarError("Error al actualizar Etapa Siguiente", esSecuencial);
									return;
								}
								bar.progressBarIncremento("Actualizo Etapas");
							}
						});
					}else{
						bar.progressBarIncremento("Ultima Etapa");
					}
				}else{
					bar.progressBarIncremento("Ultima Etapa");
				}
			}
		});
	}
}

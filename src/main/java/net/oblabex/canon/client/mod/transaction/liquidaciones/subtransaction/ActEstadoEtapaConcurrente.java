/*
 * Walks a list of settlement detail records and, for each one whose estado is true, closes its
 * annual stage and then opens the next annual stage and, when needed, the next title stage. It
 * does this through chained asynchronous DataSource calls, each started only from the callback of
 * the previous one. The loop does not wait for these calls, so the chains for all records run at
 * once and finish in any order. Each chain reports to one shared progress bar and ends in one
 * progressBarIncremento call or one progressBarError call.
 */
package net.oblabex.canon.client.mod.transaction.liquidaciones.subtransaction;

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

public class ActEstadoEtapaConcurrente {

	/**
	 * Created anew by each call to actualizar and read by every callback, including those in
	 * actualizarEtapa, so actualizarEtapa only works after actualizar has set it.
	 */
	private WinModalProgressBar bar ;
	/**
	 * Set to false in actualizar and passed to every progressBarError call made by this class.
	 */
	private boolean esSecuencial ;

	public void actualizar(final RecordList recordsDetalleLiq){
		bar = new WinModalProgressBar();
		this.esSecuencial = false ;
		// The total is the number of records, because each record, whether updated or skipped,
		// ends in one increment on its success path.
		bar.progressBarInit("Actualizando estados de etapas", "Actualizando", recordsDetalleLiq.getLength(), true, false);

		for(final Record r : recordsDetalleLiq.toArray()){
			final Record auxRecord = r ;
			// Only records flagged true need an update; the others are counted at once in the else
			// branch.
			if (r.getAttributeAsBoolean(DetLiqCanonDS.Fields.estado.toString())){
				final Record anualEtapa = new Record();
				anualEtapa.setAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString(), auxRecord.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
				anualEtapa.setAttribute(AnualEtapaDS.Fields.estado.toString(), Estado.FALSE.getEstado());

				// The loop moves on without waiting for this call, so requests for all records are
				// in flight together.
				AnualEtapaDS.getInstance().addData(anualEtapa , new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						if (response.getStatus() != DSResponse.STATUS_SUCCESS){
							bar.progressBarError(("Error al actualizar Anualidad: "+ anualEtapa.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString())), esSecuencial);
							return ;
						}
						bar.progressAdicionarDetalle(("Actualiza anualidad " + anualEtapa.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString())));
						// Looks up the successor data for the annual stage just closed, keyed by
						// the same id.
						Criteria criteria = new Criteria( SiguienteEtapaDS.Fields.id_anual_etapa.toString(), anualEtapa.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
						SiguienteEtapaDS.getInstance().fetchData(criteria, new DSCallback() {

							@Override
							public void execute(DSResponse response,Object rawData, DSRequest request) {
								if (response.getStatus() != DSResponse.STATUS_SUCCESS){
									bar.progressBarError("Error al consultar siguiente Anualidad", esSecuencial);
									return ;
								}
								// With no successor row, the chain ends here and no stage record
								// is touched.
								if (response.getData().length == 0){
									bar.progressBarIncremento("Siguiente anualidad no encontrada. Anualidad Actual: " + anualEtapa.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
									return ; 
								}
								// Only the first returned row is used.
								Record datosSigAnu = response.getData()[0] ;

								// The id of this record is chosen below, depending on whether the
								// current stage has reached its last annual stage.
								final Record sigAnualidad = new Record();
								sigAnualidad.setAttribute(AnualEtapaDS.Fields.estado.toString(), Estado.TRUE.getEstado());

								final Record sigEtapa = new Record();
								sigEtapa.setAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString(), datosSigAnu.getAttribute(SiguienteEtapaDS.Fields.id_tit_etapa_sig.toString()));
								sigEtapa.setAttribute(TituloEtapaDS.Fields.estado.toString(), Estado.TRUE.getEstado());

								final Record actEtapa = new Record();
								actEtapa.setAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString(), datosSigAnu.getAttribute(SiguienteEtapaDS.Fields.id_tit_etapa_act.toString()));
								actEtapa.setAttribute(TituloEtapaDS.Fields.estado.toString(), Estado.FALSE.getEstado());

								// Compares the two values as strings, ignoring case: with
								// anualidad "3" and anualidades "3", the stage is finished, so
								// id_anu_et_es is opened and both title stages are updated; with
								// "2" and "3", only id_anu_et_ea is opened and the title stages
								// stay as they are.
								if(datosSigAnu.getAttributeAsString(SiguienteEtapaDS.Fields.anualidad.toString()).equalsIgnoreCase( datosSigAnu.getAttributeAsString(SiguienteEtapaDS.Fields.anualidades.toString()))){

									sigAnualidad.setAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString(), datosSigAnu.getAttribute(SiguienteEtapaDS.Fields.id_anu_et_es.toString()));

									// An id that is null or holds the text "null" means there is
									// nothing to open, but the title stages are still updated.
									if (sigAnualidad.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()) != null && !sigAnualidad.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()).equalsIgnoreCase("null")){
										AnualEtapaDS.getInstance().addData(sigAnualidad, new DSCallback() {
											@Override
											public void execute( DSResponse response, Object rawData, DSRequest request) {
												WinModalError.mostrarMensaje(response, rawData, request);
												if (response.getStatus() != DSResponse.STATUS_SUCCESS){
													bar.progressBarError("Error al Actualizar siguiente Anualidad", esSecuencial);
													return ;
												}
												bar.progressAdicionarDetalle("Actualizo siguiente Anualidad: " + sigAnualidad.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
												actualizarEtapa(actEtapa, sigEtapa);
											}
										});
									}else{
										actualizarEtapa(actEtapa, sigEtapa);
									}
								}else{
									// The increment for this branch happens in the callback below,
									// since actualizarEtapa is not called here.
									sigAnualidad.setAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString(), datosSigAnu.getAttribute(SiguienteEtapaDS.Fields.id_anu_et_ea.toString()));
									AnualEtapaDS.getInstance().addData(sigAnualidad ,new DSCallback() {
										@Override
										public void execute( DSResponse response,Object rawData, DSRequest request) {
											WinModalError.mostrarMensaje(response, rawData, request);
											if (response.getStatus() != DSResponse.STATUS_SUCCESS){
												bar.progressBarError("Error al Actualizar siguiente Anualidad", esSecuencial);
												return ;
											}
											bar.progressBarIncremento("Actualizo siguiente Anualidad: " + sigAnualidad.getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
										}
									});
								}
							}
						});
					}
				}) ;
			}else{
				// Counting the skipped record keeps the bar's progress matched to its total.
				bar.progressBarIncremento(auxRecord.getAttribute(DetLiqCanonDS.Fields.id_anual_etapa.toString()) + ": No requiere Actualizacion");
			}
		}
	}

	/**
	 * Sends actEtapa with estado FALSE first, and only after it succeeds sends sigEtapa with
	 * estado TRUE, so a next stage is never opened while the current one failed to close.
	 */
	protected void actualizarEtapa( Record actEtapa, final Record sigEtapa) {
		TituloEtapaDS.getInstance().addData(actEtapa, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				if (response.getStatus() != DSResponse.STATUS_SUCCESS){
					bar.progressBarError("Error al actualizar Etapa actual", esSecuencial);
				}else{
					// A next stage id that is null or holds the text "null" means the current
					// stage was the last one, so the record is counted as "Ultima Etapa" with no
					// further call.
					if (sigEtapa.getAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString()) != null){
						if (!sigEtapa.getAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString()).equalsIgnoreCase("null")){
							TituloEtapaDS.getInstance().addData(sigEtapa, new DSCallback() {
								@Override
								public void execute(DSResponse response,
										Object rawData, DSRequest request) {
									if (response.getStatus() != DSResponse.STATUS_SUCCESS){
										bar.progressBarError("Error al actualizar Etapa Siguiente", esSecuencial);
									}else{
										bar.progressBarIncremento("Actualizo Etapas");
									}
								}
							});
						}else{
							bar.progressBarIncremento("Ultima Etapa");
						}
					}else{
						bar.progressBarIncremento("Ultima Etapa");
					}
				}

			}
		});
	}
}

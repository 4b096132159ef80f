/*
 * Shows a modal form for editing a novelty record from NovedadDS and, after a successful save,
 * pushes a matching change onto a related title data source. The constructor stores the chosen
 * TipoNovedad and registers a secondary save callback that picks one of the actualizar methods
 * from it. Each of those methods copies the title id and other values from the filter form into
 * the current record and calls updateData on its own data source. On success they run a shared
 * PostSecuencia that clears the filter form, sets the action to ACTUALIZAR and notifies the
 * parent. An approved modality change opens a ModalNorma child instead.
 */
package net.oblabex.canon.client.mod.winModal;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.ds.transaction.TituloAreaDS;
import net.oblabex.canon.client.ds.transaction.TituloCompetenciaDS;
import net.oblabex.canon.client.ds.transaction.TituloEtapaDS;
import net.oblabex.canon.client.ds.transaction.TituloModalidadDS;
import net.oblabex.canon.client.mod.cc.CcTipoAnotacion;
import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.canon.client.mod.cc.CcTipoNovedad;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.transaction.manejarNovedades.TipoNovedad;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.conversiones.UmLongitud;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Form items are built by defineReplaceFieldItem, and the save flow runs through the secondary
 * callback set in iniciar.
 */
@SuppressWarnings({"unchecked", "rawTypes"})
public class ModalNovedad extends FormularioDataSourceTR {
	private CcTextItem idNovedad;
	private CcTitulo titulo;
	private CcTipoNovedad novedad;
	private CcTipoAnotacion tipoAnotacion;
	private CcTipoDoc tipoDoc;
	private CcTextItem docSoporte, anotacion;
	private CheckboxItem aprobada;
	private TextAreaItem observaciones;
	private net.oblabex.client.util.cc.CcDateItem fechaRegistro, fechaDocSop;
	// Picks the follow-up update after a save; when null the post sequence runs directly with no
	// extra data source call.
	private TipoNovedad cambioNovedad = null;

	// The data source must reach the superclass before iniciar runs, because iniciar registers the
	// callback that the superclass uses on save.
	public ModalNovedad(TipoNovedad cambioNovedad) {
		super(NovedadDS.getInstance());
		this.cambioNovedad = cambioNovedad;
		iniciar();
	}

	// Registers the callback and switches it on; without setUsaCallBackSecundario(true) the
	// follow-up updates would not run.
	private void iniciar() {
		setTitulo("Manejar Novedad");
		setCallBackSecundario(new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				// On failure the error is shown and the filter form is reset to a new record, so
				// no follow-up update is attempted.
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
					getFilterForm().editNewRecord();
					return;
				} else {
					// Shared ending handed to every follow-up update and run only after that
					// update succeeds, so the parent refreshes only once the related data is
					// written.
					PostSecuencia sec = new PostSecuencia() {
						@Override
						public void accionesPostSecuencia() {
							getFilterForm().editNewRecord();
							setAccionItem(ConstanteItem.ACTUALIZAR);
							// eventoFiltrarTransaction is skipped without a parent, but
							// invocarPadre is still called.
							if (getPadre() != null) {
								getPadre().eventoFiltrarTransaction();
							}
							invocarPadre();
						}
					};

					if (cambioNovedad != null) {
						switch (cambioNovedad) {
						case AREA:
							actualizarArea(sec);
							break;
						case COMPETENCIA:
							actualizarCompetencia(sec);
							break;
						case ETAPA:
							actualizarEtapa(sec);
							break;
						case MODALIDAD:
							// The new novelty id comes from the first record of the save response
							// and is later passed to ModalNorma.
							actualizarModalidad(sec, response.getData()[0].getAttributeAsInt(NovedadDS.Fields.id_novedad.toString()));
							break;
						case RENUNCIA_CONTRATO:
							actualizarRenunciaContrato(sec);
							break;
						// Any other TipoNovedad value leaves the switch without running the post
						// sequence.
						default:
							break;
						}

					} else {
						sec.accionesPostSecuencia();
					}
				}
			}
		});
		setUsaCallBackSecundario(true);
	}

	// Creates new item instances on each call and reassigns the fields; the array order sets the
	// order of items in the form.
	protected FormItem[] defineReplaceFieldItem() {
		this.idNovedad = new CcTextItem("id_novedad", "Id Novedad");
		titulo = new CcTitulo();
		titulo.setOnClickClear(true);
		novedad = new CcTipoNovedad();
		novedad.setOnClickClear(true);
		tipoAnotacion = new CcTipoAnotacion();
		tipoAnotacion.setOnClickClear(true);
		tipoDoc = new CcTipoDoc();
		tipoDoc.setOnClickClear(true);
		docSoporte = new CcTextItem("doc_soporte", "Doc. Soporte");
		anotacion = new CcTextItem("id_anotacion", "Id Anotación");
		// The annotation id stays in the form so its value is kept on save, but it is hidden from
		// the user.
		anotacion.setVisible(false);
		aprobada = new CheckboxItem("aprobada", "Aprobada");
		aprobada.setDefaultValue(false);
		observaciones = new TextAreaItem(NovedadDS.Fields.observaciones.toString(), "Observaciones");
		observaciones.setWidth(300);
		observaciones.setColSpan(2);
		// Limits observation text to 500 characters.
		observaciones.setLength(500);
		fechaRegistro = new CcDateItem("fecha_registro", "Fecha Registro", false);
		fechaDocSop = new CcDateItem("fecha_doc_sop", "Fecha Soporte", false);
		FormItem[] array = { idNovedad, titulo, novedad, fechaRegistro, anotacion, tipoAnotacion, tipoDoc, fechaDocSop, docSoporte, observaciones,
				aprobada };
		return array;
	}

	@Override
	public void actualizarEstadoItem() {
		super.actualizarEstadoItem();
		// Identifying fields and the registration date are read-only in this modal.
		idNovedad.setDisabled(true);
		titulo.setDisabled(true);
		novedad.setDisabled(true);
		fechaRegistro.setDisabled(true);
		fechaRegistro.setColSpan(4);
		aprobada.setDefaultValue(false);
		aprobada.setTooltip("Aprobar novedad.");
		// Once a novelty is approved, the checkbox is locked so approval cannot be undone here.
		if (aprobada.getValueAsBoolean()) {
			aprobada.setDisabled(true);
			aprobada.setTooltip("Ya se encuentra aprobada, por lo tanto no se puede modificar.");
		}
		// Reinstalls the items from defineReplaceFieldItem, which assigns new instances to the
		// fields set above.
		editForm.setItems(defineReplaceFieldItem());

		// When the action is already ACTUALIZAR, control goes back to the parent right after the
		// items are rebuilt.
		if (getAccionItem() != null && getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {
			setAccionItem(ConstanteItem.ACTUALIZAR);
			invocarPadre();
			return;
		}
	}

	// Updates the area row for the title, then compares the new area with an earlier pending one
	// held in getObjetoItem and lets the user choose which to keep.
	public void actualizarArea(final PostSecuencia sec) {
		Record record = getRecordItem();
		final TituloAreaDS area = TituloAreaDS.getInstance();
		// Ids are sent as strings; String.valueOf turns a missing attribute into the text "null".
		record.setAttribute(TituloAreaDS.Fields.id_area_titulo.toString(),
				String.valueOf(getRecordItem().getAttribute(TituloAreaDS.Fields.id_area_titulo.toString())));
		record.setAttribute(TituloAreaDS.Fields.id_titulo.toString(),
				String.valueOf(getFilterForm().getItem(NovedadDS.Fields.id_titulo.toString()).getValue()));
		record.setAttribute(TituloAreaDS.Fields.aprobada.toString(),
				(Boolean) getFilterForm().getItem(NovedadDS.Fields.aprobada.toString()).getValue());
		// Sets estado to 1 on the area row, whereas the contract resignation update sets 0 on the
		// title.
		record.setAttribute(TituloAreaDS.Fields.estado.toString(), 1);

		area.updateData(record, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
				} else {
					// For example, a previous area of 25000.0 and a current area of 30000.0
					// differ, so the user is asked. Equal values, a null previous record or a null
					// previous area skip straight to the post sequence.
					final Record areaPasada = (Record) getObjetoItem();
					if (areaPasada != null && areaPasada.getAttributeAsFloat("area") != null
							&& record.getAttributeAsFloat("area").floatValue() != areaPasada
							.getAttributeAsFloat("area").floatValue()) {
						// Both areas are converted with UmLongitud.metrosToHectareas and formatted
						// to 4 decimals for the message.
						String hecta = "<b>"
								+ format.parseToString(
										UmLongitud.metrosToHectareas(areaPasada.getAttributeAsFloat("area").floatValue()), 4)
								+ "(ha)</b>";
						String hectaAct = "<b>"
								+ format.parseToString(
										UmLongitud.metrosToHectareas(record.getAttributeAsFloat("area").floatValue()), 4)
								+ "(ha)</b>";
						SC.ask("Confirmar Área Canon",
								"Existia un cambio previo para el área de liquidación canon con valor: " + hecta + " y novedad <br> <b>Nº: "
										+ areaPasada.getAttributeAsInt("id_novedad")
										+ "</b>, Si desea conservar el cambio previo presione SI, en caso contrario se mantendra el área actual de liquidación canon de: "
										+ hectaAct + " y novedad <b>Nº: "
										+ record.getAttributeAsInt("id_novedad") + "</b>.",
								new BooleanCallback() {
									@Override
									public void execute(Boolean value) {
										// Yes writes the previous area back into the same record
										// and saves a second time, and the post sequence runs only
										// after that second save succeeds.
										if (value) {
											record.setAttribute("area",
													areaPasada.getAttributeAsFloat("area"));
											area.updateData(record, new DSCallback() {
												@Override
												public void execute(DSResponse response, Object rawData, DSRequest request) {
													if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
														WinModalError.mostrarMensaje(response, rawData, request);
													} else {
														if (sec != null) {
															sec.accionesPostSecuencia();
														}
													}
												}
											});
										} else {
											// No keeps the area just saved.
											if (sec != null) {
												sec.accionesPostSecuencia();
											}
										}

									}
								});
					} else {
						if (sec != null) {
							sec.accionesPostSecuencia();
						}
					}
				}

			}

		});
	}

	// Same pattern as the area update, without the estado flag or any area comparison.
	private void actualizarCompetencia(final PostSecuencia sec) {
		Record record = getRecordItem();
		final TituloCompetenciaDS competencia = TituloCompetenciaDS.getInstance();
		record.setAttribute(TituloCompetenciaDS.Fields.id_titulo_competencia.toString(),
				String.valueOf(getRecordItem().getAttribute(TituloCompetenciaDS.Fields.id_titulo_competencia.toString())));
		record.setAttribute(TituloCompetenciaDS.Fields.id_titulo.toString(),
				String.valueOf(getFilterForm().getItem(NovedadDS.Fields.id_titulo.toString()).getValue()));
		record.setAttribute(TituloCompetenciaDS.Fields.aprobada.toString(),
				(Boolean) getFilterForm().getItem(NovedadDS.Fields.aprobada.toString()).getValue());
		competencia.updateData(record, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
				} else {
					if (sec != null) {
						sec.accionesPostSecuencia();
					}
				}
			}
		});
	}

	// Sends only the stage id and the title id; the approval flag is not copied for stages.
	private void actualizarEtapa(final PostSecuencia sec) {
		Record record = getRecordItem();
		record.setAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString(),
				String.valueOf(getRecordItem().getAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString())));
		record.setAttribute(TituloEtapaDS.Fields.id_titulo.toString(),
				String.valueOf(getFilterForm().getItem(NovedadDS.Fields.id_titulo.toString()).getValue()));
		TituloEtapaDS.getInstance().updateData(record, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
				} else {
					if (sec != null) {
						sec.accionesPostSecuencia();
					}
				}
			}
		});
	}

	// The title id and approval flag are read from the filter form using TituloModalidadDS field
	// names, not NovedadDS ones.
	private void actualizarModalidad(final PostSecuencia sec, final int novedad) {
		Record record = getRecordItem();
		final TituloModalidadDS mod = TituloModalidadDS.getInstance();
		record.setAttribute(TituloModalidadDS.Fields.id_titulo_modalidad.toString(),
				String.valueOf(getRecordItem().getAttribute(TituloModalidadDS.Fields.id_titulo_modalidad.toString())));
		record.setAttribute(TituloModalidadDS.Fields.id_titulo.toString(),
				String.valueOf(getFilterForm().getItem(TituloModalidadDS.Fields.id_titulo.toString()).getValue()));
		record.setAttribute(TituloModalidadDS.Fields.aprobada.toString(),
				(Boolean) getFilterForm().getItem(TituloModalidadDS.Fields.aprobada.toString()).getValue());
		mod.updateData(record, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
				} else {
					// An approved modality opens a ModalNorma child built from the saved modality
					// id, the novelty id and the title id parsed as an int; this branch does not
					// run the post sequence itself.
					if ((Boolean) getFilterForm().getItem(TituloModalidadDS.Fields.aprobada.toString()).getValue()) {
						ModalNorma nov = new ModalNorma(
								response.getData()[0].getAttributeAsInt(TituloModalidadDS.Fields.id_modalidad.toString()), novedad,
								Integer.parseInt(getRecordItem().getAttribute(TituloModalidadDS.Fields.id_titulo.toString())));
						addTransaction(nov);
						invocarHijoEnModal(nov, null);
					} else {
						if (sec != null) {
							sec.accionesPostSecuencia();
						}
					}
				}
			}
		});
	}

	// Updates the title row itself with the approval flag, the local variable name
	// notwithstanding.
	public void actualizarRenunciaContrato(final PostSecuencia sec) {
		Record record = getRecordItem();
		final TituloDS area = TituloDS.getInstance();
		record.setAttribute(TituloDS.Fields.id_titulo.toString(),
				String.valueOf(getFilterForm().getItem(NovedadDS.Fields.id_titulo.toString()).getValue()));
		record.setAttribute(TituloDS.Fields.aprobada.toString(),
				(Boolean) getFilterForm().getItem(NovedadDS.Fields.aprobada.toString()).getValue());
		// Sets estado to 0 on the title, unlike the area update, which sets 1.
		record.setAttribute(TituloDS.Fields.estado.toString(), 0);

		area.updateData(record, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
				} else {
					if (sec != null) {
						sec.accionesPostSecuencia();
					}
				}
			}
		});
	}

	// Saves the edit form directly and skips the secondary callback dispatch, so no related data
	// source is updated here.
	protected void eventoGuardar() {
		editForm.saveData(new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				// Runs the same reset and parent notification whatever the response status, and
				// calls invocarPadre only when a parent exists.
				getFilterForm().editNewRecord();
				setAccionItem(ConstanteItem.ACTUALIZAR);
				if (getPadre() != null) {
					invocarPadre();
				}
			}
		});
	}

}

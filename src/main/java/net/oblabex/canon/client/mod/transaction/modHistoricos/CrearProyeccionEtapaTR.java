/*
 * Edits the stage projection of one historical title chosen in a parent screen. When opened with
 * action INICIALIZAR and a record, it copies the title id into a hidden filter, builds the header
 * and edit-form handlers, then filters the grid to that title. In the edit form, choosing a stage
 * fills the start date, and entering a number of annualities fills the end date through a
 * date-offset lookup. Button 4 opens a child annuity editor for the selected row. Button 5, after
 * confirmation, fetches HistCierreProyDS with the title's code and id and on success returns to
 * the parent.
 */
package net.oblabex.canon.client.mod.transaction.modHistoricos;

import com.google.gwt.event.shared.HandlerRegistration;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.canon.client.ds.parametricas.EtapaDS;
import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.CaTitEtaNextDS;
import net.oblabex.canon.client.ds.transaction.DateAddMonthsDS;
import net.oblabex.canon.client.ds.transaction.HistCierreProyDS;
import net.oblabex.canon.client.ds.transaction.ProyeccionTituloEtapaDS;
import net.oblabex.canon.client.ds.transaction.TituloEtapaDS;
import net.oblabex.canon.client.ds.transaction.TituloHistDS;
import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;

public class CrearProyeccionEtapaTR extends CompoundEditorTR {

	private CcTextItem titulo;
	private GenericTransaction anualidades;
	/**
	 * Chooses which CrearProyeccionAnualidadTR constructor button 4 uses.
	 */
	private boolean permiteNdeb = false;
	/**
	 * The three registrations are kept so that initFields can remove the previous handlers before
	 * adding new ones. initFields runs on every INICIALIZAR and after every cancel, so without the
	 * removal each change would fire one more handler per earlier call.
	 */
	private HandlerRegistration etapaChangedReg;
	private HandlerRegistration aunChangedReg;
	private HandlerRegistration aunClickReg;

	public CrearProyeccionEtapaTR(boolean NpermiteNdeb) {
		super(ProyeccionTituloEtapaDS.getInstance());
		this.permiteNdeb = NpermiteNdeb;
		init();
	}

	public void init() {
		setTitulo("Creación Proyección Históricos-Etapas");

		this.getButton1().setWidth(90);
		this.getButton2().setWidth(90);
		this.getButton3().setWidth(90);

		this.getButton3().setVisible(true);

		this.getButton4().setVisible(true);
		this.getButton4().setIcon("./icon/view.png");
		this.getButton4().setTitle("Anualidades");
		this.getButton4().setPrompt("Crear/Editar anualidades");
		this.getButton4().setWidth(120);

		this.getButton5().setVisible(true);
		this.getButton5().setTitle("Guardar");
		this.getButton5()
				.setPrompt(
						"Guarda la proyección con sus anualidades y las define como la actual");
		this.getButton5().setWidth(120);
		this.getButton5().setIcon("./icon/start.png");

		setVisibleVolverButton(true);
		setTituloForm(getTituloForm() + " Etapa");

		// Oculto el form y el boton filtrar
		getFilterForm().hide();
		getFiltrarButton().setVisible(false);

	}

	/**
	 * Hides the editor on every selection change. Buttons 2 to 4 are enabled only while a row is
	 * selected, because button 4 reads getSelectedRecord to build its child.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {
		hideEditLayout(null);
		if (record == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			return;
		}
		getButton2().enable();
		getButton3().enable();
		getButton4().enable();
	}

	@Override
	public void actualizarEstadoItem() {
		// Acts only when a parent has set action INICIALIZAR and a record item. It relies on
		// generarFilterItems having already created titulo, and the id must be in the hidden
		// filter before eventoFiltrarTransaction runs so the grid shows only this title.
		if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0
				&& getRecordItem() != null) {
			titulo.setValue(getRecordItem().getAttribute(
					TituloEtapaDS.Fields.id_titulo.toString()));
			initFields();
			eventoFiltrarTransaction();
		}
	}

	/**
	 * The single filter item is hidden, so the user cannot filter; the value is set only by
	 * actualizarEstadoItem.
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		titulo = new CcTextItem(TituloEtapaDS.Fields.id_titulo.toString(),
				"Título");
		titulo.setVisible(false);

		FormItem[] formitems = { titulo };
		return formitems;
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
	protected void eventoBoton1() {
		super.eventoBoton1();
	}

	@Override
	protected void eventoBoton4() {
		if (!permiteNdeb) {
			anualidades = new CrearProyeccionAnualidadTR();
		} else {
			anualidades = new CrearProyeccionAnualidadTR(true);
		}
		addTransaction(anualidades);
		setAccionItem(ConstanteItem.INICIALIZAR);
		setRecordItem(getSelectedRecord());
		invocarHijo(anualidades);
	}

	@Override
	protected void eventoBoton5() {
		// Nothing is sent unless the dialog is confirmed. The criteria use TituloDS field names
		// but take their values from the record item's TituloHistDS attributes.
		SC.ask(
				"Asegurese de validar todas las fechas de etapas y anualidades, despues no se podran realizar modificaciones. ¿Esta seguro de querer guardar esta proyección del título?",
				new BooleanCallback() {
					@Override
					public void execute(Boolean value) {
						if (value) {
							Criteria crit = new Criteria();
							crit.addCriteria(TituloDS.Fields.cod_titulo
									.toString(), getRecordItem().getAttribute(
									TituloHistDS.Fields.cod_titulo.toString()));
							crit.addCriteria(TituloDS.Fields.id_titulo
									.toString(), getRecordItem().getAttribute(
									TituloHistDS.Fields.id_titulo.toString()));
							HistCierreProyDS.getInstance().fetchData(crit,
									new DSCallback() {
										@Override
										public void execute(
												DSResponse dsResponse,
												Object data, DSRequest dsRequest) {
											WinModalError.mostrarMensaje(
													dsResponse, data, dsRequest);
											// A failed response has already been shown by
											// WinModalError, so the screen stays open and does not
											// return.
											if (dsResponse.getStatus() != RPCResponse.STATUS_SUCCESS) {
												return;
											}
											AlertMessagePanel
													.getInstance()
													.successfulMessage(
															"La proyección fue guardada con exito!");
											eventoVolverTransaction();
										}
									});
						}
					}

				});
	}

	@Override
	protected void eventoCancelar() {
		// Rebuilds the header, the title default and the handlers after the superclass cancel; the
		// stored registrations keep the handlers from stacking.
		super.eventoCancelar();
		initFields();
	}

	private void initFields() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Two header entries laid out by createHtmlHead with the argument 2.
		map.put("Código Expediente", TituloHistDS.Fields.cod_titulo.toString());
		{
			// The registration date is shown as dd/MM/yyyy, for example 05/03/2001.
			String fechaF = DateToolSH.formatDate(getRecordItem()
					.getAttributeAsDate(
							TituloHistDS.Fields.fecha_inscripcion_rmn
									.toString()), "dd/MM/yyyy");
			map.put("Fecha Registro", fechaF);
		}

		createHtmlHead(map, 2);

		final CcDateItem ini;
		final CcDateItem fin;
		final CcTextItem aun;
		final CcEtapa etapa;

		{
			FormItem temp = editForm
					.getField(TituloEtapaDS.Fields.id_titulo.toString());
			// The default value ties every new projection row to this title while the field stays
			// hidden.
			temp.setDefaultValue(getRecordItem().getAttributeAsString(
					TituloDS.Fields.id_titulo.toString()));
			temp.setVisible(false);
			// These casts assume the edit form built the stage, date and annuality fields with
			// these item types; any other type throws ClassCastException here.
			etapa = (CcEtapa) editForm.getField(TituloEtapaDS.Fields.id_etapa
					.toString());
			ini = (CcDateItem) editForm
					.getField(TituloEtapaDS.Fields.fecha_inicio.toString());
			fin = (CcDateItem) editForm
					.getField(TituloEtapaDS.Fields.fecha_fin.toString());
			aun = (CcTextItem) editForm
					.getField(TituloEtapaDS.Fields.anualidades.toString());
		}

		if (etapaChangedReg != null) {
			etapaChangedReg.removeHandler();
		}
		etapaChangedReg = etapa.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Stage "1" starts on the title's registration date. Any other stage clears the
				// start date and asks CaTitEtaNextDS for the title and stage, then uses the first
				// returned fecha_fin.
				if (etapa.getValueAsString().equals("1")) {
					ini.setValue(getRecordItem().getAttributeAsDate(
							TituloHistDS.Fields.fecha_inscripcion_rmn
									.toString()));
				} else {
					{
						ini.clearValue();
						Criteria crit = new Criteria();
						crit.addCriteria(CaTitEtaNextDS.Fields.id_titulo
								.toString(), getRecordItem().getAttribute(
								TituloHistDS.Fields.id_titulo.toString()));
						crit.addCriteria(CaTitEtaNextDS.Fields.id_etapa
								.toString(), etapa.getSelectedRecord()
								.getAttribute(EtapaDS.Fields.id_etapa.toString()));
						CaTitEtaNextDS.getInstance().fetchData(crit,
								new DSCallback() {
									@Override
									public void execute(
											DSResponse dsResponse,
											Object data, DSRequest dsRequest) {
										// This callback does not check the status. An empty result
										// leaves the start date cleared.
										if (dsResponse.getData().length != 0) {
											ini.setValue(DateToolSH.invertFormat(dsResponse
													.getData()[0]
													.getAttribute(CaTitEtaNextDS.Fields.fecha_fin
															.toString())));
										}
									}
								});
					}
				}
			}
		});

		if (aunChangedReg != null) {
			aunChangedReg.removeHandler();
		}
		aunChangedReg = aun.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (aun.getValue() != null) {
					// "0" annualities makes the end date equal to the start date. Otherwise years
					// are turned into months, so "3" sends meses = 36 with the formatted start
					// date.
					if (aun.getValue().equals("0")) {
						fin.setValue(ini.getValueAsDate());
					} else {
						Criteria crit = new Criteria();
						crit.addCriteria(
								DateAddMonthsDS.Fields.fecha_ini.toString(),
								DateToolSH.formatDate(ini.getValueAsDate()));
						crit.addCriteria("resta1", 1);
						try {

							// A non-numeric entry makes parseInt throw before any request is
							// built, and the empty catch drops it, so no end date is requested.
							int meses = Integer.parseInt(aun.getValue() + "") * 12;
							crit.addCriteria(
									DateAddMonthsDS.Fields.meses.toString(),
									meses);

							DateAddMonthsDS.getInstance().fetchData(crit,
									new DSCallback() {
										@Override
										public void execute(
												DSResponse dsResponse,
												Object data, DSRequest dsRequest) {
											WinModalError.mostrarMensaje(
													dsResponse, data, dsRequest);
											// The end date is set only on success with at least
											// one row; it takes the first row's fecha_fin.
											if (dsResponse.getStatus() != RPCResponse.STATUS_SUCCESS) {
												return;
											}
											if (dsResponse.getData().length != 0) {
												String fechaFin = dsResponse
														.getData()[0]
														.getAttribute(DateAddMonthsDS.Fields.fecha_fin
																.toString());
												fin.setValue(DateToolSH.invertFormat(fechaFin));
											}

										}
									});
						} catch (Exception e) {

						}
					}
				} else {
					// A null value clears both the annualities field and the end date.
					aun.clearValue();
					fin.clearValue();
				}
			}
		});

		if (aunClickReg != null) {
			aunClickReg.removeHandler();
		}
		// Clicking the annualities item clears it together with the end date, so the end date is
		// always recomputed from a fresh entry. The start date is kept.
		aunClickReg = aun.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				aun.clearValue();
				fin.clearValue();
			}
		});
	}
}

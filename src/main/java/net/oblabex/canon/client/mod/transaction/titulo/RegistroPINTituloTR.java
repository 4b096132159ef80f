/*
 * Provides a filter screen over the titles report data source, where the user marks titles as
 * Projects of National Interest (PIN) or removes that mark. generarFilterItems builds the filter
 * items that init then wires together, and selecting a result row decides whether the action
 * button is enabled. The button opens a modal form for the selected row that asks for a supporting
 * document and submits the inverted PIN flag through NovedadPINDS. After submitting, the modal
 * closes and the filter runs again.
 */
package net.oblabex.canon.client.mod.transaction.titulo;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.report.InformeTitulosRMNDS;
import net.oblabex.canon.client.ds.report.alarmas.InfCanProxCausDS;
import net.oblabex.canon.client.ds.transaction.NovedadPINDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcModalidad;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma;
import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;

public class RegistroPINTituloTR extends FiltroGeneralTR {

	/**
	 * TR para editar Registro PIN de titulo
	 * 
	 */
	public static final String titulor = "Registro PIN(Proyectos de Interes Nacional) Titulos";
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTitulo titulo;
	private CcTitular titular;
	private CcModalidad modalidad;
	private CcModalidadNorma norma;
	private CcTextItem areaIni;
	private CcTextItem areaFin;
	private CcCompetencias competencia;
	/**
	 * These three labels are both the radio options shown to the user and the strings the change
	 * handler compares against, so renaming one also changes which value is sent.
	 */
	public final String TODOS = "Todos los Titulos";
	public final String SI = "Marca PIN";
	public final String NO = "Sin Marca";
	private RadioGroupItem combo_auto;
	private CcTextItem text_auto;
	/**
	 * Holds the grid row selected last, or null when nothing is selected; the modal's title, body
	 * and accept step all read it.
	 */
	private ListGridRecord record;

	public RegistroPINTituloTR() {
		super(InformeTitulosRMNDS.getInstance());
		init();
	}

	/**
	 * Every item used here is created in generarFilterItems, so this only works once those items
	 * exist.
	 */
	private void init() {
		setTitulo(titulor);
		getButton1().setTitle("Activar/Desactivar PIN");
		getButton1().setWidth(200);
		getButton1().setDisabled(false);
		getButton1().setIcon("./icon/add.png");
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		fechaIni.updateYearFirstDay();
		// Choosing a modality narrows the norm list to that modality's id_modalidad and enables
		// it.
		modalidad.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				norma.setModalidad(modalidad.getSelectedRecord()
						.getAttributeAsInt("id_modalidad"));
				norma.setDisabled(false);

			}
		});

		// Clicking the modality clears both it and the norm, and keeps the norm disabled until a
		// new modality is chosen.
		modalidad.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				modalidad.clearValue();
				norma.clearValue();
				norma.setDisabled(true);

			}
		});
		areaIni.setTextAlign(Alignment.RIGHT);
		areaFin.setTextAlign(Alignment.RIGHT);

		norma.setOnClickClear(true);
		norma.setDisabled(true);
		norma.setVisible(false);

		titular.setOnClickClear(true);

		combo_auto.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				text_auto.clearValue();

				if (combo_auto.getValueAsString().equalsIgnoreCase(TODOS)) {
					text_auto.clearValue();
				}
				if (combo_auto.getValueAsString().equalsIgnoreCase(SI)) {
					text_auto.setValue(1);
				}
				if (combo_auto.getValueAsString().equalsIgnoreCase(NO)) {
					text_auto.setValue(0);
				}

			}
		});

	}

	/**
	 * Runs the base filter and then calls showResultadosLayout with null.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		super.eventoFiltrarTransaction();
		showResultadosLayout(null);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {
		this.record = record;
		getButton1().disable();
		if (this.record == null) {
			return;
		} else if (this.record.getAttributeAsBoolean("estado")) {
			getButton1().enable();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		fechaIni = new CcDateItem(InfCanProxCausDS.Fields.fecha_ini.toString(),
				"Fecha Registro RMN", true);
		fechaFin = new CcDateItem(InfCanProxCausDS.Fields.fecha_fin.toString(),
				"Fecha Registro RMN", false);
		titulo = new CcTitulo();
		titulo.setOnClickClear(true);
		titulo.setWidth(200);
		titular = new CcTitular();
		titular.setName("id_titular");
		modalidad = new CcModalidad();
		norma = new CcModalidadNorma();
		areaIni = new CcTextItem("area_ini", "Área Inicial");
		areaIni.setWidth(200);
		areaFin = new CcTextItem("area_fin", "Área Final");
		areaFin.setWidth(200);
		competencia = CompetenciaManager.getInstance().getCcCompetencia();

		combo_auto = new RadioGroupItem("tipo_auto",
				"Proyectos de Interes Nacional");
		combo_auto.setValueMap(TODOS, SI, NO);
		combo_auto.setDefaultValue(TODOS);
		combo_auto.setVertical(false);

		// This item is hidden, and its name activo_pin carries the PIN filter value set by the
		// radio handler.
		text_auto = new CcTextItem("activo_pin", "text_auto");
		text_auto.setVisible(false);

		FormItem items[] = { fechaIni, fechaFin, titulo, titular, modalidad,
				norma, competencia, areaIni, areaFin, combo_auto, text_auto };

		return items;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem items[] = { fechaIni, fechaFin };
		return items;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_registro_pin_titulo";
	}

	@Override
	protected void eventoBoton1() {
		WinModal win = new WinModal();
		WinModalAcciones acc = new WinModalAcciones() {

			DynamicForm dyn;
			private CcTitulo id_titulo;
			private BooleanItem activo_pin;
			private CcTextItem numero_doc;
			private CcTipoDoc tipdoc;
			private CcDateItem fecha_doc;
			private TextAreaItem observaciones;

			@Override
			public void postDraw() {
			}

			@Override
			public boolean permiteCancelar() {
				return true;
			}

			@Override
			public void eventoCancelar() {
				win.getWindow().destroy();
			}

			@Override
			public void eventoAceptar(WinModal winModal) {
				// The request is sent only when the form passes validation (document type, number
				// and date are required) and a row is still selected; otherwise the user sees a
				// prompt.
				if (dyn.validate()) {
					if (record != null) {
						Record recact = dyn.getValuesAsRecord();
						// Date values are mapped on the record before it is sent.
						recact = DateToolSH.mapDateToRecord(recact);

						// The insert runs asynchronously; the callback shows a success message on
						// STATUS_SUCCESS and passes any other outcome, including a null response,
						// to WinModalError.
						NovedadPINDS.getInstance().addData(recact,
								new DSCallback() {
									@Override
									public void execute(DSResponse response,
											Object rawData, DSRequest request) {
										if (response != null
												&& response.getStatus() == DSResponse.STATUS_SUCCESS) {
											AlertMessagePanel
											.getInstance()
											.successfulMessage(
													"Actualización exitosa.");
										} else {
											WinModalError.mostrarMensaje(
													response, rawData, request);
										}
									}
								});

						// The window closes and the list is filtered again right after the request
						// is sent, without waiting for the callback.
						win.getWindow().destroy();

						RegistroPINTituloTR.this.eventoFiltrarTransaction();
					} else {
						SC.say("Debe seleccionar al menos un registro.");
					}
				}

			}

			@Override
			public String defineTituloWinModal() {
				// The starting title is always replaced: a row with activo_pin true gets
				// "Desactivar PIN", and any other row gets "Activar PIN".
				String tit = "Activar/Desactivar PIN";

				if (record.getAttributeAsBoolean("activo_pin")) {
					tit = "Desactivar PIN";
				} else {
					tit = "Activar PIN";
				}
				return tit;
			}

			@Override
			public Canvas defineCuerpoWinModal() {
				// The title id is hidden and prefilled from the selected row, so the record that
				// is submitted points at that title.
				id_titulo = new CcTitulo();
				id_titulo.setOnClickClear(true);
				id_titulo.setWidth(200);
				id_titulo.setDefaultValue(record.getAttribute("id_titulo"));
				id_titulo.setRequired(true);
				id_titulo.setVisible(false);

				// the new value inverts the record's current PIN flag
				activo_pin = new BooleanItem("activo_pin", "Activo PIN");
				activo_pin.setDefaultValue(!record
						.getAttributeAsBoolean("activo_pin"));
				activo_pin.setVisible(false);

				// Document type, number and date are required, so validate fails until all three
				// are filled.
				tipdoc = new CcTipoDoc();
				tipdoc.setOnClickClear(true);

				tipdoc.setRequired(true);

				numero_doc = new CcTextItem("doc_soporte", "No. Documento");
				numero_doc.setWidth(150);
				numero_doc.setRequired(true);
				fecha_doc = new CcDateItem("fecha_doc_sop",
						"Fecha Documento", false);
				fecha_doc.setRequired(true);
				observaciones = new TextAreaItem("observaciones",
						"Observaciones");
				observaciones.setColSpan(4);
				observaciones.setWidth(500);
				observaciones.setHeight(150);

				dyn = new DynamicForm();
				// With four columns, the observations area spans the whole row.
				dyn.setNumCols(4);
				dyn.setIsGroup(true);
				dyn.setGroupTitle("Editar");
				dyn.setWidth("80%");

				dyn.setWrapItemTitles(false);
				dyn.setFields(id_titulo, activo_pin, tipdoc, numero_doc,
						fecha_doc, observaciones);

				return dyn;
			}
		};
		win.setWinModalAcciones(acc);
		win.setWidth(700);
		win.setHeight(400);
		win.setEspacioTop("5%");
		win.setEspacioBottom("5%");
		win.iniciarWinModal();
		win.setVerBotones(true);
		win.verBotonCerrar(true);
	}
}

/*
 * Builds a filterable report of holders on top of FiltroGeneralTR, backed by InformeTitularesDS.
 * The filter items are created in generarFilterItems, and init then wires them together. Each of
 * the two date filters appears only while its checkbox is ticked. Selecting a grid row stores it
 * in record and enables the first button. That button opens a modal dialog that saves a new
 * notification email for the selected holder and then re-runs the filter.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.parametricas.TituloPersonaDS;
import net.oblabex.canon.client.ds.report.InformeTitularesDS;
import net.oblabex.canon.client.ds.transaction.ActualizarPersonaDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcModalidad;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;

public class InformeTitulares extends FiltroGeneralTR {

	public static final String TITULO = "Informe de Titulares";
	/**
	 * The grid row last passed to cambiaSelectedRecord, or null. The dialog in eventoBoton1 reads
	 * its holder id and current email.
	 */
	private ListGridRecord record;
	private CcTitulo titulo;
	private CcTextItem num_doc;
	private CcModalidad modalidad;
	private CcModalidadNorma norma;
	private CcCompetencias competencia;
	private BooleanItem si_frmn;
	private CcDateItem fecha_rmn;
	private BooleanItem si_fcon;
	private CcDateItem fecha_contrato;

	private int sizeWin;

	/**
	 * init must run after the base constructor, because it dereferences fields that only
	 * generarFilterItems creates.
	 */
	public InformeTitulares() {
		super(InformeTitularesDS.getInstance());
		init();
	}

	private void init() {
		setTitulo(TITULO);
		setDrag(true);
		getButton1().setTitle("Registro Correo Notif. ND");
		getButton1().setWidth(230);
		// Starts disabled because no row is selected yet; cambiaSelectedRecord turns it on and
		// off.
		getButton1().setDisabled(true);
		getButton1().setIcon("./icon/start.png");
		getButton1().setTooltip("Registro correo de envio de notificación ND");
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		titulo.setOnClickClear(true);
		num_doc.setOnClickClear(true);
		modalidad.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Limits the norm list to the chosen modality's id_modalidad and only then enables
				// the norm picker.
				norma.setModalidad(modalidad.getSelectedRecord()
						.getAttributeAsInt("id_modalidad"));
				norma.setDisabled(false);
			}
		});

		modalidad.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Clicking the modality resets the pair, so a norm from an earlier modality can
				// never stay selected.
				modalidad.clearValue();
				norma.clearValue();
				norma.setDisabled(true);
			}
		});

		norma.setOnClickClear(true);
		norma.setDisabled(true);
		// A ticked checkbox shrinks to span 2 so its span-2 date fits beside it in the same 4
		// columns; unticked, it spans all 4 alone.
		si_frmn.setColSpan(4);
		si_fcon.setColSpan(4);
		fecha_rmn.setColSpan(2);
		fecha_contrato.setColSpan(2);
	}

	@Override
	protected FormItem[] generarFilterItems() {
		titulo = new CcTitulo();
		num_doc = new CcTextItem("num_doc", "No. Documento");
		num_doc.setTextAlign(Alignment.RIGHT);
		// Only digits can be typed, so the document number is purely numeric.
		num_doc.setKeyPressFilter("[0-9]");
		num_doc.setWidth(150);
		modalidad = new CcModalidad();
		norma = new CcModalidadNorma();

		si_frmn = new BooleanItem("si_frmn", "Activar Fecha Registro");
		// The redraw re-runs fecha_rmn's show-if condition, which shows or hides the date as soon
		// as the box is ticked.
		si_frmn.setRedrawOnChange(true);
		si_frmn.setDefaultValue(false);
		si_frmn.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if ((Boolean) si_frmn.getValue()) {
					si_frmn.setColSpan(2);
				} else {
					si_frmn.setColSpan(4);
				}
			}
		});
		fecha_rmn = new CcDateItem("fecha_rmn", "Fecha Registro", false, false);

		fecha_rmn.setShowIfCondition(new FormItemIfFunction() {

			@Override
			public boolean execute(FormItem item, Object value,
					DynamicForm form) {
				// This runs on every redraw. Only a hidden date is emptied, so it holds no value for
				// the filter.
				boolean mostrar = (Boolean) si_frmn.getValue();
				if (!mostrar)
					fecha_rmn.clearValue();
				// Uses text-field entry while hidden and switches back when the date is shown.
				fecha_rmn.setUseTextField(!mostrar);
				return mostrar;
			}
		});

		si_fcon = new BooleanItem("si_fcon", "Activar Fecha Contrato");
		si_fcon.setRedrawOnChange(true);
		si_fcon.setDefaultValue(false);
		si_fcon.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if ((Boolean) si_fcon.getValue()) {
					si_fcon.setColSpan(2);
				} else {
					si_fcon.setColSpan(4);
				}
			}
		});

		fecha_contrato = new CcDateItem("fecha_contrato", "Fecha Contrato",
				false, false);
		fecha_contrato.setShowIfCondition(new FormItemIfFunction() {

			@Override
			public boolean execute(FormItem item, Object value,
					DynamicForm form) {
				// Same rule as fecha_rmn, driven by si_fcon: hidden means cleared, so the contract
				// date filters only while ticked.
				boolean mostrar = (Boolean) si_fcon.getValue();

				if (!mostrar)
					fecha_contrato.clearValue();
				fecha_contrato.setUseTextField(!mostrar);
				return mostrar;
			}
		});

		// The competence item comes from the shared CompetenciaManager and is not built here.
		competencia = CompetenciaManager.getInstance().getCcCompetencia();

		// The base class receives the items in this order. The date items come right after their
		// checkboxes, which the column spans above depend on.
		FormItem[] array = { titulo, num_doc, modalidad, norma, si_frmn,
				fecha_rmn, si_fcon, fecha_contrato, competencia };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// The two items the base class treats as date filters.
		FormItem[] array = { fecha_rmn, fecha_contrato };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// Name of the report service used for the Jasper export.
		return "informe_titulares";
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		record = listGridRecord;
		// A null row means the selection was cleared, so the button is disabled again. The dialog
		// therefore only opens with a non-null record.
		if (listGridRecord == null) {
			getButton1().disable();
		} else {
			getButton1().enable();
		}
	}

	@Override
	protected void eventoBoton1() {
		final WinModal win = new WinModal();

		WinModalAcciones acc = new WinModalAcciones() {
			DynamicForm dyn;
			private CcTitular id_persona;
			private CcTextItem correo_notif;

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
				// Both fields are required, so nothing is sent until the holder and the email are
				// filled in.
				if (dyn.validate()) {
					Criteria cri = new Criteria();
					cri.addCriteria("id_persona",
							id_persona.getValueAsString());
					cri.addCriteria("correo_notif",
							correo_notif.getValueAsString());

					// The update is sent as a fetch on ActualizarPersonaDS, with the holder id and
					// the new email as criteria.
					ActualizarPersonaDS.getInstance().fetchData(cri,
							new DSCallback() {

								@Override
								public void execute(DSResponse response,
										Object rawData, DSRequest request) {
									WinModalError.mostrarMensaje(response,
											rawData, request);
									// On failure the error has already been shown by
									// WinModalError, so the success message and the refresh are
									// skipped.
									if (response.getStatus() != DSResponse.STATUS_SUCCESS)
										return;
									AlertMessagePanel
											.getInstance()
											.successfulMessage(
													"Actualización exitosa.");
									// Re-runs the current filter so the grid shows the saved
									// email.
									InformeTitulares.this.eventoFiltrarTransaction();
								}
							});

					// The dialog closes right after sending, without waiting for the response. The
					// callback still runs and reports the outcome.
					win.getWindow().destroy();
				}
			}

			@Override
			public String defineTituloWinModal() {
				return "Correo de Notificación ND";
			}

			@Override
			public Canvas defineCuerpoWinModal() {
				id_persona = new CcTitular();
				// Shown but disabled: the holder is fixed to the selected row, and only the email
				// can be edited.
				id_persona.setDisabled(true);
				id_persona.setRequired(true);
				id_persona
						.setDefaultValue(record.getAttribute( TituloPersonaDS.Fields.id_titular.toString() ));

				correo_notif = new CcTextItem("correo_notif",
						"Correo Notificación ND");
				correo_notif.setWidth(300);
				correo_notif.setLeft(100);
				correo_notif.setRequired(true);
				correo_notif
						.setDefaultValue(record.getAttribute( TituloPersonaDS.Fields.correo_notif.toString() ));

				dyn = new DynamicForm();
				dyn.setNumCols(4);
				dyn.setFields(new FormItem[] { id_persona, correo_notif });
				return dyn;
			}
		};

		win.setWinModalAcciones(acc);
		win.setWidth(800);
		win.setHeight(250);
		win.setEspacioTop("5%");
		win.iniciarWinModal();
	}
}

/*
 * Registers a suspension of a title's stage in two chained server inserts: a novedad (change
 * record) first, then the suspension itself. eventoFiltrarTransaction sends the record built by
 * novedadForm to NovedadDS. callBackNovedad then copies the returned id_novedad and the title id
 * into hidden form items. It finally posts the whole filter form to SuspensionDS, the data source
 * given to the superclass. actualizarEstadoItem resets the form and shows a summary of the title's
 * current stage and annuity above it, and eventoBoton1 opens a separate extension-date calculator.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades.novEtapas;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.Date;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.AnualEtapaDS;
import net.oblabex.canon.client.ds.transaction.ModificacionEtapaDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.ds.transaction.SuspensionDS;
import net.oblabex.canon.client.mod.cc.CcAnualidadesSiguientes;
import net.oblabex.canon.client.mod.cc.CcEtapasSiguientes;
import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;

public class SuspensionTR extends FormularioDataSourceTR {
	private DSCallback callBackNovedad;
	private HTMLTable table;
	/**
	 * Summary canvas currently in the head layout, kept so the next refresh can remove it before
	 * adding a new one.
	 */
	private Canvas tabCanvas;
	/**
	 * Id of the novedad returned by the first insert, empty until that insert succeeds.
	 */
	private String idNovedad = "";
	/**
	 * Sent as id_tipo_novedad in novedadForm to mark the novedad as a stage suspension.
	 */
	public static final int TIPO_NOVEDAD_ETAPAS_SUSPENSION = 10;
	private CcEtapasSiguientes etapas;
	private CcAnualidadesSiguientes anualidades;
	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	private CcTextItem nov;
	private CcTextItem titulo;
	private CcDateItem fecha_ini_anu;
	private CcTipoDoc id_tipo_doc;
	private CcTextItem doc_soporte;
	private CcDateItem fecha_doc_sop;
	private TextAreaItem observaciones;

	public SuspensionTR() {
		super(SuspensionDS.getInstance());
		init();
	}

	/**
	 * Relies on the items already having been created by defineReplaceFieldItem, since every field
	 * it configures is assigned there.
	 */
	private void init() {
		setTitulo("Generación de Suspensión");
		getFiltrarButton().setTitle("Generar Suspensión");
		// Button1 opens the extension-date calculator in eventoBoton1 and is hidden here, so that
		// dialog is not reachable from this form as configured.
		getButton1().setVisible(false);
		getButton1().setTitle("Calcular Fecha Prorroga");
		getButton1().setWidth(170);

		fecha_ini.setRequired(true);
		fecha_fin.setRequired(true);

		fecha_ini_anu.setVisible(false);

		// Annuities stay hidden and disabled until a stage is chosen, because their list depends
		// on both the title and the stage.
		anualidades.setVisible(false);
		anualidades.setRequired(false);
		anualidades.setDisabled(true);
		anualidades.setOnClickClear(true);

		etapas.setRequired(true);

		nov.setVisible(false);
		titulo.setVisible(false);
		defineCallBack();
		etapas.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Reloads the title id from the current record before narrowing annuities; the
				// selected stage value must parse as an integer for setEtapa.
				etapas.setId_titulo(getRecordItem().getAttributeAsInt("id_titulo"));
				anualidades.setDisabled(false);
				anualidades.setTitulo(getRecordItem().getAttributeAsInt("id_titulo"));
				anualidades.setEtapa(Integer.parseInt(etapas.getValueAsString()));
				// Clears any annuity picked for a previous stage so it cannot be submitted with
				// the new one.
				anualidades.clearValue();
			}
		});
		
		etapas.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Clicking the stage item resets both choices and disables annuities again until a
				// new stage is chosen.
				etapas.clearValue();
				anualidades.clearValue();
				anualidades.setDisabled(true);					
			}
		});
		
		// Makes the range rule that DateToolSH attaches below run as each date is edited, not only
		// on submit.
		fecha_ini.setValidateOnChange(true);
		fecha_fin.setValidateOnChange(true);
		DateToolSH.validarRangoFechas(fecha_ini, fecha_fin);
	}

	@Override
	protected FormItem[] defineReplaceFieldItem() {
		etapas = new CcEtapasSiguientes();
		etapas.setColSpan(4);
		nov = new CcTextItem("id_novedad", "Novedad");
		titulo = new CcTextItem("id_titulo", "Título");
		fecha_ini = new CcDateItem("fecha_ini", "Fecha Inicio Suspención", true);
		fecha_fin = new CcDateItem("fecha_fin", "Fecha Fin Suspención", true);
		fecha_ini_anu = new CcDateItem("fecha_ini_anu", "Fecha Inicial Anualidad", true);
		anualidades = new CcAnualidadesSiguientes();
		id_tipo_doc = new CcTipoDoc();
		doc_soporte = new CcTextItem(
				ModificacionEtapaDS.Fields.doc_soporte
						.toString(), "No. Doc Soporte");
		doc_soporte.setWidth(150);
		doc_soporte.setLength(20);
		fecha_doc_sop = new CcDateItem(
				ModificacionEtapaDS.Fields.fecha_doc_sop
						.toString(), "Fecha Doc. Soporte",
				false);
		// Typed as free text with no date enforcement and starting empty; novedadForm copies it
		// only when a value is present.
		fecha_doc_sop.setUseTextField(true);
		fecha_doc_sop.setEnforceDate(false);
		fecha_doc_sop.setValue((String) null);
		observaciones = new TextAreaItem("observaciones", "Observaciónes");
		observaciones.setColSpan(4);
		observaciones.setLength(2000);
		observaciones.setWidth(700);
		observaciones.setHeight(100);
		// nov and titulo are hidden but stay in the form, so getValuesAsRecord sent to
		// SuspensionDS carries the id_novedad and id_titulo that the callback writes into them.
		FormItem[] array = { etapas, nov, titulo, fecha_ini, fecha_fin,
				anualidades, fecha_ini_anu, id_tipo_doc, doc_soporte,
				fecha_doc_sop, observaciones };
		return array;
	}

	@Override
	public void eventoFiltrarTransaction() {
		// Only the novedad is inserted here; the suspension insert runs inside callBackNovedad, so
		// it never happens unless this first insert succeeds.
		NovedadDS.getInstance().addData(
				novedadForm(), callBackNovedad);

	}

	private void defineCallBack() {
		callBackNovedad = new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				// On a failed novedad insert the error is shown and no suspension is attempted.
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
					return;
				}
				setAccionItem(ConstanteItem.ACTUALIZAR);
				// Takes id_novedad from the first record of the insert response.
				if (response.getDataAsRecordList().get(0) != null) {
					idNovedad = response.getDataAsRecordList().get(0)
							.getAttribute("id_novedad");
					// These values must be set before getValuesAsRecord is read on the next
					// statement, or the suspension would be posted without its novedad and title.
					nov.setValue(idNovedad);
					titulo.setValue(getRecordItem().getAttribute("id_titulo"));
					SuspensionDS
							.getInstance()
							.addData(getFilterForm().getValuesAsRecord(),
									new DSCallback() {

										@Override
										public void execute(
												DSResponse response,
												Object rawData,
												DSRequest request) {
											if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
												WinModalError.mostrarMensaje(
														response, rawData,
														request);
												// After a failed suspension insert the parent is
												// still invoked when one exists, even though the
												// novedad was already created.
												if (getPadre() != null)
													invocarPadre();
												return;
											}
											SC.say("Generación exitosa de suspensión");

											// On success the parent re-runs its own filter, so its
											// listing reflects the new suspension.
											if (getPadre() != null)
												getPadre()
														.eventoFiltrarTransaction();
											invocarPadre();
										}
									});
				}
			}
		};
	}

	@Override
	public void actualizarEstadoItem() {
		getFiltrarButton().setTitle("Guardar");
		getFilterForm().setGroupTitle("Nuevo");
		// Starts a blank record so values from an earlier suspension are not resubmitted.
		getFilterForm().editNewRecord();
		// Removes the previous summary so repeated calls do not stack tables in the head layout.
		if (tabCanvas != null)
			getHeadLayout().removeMember(tabCanvas);
		table = new HTMLTable();
		Criteria cri = new Criteria();
		cri.addCriteria("id_titulo", getRecordItem().getAttribute("id_titulo"));
		// Filters for the title's rows flagged with estado_anu, actual and estado all equal to 1;
		// only the first returned row is displayed.
		cri.addCriteria("estado_anu", 1);
		cri.addCriteria("actual", 1);
		cri.addCriteria("estado", 1);
		AnualEtapaDS.getInstance().fetchData(cri, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				String[] tem = {
						"Código del título",
						getPadre()
								.getRecordItem()
								.getAttribute(
										TituloDS.Fields.cod_titulo
												.toString()) };
				// The title-code row is added only when the parent record has a cod_titulo.
				if (getPadre()
						.getRecordItem()
						.getAttribute(
								TituloDS.Fields.cod_titulo
										.toString()) != null)
					table.addRow(tem);
				// With no matching rows the table holds at most the title-code row, but it is
				// still rendered and added below.
				if (response.getData().length != 0) {
					try {
						// Fechas
						Date fecIniEtapa = response
								.getData()[0]
								.getAttributeAsDate(AnualEtapaDS.Fields.fecha_inicio
										.toString());
						Date fecFinEtapa = response
								.getData()[0]
								.getAttributeAsDate(AnualEtapaDS.Fields.fecha_fin
										.toString());
						Date fecIniAnualidad = response
								.getData()[0]
								.getAttributeAsDate(AnualEtapaDS.Fields.fecha_inicio_anu
										.toString());
						Date fecFinAnualidad = response
								.getData()[0]
								.getAttributeAsDate(AnualEtapaDS.Fields.fecha_fin_anu
										.toString());
						// Llenado de datos
						String[] tem1 = {
								"Etapa del título",
								response.getData()[0]
										.getAttribute("nombre_etapa"),
								"Anualidad",
								response.getData()[0]
										.getAttribute("anualidad")
										+ " / "
										+ response
												.getData()[0]
												.getAttribute("anualidades") };
						String[] tem2 = {
								"Fecha Inicio Etapa",
								DateToolSH.formatDate(
										fecIniEtapa, "dd/MM/yyyy"),
								"Fecha Fin Etapa",
								DateToolSH.formatDate(
										fecFinEtapa, "dd/MM/yyyy") };
						String[] tem3 = {
								"Fecha Inicio Anualidad",
								DateToolSH.formatDate(
										fecIniAnualidad,
										"dd/MM/yyyy"),
								"Fecha Fin Anualidad",
								DateToolSH.formatDate(
										fecFinAnualidad,
										"dd/MM/yyyy") };
						table.addRow(tem1);
						table.addRow(tem2);
						table.addRow(tem3);
					} catch (Exception e) {
						// Any failure while reading or formatting the dates shows a warning, and
						// none of the three stage and annuity rows are added.
						SC.warn(e.getLocalizedMessage());
					}
				}
				tabCanvas = table
						.renderAsLabel("#d7e6ec");
				tabCanvas.setAutoHeight();
				getHeadLayout().addMember(tabCanvas);
			}
		});
		// Runs immediately, before the fetch above returns, so the stage list is bound to the
		// title without waiting for the summary.
		etapas.setId_titulo(getRecordItem().getAttributeAsInt("id_titulo"));

	}

	@Override
	protected void eventoBoton1() {
		// Builds a standalone calculator whose items are local to the dialog; nothing computed
		// here is written back to the main form.
		final WinModal win = new WinModal();
		final CcDateItem fechaIni = new CcDateItem("fecha_ini",
				"Fecha Inicio Suspensión", true);
		fechaIni.setRequired(true);
		final CcDateItem fechaFin = new CcDateItem("fecha_fin",
				"Fecha Fin Suspensión", true);
		fechaFin.setRequired(true);
		final CcDateItem fechaAnu = new CcDateItem("fecha_anu",
				"Fecha Ultima Anualidad", true);
		fechaAnu.setColSpan(4);
		fechaAnu.setRequired(true);
		fechaAnu.setAlign(Alignment.CENTER);
		final StaticTextItem ocul = new StaticTextItem("ocul", "");
		ocul.setColSpan(4);
		final CcDateItem fechaCal = new CcDateItem("fecha_cal",
				"Fecha Calculada", true);
		fechaCal.setAlign(Alignment.CENTER);
		fechaCal.setDisabled(true);
		fechaCal.setColSpan(4);
		fechaCal.setTitleStyle("red");
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		// Pairs the last-annuity date with the suspension start in the same range check as start
		// and end.
		DateToolSH.validarRangoFechas(fechaAnu, fechaIni);
		win.setTituloBotonOK("Calcular Fecha");
		win.setTituloBotonCancelar("Volver");
		WinModalAcciones acc = new WinModalAcciones() {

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
				// Enabled so the computed date can be shown in the item.
				fechaCal.setDisabled(false);
				// Suspension length added to the last annuity date, plus 365 days in milliseconds
				long mili = ((fechaFin.getValueAsDate().getTime() - fechaIni
						.getValueAsDate().getTime()) + fechaAnu
						.getValueAsDate().getTime())
						+ 31536000000L;
				// Example: a suspension from Jan 1 to Jan 11 (10 days) with a last annuity date of
				// Mar 1 of a non-leap year gives Mar 1 plus 10 plus 365 days, which is Mar 11 of
				// the following year.
				Date fechaC = new Date(mili);
				fechaCal.setValue(fechaC);
			}

			@Override
			public String defineTituloWinModal() {
				return "Calcular Fecha Prorroga";
			}

			@Override
			public Canvas defineCuerpoWinModal() {
				DynamicForm dyn = new DynamicForm();
				dyn.setNumCols(4);
				// ocul is a blank static item used as spacing in the four-column layout.
				dyn.setFields(fechaIni, fechaFin, fechaAnu, ocul, fechaCal,
						ocul);
				return dyn;
			}
		};
		win.setWinModalAcciones(acc);
		win.setWidth(600);
		win.setHeight(270);
		win.setEspacioTop("5%");
		win.iniciarWinModal();
	}

	/**
	 * Builds the novedad with fixed values plus the optional document, observation and date
	 * fields, each copied only when its item has a value; dates are sent through
	 * getValueAsStringOblaBex.
	 */
	private Record novedadForm() {
		Record temp = new Record();
		temp.setAttribute("id_titulo", getRecordItem().getAttribute("id_titulo"));
		temp.setAttribute("id_tipo_novedad",
				TIPO_NOVEDAD_ETAPAS_SUSPENSION);
		// Registration time is taken from the client's clock.
		temp.setAttribute("fecha_registro", new Date());
		temp.setAttribute("aprobada", 1);
		temp.setAttribute("observaciones",
				"Requerimiento de suspensión de anualidad");
		if (id_tipo_doc.getValue() != null)
			temp.setAttribute(id_tipo_doc.getName(),
					id_tipo_doc.getValueAsString());
		if (doc_soporte.getValue() != null)
			temp.setAttribute(doc_soporte.getName(),
					doc_soporte.getValueAsString());
		if (fecha_doc_sop.getValue() != null)
			temp.setAttribute(fecha_doc_sop.getName(),
					fecha_doc_sop.getValueAsStringOblaBex());
		// Shares the key set above, so user-entered observations replace the default text.
		if (observaciones.getValue() != null)
			temp.setAttribute(observaciones.getName(),
					observaciones.getValueAsString());
		if (fecha_ini.getValue() != null)
			temp.setAttribute(fecha_ini.getName(),
					fecha_ini.getValueAsStringOblaBex());
		if (fecha_fin.getValue() != null)
			temp.setAttribute(fecha_fin.getName(),
					fecha_fin.getValueAsStringOblaBex());
		return temp;
	}

}

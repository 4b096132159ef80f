/*
 * Builds a form that registers a stage extension for the title in the current record, using two
 * chained server writes. eventoFiltrarTransaction first adds a novelty record built by novedadForm
 * through NovedadDS. Its callback copies the returned id_novedad and the title id into two hidden
 * fields, then adds the whole form through ProrrogaDS, so the extension row is written only after
 * its novelty id is known. actualizarEstadoItem resets the form for a new entry and replaces the
 * header summary with stage and annuity dates fetched from AnualEtapaDS.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades.novEtapas;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.Date;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.AnualEtapaDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.ds.transaction.ProrrogaDS;
import net.oblabex.canon.client.mod.cc.CcEtapasSiguientes;
import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModalError;

public class ProrrogaTR extends FormularioDataSourceTR {
	private DSCallback callBackNovedad;
	private HTMLTable table;
	private Canvas tabCanvas;
	private String idNovedad = "";
	/**
	 * Sent as id_tipo_novedad in every novelty record this form creates.
	 */
	public static final int TIPO_NOVEDAD_ETAPAS_PRORROGA=9;

	private CcEtapasSiguientes etapas;
	private CcTextItem anhos;
	private CcTextItem nov;
	private CcTextItem titulo;
	private CcTipoDoc id_tipo_doc;
	private CcTextItem doc_soporte;
	private CcDateItem fecha_doc_sop;
	private TextAreaItem observaciones;

	/**
	 * Passes ProrrogaDS to the base form, then runs init. init works on the items that
	 * defineReplaceFieldItem assigns, so those items must exist before init starts.
	 */
	public ProrrogaTR() {
		super(ProrrogaDS.getInstance());
		init();
	}

	private void init() {
		this.setTitulo("Generación de Prórroga");
		this.getFiltrarButton().setTitle("Generar Prórroga");

		// Stage and years must both be filled before the form validates. The novelty and title
		// fields stay hidden because the callback fills them, not the user.
		etapas.setRequired(true);
		anhos.setRequired(true);
		etapas.setOnClickClear(true);
		anhos.setOnClickClear(true);
		nov.setVisible(false);
		titulo.setVisible(false);
		// The callback is built once here and reused on every submit.
		defineCallBack();
		// Each stage change re-sends the current record's title id to the stage picker, so its
		// options stay tied to that title.
		etapas.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				etapas.setId_titulo(getRecordItem().getAttributeAsInt("id_titulo"));
			}
		});
	}

	/**
	 * Creates the form items and assigns the fields that init and the callbacks use; the array
	 * order is the order the items appear. nov and titulo carry id_novedad and id_titulo, so both
	 * end up in the record sent to ProrrogaDS.
	 */
	@Override
	protected FormItem[] defineReplaceFieldItem() {
		etapas = new CcEtapasSiguientes();
		nov = new CcTextItem("id_novedad", "Novedad");
		titulo = new CcTextItem("id_titulo", "Título");
		anhos = new CcTextItem("anhos", "Años");
		id_tipo_doc = new CcTipoDoc();
		doc_soporte = new CcTextItem(ProrrogaDS.Fields.doc_soporte.toString(), "No. Doc Soporte");
		doc_soporte.setWidth(150);
		doc_soporte.setLength(20);
		fecha_doc_sop = new CcDateItem(ProrrogaDS.Fields.fecha_doc_sop.toString(), "Fecha Doc. Soporte", false);
		fecha_doc_sop.setUseTextField(true);
		fecha_doc_sop.setEnforceDate(false);
		// The support document date starts empty, and with enforceDate off the text field does not
		// force a valid date on entry.
		fecha_doc_sop.setValue((String) null);
		observaciones = new TextAreaItem("observaciones", "Observaciónes");
		observaciones.setColSpan(4);
		observaciones.setLength(2000);
		observaciones.setWidth(700);
		observaciones.setHeight(100);
		FormItem[] array = { anhos, etapas, nov, titulo, id_tipo_doc, doc_soporte, fecha_doc_sop, observaciones };
		return array;
	}

	/**
	 * Starts the save chain. Only the novelty is written here; the extension itself is written
	 * from callBackNovedad once the novelty id is known.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		NovedadDS.getInstance().addData(novedadForm(), callBackNovedad);
	}

	/**
	 * Define la respuesta de la Novedad y salida de mensaje
	 */
	private void defineCallBack() {
		callBackNovedad = new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				// A failed novelty write stops the chain, so no extension record is sent.
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
					return;
				} else {
					setAccionItem(ConstanteItem.ACTUALIZAR);
					// Only the first returned record is read. Its id_novedad goes into the hidden
					// nov field before the form values are collected, which is how the extension
					// row is linked to the new novelty.
					if (response.getDataAsRecordList().get(0) != null) {
						idNovedad = response.getDataAsRecordList().get(0).getAttribute("id_novedad");
						nov.setValue(idNovedad);
						titulo.setValue(getRecordItem().getAttribute("id_titulo"));
						ProrrogaDS.getInstance().addData(getFilterForm().getValuesAsRecord(), new DSCallback() {
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								// When this second write fails, the error is shown and control
								// returns to the parent only if one is set. On success the
								// parent's search is rerun first so its list shows the new data,
								// then invocarPadre runs.
								if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
									WinModalError.mostrarMensaje(response, rawData, request);
									if (getPadre() != null) {
										invocarPadre();
									}
									return;
								}
								SC.say("Generación exitosa de prorroga");
								if (getPadre() != null) {
									getPadre().eventoFiltrarTransaction();
								}
								invocarPadre();
							}
						});
					}
				}
			}
		};
	}

	/**
	 * Prepares the form for a new entry and rebuilds the header summary for the current title.
	 */
	@Override
	public void actualizarEstadoItem() {
		getFiltrarButton().setTitle("Guardar");
		getFilterForm().setGroupTitle("Nuevo");
		getFilterForm().editNewRecord();
		// The previous summary canvas is removed first so repeated calls do not stack summaries in
		// the header.
		if (tabCanvas != null) {
			getHeadLayout().removeMember(tabCanvas);
		}
		table = new HTMLTable();

		// The criteria ask for the title's rows with estado_anu, actual and estado all equal to 1.
		Criteria cri = new Criteria();
		cri.addCriteria("id_titulo", getRecordItem().getAttribute("id_titulo"));
		cri.addCriteria("estado_anu", 1);
		cri.addCriteria("actual", 1);
		cri.addCriteria("estado", 1);
		AnualEtapaDS.getInstance().fetchData(cri, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				String[] tem = { "Código del título",
						getPadre().getRecordItem().getAttribute(TituloDS.Fields.cod_titulo.toString()) };

				// The title code row is added only when the parent's record has cod_titulo.
				if (getPadre().getRecordItem().getAttribute(TituloDS.Fields.cod_titulo.toString()) != null)
					table.addRow(tem);
				// Only the first returned row is read. The three stage rows are added after all
				// their strings are built, so if reading or formatting a date throws, none of them
				// is added. A warning is shown instead, and the canvas still shows the code row.
				if (response.getData().length != 0) {
					try {
						Date fecIniEtapa = response.getData()[0]
								.getAttributeAsDate(AnualEtapaDS.Fields.fecha_inicio.toString());
						Date fecFinEtapa = response.getData()[0]
								.getAttributeAsDate(AnualEtapaDS.Fields.fecha_fin.toString());
						Date fecIniAnualidad = response.getData()[0]
								.getAttributeAsDate(AnualEtapaDS.Fields.fecha_inicio_anu.toString());
						Date fecFinAnualidad = response.getData()[0]
								.getAttributeAsDate(AnualEtapaDS.Fields.fecha_fin_anu.toString());

						String[] tem1 = { "Etapa del título", response.getData()[0].getAttribute("nombre_etapa"),
								"Anualidad", response.getData()[0].getAttribute("anualidad") + " / "
										+ response.getData()[0].getAttribute("anualidades") };
						String[] tem2 = { "Fecha Inicio Etapa", DateToolSH.formatDate(fecIniEtapa, "dd/MM/yyyy"),
								"Fecha Fin Etapa", DateToolSH.formatDate(fecFinEtapa, "dd/MM/yyyy") };
						String[] tem3 = { "Fecha Inicio Anualidad",
								DateToolSH.formatDate(fecIniAnualidad, "dd/MM/yyyy"), "Fecha Fin Anualidad",
								DateToolSH.formatDate(fecFinAnualidad, "dd/MM/yyyy") };

						table.addRow(tem1);
						table.addRow(tem2);
						table.addRow(tem3);
					} catch (Exception e) {
						SC.warn(e.getLocalizedMessage());
					}
				}

				// The canvas is rendered and added even when no rows came back.
				tabCanvas = table.renderAsLabel("#d7e6ec");
				tabCanvas.setAutoHeight();
				getHeadLayout().addMember(tabCanvas);
			}
		});

		// Runs right after the fetch is sent, without waiting for its callback.
		etapas.setId_titulo(getRecordItem().getAttributeAsInt("id_titulo"));
	}

	/**
	 * Crea el objeto record para enviar a la Novedad
	 * 
	 * @return Record con los campos asociados
	 */
	private Record novedadForm() {
		// Builds the novelty with fixed values: the current date, aprobada 1 and a fixed
		// observation text. The user's observaciones text then overwrites that text when it is
		// set. Each optional document field is added only when its item has a value, so empty ones
		// are left out of the record.
		Record temp = new Record();
		temp.setAttribute("id_titulo", getRecordItem().getAttribute("id_titulo"));
		temp.setAttribute("id_tipo_novedad", TIPO_NOVEDAD_ETAPAS_PRORROGA);
		temp.setAttribute("fecha_registro", new Date());
		temp.setAttribute("aprobada", 1);
		temp.setAttribute("observaciones", "Requerimiento de prorroga de etapa");
		if (id_tipo_doc.getValue() != null)
			temp.setAttribute(id_tipo_doc.getName(), id_tipo_doc.getValueAsString());
		if (doc_soporte.getValue() != null)
			temp.setAttribute(doc_soporte.getName(), doc_soporte.getValueAsString());
		if (fecha_doc_sop.getValue() != null)
			temp.setAttribute(fecha_doc_sop.getName(), fecha_doc_sop.getValueAsStringOblaBex());
		if (observaciones.getValue() != null)
			temp.setAttribute(observaciones.getName(), observaciones.getValueAsString());

		return temp;
	}

}

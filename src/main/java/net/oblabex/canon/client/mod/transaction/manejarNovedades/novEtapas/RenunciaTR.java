/*
 * Builds a form that records the waiver of the last annuities of a title's stage, using two
 * chained server writes like the extension form. Choosing a stage fetches that stage's annuities
 * through the hidden anualidades item. The result fills the multi-select anu with labels, and the
 * annuity numbers are stored in values in the same order. A custom validator on anu accepts only a
 * selection that matches the tail of values. On submit a novelty is added through NovedadDS, and
 * its returned id is written into a hidden field before the form is sent to RenunciaDS.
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
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.AnualEtapaDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.ds.transaction.RenunciaDS;
import net.oblabex.canon.client.mod.cc.CcAnualidadesSiguientes;
import net.oblabex.canon.client.mod.cc.CcEtapasSiguientes;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * El select item anu valida que las anualidades seleccionadas, recorridas desde
 * la última, coincidan con las últimas anualidades de la etapa. Esto con el fin
 * de que el usuario renuncie a años sucesivos hasta el último.<br>
 */
public class RenunciaTR extends FormularioDataSourceTR {
	private DSCallback callBackNovedad;
	private HTMLTable table;
	private Canvas tabCanvas;
	private String idNovedad = "";
	/**
	 * Sent as id_tipo_novedad in each novelty this form creates.
	 */
	public static final int TIPO_NOVEDAD_ETAPAS_RENUNCIA=8;

	private CcEtapasSiguientes etapas;
	private CcAnualidadesSiguientes anualidades;
	private CcTextItem nov;
	private CcTextItem titulo;
	private SelectItem anu;
	/**
	 * Validator result, reset at the start of each validation. A false value also ends the loop
	 * early.
	 */
	private boolean res = true;
	/**
	 * Annuity numbers from the last fetch, in the same order as the labels in anu's value map. The
	 * validator compares the selection against its last entries.
	 */
	ArrayList<Integer> values;

	/**
	 * Passes RenunciaDS to the base form, then runs init, which uses the items
	 * defineReplaceFieldItem assigns.
	 */
	public RenunciaTR() {
		super(RenunciaDS.getInstance());
		init();
	}

	private void init() {
		this.setTitulo("Generación de Renuncia");
		this.getFiltrarButton().setTitle("Generar Renuncia");
		// The anualidades item is hidden and serves here to fetch annuities for the chosen title
		// and stage. anu stays disabled until a stage is chosen.
		anualidades.setRequired(true);
		anualidades.setVisible(false);
		anualidades.setOnClickClear(true);
		anu.setDisabled(true);
		etapas.setRequired(true);
		nov.setVisible(false);
		titulo.setVisible(false);
		defineCallBack();
		// A stage change enables anu, points anualidades at the title and the chosen stage, clears
		// the earlier selection and refetches. Labels and values are therefore rebuilt together
		// for the new stage.
		etapas.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				etapas.setId_titulo(getRecordItem().getAttributeAsInt("id_titulo"));
				anu.setDisabled(false);
				anualidades.setTitulo(getRecordItem().getAttributeAsInt("id_titulo"));
				anualidades.setEtapa(Integer.parseInt(etapas.getValueAsString()));
				anu.clearValue();
				anualidades.fetchData(new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						values = new ArrayList<Integer>();
						Collection<String> anyos = new ArrayList<String>();
						// Each row gives one label and one number at the same index. For annuity 3
						// the label is "3-(" followed by its start and end dates as dd/MM/yyyy,
						// separated by "-", and then ")".
						for (int i = 0; i < response.getData().length; i++) {
							anyos.add(response.getData()[i].getAttribute("anualidad") + "-("
									+ DateToolSH.formatDate(response.getData()[i].getAttributeAsDate("fecha_inicio"),
											"dd/MM/yyyy")
									+ "-" + DateToolSH.formatDate(
											response.getData()[i].getAttributeAsDate("fecha_fin"), "dd/MM/yyyy")
									+ ")");
							values.add(response.getData()[i].getAttributeAsInt("anualidad"));
						}
						anu.setValueMap(anyos.toArray(new String[0]));
					}
				});
			}
		});

		// Clicking the stage picker clears it and locks anu again, so a stage must be chosen anew
		// before annuities can be picked.
		etapas.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				etapas.clearValue();
				anu.clearValue();
				anu.setDisabled(true);
			}
		});

		anu.setRequired(true);
		anu.setWidth(300);
		anu.setTooltip("Anualidad(es) a las que desea renunciar");
		// Clicking anu drops the current selection, so the user picks the whole set again.
		anu.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				anu.clearValue();
			}
		});

		// Validation runs on each change, so a wrong set is flagged at once.
		anu.setValidateOnChange(true);

		Validator val = new CustomValidator() {
			protected boolean condition(Object value) {

				res = true;

				int f = 0;
				int act = 0;
				int tempo = 0;

				// Walks the selected records from last to first and compares the k-th from the end
				// with the k-th from the end of values. With values [1, 2, 3, 4], choosing 3 and 4
				// passes. Choosing 2 and 4 fails: 4 matches values[3], but 2 is checked against
				// values[2], which is 3. An empty selection skips the loop and returns true,
				// leaving the required rule to reject it.
				for (int i = anu.getSelectedRecords().length - 1; i >= 0 && res == true; i--) {

					final Record temp = anu.getSelectedRecords()[i];
					// The annuity number is the text before the first "-" of the selected label,
					// which is why labels start with the number.
					act = Integer.parseInt(temp.getAttribute(RenunciaDS.Fields.anu.toString()).split("-")[0]);

					tempo = values.size() - f - 1;
					if (act != values.get(tempo))
						res = false;
					f++;
				}

				return res;
			}
		};
		anu.setValidators(val);
	}

	/**
	 * Builds anu as a multiple pick list bound to RenunciaDS's anu field, plus the stage picker,
	 * the hidden novelty and title fields and the annuity source. init configures them afterwards.
	 */
	@Override
	protected FormItem[] defineReplaceFieldItem() {

		BuilSelectItem builSelect = new BuilSelectItem();
		anu = builSelect.buildSelectItemMultiplePickList(RenunciaDS.Fields.anu.toString(), "Anualidad", null, null);

		etapas = new CcEtapasSiguientes();
		nov = new CcTextItem("id_novedad", "Novedad");
		titulo = new CcTextItem("id_titulo", "Título");
		anualidades = new CcAnualidadesSiguientes();

		FormItem[] array = { etapas, nov, titulo, anualidades, anu };
		return array;

	}

	/**
	 * Replaces anu's value with its string form before the novelty is sent, so the record later
	 * built from the filter form carries that string.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		String temp = anu.getValueAsString();
		anu.setValue(temp);
		NovedadDS.getInstance().addData(novedadForm(), callBackNovedad);
	}

	/**
	 * Define la respuesta de la Novedad y salida de mensaje
	 */
	private void defineCallBack() {
		callBackNovedad = new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				// A failed novelty write ends the chain before the waiver is sent.
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
					return;
				} else {
					setAccionItem(ConstanteItem.ACTUALIZAR);
					// The first returned record supplies id_novedad. It goes into the hidden nov
					// field before the form values are read, which links the waiver row to the
					// novelty.
					if (response.getDataAsRecordList().get(0) != null) {
						idNovedad = response.getDataAsRecordList().get(0).getAttribute("id_novedad");
						nov.setValue(idNovedad);
						titulo.setValue(getRecordItem().getAttribute("id_titulo"));
						RenunciaDS.getInstance().addData(getFilterForm().getValuesAsRecord(), new DSCallback() {
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								// After a failed waiver write, control returns to the parent only
								// if one exists. After success the parent reruns its search, then
								// invocarPadre runs.
								if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
									WinModalError.mostrarMensaje(response, rawData, request);
									if (getPadre() != null) {
										invocarPadre();
									}
									return;
								}
								SC.say("Generación exitosa de Renuncia");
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
	 * Resets the form for a new entry and rebuilds the header summary from the title code and the
	 * first active stage row returned.
	 */
	@Override
	public void actualizarEstadoItem() {
		getFiltrarButton().setTitle("Guardar");
		getFilterForm().setGroupTitle("Nuevo");
		getFilterForm().editNewRecord();
		// Removing the old canvas first keeps a single summary in the header across calls.
		if (tabCanvas != null) {
			getHeadLayout().removeMember(tabCanvas);
		}
		table = new HTMLTable();

		// The fetch asks for the title's rows with estado_anu, actual and estado all equal to 1.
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

				if (getPadre().getRecordItem().getAttribute(TituloDS.Fields.cod_titulo.toString()) != null)
					table.addRow(tem);
				// The stage rows are added only after all dates are formatted, so an exception
				// leaves just the code row and shows a warning.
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
				// The summary is added even when the fetch returned no rows.
				tabCanvas = table.renderAsLabel("#d7e6ec");
				tabCanvas.setAutoHeight();
				getHeadLayout().addMember(tabCanvas);
			}
		});
		// Sent without waiting for the fetch, so the stage picker is tied to the title at once.
		etapas.setId_titulo(getRecordItem().getAttributeAsInt("id_titulo"));
	}

	/**
	 * Crea el objeto record para enviar a la Novedad
	 * 
	 * @return Record con los campos asociados
	 */
	private Record novedadForm() {
		// Unlike the extension form, this novelty carries no support-document fields and always
		// uses the fixed observation text.
		Record temp = new Record();
		temp.setAttribute("id_titulo", getRecordItem().getAttribute("id_titulo"));
		temp.setAttribute("id_tipo_novedad", TIPO_NOVEDAD_ETAPAS_RENUNCIA);
		temp.setAttribute("fecha_registro", new Date());
		temp.setAttribute("aprobada", 1);
		temp.setAttribute("observaciones", "Requerimiento de Renuncia de anualidad");
		return temp;
	}

}

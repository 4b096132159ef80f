/*
 * Report screen that filters payments of automatic payroll sheets and can send that report by
 * email. The constructor hands the report data source to FiltroGeneralTR, then adjusts the
 * inherited buttons. generarFilterItems builds the filter form that validation and the send
 * request both read. Sending asks for confirmation, fetches from EnvioAlarmasDS with the form
 * values plus an alarm id, then refreshes the listing on success.
 */
package net.oblabex.canon.client.mod.report.alarmas;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.alarmas.EnvioAlarmasDS;
import net.oblabex.canon.client.ds.report.alarmas.InfPagosPlanAutoDS;
import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcAnho;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcMes;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;

public class InfPagosPlanAuto extends FiltroGeneralTR {

	public static final String TITULO = "Informe de Pagos Planillas Automáticas";

	private CcCompetencias competencia;
	private CcTitulo titulo;
	private CcMes mes;
	private CcAnho anho;
	private CcTextItem planilla;
	private CheckboxItem sinPago;

	public InfPagosPlanAuto() {
		super(InfPagosPlanAutoDS.getInstance());
		// Runs after super so the inherited buttons already exist when it changes them.
		this.init();
	}

	private void init() {
		setTitulo(TITULO);
		getButton1().setVisible(true);
		getButton1().setTitle("Envío de Informe");
		getButton1().setWidth(200);
		getButton1().setIcon("./icon/email.png".toString());

		// Ocultando los botones restantes
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Unlike the other items, this one comes from the CompetenciaManager singleton instead of
		// being created here.
		competencia = CompetenciaManager.getInstance().getCcCompetencia();

		titulo = new CcTitulo();

		mes = new CcMes();
		// Required fields make getFilterForm().validate() in eventoBoton1 fail until a month and a
		// year are chosen.
		mes.setRequired(true);

		anho = new CcAnho();
		anho.setRequired(true);

		planilla = new CcTextItem(LiqCanonDS.Fields.id_liq_canon.toString(), "No. Planilla");
		// Only digit keystrokes are accepted in the sheet number.
		planilla.setKeyPressFilter("[0-9]");
		planilla.setWidth(150);
		planilla.setOnClickClear(true);

		sinPago = new CheckboxItem(InfPagosPlanAutoDS.Fields.sin_pago.toString(), "Sin Pago");
		sinPago.setDefaultValue(true);

		FormItem[] array = {anho, mes, competencia, titulo, planilla, sinPago };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returning null supplies no date range items.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return "alarma3_pagos_plan_auto";
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {
	}

	@Override
	protected void eventoBoton1() {
		if (getFilterForm().validate()) {
			SC.confirm("Este proceso puede tardar varios minutos.", new BooleanCallback() {

				@Override
				public void execute(Boolean value) {
					if(value){
						Criteria cri = new Criteria();
						cri = getFilterForm().getValuesAsCriteria();
						// The filter values travel with id_alarma "4" in the same criteria to
						// EnvioAlarmasDS.
						cri.addCriteria("id_alarma", "4");
						EnvioAlarmasDS.getInstance().fetchData(cri, new DSCallback() {

							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								// Any response is shown first; a non-success status then returns,
								// skipping the success message and refresh.
								WinModalError.mostrarMensaje(response, rawData, request);
								if (response.getStatus() != RPCResponse.STATUS_SUCCESS)
									return;
								
								AlertMessagePanel.getInstance().successfulMessage("Envio exitoso.");
								// Reruns the filter so the grid reflects the state after sending.
								eventoFiltrarTransaction();
							}
						});
					}
				}
			});
		}
	}



}

/*
 * Filters a report by anualidad start date range, competence, enlace user, title, unmanaged flag
 * and review state, and lets a user e-mail it with an optional message. init reads the enlace
 * profile and the logged user's profile from application properties; an enlace user is locked to
 * their own id and cannot send. Button 1 validates the filter, asks for confirmation and opens a
 * modal for the message. On accept it sends the criteria to EnvioAlarmasDS, then refilters the
 * list.
 */
package net.oblabex.canon.client.mod.report.alarmas;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.alarmas.EnvioAlarmasDS;
import net.oblabex.canon.client.ds.alarmas.NovedadRevTitDS;
import net.oblabex.canon.client.ds.report.alarmas.InfCanProxCausDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcEstadoRev;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CcUsuarios;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;

public class InfCanonesProximosCausarse extends FiltroGeneralTR {

	public static final String TITULO = "Informe de Canones Próximos a Causarse";

	private CcCompetencias competencia;
	private CcTitulo titulo;
	private CcEstadoRev estadoRev;
	private CheckboxItem sinGestion;
	private CcDateItem fechaIni, fechaFin;
	private CcUsuarios usuario;


	/**
	 * Profile ids filled in init; only perfilUser and perfilEnlace take part in the comparison
	 * below.
	 */
	private String perfilAdmin = "";
	private String perfilUser = "";
	private String perfilEnlace = "";

	public InfCanonesProximosCausarse() {
		super(InfCanProxCausDS.getInstance());
	init();
	}



	private void init() {

			setTitulo(TITULO);
			getButton1().setVisible(true);
			getButton1().setTitle("Envío de Informe");
			getButton1().setWidth(200);
			getButton1().setIcon("./icon/email.png");
			getButton2().setVisible(false);
			getButton3().setVisible(false);
			getButton4().setVisible(false);

			perfilAdmin = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdmin").getValue();
			// The current profile comes from a plain property, while admin and enlace come from
			// application properties; the comparison below ignores case.
			perfilUser = AppPropertiesHolder.getInstance().getProperty("id_perfil_menu");
			perfilEnlace = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilEnlace").getValue();

			// el perfil enlace solo consulta sus propios titulos y no puede enviar el informe
			if(perfilEnlace.equalsIgnoreCase(perfilUser)) {
				usuario.setDisabled(true);
				usuario.setValue(AppPropertiesHolder.getInstance().getProperty("id_usuario_log"));
				getButton1().setDisabled(true);
			} else {
				usuario.setDisabled(false);
				usuario.clearValue();
				getButton1().setDisabled(false);
			}
			// The enlace picker offers only users with estado 1 and the enlace profile.
			usuario.addAttributeFilter("estado", "1");
			usuario.addAttributeFilter("id_perfil", perfilEnlace);

			DateToolSH.validarRangoFechas(fechaIni, fechaFin);
			// The end date defaults to the last day of the month holding fechaIni's value.
			fechaFin.setValue(DateToolSH.getLastOfMonth(fechaIni.getValueAsDate()));
		}

		@Override
		protected FormItem[] generarFilterItems() {

			fechaIni = new CcDateItem(InfCanProxCausDS.Fields.fecha_inicio_anu.toString(), "Fecha Inicio Anualidad Desde", true);
			fechaFin = new CcDateItem(InfCanProxCausDS.Fields.fecha_fin_anu.toString(), "Fecha Inicio Anualidad Hasta", false);
			competencia = CompetenciaManager.getInstance().getCcCompetencia();
			titulo = new CcTitulo();
			sinGestion = new CheckboxItem(NovedadRevTitDS.Fields.sin_gestion.toString(), "Sin gestión");
			estadoRev = new CcEstadoRev();
			usuario = new CcUsuarios();
			usuario.setTitle("Enlace");
			usuario.setOnClickClear(true);

			FormItem[] array = { fechaIni, fechaFin, competencia, usuario, titulo, sinGestion, estadoRev };
			return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// Name of the Jasper report service this window uses.
		return "alarma1_canones_proxi_vence";
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

	}

	@Override
	protected void eventoBoton1() {
		// Nothing opens unless the filter form validates; only a Yes to the duration warning
		// builds the message window.
		if (getFilterForm().validate()){
			SC.confirm("Este proceso puede tardar varios minutos.", new BooleanCallback() {

			public void execute(Boolean value) {
				if(value){
					final WinModal win = new WinModal();
					WinModalAcciones acc=new WinModalAcciones() {

						FormItem mensaje;
						DynamicForm dyn;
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
							// The criteria finally sent are those mapDateToCriteria builds from
							// the filter form and its date items, with message, alarm id and user
							// added on top.
							Criteria cri = new Criteria();
							cri = getFilterForm().getValuesAsCriteria();
							cri = ServicesPropertiesHandler.getInstance().mapDateToCriteria(getFilterForm(), filterFechas());

							// The message is optional; an empty field sends no mensaje criterion.
							if(mensaje.getValue() != null){
								cri.addCriteria("mensaje", mensaje.getValue().toString());
							}

							// An unticked "Sin gestión" sends alarm id 1, a ticked one sends 2.
							if (sinGestion.getValueAsBoolean() == false){
								cri.addCriteria("id_alarma", "1");
							}else{
								cri.addCriteria("id_alarma", "2");
							}

							if(usuario.getValue() != null)cri.addCriteria("id_usuario", usuario.getValue().toString());

							EnvioAlarmasDS.getInstance().fetchData(cri, new DSCallback() {

								public void execute(DSResponse response, Object rawData, DSRequest request) {
									WinModalError.mostrarMensaje(response, rawData, request);

									// On failure the window closes right after the error is shown.
									// On success it confirms, refilters the list, then closes.
									if(response.getStatus()!=DSResponse.STATUS_SUCCESS){
										win.getWindow().destroy();
										return;
									}

									AlertMessagePanel.getInstance().successfulMessage("Envio exitoso.");
									eventoFiltrarTransaction();
									win.getWindow().destroy();
								}
							});
						}
						@Override
						public String defineTituloWinModal() {
							return "Mensaje Correo";
						}
						@Override
						public Canvas defineCuerpoWinModal() {
							// Built here and read in eventoAceptar, so the window body must be
							// created before Aceptar can run.
							mensaje = new CcTextItem("mensaje", "Mensaje de Correo");
							mensaje.setHeight(100);
							dyn = new DynamicForm();
							dyn.setNumCols(4);
							dyn.setFields(new FormItem[] { mensaje });

							return dyn;
						}
					};
					win.setWinModalAcciones(acc);
					win.setWidth(400);
					win.setHeight(200);
					win.setEspacioTop("5%");
					win.iniciarWinModal();

				}
			}});

		}

	}
}

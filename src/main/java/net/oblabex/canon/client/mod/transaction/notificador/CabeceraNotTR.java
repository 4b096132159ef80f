/*
 * Runs the notification sheet ("planilla") screen: it filters sheet headers by date range and
 * competence, creates new sheets, cancels them, and closes them. A child detail editor is opened
 * for the selected header, and the list is re-filtered when it returns. On construction the
 * variable table is loaded into a shared record, and the screen stays disabled until that load
 * succeeds. Closing a sheet is a chain of steps: fetch per-receipt formulas, evaluate them against
 * those variables, post the results back, then fire one report-generation POST per updated
 * receipt.
 */
package net.oblabex.canon.client.mod.transaction.notificador;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Date;

import net.oblabex.canon.client.ds.notificador.CabeceraNotDS;
import net.oblabex.canon.client.ds.notificador.CierreNotificacionDS;
import net.oblabex.canon.client.ds.notificador.ReciboSolicitudDS;
import net.oblabex.canon.client.ds.notificador.ReciboSolicitudUpDS;
import net.oblabex.canon.client.ds.parametricas.VariableDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.Formula;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;

/**
 * Header list whose filter form, grid and buttons 1–4 come from FiltroGeneralTR; button5 is added
 * here for cancelling a sheet.
 */
public class CabeceraNotTR extends FiltroGeneralTR {

	/**
	 * Row last passed to cambiaSelectedRecord; buttons 3 and 4 read it, and it can be null.
	 */
	private Record selectedRecord;
	
	private CcDateItem fechaini;
	private CcDateItem fechafin;
	private CcCompetencias competencias;
	private CeDetalleNotificacion ceDetalleNotificacion;
	
	/**
	 * Maps each variable id to its name; it is filled once in inicializar and passed to
	 * Formula.valueOfFormula when a sheet is closed.
	 */
	private Record variablesDB;
	private CheckboxItem anulado;
	private IButton button5;
	/**
	 * Sent as reportURI to the report service for every receipt generated on close.
	 */
	protected final String URL_RECIBO="/reports/canon/recibo_primer_anualidad";

	/**
	 * The detail editor is created after inicializar and registered as a child transaction, so
	 * eventoBoton4 can hand control to it.
	 */
	public CabeceraNotTR() {
		super(CabeceraNotDS.getInstance());	
		inicializar();
		ceDetalleNotificacion = new CeDetalleNotificacion();
		addTransaction(ceDetalleNotificacion);
	}

	private void inicializar() {
		setTitulo("Notificador");
		getButton1().setTitle("Nueva");
		getButton2().setTitle("Editar");
		getButton2().setVisible(false);
		getButton3().setTitle("Cerrar");
		getButton4().setTitle("Detalles Notificación");
		getButton4().setWidth(160);
		
		button5 = new IButton("Anular Planilla", new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				
				eventoAnular();
			}
		});
		
		button5.setVisible(true);
		button5.setWidth(120);
		getFilterButtonLayout().addMember(button5);
		showResultadosLayout(null);
		DateToolSH.validarRangoFechas(fechaini,fechafin);
		// Keeps the screen unusable until variablesDB exists; if the fetch fails, the early return
		// leaves the screen disabled.
		getComponent().disable();
		final VariableDS variableDs=VariableDS.getInstance();
		variableDs.fetchData(null,new DSCallback() {
			
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if(response.getStatus()!=DSResponse.STATUS_SUCCESS)
					return;
				variablesDB = new Record();
				// Each variable row becomes one attribute keyed by id_variable with the nombre as
				// value; a later duplicate id overwrites an earlier one.
				for(Record r: response.getData()) {
					variablesDB.setAttribute(r.getAttribute(VariableDS.Fields.id_variable.toString()), r.getAttributeAsString(VariableDS.Fields.nombre.toString()));
				}
				getComponent().enable();
			}
		});

	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		selectedRecord=listGridRecord;
		getButton2().disable();
		getButton3().disable();
		getButton4().disable();
		if(listGridRecord!=null&&listGridRecord.getAttributeAsBoolean(CabeceraNotDS.Fields.estado.toString())){
			getButton4().enable();
			getButton2().enable();
			getButton3().enable();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		fechaini=new CcDateItem("fecha_ini","Desde",true);
		fechafin=new CcDateItem("fecha_fin","Hasta", false);
		competencias = CompetenciaManager.getInstance().getCcCompetencia();
		anulado = new CheckboxItem("anulado", "Anulado");
		// Hidden and preset to 0, so the user cannot change this filter value.
		anulado.setVisible(false);
		anulado.setValue(0);
		FormItem []array={fechaini,fechafin, competencias, anulado};
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem []array={fechaini,fechafin};
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton1() {
		// A fresh competence selector, made required, is used only when no global competence is
		// set.
		final CcCompetencias compTemp = CompetenciaManager.getInstance().getCcCompetencia();
		compTemp.setRequired(true);
		final Record record= new Record();
		
		// The new header gets the current year as vigencia and today's formatted date; only
		// id_competencia differs between the two branches.
		record.setAttribute(CabeceraNotDS.Fields.vigencia.toString(), DateToolSH.getYear(new Date()));
		record.setAttribute(CabeceraNotDS.Fields.fecha_notificacion.toString(),DateToolSH.formatDate(new Date()));
		// A nonzero global competence id is used directly and the header is added without any
		// dialog; 0 means none is chosen, so a modal asks for one.
		if(CompetenciaManager.getInstance().getIdCompetencia()!=0){
			record.setAttribute(CabeceraNotDS.Fields.id_competencia.toString(), CompetenciaManager.getInstance().getIdCompetencia());

			getAdminGrid().getListGrid().addData(record, new DSCallback() {

				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {

					WinModalError.mostrarMensaje(response, rawData, request);
					if(response.getStatus()!=DSResponse.STATUS_SUCCESS)
						return;
					eventoFiltrarTransaction();
				}
			});
		} else {

			final WinModal temp = new WinModal();

			temp.setWidth(430);
			temp.setHeight(150);
			
			temp.setWinModalAcciones(new WinModalAcciones() {
				
				@Override
				public void postDraw() {
				
				}
				
				@Override
				public boolean permiteCancelar() {
					return true;
					
				}
				
				@Override
				public void eventoCancelar() {
					temp.getWindow().destroy();
					
				}
				
				@Override
				public void eventoAceptar(WinModal winModal) {
					
					record.setAttribute(CabeceraNotDS.Fields.id_competencia.toString(),compTemp.getValue());
					
					
					getAdminGrid().getListGrid().addData(record, new DSCallback() {

						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {

							WinModalError.mostrarMensaje(response, rawData, request);
							if(response.getStatus()!=DSResponse.STATUS_SUCCESS)
								return;
							eventoFiltrarTransaction();
							// The dialog is destroyed only after a successful add, so on error it
							// stays open for another attempt.
							temp.getWindow().destroy();
						}
					});
					
				}
				
				@Override
				public String defineTituloWinModal() {
					return "Seleccione la competencia que tendra la nueva planilla.";
				}
				
				@Override
				public Canvas defineCuerpoWinModal() {
					final FormItem form =compTemp;
					
					DynamicForm diForm = new DynamicForm();
					diForm.setFields(new FormItem[] {form});
					diForm.setAlign(Alignment.CENTER);
					diForm.setHeight(50);
					
					return diForm;
				}
			});
			
			temp.iniciarWinModal();


		}

	}

	@Override
	protected void eventoBoton3() {
		// selectedRecord is not null here because button 3 is enabled only when a row is selected.
		final String cant=selectedRecord.getAttribute(CabeceraNotDS.Fields.cantidad.toString());
		final String planilla=selectedRecord.getAttribute(CabeceraNotDS.Fields.num_plan.toString());
		
		SC.ask("¿Seguro desea CERRAR la Notificación No "+planilla+" con un total de: "+cant+" solicitudes?", new BooleanCallback() {

			@Override
			public void execute(Boolean value) {

				
				if(value!=null&&value){
					
					Criteria criteria=new Criteria(CabeceraNotDS.Fields.id_plan_not.toString(),
							selectedRecord.getAttribute(CabeceraNotDS.Fields.id_plan_not.toString()));
					// Unlike the outer planilla, this holds id_plan_not, the key sent with the
					// receipt update, not the displayed sheet number.
					final String planilla=selectedRecord.getAttribute(CabeceraNotDS.Fields.id_plan_not.toString());
					final CierreNotificacionDS cierreNotDs=CierreNotificacionDS.getInstance();
					cierreNotDs.fetchData(criteria,new DSCallback() {
						
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {

							WinModalError.mostrarMensaje(response, rawData, request);
							if(response.getStatus()!=DSResponse.STATUS_SUCCESS)
								return;
							eventoFiltrarTransaction();
							// The grid is refreshed before these checks, so an empty closing
							// result still updates the list but stops the chain.
							if(response.getData()==null)
								return;
							if(response.getData().length==0)
								return;
							
							String parametroActualizacion="";
							String valor="";
							// Builds "id-value" pairs joined by "*"; for example, receipts 7 and 9
							// with formula results 120 and 45 give "7-120*9-45".
							for(Record r: response.getData()) {
								valor = Formula.valueOfFormula(r.getAttribute(CierreNotificacionDS.Fields.formula.toString()),variablesDB,r);
								if(parametroActualizacion.length()!=0) {
									parametroActualizacion=parametroActualizacion+"*";
								}
								parametroActualizacion=parametroActualizacion+
								r.getAttribute(CierreNotificacionDS.Fields.id_recibo_solicitud.toString())+
								"-"+valor;
							}
							
							Criteria criteria=new Criteria("param",parametroActualizacion);
							criteria.addCriteria(CabeceraNotDS.Fields.id_plan_not.toString(), planilla);
							final ReciboSolicitudUpDS solicitudDS = ReciboSolicitudUpDS.getInstance();
							solicitudDS.fetchData(criteria,new DSCallback() {
								
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									request.setTimeout(20);
									WinModalError.mostrarMensaje(response, rawData, request);
									if(response.getStatus()!=DSResponse.STATUS_SUCCESS)
										return;
									// One criteria object is reused for every receipt; label,
									// outputName and id_recibo_solicitud are overwritten on each
									// pass, while the fixed report settings stay.
									Criteria criRecibo=new Criteria();
									criRecibo.addCriteria("reportURI", URL_RECIBO);
									criRecibo.addCriteria("folderURI", 
											AppPropertiesHolder.getInstance()
											.getPropiedadAplicacion("folder_uri_notificaciones").getValue()
											);
									criRecibo.addCriteria("output[0]", "PDF");
									criRecibo.addCriteria("overwriteFiles",Boolean.valueOf(true));
									criRecibo.addCriteria("numparam", "1");
									criRecibo.addCriteria("nombreParam_1","id_recibo_solicitud");
									
									for(Record recordReciboActu: response.getData()) {
										// Output name is "1_", then num_recibo, then "_", then
										// vigencia; for example, receipt 15 gives "1_15_" followed
										// by its vigencia.
										String outPut ="1_"
											+recordReciboActu.getAttribute(ReciboSolicitudDS.Fields.num_recibo.toString())+
											"_"+recordReciboActu.getAttribute(ReciboSolicitudDS.Fields.vigencia.toString());
										criRecibo.addCriteria("label", outPut);
										
										criRecibo.addCriteria("outputName", outPut);
										criRecibo.addCriteria("id_recibo_solicitud", 
												recordReciboActu.getAttribute(ReciboSolicitudDS.Fields.id_recibo_solicitud.toString())
												);
										// The URL is the configured base plus one "key=value&"
										// pair per criteria attribute. Values are appended as they
										// are, and the pair order follows getAttributes.
										String dataJasper=AppPropertiesHolder.getInstance()
												.getPropiedadAplicacion("jasper_url_recibos_gen").getValue();
										
										for (String s: criRecibo.getAttributes()) {
											dataJasper=dataJasper+s+"="+criRecibo.getAttribute(s)+"&";
										}
										System.out.println(dataJasper);
										
										RequestBuilder builder=new RequestBuilder(RequestBuilder.POST,dataJasper); 
										try {
											// Requests are fired without waiting, so one POST per
											// receipt runs concurrently; responses and errors are
											// ignored.
											builder.sendRequest(null, new RequestCallback () {

												@Override
												public void onResponseReceived(Request request,
														Response response) {
													
												}

												@Override
												public void onError(Request request, Throwable exception) {
													
												}
												
											});
										} catch (RequestException e) {
											
											e.printStackTrace();
										}
									}
								}
							});
						}
					});
				}
			}
		});
		
	}

	/**
	 * Uses the cached selection only for the confirmation text; the record actually sent is the
	 * grid's current selection.
	 */
	private void eventoAnular() {
		if(selectedRecord==null)
			return;
		final String planilla=selectedRecord.getAttribute(CabeceraNotDS.Fields.num_plan.toString());
		
		SC.ask("Esta seguro que desea ANULAR la planilla Nº "+planilla+" de notificaciones y TODOS sus detalles?", new BooleanCallback() {

			@Override
			public void execute(Boolean value) {
				if(value!=null&&value){
					
					WinModal modalAnular = new WinModal();
					modalAnular.setHeight(200);
					TextAreaItem item = new TextAreaItem("razon","Motivo Anulación");
					item.setWidth(250);
					AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Planilla",item) {
						
						@Override
						public void postDraw() {
							
						}
						
						@Override
						protected void razon(String valueAsString) {
							Record r = getAdminGrid().getListGrid().getSelectedRecord();
							
							// The row is flagged cancelled and its estado set to false before
							// removeData sends it, so the data source receives the reason along
							// with the flags.
							r.setAttribute(CabeceraNotDS.Fields.anulado.toString(), "1");
							r.setAttribute(CabeceraNotDS.Fields.estado.toString(), "0");
							r.setAttribute(CabeceraNotDS.Fields.motivo_anu.toString(), valueAsString);
							getAdminGrid().getListGrid().removeData(r, new DSCallback() {
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									WinModalError.mostrarMensaje(response, rawData, request);
									if(response.getStatus()!=DSResponse.STATUS_SUCCESS)
										return;
									// After a successful removal, the list is refreshed both now
									// and when returning from a child screen.
									setActualizarAlVolver(true);
									eventoFiltrarTransaction();
								}
							});
						}
					};
					
					modalAnular.setWinModalAcciones(anular);
					modalAnular.iniciarWinModal();
				}
			}
		});
	}
	
	@Override
	protected void eventoBoton4() {
		super.eventoBoton4();
		setRecordItem(selectedRecord);
		setAccionItem(ConstanteItem.ACTUALIZAR);
		invocarHijo(ceDetalleNotificacion);
	}
	
	@Override
	public void actualizarEstadoItem() {
		if (getAccionItem()!=null&&getAccionItem()==ConstanteItem.ACTUALIZAR){
			eventoFiltrarTransaction();
		}
	}

}

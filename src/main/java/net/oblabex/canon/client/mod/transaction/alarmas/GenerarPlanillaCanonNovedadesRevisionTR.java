/*
 * Runs a long server job that builds the revision-news sheet for a date range, with optional
 * competence, title and revision-state filters, and then shows the results grid. Button 1
 * validates the filter form and asks for confirmation. It then starts polling MemCacheHandlerDS
 * once per second under the key generar_planilla to move a progress bar, and sends the filter
 * values as an add request to GenerarPlanillaCanonNovedadesRevisionDS. The poll stops when
 * progress reaches 100 or when the add request fails; both the poll and the add callback can
 * report success and reload the results.
 */
package net.oblabex.canon.client.mod.transaction.alarmas;

import com.google.gwt.user.client.Timer;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.alarmas.GenerarPlanillaCanonNovedadesRevisionDS;
import net.oblabex.canon.client.ds.log.MemCacheHandlerDS;
import net.oblabex.canon.client.ds.report.alarmas.InfCanProxCausDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcEstadoRev;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.WinModalProgressBar;

public class GenerarPlanillaCanonNovedadesRevisionTR extends FiltroGeneralTR {

	public final static String titulo = "Generar Planilla Canon de Novedades de Revisión";
	private boolean isAdmin = false;

	private CcDateItem fechaIni;
	private CcDateItem fechaFin;

	private CcCompetencias comp;
	private CcTitulo tit;
	private CcEstadoRev estadoRev;

	private String perfilAdmin = "";
	private String perfilUser = "";
	private String perfilEnlace = "";

	/**
	 * Holds the last progress text read from the server; it is shared between poll runs.
	 */
	private String valor = "";
	/**
	 * Kept in a field so the poll callback and the add callback cancel the same timer; each new
	 * run replaces it.
	 */
	private Timer t;

	public GenerarPlanillaCanonNovedadesRevisionTR()
	{
		super(GenerarPlanillaCanonNovedadesRevisionDS.getInstance(), true);
		init();
	}

	private void init()
	{

		this.setTitulo(titulo);
		this.setVisibleVolverButton(true);

		getButton1().setTitle("Generar Planilla");
		getButton1().setWidth(150);
		getButton1().setIcon("./icon/start.png");
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		perfilAdmin = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdmin").getValue();
		perfilUser = AppPropertiesHolder.getInstance().getProperty("id_perfil_menu");
		perfilEnlace = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilEnlace").getValue();

		// fechaIni and fechaFin must already exist here, created by generarFilterItems; the end
		// date is then derived from the start date through DateToolSH.getLastOfMonth.
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		fechaFin.setValue(DateToolSH.getLastOfMonth(fechaIni.getValueAsDate()));

		// Results stay hidden until a filter or a finished job shows them.
		this.hideResultadosLayout(null);

	}

	@Override
	public void eventoFiltrarTransaction() 
	{
		super.eventoFiltrarTransaction();
		// Shows the results after the base filtering, so every reload triggered by the job also
		// reveals the grid.
		this.showResultadosLayout(null);	
	}
	
	
	/**
	 * Selecting a row does nothing on this screen.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord)
	{
	}

	@Override
	protected FormItem[] generarFilterItems()
	{
		fechaIni = new CcDateItem(InfCanProxCausDS.Fields.fecha_ini.toString(), "Fecha Novedad Desde", true );
		fechaFin = new CcDateItem(InfCanProxCausDS.Fields.fecha_fin.toString(), "Fecha Novedad Hasta", false);
		comp = new CcCompetencias();
		comp.setOnClickClear(true);
		tit = new CcTitulo();
		estadoRev = new CcEstadoRev();

		FormItem[] array =
		{
			fechaIni,
			fechaFin,
			comp,
			tit,
			estadoRev
		};
		return array;
	}

	@Override
	protected FormItem[] filterFechas()
	{
		// Only the two dates are returned as date filter fields.
		FormItem[] array =
		{
			fechaIni,
			fechaFin
		};
		return array;
	}

	@Override
	protected String defineServicioJasper()
	{
		return GenerarPlanillaCanonNovedadesRevisionDS.getInstance().JASPER_NAME.toString();
	}

	@Override
	protected ListGridSH defineAdminGrid()
	{
		ListGridSH aux = new ListGridSH();
		// Loads up to 500 rows per page.
		aux.getListGrid().setDataPageSize(500);
		aux.setTituloGrilla("NOVEDADES DE REVISIÓN DE TÍTULOS");

		return aux;
	}
	
	
	protected void eventoBoton1() 
	{
		// Nothing starts, and no confirmation is shown, unless the filter form validates.
		if(this.getFilterForm().validate())
		{
			SC.confirm("Este proceso puede tardar varios minutos.", new BooleanCallback() {

				public void execute(Boolean value) {
					if (value) 
					{
						// Grilla auxiliar para consultar el avance del proceso en el servidor
						final ListGrid fantasma = new ListGrid();
						fantasma.setDataSource(MemCacheHandlerDS.getInstance());
						final Criteria cri2 = new Criteria();
						// The same key is sent with the job request below, so the server's
						// progress entry and this poll refer to the same value.
						cri2.addCriteria("progress_key", "generar_planilla");
						Record rec = new Record();
						rec = getFilterForm().getValuesAsRecord();
						rec.setAttribute("progress_key", "generar_planilla");
						// Dates are sent as formatted text, replacing the date values taken from
						// the form.
						rec.setAttribute("fecha_ini", DateToolSH.formatDate(fechaIni.getValueAsDate()));
						rec.setAttribute("fecha_fin", DateToolSH.formatDate(fechaFin.getValueAsDate()));
						
						final WinModalProgressBar progreso = new WinModalProgressBar();
						// The bar is scaled from 0 to 100 to match the percentage read from
						// resultado.
						progreso.progressBarInit("Planilla", "Espere un momento por favor", 100,true, false);

						t = new Timer()
						{
							@Override
							public void run() 
							{
								fantasma.invalidateCache();
								fantasma.fetchData(cri2, new DSCallback() {
									public void execute(DSResponse response, Object rawData, DSRequest request)
									{
										// Failed or empty reads are ignored and retried on the
										// next tick.
										if (response.getStatus() == DSResponse.STATUS_SUCCESS)          
										{ 	
											ListGridRecord[] arr = fantasma.getRecords();
											if(arr!= null && arr.length > 0)
											{
												Record temp = arr[0];																
												if (temp.getAttribute("resultado") != null) 
												{
													valor = temp.getAttributeAsString("resultado");
													// resultado is parsed as an integer percentage; for
													// example, "40" moves the bar to 40, and "100" or
													// more stops the timer, reports success and reloads.
													progreso.progressBarIncremento("planilla: " + valor, Integer.parseInt(valor));
													if(Integer.parseInt(valor) >= 100)
													{
														t.cancel();
														AlertMessagePanel.getInstance().successfulMessage("Planilla exitosa.");
														eventoFiltrarTransaction();
													}
												}
											} 
										} 
									}
								});
							}
						};
						// Polling starts, every 1000 ms, before the job request is sent.
						t.scheduleRepeating(1000);
						
						GenerarPlanillaCanonNovedadesRevisionDS.getInstance().addData(rec, new DSCallback()
						{

							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request)
							{
								WinModalError.mostrarMensaje(response,rawData, request);
								// On failure the error is already shown by mostrarMensaje, the
								// progress window ends with it and the results are not reloaded.
								if (response.getStatus() != DSResponse.STATUS_SUCCESS) 
								{
									t.cancel();
									progreso.progressBarError("No se pudo generar la planilla.", true);
									return;
								}
								else
								{
									AlertMessagePanel.getInstance().successfulMessage("Planilla exitosa.");
									eventoFiltrarTransaction();
								}
							}
						});
					}
				}
			});
		}
	}
	
}

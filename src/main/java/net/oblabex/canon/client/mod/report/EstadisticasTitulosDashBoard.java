/*
 * Builds a dashboard of six portlets, each of which shows a chart or a message built from a
 * data-source fetch when the user maximizes it. init adds the portlets one after another, and each
 * gets its own VLayout. Maximizing shows a selector form, a button or a waiting label, and that
 * starts the fetch. The fetch callback turns the returned records into per-series Number arrays
 * plus HTML category labels, passes them to a chart-builder singleton, stores the resulting Canvas
 * in a field and adds it to the layout. Restoring removes that Canvas, so the fields hold whatever
 * content is currently shown and the handlers share it.
 */
package net.oblabex.canon.client.mod.report;

import com.google.gwt.user.client.Timer;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.HeaderControls;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.MaximizeClickEvent;
import com.smartgwt.client.widgets.events.MaximizeClickHandler;
import com.smartgwt.client.widgets.events.RestoreClickEvent;
import com.smartgwt.client.widgets.events.RestoreClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.Portlet;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.canon.client.ds.report.dashboard.GrafEtapasDS;
import net.oblabex.canon.client.ds.report.dashboard.LiqPagComDS;
import net.oblabex.canon.client.ds.report.dashboard.LiqPagComTotDS;
import net.oblabex.canon.client.ds.report.dashboard.LiqPagDS;
import net.oblabex.canon.client.ds.report.dashboard.LiqPagSumDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.report.dashboard.CompetenciaEtapaChartBuilder;
import net.oblabex.canon.client.mod.report.dashboard.EstadoTituloChartBuilder;
import net.oblabex.canon.client.mod.report.dashboard.EstadoTituloComChartBuilder;
import net.oblabex.canon.client.mod.report.dashboard.TituloEtapaChartBuilder;
import net.oblabex.client.util.transactions.portal.PortalLayout;

public class EstadisticasTitulosDashBoard extends PortalLayout{

	
	
	/**
	 * Current chart or message under the title selector; kept so the next selection or a
	 * maximize/restore can remove it before adding a new one.
	 */
	private Canvas egtCanvas;
	/**
	 * Content of the general payments portlet: the waiting label first, then the chart or a
	 * message, replaced on every maximize.
	 */
	private Canvas egCanvas;
	
	/**
	 * Current chart or message under the competition selector, swapped out the same way as
	 * egtCanvas.
	 */
	private Canvas egcCanvas;
	/**
	 * Chart or message produced by the total portlet's button; removed before each new fetch so
	 * clicks do not stack charts.
	 */
	private Canvas egtotCanvas;
	/**
	 * Content of the titles-by-stage portlet, holding the waiting label until the delayed fetch
	 * replaces it.
	 */
	private Canvas titEtapasCanvas;
	/**
	 * Content of the stages-by-competition portlet, managed the same way as titEtapasCanvas.
	 */
	private Canvas compEtapasCanvas;	
	
	/**
	 * Default dashboard laid out by PortalLayout with two columns.
	 */
	public EstadisticasTitulosDashBoard(){

		super(2);
		
		init();
		
	}
	
	/**
	 * Same dashboard with a caller-chosen column count passed straight to PortalLayout.
	 */
	public EstadisticasTitulosDashBoard(int numColumns){
		
		super(numColumns);
		
		init();
		
	}
	
	/**
	 * Creates the six portlets in a fixed sequence, so each addComponent call adds them in this
	 * order; none of them fetches data until it is maximized.
	 */
	private void init(){
		
		generarEstadoTituloPortlet();
		
		generarEstadoGeneralPortlet();
		
		generarEstadoCompetenciaPortlet();
		
		generarEstadoTotalPortlet();
		
		generarTitulosPorEtapaPortlet();
		
		generarEtapasPorCompetenciaPortlet();

	}
	
	/**
	 * Portlet whose chart follows a title picked in a CcTitulo combo. The combo's form is hidden
	 * until the portlet is maximized, and each change of selection refetches LiqPagDS filtered by
	 * the form's values.
	 */
	private void generarEstadoTituloPortlet(){
		
		final VLayout egtLayout = new VLayout();
		egtLayout.setWidth100();
		egtLayout.setHeight100();
		final DynamicForm egtForm = new DynamicForm();
		egtForm.setGroupTitle("Selecci\u00f3n de T\u00edtulo");
		egtForm.setIsGroup(true);
		
		final CcTitulo ccTit = new CcTitulo();
		ccTit.addChangedHandler(new ChangedHandler(){
			
			public void onChanged(ChangedEvent event){
				
				
				// A null value or no selected record skips the fetch entirely; the selected record
				// is needed later because the chart title reads its cod_titulo.
				if(event.getValue() != null && ccTit.getSelectedRecord() != null){

					// Drops the previous chart right away, so while the fetch is in flight only
					// the form is visible.
					if(egtCanvas != null)
						egtLayout.removeMember(egtCanvas);
					
					// The form's values become the criteria, so the selected title is the filter
					// sent to LiqPagDS.
					LiqPagDS.getInstance().fetchData(egtForm.getValuesAsCriteria(), new DSCallback() {
						
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							
							Record[] recs = response.getData();
							
							// With no records the portlet shows a "not liquidated" label instead
							// of an empty chart.
							if(recs.length > 0){
								
								// Four parallel arrays indexed like recs; entry i of every series
								// belongs to the same category label.
								Number[] liqs = new Number[recs.length];
								Number[] pags = new Number[recs.length];
								Number[] sals = new Number[recs.length];
								Number[] areas = new Number[recs.length];
								
								String[] categories = new String[recs.length];
										
								for(int i = 0; i < recs.length;i++){
									
									liqs[i] = recs[i].getAttributeAsDouble("valor");
									
									pags[i] = recs[i].getAttributeAsDouble("valor_pago");
									
									// Balance is a running total of valor minus valor_pago: valor
									// 100 then 50 with valor_pago 30 then 80 gives saldos 70 then
									// 40.
									sals[i] = (i > 0 ? sals[i - 1].doubleValue() : 0) + liqs[i].doubleValue() - pags[i].doubleValue();
									
									areas[i] = recs[i].getAttributeAsDouble("area"); 
									
									// Category label is HTML with vigencia and anualidad in bold,
									// then etapa and competencia, each followed by a line break.
									StringBuffer sbf = new StringBuffer();
									
									sbf.append("<b>");
									sbf.append(recs[i].getAttributeAsInt("vigencia"));
									sbf.append("</b><br/>");
									sbf.append("<b>");
									sbf.append(recs[i].getAttributeAsInt("anualidad"));
									sbf.append("</b><br/>");										
									sbf.append(recs[i].getAttribute("etapa"));
									sbf.append("<br/>");
									sbf.append(recs[i].getAttribute("competencia"));
									sbf.append("<br/>");
									
									categories[i] = sbf.toString();
									
								}
								
								String chartTitle = "Estado General de T\u00edtulo: " + ccTit.getSelectedRecord().getAttribute("cod_titulo");
								
								// LinkedHashMap keeps insertion order, so the builder receives the
								// series in the order liquidaciones, pagos, saldos, areas.
								Map<String, Number[]> series = new LinkedHashMap<String, Number[]>();
								
								series.put(EstadoTituloChartBuilder.Serie.LIQUIDACIONES.toString(), liqs);
								
								series.put(EstadoTituloChartBuilder.Serie.PAGOS.toString(), pags);
								
								series.put(EstadoTituloChartBuilder.Serie.SALDOS.toString(), sals);
								
								series.put(EstadoTituloChartBuilder.Serie.AREAS.toString(), areas);
								
								// The new canvas is stored in the field before it is added, so
								// later handlers can remove it.
								egtCanvas = EstadoTituloChartBuilder.getInstance().generateCanvas(series, categories, chartTitle);
								
							} else {
								
								egtCanvas = new Label("<center><b> Este t\u00edtulo no ha sido liquidado </b></center>");
								
							}
							
							// Added after the form, so the chart or message appears below the
							// selector.
							egtLayout.addMember(egtCanvas);							
							
						}
					});
					
					
				}
				
				
			}
			
		});
	
	
		egtForm.setItems(new FormItem[]{ccTit});
		
		egtLayout.addMember(egtForm);
		
		// Form starts hidden; only the maximize handler reveals it.
		egtForm.hide();
		
		// Header offers only the label and a maximize button; the restore handler reacts when the
		// maximized portlet is restored.
		Portlet egtPortlet = addComponent(egtLayout, "Estado General de T\u00edtulo",
				new HeaderControls[]{HeaderControls.HEADER_LABEL, HeaderControls.MAXIMIZE_BUTTON});
		
		egtPortlet.addMaximizeClickHandler(new MaximizeClickHandler(){
			
			public void onMaximizeClick(MaximizeClickEvent event){
				
				// Maximizing clears any earlier chart and shows only the selector, so a chart
				// appears only after a selection change.
				if(egtCanvas != null)
					egtLayout.removeMember(egtCanvas);
				
				egtForm.show();

			}
			
		});
		
		// Restoring removes the chart and hides the form again, leaving the portlet empty in its
		// normal size.
		egtPortlet.addRestoreClickHandler(new RestoreClickHandler(){
			
			public void onRestoreClick(RestoreClickEvent event){
				
				if(egtCanvas != null)
					egtLayout.removeMember(egtCanvas);
				
				egtForm.hide();

			}
			
		});
		
	}
	
	/**
	 * Portlet for overall payments, with no selector. Maximizing shows a waiting label and
	 * schedules a timer, which fetches LiqPagSumDS with empty criteria and replaces the label.
	 */
	private void generarEstadoGeneralPortlet(){
		
		final VLayout egLayout = new VLayout();
		egLayout.setWidth100();
		egLayout.setHeight100();	
		
		// Delayed so the waiting label is shown before the data is fetched
		final Timer egTimer = new Timer(){
			
			// Removing egCanvas here takes away the waiting label set by the maximize handler,
			// because that handler stored the label in the same field.
			public void run(){
				
				if(egCanvas != null)
					egLayout.removeMember(egCanvas);
				
				LiqPagSumDS.getInstance().fetchData(new Criteria(), new DSCallback() {
					
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						
						Record[] recs = response.getData();
						
						// Set when a record lacks valor; every record then counts as missing and
						// the whole result is shown as "no information".
						boolean sinDatos = false;
						
						if(recs.length > 0){
							
							Number[] liqs = new Number[recs.length];
							Number[] pags = new Number[recs.length];
							Number[] sals = new Number[recs.length];
							Number[] areas = new Number[recs.length];
							
							String[] categories = new String[recs.length];
									
							for(int i = 0; i < recs.length;i++){
								
								// The loop stops at the first record with a null valor, and the
								// partly filled arrays are never used.
								if(recs[i].getAttributeAsDouble("valor") == null){
									sinDatos = true;
									break;
								}
								
								liqs[i] = recs[i].getAttributeAsDouble("valor");
								
								pags[i] = recs[i].getAttributeAsDouble("valor_pago");
								
								// Same running balance as the title chart: the previous saldo plus
								// this record's valor minus its valor_pago.
								sals[i] = (i > 0 ? sals[i - 1].doubleValue() : 0) + liqs[i].doubleValue() - pags[i].doubleValue();
								
								areas[i] = recs[i].getAttributeAsDouble("area"); 
						
								StringBuffer sbf = new StringBuffer();
								
								// Each category reads "No. de Liquidaciones" with the record's
								// anualidad beneath, both bold.
								sbf.append("<b>No. de Liquidaciones<br/>");
								sbf.append(recs[i].getAttributeAsInt("anualidad"));
								sbf.append("</b><br/>");	
								
								categories[i] = sbf.toString();
								
							}
							
							if(!sinDatos){
								
								String chartTitle = "Estado General de Pagos";
								
								Map<String, Number[]> series = new LinkedHashMap<String, Number[]>();
								
								series.put(EstadoTituloChartBuilder.Serie.LIQUIDACIONES.toString(), liqs);
								
								series.put(EstadoTituloChartBuilder.Serie.PAGOS.toString(), pags);
								
								series.put(EstadoTituloChartBuilder.Serie.SALDOS.toString(), sals);
								
								series.put(EstadoTituloChartBuilder.Serie.AREAS.toString(), areas);
								
								// Reuses the title chart builder and its four series, so this
								// chart has the same layout as the per-title chart.
								egCanvas = EstadoTituloChartBuilder.getInstance().generateCanvas(series, categories, chartTitle);
								
							} else {
								
								egCanvas = new Label("<center><b> No hay informaci\u00f3n </b></center>");
								
							}
							
						} else {
							
							// An empty response shows the same message as a record with a null
							// valor.
							egCanvas = new Label("<center><b> No hay informaci\u00f3n </b></center>");
							
						}
						
						egLayout.addMember(egCanvas);
						
					}
				});
				cancel();
			}
			
		};
		
		Portlet egPortlet = addComponent(egLayout, "Estado General de Pagos",
				new HeaderControls[]{HeaderControls.HEADER_LABEL, HeaderControls.MAXIMIZE_BUTTON});
		
		egPortlet.addMaximizeClickHandler(new MaximizeClickHandler(){
		
			public void onMaximizeClick(MaximizeClickEvent event){
				
				if(egCanvas != null)
					egLayout.removeMember(egCanvas);
				
				// Placeholder shown during the one-second delay; storing it in egCanvas lets run()
				// and the restore handler remove it.
				egCanvas = new Label("<center><b> Un momento por favor... </b></center>");
				
				egLayout.addMember(egCanvas);	
				
				// Waits 1000 ms before fetching, so the label is rendered first.
				egTimer.schedule(1000);
				
			}
			
		});
		
		egPortlet.addRestoreClickHandler(new RestoreClickHandler(){
			
			public void onRestoreClick(RestoreClickEvent event){
				
				// Cancelling stops the timer from firing if the portlet is restored within the
				// one-second delay.
				egTimer.cancel();
				
				if(egCanvas != null)
					egLayout.removeMember(egCanvas);

			}
			
		});

	}

	/**
	 * Portlet driven by a CcCompetencias combo, built like the title portlet. Each selection
	 * fetches LiqPagComDS filtered by the form values and adds a fifth series holding title
	 * counts.
	 */
	private void generarEstadoCompetenciaPortlet(){
		
		
		final VLayout egcLayout = new VLayout();
		egcLayout.setWidth100();
		egcLayout.setHeight100();
		final DynamicForm egcForm = new DynamicForm();
		egcForm.setGroupTitle("Selecci\u00f3n de Competencia");
		egcForm.setIsGroup(true);
		
		final CcCompetencias ccCom = new CcCompetencias();
		ccCom.addChangedHandler(new ChangedHandler(){
			
			public void onChanged(ChangedEvent event){
				
				
				// Changes with no value or no selected record are ignored; the chart title later
				// needs the selected record's nombre.
				if(event.getValue() != null && ccCom.getSelectedRecord() != null){

					// Old chart removed before the fetch so only the selector remains while
					// loading.
					if(egcCanvas != null)
						egcLayout.removeMember(egcCanvas);
					
					LiqPagComDS.getInstance().fetchData(egcForm.getValuesAsCriteria(), new DSCallback() {
						
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							
							Record[] recs = response.getData();
							
							if(recs.length > 0){
								
								Number[] liqs = new Number[recs.length];
								Number[] pags = new Number[recs.length];
								Number[] sals = new Number[recs.length];
								Number[] areas = new Number[recs.length];
								Number[] titulos = new Number[recs.length];
								
								String[] categories = new String[recs.length];
										
								for(int i = 0; i < recs.length;i++){
									
									liqs[i] = recs[i].getAttributeAsDouble("valor");
									
									pags[i] = recs[i].getAttributeAsDouble("valor_pago");
									
									// Running balance: saldo i equals saldo i-1 plus valor minus
									// valor_pago, starting from zero at the first record.
									sals[i] = (i > 0 ? sals[i - 1].doubleValue() : 0) + liqs[i].doubleValue() - pags[i].doubleValue();
									
									areas[i] = recs[i].getAttributeAsDouble("area");
									
									// num_titulos is read as an integer, unlike the double-valued
									// money and area series.
									titulos[i] = recs[i].getAttributeAsInt("num_titulos"); 
									
									StringBuffer sbf = new StringBuffer();
									
									// Categories here carry only the bold vigencia, one per
									// record.
									sbf.append("<b>");
									sbf.append(recs[i].getAttributeAsInt("vigencia"));
									sbf.append("</b><br/>");										
									
									categories[i] = sbf.toString();
									
								}
								
								// Title ends with the competition's nombre taken from the combo's
								// selected record.
								String chartTitle = "Estado General de Competencia: " + ccCom.getSelectedRecord().getAttribute("nombre");
								
								Map<String, Number[]> series = new LinkedHashMap<String, Number[]>();
								
								// Series keys come from EstadoTituloComChartBuilder.Serie, which
								// includes TITULOS alongside the four shared series.
								series.put(EstadoTituloComChartBuilder.Serie.LIQUIDACIONES.toString(), liqs);
								
								series.put(EstadoTituloComChartBuilder.Serie.PAGOS.toString(), pags);
								
								series.put(EstadoTituloComChartBuilder.Serie.SALDOS.toString(), sals);
								
								series.put(EstadoTituloComChartBuilder.Serie.AREAS.toString(), areas);
								
								series.put(EstadoTituloComChartBuilder.Serie.TITULOS.toString(), titulos);
								
								egcCanvas = EstadoTituloComChartBuilder.getInstance().generateCanvas(series, categories, chartTitle);
								
							} else {
								
								// An empty result shows a message saying the competition has no
								// liquidations.
								egcCanvas = new Label("<center><b> La competencia no presenta liquidaciones. </b></center>");
								
							}
							
							egcLayout.addMember(egcCanvas);							
							
						}
					});
					
					
				}
				
				
			}
			
		});
		
		// The combo is the form's only item, so getValuesAsCriteria holds just the competition
		// value.
		egcForm.setItems(new FormItem[]{ccCom});	
		
		egcLayout.addMember(egcForm);
		
		egcForm.hide();			
		
		Portlet egcPortlet = addComponent(egcLayout, "Estado General de Competencia",
				new HeaderControls[]{HeaderControls.HEADER_LABEL, HeaderControls.MAXIMIZE_BUTTON});
		
		// Maximize clears the last chart and reveals the selector.
		egcPortlet.addMaximizeClickHandler(new MaximizeClickHandler(){
			
			public void onMaximizeClick(MaximizeClickEvent event){
				
				if(egcCanvas != null)
					egcLayout.removeMember(egcCanvas);
				
				egcForm.show();

			}
			
		});
		
		// Restore removes the chart and hides the selector.
		egcPortlet.addRestoreClickHandler(new RestoreClickHandler(){
			
			public void onRestoreClick(RestoreClickEvent event){
				
				if(egcCanvas != null)
					egcLayout.removeMember(egcCanvas);
				
				egcForm.hide();

			}
			
		});		

	}	

	
	/**
	 * Portlet of overall totals across all data. A hidden button appears on maximize, and each
	 * click fetches LiqPagComTotDS with empty criteria and charts five series by vigencia.
	 */
	private void generarEstadoTotalPortlet(){
		
		final VLayout egtotLayout = new VLayout();
		egtotLayout.setWidth100();
		egtotLayout.setHeight100();
		
		// The fetch is driven by this button's click handler rather than by a timer or a selector.
		final IButton but = new IButton("Mostrar Gr\u00e1fica.",
				new ClickHandler(){
			
			public void onClick(ClickEvent event){
				
				// Each click first removes the previous chart, so repeated clicks replace the
				// chart rather than adding more.
				if(egtotCanvas != null)
					egtotLayout.removeMember(egtotCanvas);
				
				LiqPagComTotDS.getInstance().fetchData(new Criteria(), new DSCallback() {
					
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						
						Record[] recs = response.getData();
						
						if(recs.length > 0){
							
							Number[] liqs = new Number[recs.length];
							Number[] pags = new Number[recs.length];
							Number[] sals = new Number[recs.length];
							Number[] areas = new Number[recs.length];
							Number[] titulos = new Number[recs.length];
							
							String[] categories = new String[recs.length];
									
							for(int i = 0; i < recs.length;i++){
								
								liqs[i] = recs[i].getAttributeAsDouble("valor");
								
								pags[i] = recs[i].getAttributeAsDouble("valor_pago");
								
								// Running balance across records in response order: saldo i equals
								// saldo i-1 plus valor minus valor_pago.
								sals[i] = (i > 0 ? sals[i - 1].doubleValue() : 0) + liqs[i].doubleValue() - pags[i].doubleValue();
								
								areas[i] = recs[i].getAttributeAsDouble("area");
								
								titulos[i] = recs[i].getAttributeAsInt("num_titulos"); 
								
								StringBuffer sbf = new StringBuffer();
								
								sbf.append("<b>");
								sbf.append(recs[i].getAttributeAsInt("vigencia"));
								sbf.append("</b><br/>");										
								
								categories[i] = sbf.toString();
								
							}
							
							String chartTitle = "Estado de Canon";
							
							Map<String, Number[]> series = new LinkedHashMap<String, Number[]>();
							
							series.put(EstadoTituloComChartBuilder.Serie.LIQUIDACIONES.toString(), liqs);
							
							series.put(EstadoTituloComChartBuilder.Serie.PAGOS.toString(), pags);
							
							series.put(EstadoTituloComChartBuilder.Serie.SALDOS.toString(), sals);
							
							series.put(EstadoTituloComChartBuilder.Serie.AREAS.toString(), areas);
							
							series.put(EstadoTituloComChartBuilder.Serie.TITULOS.toString(), titulos);
							
							// Uses the competition chart builder, so it has the same five series
							// as the per-competition chart.
							egtotCanvas = EstadoTituloComChartBuilder.getInstance().generateCanvas(series, categories, chartTitle);
							
						} else {
							
							// Message shown when the fetch returns no records at all.
							egtotCanvas = new Label("<center><b> No hay datos en el sistema. </b></center>");
							
						}
						
						egtotLayout.addMember(egtotCanvas);							
						
					}
				});
				
				
			}
			
		});
		
		// Button spans the portlet width and sits above the chart, because it is added to the
		// layout first.
		but.setWidth100();
		
		egtotLayout.addMember(but);
		
		// Hidden until maximize, so the portlet's normal size shows nothing.
		but.hide();
		
		Portlet egtotPortlet = addComponent(egtotLayout, "Estado de Canon",
				new HeaderControls[]{HeaderControls.HEADER_LABEL, HeaderControls.MAXIMIZE_BUTTON});
		
		egtotPortlet.addMaximizeClickHandler(new MaximizeClickHandler(){
			
			public void onMaximizeClick(MaximizeClickEvent event){
				
				if(egtotCanvas != null)
					egtotLayout.removeMember(egtotCanvas);
				
				// Maximize removes the last chart and shows the button; no fetch happens until it
				// is clicked.
				but.show();

			}			

		});		

		egtotPortlet.addRestoreClickHandler(new RestoreClickHandler(){
			
			public void onRestoreClick(RestoreClickEvent event){
				
				if(egtotCanvas != null)
					egtotLayout.removeMember(egtotCanvas);
				
				// Restore hides the button and removes any chart.
				but.hide();

			}
			
		});		

	}	
	
	
	/**
	 * Portlet charting two stage counts per vigencia. Maximize shows a waiting label, and after
	 * one second GrafEtapasDS is fetched with grafica set to 1.
	 */
	private void generarTitulosPorEtapaPortlet(){
		
		final VLayout egLayout = new VLayout();
		egLayout.setWidth100();
		egLayout.setHeight100();	
		
		final Timer egTimer = new Timer(){
			
			public void run(){
				
				// Removes the waiting label stored in titEtapasCanvas by the maximize handler.
				if(titEtapasCanvas != null)
					egLayout.removeMember(titEtapasCanvas);
				
				Criteria crit = new Criteria();
				// The grafica criterion is 1 here; the stages-by-competition portlet queries the
				// same data source with 3.
				crit.addCriteria("grafica", 1);
				
				GrafEtapasDS.getInstance().fetchData(crit, new DSCallback() {
					
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						
						Record[] recs = response.getData();
						
						boolean sinDatos = false;
						
						if(recs.length > 0){
							
							Number[] etapasE = new Number[recs.length];
							Number[] etapasC = new Number[recs.length];
							
							String[] categories = new String[recs.length];
									
							for(int i = 0; i < recs.length;i++){
								
								// A record with a null count marks the whole result as having no
								// data and stops the loop.
								if(recs[i].getAttributeAsString(GrafEtapasDS.Fields.count.toString()) == null){
									sinDatos = true;
									break;
								}
								
								// "count" holds one value per stage, comma separated when both stages are present
								if(recs[i].getAttributeAsString("id_etapa").contains(",")){
									
									// For id_etapa containing a comma, the first and second parts
									// of count go to the E and C series: count "12,5" gives
									// etapasE 12 and etapasC 5.
									etapasE[i] = Integer.parseInt(recs[i].getAttributeAsString("count").split(",")[0]);
									
									etapasC[i] = Integer.parseInt(recs[i].getAttributeAsString("count").split(",")[1]);
									
								} else if(recs[i].getAttributeAsString("id_etapa").equals("1")){
									
									// A lone id_etapa "1" puts the whole count in the E series and
									// zero in the C series.
									etapasE[i] = Integer.parseInt(recs[i].getAttributeAsString("count"));
									
									etapasC[i] = 0;
									
								} else if(recs[i].getAttributeAsString("id_etapa").equals("2")){
									
									etapasE[i] = 0;
										
									// A lone id_etapa "2" puts the count in the C series and zero
									// in the E series.
									etapasC[i] = Integer.parseInt(recs[i].getAttributeAsString("count"));
									
								}
							
								StringBuffer sbf = new StringBuffer();							
								
								sbf.append("<b>");
								// vigencia is read as a string here, and it is the only line of
								// the category label.
								sbf.append(recs[i].getAttributeAsString("vigencia"));
								sbf.append("</b><br/>");
								
								categories[i] = sbf.toString();
								
							}
							
							if(!sinDatos){
								
								String chartTitle = "T\u00EDtulos por Etapa";
								
								Map<String, Number[]> series = new LinkedHashMap<String, Number[]>();
								
								// Only two series, keyed by TituloEtapaChartBuilder.Serie and
								// inserted E before C.
								series.put(TituloEtapaChartBuilder.Serie.ETAPAS_E.toString(), etapasE);
							
								series.put(TituloEtapaChartBuilder.Serie.ETAPAS_C.toString(), etapasC);
								
								titEtapasCanvas = TituloEtapaChartBuilder.getInstance().generateCanvas(series, categories, chartTitle);
								
							} else {
								
								titEtapasCanvas = new Label("<center><b> No hay informaci\u00f3n </b></center>");
								
							}
							
						} else {
							
							titEtapasCanvas = new Label("<center><b> No hay informaci\u00f3n </b></center>");
							
						}
						
						// Adds the chart or message in place of the removed waiting label.
						egLayout.addMember(titEtapasCanvas);
						
					}
				});
				cancel();
			}
			
		};
		
		Portlet egPortlet = addComponent(egLayout, "T\u00edtulos por Etapa",
				new HeaderControls[]{HeaderControls.HEADER_LABEL, HeaderControls.MAXIMIZE_BUTTON});
		
		egPortlet.addMaximizeClickHandler(new MaximizeClickHandler(){
		
			public void onMaximizeClick(MaximizeClickEvent event){
				
				if(titEtapasCanvas != null)
					egLayout.removeMember(titEtapasCanvas);
				
				// Waiting label assigned to the shared field, so the timer's run() and restore can
				// remove it.
				titEtapasCanvas = new Label("<center><b> Un momento por favor... </b></center>");
				
				egLayout.addMember(titEtapasCanvas);	
				
				// One-second delay before the fetch, as in the general payments portlet.
				egTimer.schedule(1000);
				
			}
			
		});
		
		egPortlet.addRestoreClickHandler(new RestoreClickHandler(){
			
			public void onRestoreClick(RestoreClickEvent event){
				
				// Cancelling stops a scheduled fetch that has not fired yet when the portlet is
				// restored.
				egTimer.cancel();
				
				if(titEtapasCanvas != null)
					egLayout.removeMember(titEtapasCanvas);

			}
			
		});

	}
	
	/**
	 * Same flow as the titles-by-stage portlet, but it sends grafica 3 and labels each category by
	 * the record's nombre.
	 */
	private void generarEtapasPorCompetenciaPortlet(){
		
		final VLayout egLayout = new VLayout();
		egLayout.setWidth100();
		egLayout.setHeight100();	
		
		final Timer egTimer = new Timer(){
			
			public void run(){
				
				if(compEtapasCanvas != null)
					egLayout.removeMember(compEtapasCanvas);
				
				Criteria crit = new Criteria();
				// Criterion value 3 selects what GrafEtapasDS returns for this chart.
				crit.addCriteria("grafica", 3);
				
				GrafEtapasDS.getInstance().fetchData(crit, new DSCallback() {
					
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						
						Record[] recs = response.getData();
						
						boolean sinDatos = false;
						
						if(recs.length > 0){
							
							Number[] etapasE = new Number[recs.length];
							Number[] etapasC = new Number[recs.length];
							
							String[] categories = new String[recs.length];
									
							for(int i = 0; i < recs.length;i++){
								
								// A null count in any record switches the whole portlet to the "no
								// information" message.
								if(recs[i].getAttributeAsString(GrafEtapasDS.Fields.count.toString()) == null){
									sinDatos = true;
									break;
								}
								
								if(recs[i].getAttributeAsString("id_etapa").contains(",")){
									
									// A comma in id_etapa means count holds two comma-separated
									// values, the first for E and the second for C, parsed as
									// integers.
									etapasE[i] = Integer.parseInt(recs[i].getAttributeAsString("count").split(",")[0]);
									
									etapasC[i] = Integer.parseInt(recs[i].getAttributeAsString("count").split(",")[1]);
									
								} else if(recs[i].getAttributeAsString("id_etapa").equals("1")){
									
									etapasE[i] = Integer.parseInt(recs[i].getAttributeAsString("count"));
									
									etapasC[i] = 0;
									
								} else if(recs[i].getAttributeAsString("id_etapa").equals("2")){
									
									etapasE[i] = 0;
										
									etapasC[i] = Integer.parseInt(recs[i].getAttributeAsString("count"));
									
								}
							
								StringBuffer sbf = new StringBuffer();							
								
								sbf.append("<b>");
								// Category label is the bold nombre instead of vigencia.
								sbf.append(recs[i].getAttributeAsString("nombre"));
								sbf.append("</b><br/>");
								
								categories[i] = sbf.toString();
								
							}
							
							if(!sinDatos){
								
								String chartTitle = "Competencia por Etapas";
								
								Map<String, Number[]> series = new LinkedHashMap<String, Number[]>();
								
								series.put(TituloEtapaChartBuilder.Serie.ETAPAS_E.toString(), etapasE);
							
								series.put(TituloEtapaChartBuilder.Serie.ETAPAS_C.toString(), etapasC);
								
								compEtapasCanvas = CompetenciaEtapaChartBuilder.getInstance().generateCanvas(series, categories, chartTitle);
								
							} else {
								
								compEtapasCanvas = new Label("<center><b> No hay informaci\u00f3n </b></center>");
								
							}
							
						} else {
							
							compEtapasCanvas = new Label("<center><b> No hay informaci\u00f3n </b></center>");
							
						}
						
						egLayout.addMember(compEtapasCanvas);
						
					}
				});
				cancel();
			}
			
		};
		
		Portlet egPortlet = addComponent(egLayout, "Competencia por Etapas",
				new HeaderControls[]{HeaderControls.HEADER_LABEL, HeaderControls.MAXIMIZE_BUTTON});
		
		egPortlet.addMaximizeClickHandler(new MaximizeClickHandler(){
		
			public void onMaximizeClick(MaximizeClickEvent event){
				
				if(compEtapasCanvas != null)
					egLayout.removeMember(compEtapasCanvas);
				
				// Placeholder stored in compEtapasCanvas so the delayed run() removes it before
				// fetching.
				compEtapasCanvas = new Label("<center><b> Un momento por favor... </b></center>");
				
				egLayout.addMember(compEtapasCanvas);	
				
				egTimer.schedule(1000);
				
			}
			
		});
		
		egPortlet.addRestoreClickHandler(new RestoreClickHandler(){
			
			public void onRestoreClick(RestoreClickEvent event){
				
				// Restore stops any pending timer and removes whatever content is shown.
				egTimer.cancel();
				
				if(compEtapasCanvas != null)
					egLayout.removeMember(compEtapasCanvas);

			}
			
		});

	}	
	
}

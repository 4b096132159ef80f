/*
 * Builds a receipt-download query screen on top of ConsultaFijaTR. generarFilterItems creates the
 * filter items, inicializar then wires their behaviour, and defineListGrid supplies a results grid
 * bound to DesReciboLiquidacionDS. Two checkboxes switch the expedition and due date ranges on or
 * off. Each change redraws the form, which re-runs the showIf functions that show or hide the date
 * pickers and clear hidden values. Each result row gets a hover popup listing the title's people.
 * Its link column holds a button that opens the receipt PDF in a new browser window, unless the
 * receipt is historical or annulled.
 */
package net.oblabex.canon.client.mod.transaction.descRecibos;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.parametricas.TituloPersonaDS;
import net.oblabex.canon.client.ds.transaction.DesReciboLiquidacionDS;
import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.cc.CcNormaCanon;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

public class DescargaRecibosLiquidaciones extends ConsultaFijaTR {

/**
 * Results grid, assigned only in defineListGrid.
 */
private ListGrid grilla;

	//Filtered fields	
	private CcTitulo titulo;
	private CcDateItem fechaExpIni;
	private CcDateItem fechaExpFin;
	private CcDateItem fechaVenIni;
	private CcDateItem fechaVenFin;	
	private CcTextItem areaIni;
	private CcTextItem areaFin;
	private CcTextItem anualidad;
	private CcNormaCanon norma;
	private CcTextItem valorIni;
	private CcTextItem valorFin;
	private CcTitular titular;
	private CcEtapa etapa;
private BooleanItem rangoFechaExp;
private BooleanItem rangoFecVen;
	
	public DescargaRecibosLiquidaciones() {
		super();
		// inicializar dereferences norma, etapa, titular, titulo and the date items, which only
		// generarFilterItems creates; that method must therefore have run by the time super()
		// returns, or these calls fail with a null pointer.
		inicializar();
	}
	
	private void inicializar(){
		setTitulo("Descarga de Recibos");
		
		norma.setOnClickClear(true);
		etapa.setOnClickClear(true);
		titular.setOnClickClear(true);
		titulo.setOnClickClear(true);
		
		//Chequeo el checkbox
		rangoFechaExp.setRedrawOnChange(true);
		// The expedition range starts checked, so its date pickers show on first draw; the due
		// date range below starts unchecked.
		rangoFechaExp.setDefaultValue(Boolean.TRUE);
		rangoFechaExp.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// When checked the checkbox narrows to span 2, when unchecked it goes back to the
				// full span of 4; setRedrawOnChange makes the form redraw, which re-runs the
				// showIf functions below.
				if ((boolean) rangoFechaExp.getValue()) {
					rangoFechaExp.setColSpan(2);
				}
				else
				{
					rangoFechaExp.setColSpan(4);
				}
			}
		});
		
		//Chequeo el checkbox
		rangoFecVen.setRedrawOnChange(true);
		rangoFecVen.setDefaultValue(Boolean.FALSE);
		rangoFecVen.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if ((boolean) rangoFecVen.getValue()) {
					rangoFecVen.setColSpan(2);
				}
				else
				{
					rangoFecVen.setColSpan(4);
				}
			}
		});
		
		//Si activo el rango coloco el desde en true
		fechaExpIni.setShowIfCondition(new FormItemIfFunction() {
			
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				// Runs on every form redraw: when the range is off the item falls back to a text
				// field and its value is cleared, so a hidden date keeps no value; when on, the
				// start date is refreshed with updateFirstDay.
				boolean mostrar= (boolean) rangoFechaExp.getValue();
				fechaExpIni.setUseTextField(!mostrar);
				
				if (mostrar) 
					fechaExpIni.updateFirstDay();
				else
					fechaExpIni.clearValue();
				
				return mostrar;
			}
		});
		
		fechaExpFin.setShowIfCondition(new FormItemIfFunction() {
			
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				boolean mostrar= (boolean) rangoFechaExp.getValue();
				fechaExpFin.setUseTextField(!mostrar);
				
				// Only the start date gets updateFirstDay; the end date keeps whatever was entered
				// while it is shown.
				if (!mostrar) 
					fechaExpFin.clearValue();
					
				return mostrar;
			}
		});
		
		//Si activo el rango coloco el desde en true
		fechaVenIni.setShowIfCondition(new FormItemIfFunction() {
			
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				// Same rule as the expedition start date, driven by the due date checkbox instead.
				boolean mostrar= (boolean) rangoFecVen.getValue();
				fechaVenIni.setUseTextField(!mostrar);
				
				if (mostrar) 
					fechaVenIni.updateFirstDay();
				else
					fechaVenIni.clearValue();
				
				return mostrar;
			}
		});
		
		fechaVenFin.setShowIfCondition(new FormItemIfFunction() {
			
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				boolean mostrar= (boolean) rangoFecVen.getValue();
				fechaVenFin.setUseTextField(!mostrar);
				if (!mostrar) 
					fechaVenFin.clearValue();
					
				return mostrar;
			}
		});
		
	}

	@Override
	public ListGrid defineListGrid() {
		// The grid comes from createButtonListGrid so rows get hover popups and PDF buttons; with
		// auto fetch off it does not load rows on first draw.
		grilla= createButtonListGrid();		

		grilla.setAutoFetchData(false);
		// Showing record components by cell is what makes the grid call createRecordComponent for
		// each cell, including the link column.
		grilla.setShowRecordComponents(true);
		grilla.setShowRecordComponentsByCell(true);
		grilla.setShowAllRecords(false);
		grilla.setShowRowNumbers(true);
		grilla.setDataSource(DesReciboLiquidacionDS.getInstance());
		
		grilla.setFields(DesReciboLiquidacionDS.getInstance().defineListGridFields());

		// Hover components make the grid call getCellHoverComponent and show the returned canvas
		// rather than plain hover text.
		grilla.setCanHover(true);
		grilla.setShowHover(true);
		grilla.setShowHoverComponents(true);
		grilla.setAlternateRecordStyles(true);
		return grilla;
	}
	

	@Override
	protected FormItem[] generarFilterItems() {
		//Inicializando sus campos
		titulo= new CcTitulo();
		
		rangoFechaExp = new BooleanItem("rangoFecExp", "Rango Fecha Expedición");
		fechaExpIni= new CcDateItem("fecha_exped_ini", "Fecha Expedición Inicial", false);
		fechaExpFin= new CcDateItem("fecha_exped_fin", "Fecha Expedición Final", false);
		
		rangoFecVen = new BooleanItem("rangoFecVen", "Rango Fecha Vencimiento");
		fechaVenIni= new CcDateItem("fecha_vence_ini", "Fecha Vence Inicial", false);
		fechaVenFin= new CcDateItem("fecha_vence_fin", "Fecha Vence Final", false);
		
		areaIni= new CcTextItem("area_ini", "Área Inicial");
		areaFin= new CcTextItem("area_fin", "Área Final");
		anualidad= new CcTextItem("anualidad", "Anualidad");
		norma= new CcNormaCanon();
		valorIni= new CcTextItem("valor_ini", "Valor Inicial");
		valorFin= new CcTextItem("valor_fin", "Valor Final");
		titular= new CcTitular();
		// Renamed so the holder's value is held under the key id_titular.
		titular.setName("id_titular");
		etapa= new CcEtapa();	

		//Definir que los rangos de fecha ocupan todo el ancho
		rangoFecVen.setColSpan(4);
		rangoFechaExp.setColSpan(4);
				
		// Array order sets the form order: each range checkbox sits directly before the two dates
		// it controls.
		FormItem[] array ={
							titulo, titular, rangoFechaExp, fechaExpIni, fechaExpFin, rangoFecVen, fechaVenIni, fechaVenFin,
							norma, valorIni, valorFin, etapa
						};
		
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return "info_canon_recibo";
	}
	
	@Override
	protected FormItem[] filterFechas() {
		// Only the four date items are reported as date filters; the range checkboxes are not.
		FormItem[] array={	fechaExpIni, fechaExpFin, fechaVenIni, fechaVenFin };
		
		return array;
	}
	

	public ListGrid createButtonListGrid() {

		ListGrid nueva = new ListGrid() {

			@Override
			protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum) {

				String[] strings = new String[2];

				strings[0] = "num_doc";
				strings[1] = "completo";

				// A new grid is built on every hover, listing num_doc and completo from
				// TituloPersonaDS for the hovered row's id_titulo.
				final ListGrid grillaHover = new ListGrid();
				grillaHover.setAutoFetchData(true);
				grillaHover.setShowRecordComponents(true);
				grillaHover.setShowRecordComponentsByCell(true);
				grillaHover.setShowAllRecords(false);
				grillaHover.setShowRowNumbers(true);
				grillaHover.setDataSource(TituloPersonaDS.getInstance());
				grillaHover.setFields(TituloPersonaDS.getInstance().getDefineListGridFields(strings));
				
				final Criteria criteria = new Criteria();
				criteria.addCriteria("id_titulo", record.getAttribute("id_titulo"));				
				grillaHover.setCriteria(criteria);		
				grillaHover.setWidth(450);
				
				//Ajusta el alto de la grilla a las filas recibidas
				grillaHover.fetchData(criteria, new DSCallback() {			
					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						// Height follows the row count once the fetch returns: 25 plus 24 per row,
						// so 3 rows give 25 + 72 = 97 pixels.
						grillaHover.setHeight(25 + (response.getTotalRows() * 24));
					}
				});
					
				return grillaHover;
			}// termina hover

			@Override
			protected Canvas createRecordComponent(final ListGridRecord record, Integer colNum) {
				final ListGrid yo = this;
				String fieldName = this.getFieldName(colNum);
				final ListGridRecord tm = record;
								
				// Only the link column gets a component; every other cell returns null and draws
				// its normal value.
				if (fieldName.equalsIgnoreCase("link")) {
					final IButton button = new IButton();
					button.setIcon("silk/pdf.jpg");
					button.setWidth(30);
					button.addClickHandler(new ClickHandler() {							
						@Override
						public void onClick(ClickEvent event) {										
							// The URL is built at click time from two application properties and
							// the row; with num_recibo 150 and vigencia 7 the value after uri= is
							// the canon folder followed by /2_150_7.pdf.
							String url= AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasper_url_recibos").getValue()
										+ "uri="
										+ AppPropertiesHolder.getInstance().getPropiedadAplicacion("folder_uri_canon").getValue()
										+ "/" + "2" + "_"  + tm.getAttribute("num_recibo") +"_"+ tm.getAttribute("vigencia")
										+ ".pdf";
							
							Window.open(url, "Recibo", "");
							System.out.println(url);
						}
					});

					// Historical rows and rows whose anulado_rec is "1" still show the button, but
					// disabled, so no PDF can be opened from them.
					if (tm.getAttributeAsBoolean(DesReciboLiquidacionDS.Fields.historico.toString())
						||tm.getAttributeAsString(DesReciboLiquidacionDS.Fields.anulado_rec.toString()).equals("1")
						)
						button.setDisabled(true);
					
					return button;
				}// termina condicional
				else {
					return null;
				}
			}// termina createRecord
		};
		return nueva;
	}// termina padre

}

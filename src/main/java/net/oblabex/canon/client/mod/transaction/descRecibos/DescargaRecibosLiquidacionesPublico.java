/*
 * Builds a receipt-download screen fixed to one title. The constructor stores the title id in a
 * hidden filter item, hides the filter area, shows the results area and runs the query at once. A
 * second hidden item adds a historico filter holding the Estado.FALSE value. The grid behaves as
 * in the full screen: a hover popup lists the title's people, and the link column has a PDF button
 * that is disabled for historical or annulled receipts. Neither a report service nor date filters
 * are declared.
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
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.parametricas.TituloPersonaDS;
import net.oblabex.canon.client.ds.transaction.DesReciboLiquidacionDS;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

public class DescargaRecibosLiquidacionesPublico extends ConsultaFijaTR {
	private ListGrid grilla;
	
	private CcTitulo titulo;
	private CcTextItem historico;
	
	/**
	 * The title id always presets the hidden title filter, 0 included.
	 */
	public DescargaRecibosLiquidacionesPublico(int id_titulo) {
		super();
		// inicializar uses titulo, which only generarFilterItems creates, so that method must have
		// run by the time super() returns.
		inicializar(id_titulo);
	}
	
	private void inicializar(int id_titulo){
		setTitulo("Descarga de Recibos");
		
		//Modificar los campos a mostrar
		titulo.setVisible(false);
		titulo.setOnClickClear(true);
		
		// Set before the forced query below, so the first fetch already carries this title.
		titulo.setValue(id_titulo);
		
		// With nothing for the user to fill in, the filter area is hidden and the results area
		// shown straight away.
		hideFilterLayout(null);
		showResultadosLayout(null);
		
		//Forzamos funcion de consultar cuando se abre la interfaz
		eventoFiltrarTransaction();
	}
	
	@Override
	public ListGrid defineListGrid() {
		// Same grid setup as the full screen, minus alternate row styles.
		grilla= createButtonListGrid();		

		grilla.setAutoFetchData(false);
		grilla.setShowRecordComponents(true);
		grilla.setShowRecordComponentsByCell(true);
		grilla.setShowAllRecords(false);
		grilla.setShowRowNumbers(true);
		grilla.setDataSource(DesReciboLiquidacionDS.getInstance());
		
		grilla.setFields(DesReciboLiquidacionDS.getInstance().defineListGridFields());
		
		grilla.setCanHover(true);
		grilla.setShowHover(true);
		grilla.setShowHoverComponents(true);
		
		return grilla;
	}
	

	@Override
	protected FormItem[] generarFilterItems() {
		//Inicializando sus campos
		titulo= new CcTitulo();
		// Hidden item keyed by the historico field name and defaulting to Estado.FALSE, so that
		// value sits in the filter form next to the title.
		historico =new CcTextItem(DesReciboLiquidacionDS.Fields.historico.toString(),"historico");
		historico.setDefaultValue(Estado.FALSE.getEstado());
		historico.setVisible(false);
		
		FormItem[] array ={	titulo, historico };
		
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// Null here and from filterFechas: this screen has no report service and no date items.
		return null;
	}
	
	@Override
	protected FormItem[] filterFechas() {
		return null;
	}
	

	
	public ListGrid createButtonListGrid() {

		ListGrid nueva = new ListGrid() {

			@Override
			protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum) {

				int height = 0;
				String[] strings = new String[2];

				strings[0] = "num_doc";
				strings[1] = "completo";

				// As in the full screen, each hover builds a fresh grid of the people linked to
				// the row's id_titulo.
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
						// 25 plus 24 per fetched row, so a title with no people leaves a 25-pixel
						// grid.
						grillaHover.setHeight(25 + (response.getTotalRows() * 24));
					}
				});
					
				return grillaHover;
			}

			@Override
			protected Canvas createRecordComponent(final ListGridRecord record, Integer colNum) {
				final ListGrid yo = this;
				String fieldName = this.getFieldName(colNum);
				final ListGridRecord tm = record;
				
				// Only the link column gets a button; other cells return null and draw normally.
				if (fieldName.equalsIgnoreCase("link")) {
					final IButton button = new IButton();
					button.setIcon("silk/pdf.jpg");
					button.setWidth(30);
					button.addClickHandler(new ClickHandler() {
						
						@Override
						public void onClick(ClickEvent event) {										
							// Same URL pattern as the full screen: the canon folder, then 2_,
							// num_recibo, _, vigencia and .pdf, all after uri=.
							String url= AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasper_url_recibos").getValue()
										+ "uri="
										+ AppPropertiesHolder.getInstance().getPropiedadAplicacion("folder_uri_canon").getValue()
										+ "/" + "2" + "_"  + tm.getAttribute("num_recibo") +"_"+ tm.getAttribute("vigencia")
										+ ".pdf";
							Window.open(url, "Recibo", "");
							System.out.println(url);
						}
					});

					// Historical or annulled ("1") receipts get a disabled button, so their PDF
					// cannot be opened.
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

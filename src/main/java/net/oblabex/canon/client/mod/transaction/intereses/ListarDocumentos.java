/*
 * Shows a grid of documents for a title, with a download button on each row that opens that
 * document's URL. When the screen is opened from a parent with the INICIALIZAR action,
 * actualizarEstadoItem copies the parent record's id_titulo into a hidden filter item, writes a
 * header with the title code and runs the filter through ListarDocumentosDS. Clicking a row's
 * download button looks up the row's URL through UrlExpedienteDS and opens it in a new browser
 * window.
 */
package net.oblabex.canon.client.mod.transaction.intereses;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.canon.client.ds.intereses.DetLiqGenDebDS;
import net.oblabex.canon.client.ds.transaction.ListarDocumentosDS;
import net.oblabex.canon.client.ds.transaction.UrlExpedienteDS;
import net.oblabex.canon.client.mod.cc.CcTiposActualizaciones;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;

public class ListarDocumentos extends FiltroGeneralTR{

	private String titulo = "Listar Documentos";
	private CcTextItem nombre_reporte;
	private CcTextItem id_titulo;
	private CcTiposActualizaciones tipocactu;
	
	private ListGridSH adminGrid;

	public ListarDocumentos() {
		super(ListarDocumentosDS.getInstance());
		inicializar();
	}

	/**
	 * Dereferences nombre_reporte and id_titulo, which only generarFilterItems assigns, so that
	 * method must have run by the time the constructor reaches this call.
	 */
	private void inicializar() {
		setTitulo(titulo);
		setDrag(true);
		getButton1().hide();
		getButton2().hide();
		getButton3().hide();
		getButton4().hide();
		setVisibleVolverButton(true);
		nombre_reporte.setVisible(false);
		id_titulo.setVisible(false);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
		
	}

	@Override
	public void actualizarEstadoItem() {
		// Acts only when there is a parent and the action is INICIALIZAR. Without a parent record
		// the filter still runs, and id_titulo keeps its previous value, which starts at the
		// default 0.
		if (getPadre() != null
				&& getAccionItem().equals(ConstanteItem.INICIALIZAR)) {
			if (getRecordItem() != null) {
				LinkedHashMap<String, String> lista = new LinkedHashMap<String, String>();
				// The header map keeps insertion order. It holds one entry, labelled Código Titulo
				// and bound to the cod_titulo field.
				lista.put("Código Titulo", DetLiqGenDebDS.Fields.cod_titulo
						.toString());
				createHtmlHead(lista, 1);
				id_titulo.setValue(getRecordItem().getAttribute(DetLiqGenDebDS.Fields.id_titulo.toString()));
			}
			eventoFiltrarTransaction();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue("Listar Documentos");
		
		tipocactu = new CcTiposActualizaciones();
		tipocactu.setName("id_tipo_actu");
		
		id_titulo = new CcTextItem("id_titulo",
				"id_titulo");
		// This default of 0 is the id_titulo used when no parent record supplies one.
		id_titulo.setDefaultValue(0);
		
		FormItem[] item=	{
							nombre_reporte,
							id_titulo,
							tipocactu
						};
	
		return item;
	}

	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}
	@Override
	protected ListGridSH defineAdminGrid() {
		adminGrid = new ListGridSH() {
		};
		
		// Rows are requested 500 at a time.
		adminGrid.getListGrid().setDataPageSize(500);
		adminGrid.setTituloGrilla("Documentos");
		
		
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setVisibleEXCEL(false);
		adminGrid.setTituloColJasper("Descargar");
		// Turns each row's jasper-column button into a download button. The format argument is not
		// used.
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {
			
			@Override
			public void jasperRecordConfiguration(ImgButton imgButton, ConsultaGenerica.FormatJasper jasper, Record record) {
				// A final copy lets the anonymous click handler read the row.
				final Record finalRecord = record;
				imgButton.setSrc("./icon/download.png");
				imgButton.addClickHandler(new ClickHandler() {
					
					@Override
					public void onClick(ClickEvent event) {
						Criteria cri = new Criteria();
						// The row's idTitulo and id fields become the id_titulo and id_expediente
						// criteria of the URL lookup.
						cri.addCriteria("id_titulo", finalRecord.getAttributeAsString(ListarDocumentosDS.Fields.idTitulo.toString()));
						cri.addCriteria("id_expediente", finalRecord.getAttributeAsString(ListarDocumentosDS.Fields.id.toString()));
						
						UrlExpedienteDS.getInstance().fetchData(cri, new DSCallback() {
							
							@Override
							public void execute(DSResponse response, Object rawData,
									DSRequest request) {
								// A failed lookup ends silently here, and an empty result opens
								// nothing. When several rows come back, only the first row's
								// url_expediente is opened.
								if(response.getStatus()!=RPCResponse.STATUS_SUCCESS){
									return;
								}
								Record datos[] = response.getData();
								String url = "";
								if(datos.length>0){
									url = datos[0].getAttributeAsString("url_expediente");
									
									Window.open(url, "", "");
								}
								
							
							}
						});
						
					}
				});
				
			}
		});
		
		return adminGrid;
	}
	
}

/*
 * Public variant of the first-annuity receipt download, where the grid lists ReciboSolicitudDS
 * receipts for a case code passed to the constructor. The filter panel is hidden so the user
 * cannot change that code. The custom grid shows the holder's person records on hover. The link
 * column holds a PDF button that opens the receipt file and is disabled for cancelled receipts.
 */
package net.oblabex.canon.client.mod.transaction.descRecibos;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.notificador.ReciboSolicitudDS;
import net.oblabex.canon.client.ds.notificador.SolicitudPersonaDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

public class DescargaRecibosAnu1Publico extends ConsultaFijaTR {

	private ListGrid grilla;
	// Item Cod Expediente
	private CcTextItem cod;

	public DescargaRecibosAnu1Publico(String cod_exp) {
		super();
		inicializar(cod_exp);
	}

	/**
	 * cod is created in generarFilterItems and must exist before this runs; a null cod_exp leaves
	 * it empty, and it is hidden either way so the case code cannot be edited.
	 */
	private void inicializar(String cod_exp) {
		setTitulo("Descarga de Recibos Primera Anualidad");
		if (cod_exp != null) {
			cod.setValue(cod_exp);
		}
		cod.setVisible(false);
		// Hiding the filter layout while showing results leaves the user with only the grid for
		// the preset case code.
		hideFilterLayout(null);
		showResultadosLayout(null);

	}

	@Override
	public ListGrid defineListGrid() {
		grilla = createButtonListGrid();
		grilla.setAutoFetchData(true);
		grilla.setShowRecordComponents(true);
		grilla.setShowRecordComponentsByCell(true);
		grilla.setShowAllRecords(false);
		grilla.setShowRowNumbers(true);
		grilla.setDataSource(ReciboSolicitudDS.getInstance());
		grilla.setFields(ReciboSolicitudDS.getInstance()
				.defineListGridFields());
		grilla.setCanHover(true);
		grilla.setShowHover(true);
		grilla.setShowHoverComponents(true);
		return grilla;
	}

	@Override
	protected FormItem[] generarFilterItems() {
		cod = new CcTextItem("cod_expediente", "Código Expediente");
		final FormItem[] fvigencia = { cod };
		return fvigencia;
	}

	@Override
	protected FormItem[] filterFechas() {
		// No date filters, since the only criterion is the hidden case code.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	public ListGrid createButtonListGrid() {
		ListGrid nueva = new ListGrid() {
			@Override
			protected Canvas getCellHoverComponent(Record record,
					Integer rowNum, Integer colNum) {
				// Each hover builds a fresh grid that fetches SolicitudPersonaDS rows with
				// id_persona equal to the receipt's id_titular, showing num_doc and completo.
				String[] fields = { "num_doc", "completo" };
				ListGrid grillaHover = new ListGrid();
				grillaHover.setAutoFetchData(true);
				grillaHover.setShowRecordComponents(true);
				grillaHover.setShowRecordComponentsByCell(true);
				grillaHover.setShowAllRecords(false);
				grillaHover.setShowRowNumbers(true);
				grillaHover.setDataSource(SolicitudPersonaDS.getInstance());
				grillaHover.setFields(SolicitudPersonaDS.getInstance()
						.getDefineListGridFields(fields));
				Criteria criteria = new Criteria();
				criteria.addCriteria("id_persona",
						record.getAttribute("id_titular"));
				grillaHover.setCriteria(criteria);
				grillaHover.setWidth(450);
				grillaHover.setHeight(55);

				return grillaHover;
			}

			@Override
			protected Canvas createRecordComponent(
					final ListGridRecord record, Integer colNum) {
				ListGrid yo = this;
				String fieldName = this.getFieldName(colNum);
				final Record tm = record;
				// Only the link column receives a button; null leaves other cells with their plain
				// value.
				if (fieldName.equalsIgnoreCase("link")) {
					IButton button = new IButton();
					button.setIcon("silk/pdf.jpg");
					button.setWidth(30);
					button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

						@Override
						public void onClick(ClickEvent event) {
							// URL shape: the jasper_url_recibos value + "uri=" + the
							// folder_uri_notificaciones value + "/1_" + num_recibo + "_" +
							// vigencia + ".pdf", so receipt 77 of vigencia 2021 ends in
							// "/1_77_2021.pdf".
							String url = AppPropertiesHolder.getInstance()
									.getPropiedadAplicacion(
											"jasper_url_recibos").getValue()
									+ "uri="
									+ AppPropertiesHolder
											.getInstance()
											.getPropiedadAplicacion(
													"folder_uri_notificaciones")
											.getValue() + "/" + "1_"
									+ tm.getAttribute("num_recibo") + "_"
									+ tm.getAttribute("vigencia") + ".pdf";
							Window.open(url, "Recibo Primera Anualidad", "");
							System.out.println(url);
						}
					});
					// Cancelled receipts get a disabled button, so their PDF cannot be opened from
					// the public screen.
					if (tm
							.getAttributeAsBoolean(ReciboSolicitudDS.Fields.anulado
									.toString())) {
						button.setDisabled(true);
					}
					return button;
				} else {
					return null;
				}

			}
		};
		return nueva;
	}

}

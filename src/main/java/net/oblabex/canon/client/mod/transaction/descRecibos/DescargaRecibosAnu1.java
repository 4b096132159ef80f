/*
 * Query screen for first-annuity receipts from ReciboSolicitudDS, filtered by a notification date
 * range, case code, receipt number and a paid checkbox. The result grid is a custom ListGrid.
 * Hovering a row fetches the holder's person records from SolicitudPersonaDS into a small nested
 * grid. The link column gets a PDF button per row that opens the receipt file, whose address is
 * built from two application properties plus the receipt number and validity year. Buttons on
 * cancelled receipts are shown disabled.
 */
package net.oblabex.canon.client.mod.transaction.descRecibos;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.notificador.ReciboSolicitudDS;
import net.oblabex.canon.client.ds.notificador.SolicitudPersonaDS;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

public class DescargaRecibosAnu1 extends ConsultaFijaTR {

	private ListGrid grilla;

	// Item Cod Expediente
	private CcTextItem cod;
	private CcTextItem numRecibo;
	private CheckboxItem pago;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;

	public DescargaRecibosAnu1() {
		super();
		inicializar();
	}

	private void inicializar() {
		setTitulo("Descarga de Recibos Primera Anualidad");
		// pago is created in generarFilterItems, so that method must have run before inicializar
		// or this line throws NullPointerException.
		pago.setTooltip("Recibos Pagados");
		pago.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Unchecking clears the value instead of leaving false, so the item holds either
				// true or no value at all, never an explicit false.
				if (!pago.getValueAsBoolean()) {
					pago.clearValue();
				}

			}
		});
		showResultadosLayout(null);

	}

	@Override
	public ListGrid defineListGrid() {
		// Uses the custom grid so its overrides apply; the record-component and hover-component
		// settings below are what make SmartGWT call createRecordComponent per cell and
		// getCellHoverComponent on hover.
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
		fechaIni = new CcDateItem("fecha_ini",
				"Fecha Notificación Inicial", true);
		fechaFin = new CcDateItem("fecha_fin", "Fecha Notificación Final",
				false);
		cod = new CcTextItem("cod_expediente", "Código Expediente");
		numRecibo = new CcTextItem("num_recibo", "Recibo Nº");
		pago = new CheckboxItem("pago", "Pagado");
		final FormItem[] fvigencia = { fechaIni, fechaFin, cod, numRecibo,
				pago };
		return fvigencia;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns the same instances built in generarFilterItems, so that method must run first or
		// the array holds nulls.
		final FormItem[] fvigencia = { fechaIni, fechaFin };
		return fvigencia;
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
				// A new grid is built on every hover: it fetches the SolicitudPersonaDS rows whose
				// id_persona equals this receipt's id_titular and shows only num_doc and completo
				// in a 450 by 55 box.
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
				// Only the link column gets a component; returning null leaves every other cell
				// with its normal content.
				if (fieldName.equalsIgnoreCase("link")) {
					IButton button = new IButton();
					button.setIcon("silk/pdf.jpg");
					button.setWidth(30);
					button.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

						@Override
						public void onClick(ClickEvent event) {
							// Example: with jasper_url_recibos set to A, folder_uri_notificaciones
							// to B, num_recibo 123 and vigencia 2020, the URL becomes A + "uri=" +
							// B + "/1_123_2020.pdf".
							String url = AppPropertiesHolder.getInstance()
									.getPropiedadAplicacion(
											"jasper_url_recibos").getValue()
									+ "uri="
									+ AppPropertiesHolder
											.getInstance()
											.getPropiedadAplicacion(
													"folder_uri_notificaciones")
											.getValue()
									+ "/"
									+ "1_"
									+ tm.getAttribute("num_recibo")
									+ "_"
									+ tm.getAttribute("vigencia") + ".pdf";
							Window.open(url, "Recibo Primera Anualidad", "");
							System.out.println(url);
						}
					});
					// Cancelled receipts keep the button visible but disabled, so their PDF cannot
					// be opened from here.
					if (tm.getAttributeAsBoolean(ReciboSolicitudDS.Fields.anulado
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

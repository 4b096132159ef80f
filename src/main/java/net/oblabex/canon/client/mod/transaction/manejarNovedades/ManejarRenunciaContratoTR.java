/*
 * Shows the titles for one parent record in a fixed query screen and lets the user approve the
 * contract termination recorded on a selected row. When the screen is initialised from a parent,
 * actualizarEstadoItem fills the hidden id_titulo filter, rebuilds a header summary and fetches
 * the grid. A cell click runs seleccionRecordGrilla, which enables the approve button only for a
 * pending termination. That button first counts the title's already settled annuities and asks for
 * confirmation if there are any; terminarContrato then posts the termination and returns to the
 * parent. Hovering a row shows those annuities in a nested grid.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.AnularAnuLiqDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.ds.transaction.RenunciaContratoDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;
import net.oblabex.client.util.winModal.WinModalError;

public class ManejarRenunciaContratoTR extends ConsultaFijaTR {
	private ListGrid grid;
	private Canvas tabCanvas;
	private HTMLTable table;

	private DSCallback callBackNovedad;
	private CcTextItem idTitulo;

	/**
	 * Row last passed to seleccionRecordGrilla, and null after a reset; terminarContrato reads its
	 * fecha_ter, id_novedad and id_titulo.
	 */
	private ListGridRecord recordSelected;

	public ManejarRenunciaContratoTR() {
		super();
		inicializar();
	}

	/**
	 * grid must already have been built by defineListGrid, because the click handler is attached
	 * to it here. Button1 is hidden and disabled, and button2 starts disabled until a qualifying
	 * row is selected.
	 */
	private void inicializar() {
		setTitulo("Titulares");
		setVisibleVolverButton(true);
		grid.addCellClickHandler(new CellClickHandler() {
			@Override
			public void onCellClick(CellClickEvent event) {
				seleccionRecordGrilla(grid.getSelectedRecord());
			}
		});

		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);

		getButton1().setVisible(false);
		getButton1().setTitle("Editar Novedad");
		getButton1().setWidth(150);
		getButton1().disable();

		getButton2().setTitle("Aprobar Terminación Contrato");
		getButton2().setVisible(true);
		getButton2().setWidth(250);
		getButton2().setDisabled(true);

	}

	/**
	 * Disables button2 first, so every call, including the reset with null, leaves it off unless
	 * the record passes every check. The record needs a novedad number and a termination date, and
	 * neither the title's aprobada flag nor the novedad's may be true. For example, a row with
	 * id_novedad 12, fecha_ter set and aprobada false enables the button, while the same row with
	 * no fecha_ter keeps it disabled.
	 */
	protected void seleccionRecordGrilla(ListGridRecord selectedRecord) {
		recordSelected = selectedRecord;
		getButton2().disable();
		if (recordSelected == null) {
			return;
		}
		if (recordSelected.getAttributeAsInt(TituloDS.Fields.id_novedad.toString()) == null
				|| recordSelected.getAttributeAsDate(TituloDS.Fields.fecha_ter
						.toString()) == null
				|| recordSelected.getAttributeAsBoolean(TituloDS.Fields.aprobada
						.toString())) {
			return;
		}
		if (recordSelected.getAttributeAsBoolean(NovedadDS.Fields.aprobada
				.toString())) {
			return;
		}
		getButton2().enable();
	}

	public ListGrid defineListGrid() {
		grid = new ListGrid() {
			// Hover component for each row: a new grid of the settled annuities from
			// AnularAnuLiqDS for that row's id_titulo, fetched every time the hover is built.
			protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum) {
				
				final ListGrid grillaHover = new ListGrid(){

					@Override
					protected String getCellCSSText(
							ListGridRecord record, int rowNum, int colNum) {
						// Column 1 is drawn bold and red, and the other columns keep the default
						// style.
						if(colNum==1){
							return "font-weight:bold; color:#d64949;";
						}
						return super.getCellCSSText(record, rowNum, colNum);
					} 
					
				};
				
				grillaHover.setAlternateRecordStyles(true);
				grillaHover.setAutoFetchData(true);
				grillaHover.setShowRecordComponents( true);
				grillaHover.setShowRecordComponentsByCell( true);
				grillaHover.setShowAllRecords( false );
				grillaHover.setShowRowNumbers(true);
				grillaHover.setDataSource(AnularAnuLiqDS.getInstance());
				grillaHover.setFields(AnularAnuLiqDS.getInstance().getFieldsLabel());
				
				

				Criteria criteria = new Criteria();
				criteria.addCriteria("id_titulo", record
						.getAttribute("id_titulo"));
				
				grillaHover.setCriteria(criteria);
				grillaHover.setWidth(615);

				grillaHover.fetchData(criteria, new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						// With no annuities the hover grid is hidden. Otherwise its height is 25
						// px for the header plus 24 px per row, so 3 rows give 25 + 72 = 97 px.
						if (response.getTotalRows() == 0) {
							grillaHover.setVisible(false);
						}else {
							int height = 25+ (response.getTotalRows().intValue() * 24);
							grillaHover.setHeight(height);	
						}
					}
				});	
				return grillaHover;
			}
		};

		// The main rows come from TituloDS, with columns defined in defineListGridFields.
		grid.setDataSource(TituloDS.getInstance());
		grid.setFields(defineListGridFields());

		grid.setShowRecordComponents(true);
		grid.setShowRecordComponentsByCell(true);

		grid.setShowAllRecords(false);

		// Numeración de filas
		grid.setShowRowNumbers(true);
		// These hover flags turn on the per-cell hover component defined above.
		grid.setCanHover(true);
		grid.setShowHover(true);
		grid.setShowHoverComponents(true);
		return grid;

	}

	@Override
	protected FormItem[] generarFilterItems() {
		// This is the only filter item. It is required, sits in the hidden filter form and is
		// filled from the parent record, not typed by the user.
		idTitulo = new CcTextItem("id_titulo", "Id Titulo");
		idTitulo.setRequired(true);

		FormItem[] array = { idTitulo };

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// This screen has no date range filter.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		// This screen has no report service.
		return null;
	}

	/**
	 * Always clears the selection first, which disables button2. On INICIALIZAR with a parent and
	 * a record item, it copies id_titulo into the filter, replaces any earlier header summary with
	 * a new one and refetches. On ACTUALIZAR it only refetches, and other actions do nothing more.
	 */
	@Override
	public void actualizarEstadoItem() {

		super.actualizarEstadoItem();
		seleccionRecordGrilla(null);

		if (getAccionItem() != null
				&& getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0) {
			if (getPadre() != null && getRecordItem() != null) {
				idTitulo.setValue(getRecordItem().getAttribute("id_titulo"));

				// Removing the old summary first keeps repeated initialisation from stacking
				// summaries in the header.
				if (tabCanvas != null)
					getHeadLayout().removeMember(tabCanvas);

				table = new HTMLTable();

				String fecha_ins = "";
				String cod = getRecordItem().getAttribute(
						TituloDS.Fields.cod_titulo.toString());
				String fecha_con = DateToolSH.formatDate(getRecordItem()
						.getAttributeAsDate(
								TituloDS.Fields.fecha_contrato.toString()),
						"dd/MM/yyyy");
				fecha_ins = DateToolSH.formatDate(getRecordItem()
						.getAttributeAsDate(
								TituloDS.Fields.fecha_inscripcion_rmn
										.toString()), "dd/MM/yyyy");

				String[] tem = { "Código del título", cod };
				String[] tem2 = { "Fecha contrato: ", fecha_con };
				String[] tem1 = { "Fecha inscripción", fecha_ins };

				// A value that is null drops its row from the summary instead of showing an empty
				// cell.
				if (cod != null) {
					table.addRow(tem);
				}
				if (fecha_con != null) {
					table.addRow(tem2);
				}
				if (fecha_ins != null) {
					table.addRow(tem1);
				}

				tabCanvas = table.renderAsLabel("#d7e6ec");

				tabCanvas.setAutoHeight();
				getHeadLayout().addMember(tabCanvas);

				eventoFiltrarTransaction();
			}
		} else {
			if (getAccionItem() != null
					&& getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {
				eventoFiltrarTransaction();
			}
		}
	}

	/**
	 * Counts the settled annuities for the current record item's id_titulo before terminating. A
	 * null response or zero rows goes straight to terminarContrato. Otherwise the user sees the
	 * count and must confirm, and answering no leaves everything unchanged.
	 */
	@Override
	protected void eventoBoton2() {

		Criteria temp = new Criteria("id_titulo", getRecordItem().getAttribute(
				"id_titulo"));

		AnularAnuLiqDS.getInstance().fetchData(temp, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {

				if (response == null
						|| response.getDataAsRecordList().getLength() == 0) {
					terminarContrato();
				} else {
					SC.ask(
							"El título tiene: "
									+ response.getDataAsRecordList().getLength()
									+ " anualidad(es) ya liquidadas. Esta seguro de realizar la terminación de contrato?. (Pase el mouse por encima del registro para ver mas detalles)",
							new BooleanCallback() {
								@Override
								public void execute(Boolean value) {
									if (value) {
										terminarContrato();
									} else {
										return;
									}
								}
							});
				}
			}
		});

	}

	/**
	 * Sends the selected row's fecha_ter, id_novedad and id_titulo as a new RenunciaContratoDS
	 * record, so recordSelected must be set. On failure it shows the server error and, when there
	 * is a parent, returns to it. On success it shows a confirmation, refreshes the parent's query
	 * and returns to the parent.
	 */
	private void terminarContrato() {
		Record record = new Record();
		record.setAttribute("fecha_ter", recordSelected
				.getAttributeAsDate("fecha_ter"));
		record.setAttribute("id_novedad", recordSelected
				.getAttribute("id_novedad"));
		record.setAttribute("id_titulo", recordSelected
				.getAttribute("id_titulo"));

		RenunciaContratoDS.getInstance().addData(record, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (getPadre() != null)
						invocarPadre();
					return;
				}

				SC.say("Generación exitosa de Renuncia de Contrato");
				if (getPadre() != null)
					getPadre().eventoFiltrarTransaction();
				invocarPadre();
			}
		});
	}

	private Record novedadForm() {

		Record temp = new Record();

		temp.setAttribute("id_novedad", recordSelected
				.getAttribute("id_novedad"));
		temp.setAttribute("id_titulo",
				recordSelected.getAttribute("id_titulo"));
		temp.setAttribute("aprobada", 1);

		return temp;
	}

	/**
	 * id_titulo is hidden but still part of each row, where the hover grid and terminarContrato
	 * read it. Each date column formats its own attribute as dd/MM/yyyy and returns null if
	 * formatting throws.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat cf = new CellFormat();

		f = new ListGridField(TituloDS.Fields.id_titulo.toString(),
				"Id Titulo", 10);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(TituloDS.Fields.cod_titulo.toString(),
				"Código Expediente");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(TituloDS.Fields.fecha_contrato.toString(),
				"Fecha Contrato", 150);
		f.setAlign(Alignment.CENTER);
		f.setType(ListGridFieldType.DATE);
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(record.getAttributeAsDate(TituloDS.Fields.fecha_contrato
							.toString()), "dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				}
			}
		});
		fields.add(f);

		f = new ListGridField(
				TituloDS.Fields.fecha_inscripcion_rmn.toString(),
				"Fecha Registro", 150);
		f.setAlign(Alignment.CENTER);
		f.setType(ListGridFieldType.DATE);
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(record.getAttributeAsDate(TituloDS.Fields.fecha_inscripcion_rmn
							.toString()), "dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				}
			}
		});
		fields.add(f);

		f = new ListGridField(TituloDS.Fields.fecha_ter.toString(),
				"Fecha Terminación Contrato", 170);
		f.setAlign(Alignment.CENTER);
		f.setType(ListGridFieldType.DATE);
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(record.getAttributeAsDate(TituloDS.Fields.fecha_ter
							.toString()), "dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				}
			}
		});
		fields.add(f);

		f = new ListGridField(TituloDS.Fields.motivo_ter.toString(),
				"Motivo Terminación Contrato");
		fields.add(f);

		f = new ListGridField(TituloDS.Fields.id_novedad.toString(),
				"Número Novedad");
		fields.add(f);

		f = new ListGridField(TituloDS.Fields.fecha_registro.toString(),
				"Fecha Novedad", 120);
		f.setType(ListGridFieldType.DATE);
		f.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(record.getAttributeAsDate(TituloDS.Fields.fecha_registro
							.toString()), "dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				}
			}
		});
		fields.add(f);

		// Shown as a checkbox; a true value here keeps button2 disabled in seleccionRecordGrilla.
		f = new ListGridField(TituloDS.Fields.aprobada.toString(),
				"Novedad Aprobada", 110);
		f.setAlign(Alignment.CENTER);
		f.setType(ListGridFieldType.BOOLEAN);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}
}

/*
 * Lists the people linked to one title from TituloPersonaDS, under a header summary of that title
 * taken from the parent record, and lets the user pick a row to edit. On initialisation,
 * actualizarEstadoItem fills the hidden id_titulo filter and fetches. A cell click records the
 * selection and enables button1. Button1 then hands that row back as the current item with an
 * ACTUALIZAR action.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.parametricas.TituloPersonaDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

public class ManejarTitularTR extends ConsultaFijaTR {
	private ListGrid grid;
	private Canvas tabCanvas;
	private HTMLTable table;

	private CcTextItem idTitulo;

	private ListGridRecord recordSelected;

	public ManejarTitularTR() {
		super();
		inicializar();
	}

	/**
	 * grid must already exist from defineListGrid, because the click handler is attached to it
	 * here.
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

		getButton1().setVisible(true);
		getButton1().setTitle("Editar Novedad");
		getButton1().setWidth(150);
		getButton1().disable();
	}

	/**
	 * Any non-null row enables button1, and null, as sent by actualizarEstadoItem, disables it.
	 */
	protected void seleccionRecordGrilla(ListGridRecord selectedRecord) {
		recordSelected = selectedRecord;
		getButton1().disable();
		if (recordSelected == null) {
			return;
		}
		getButton1().enable();
	}

	public ListGrid defineListGrid() {
		grid = new ListGrid();
		grid.setDataSource(TituloPersonaDS.getInstance());
		grid.setFields(TituloPersonaDS.getInstance().defineListGridFields());

		grid.setShowRecordComponents(true);
		grid.setShowRecordComponentsByCell(true);

		grid.setShowAllRecords(false);

		// Numeración de filas
		grid.setShowRowNumbers(true);

		grid.setCanHover(true);

		grid.setShowHover(true);

		grid.setShowHoverComponents(true);
		return grid;

	}

	@Override
	protected FormItem[] generarFilterItems() {
		idTitulo = new CcTextItem("id_titulo", "Id Titulo");
		idTitulo.setRequired(true);

		FormItem[] array = { idTitulo };

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * Clears the selection first. On INICIALIZAR with a parent and a record item, it copies
	 * id_titulo into the filter, rebuilds the header summary and fetches. On ACTUALIZAR it only
	 * refetches.
	 */
	@Override
	public void actualizarEstadoItem() {

		super.actualizarEstadoItem();
		seleccionRecordGrilla(null);

		if (getAccionItem() != null
				&& getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0) {
			if (getPadre() != null && getRecordItem() != null) {
				idTitulo.setValue(getRecordItem().getAttribute("id_titulo"));

				// Drops the previous summary so repeated initialisation shows only one.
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

				String[] tem = { "Código Expediente", cod };
				String[] tem2 = { "Fecha Contrato: ", fecha_con };
				String[] tem1 = { "Fecha Registro", fecha_ins };

				// A value that is null leaves its row out of the summary.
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
	 * Makes the selected row the current item and sets the action to ACTUALIZAR. In this class
	 * button1 is enabled only after a non-null selection, so recordSelected is set when the button
	 * is pressed.
	 */
	@Override
	protected void eventoBoton1() {
		setRecordItem(recordSelected);
		setAccionItem(ConstanteItem.ACTUALIZAR);
	}

}

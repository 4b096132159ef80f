/*
 * Lists a title's modality records in a grid and lets the user open a novelty modal for the
 * clicked row. This works only when that row carries an id_novedad and is not yet approved. On
 * INICIALIZAR, the parent's record item fills idTitulo and a header table, then the grid is
 * reloaded. On ACTUALIZAR, the grid is only reloaded. Clicking a cell stores the row in
 * recordSelected, which button 1 later hands to the modal.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.ds.transaction.TituloModalidadDS;
import net.oblabex.canon.client.mod.winModal.ModalNovedad;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

public class ManejarModalidadTR extends ConsultaFijaTR {

	private ListGrid grid;
	private Canvas tabCanvas;
	private HTMLTable table;
	private CcTextItem idTitulo;
	/**
	 * Last row passed to seleccionRecordGrilla, possibly null; eventoBoton1 uses it as the record
	 * item.
	 */
	private ListGridRecord recordSelected;

	public ManejarModalidadTR() {
		inicializar();
	}

	private void inicializar() {
		setTitulo("Modalidad");
		setVisibleVolverButton(true);

		// Relies on grid already having been assigned by defineListGrid before inicializar runs.
		grid.addCellClickHandler(new CellClickHandler() {

			@Override
			public void onCellClick(CellClickEvent event) {
				seleccionRecordGrilla(grid.getSelectedRecord());
			}
		});

		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);

		getButton1().setVisible(true);
		getButton1().setTitle("Aprobar/Editar Novedad");
		getButton1().setWidth(150);
		// Starts disabled until a row passing every check in seleccionRecordGrilla is clicked.
		getButton1().disable();
	}

	protected void seleccionRecordGrilla(ListGridRecord selectedRecord) {
		recordSelected = selectedRecord;
		// Disabled first; enabled only if the row exists, has an id_novedad and is not approved.
		// Any failed check returns with the button disabled.
		getButton1().disable();
		if (recordSelected == null) {
			return;
		}
		if (recordSelected.getAttributeAsInt(TituloDS.Fields.id_novedad.toString()) == null) {
			return;
		}
		if (recordSelected.getAttributeAsBoolean(NovedadDS.Fields.
				aprobada.toString())) {
			return;
		}
		getButton1().enable();
	}

	public ListGrid defineListGrid() {
		grid = new ListGrid();
		grid.setDataSource(TituloModalidadDS.getInstance());
		grid.setFields(TituloModalidadDS.getInstance().defineListGridFields());
		// Record components are drawn per cell, and setShowAllRecords(false) leaves row rendering
		// to the grid's incremental drawing.
		grid.setShowRecordComponents(true);
		grid.setShowRecordComponentsByCell(true);
		grid.setShowAllRecords(false);
		grid.setShowRowNumbers(true);
		grid.setCanHover(true);
		grid.setShowHover(true);
		grid.setShowHoverComponents(true);
		return grid;
	}

	protected FormItem[] generarFilterItems() {
		idTitulo = new CcTextItem("id_titulo", "Id Titulo");
		idTitulo.setRequired(true);
		FormItem[] array = {idTitulo};
		return array;
	}

	protected FormItem[] filterFechas() {
		return null;
	}

	protected String defineServicioJasper() {
		return null;
	}

	@Override
	public void actualizarEstadoItem() {

		// Clears the selection on every state update, so button 1 is disabled until the user
		// clicks again.
		seleccionRecordGrilla(null);

		if (getAccionItem() != null && getAccionItem().compareTo(
				ConstanteItem.INICIALIZAR) == 0) {
			if (getPadre() != null && getRecordItem() != null) {
				idTitulo.setValue(getRecordItem().getAttribute("id_titulo"));

				// Removes the previous header canvas so repeated initialisation replaces the
				// header instead of stacking another one.
				if (tabCanvas != null) {
					getHeadLayout().removeMember(tabCanvas);
				}

				table = new HTMLTable();
				String fecha_con, fecha_ins = "";
				String cod = getRecordItem().getAttribute(TituloDS.Fields.
						cod_titulo.toString());
				fecha_con = DateToolSH.formatDate(getRecordItem().
						getAttributeAsDate(TituloDS.Fields.fecha_contrato.toString()),
						"dd/MM/yyyy");
				fecha_ins = DateToolSH.formatDate(getRecordItem().getAttributeAsDate(
						TituloDS.Fields.fecha_inscripcion_rmn.toString()), "dd/MM/yyyy");
				String[] tem = {"Código Expediente", cod};
				String[] tem2 = {"Fecha Contrato: ", fecha_con};
				String[] tem1 = {"Fecha Registro", fecha_ins};

				// Only non-empty values become rows. For example, with no contract date the table
				// has two rows: code and registration date.
				if (cod != null && !cod.equals("")) {
					table.addRow(tem);
				}
				if (fecha_con != null && !fecha_con.equals("")) {
					table.addRow(tem2);
				}
				if (fecha_ins != null && !fecha_ins.equals("")) {
					table.addRow(tem1);
				}
				tabCanvas = table.renderAsLabel("#d7e6ec");
				tabCanvas.setAutoHeight();
				getHeadLayout().addMember(tabCanvas);
				eventoFiltrarTransaction();
			}
		} else if (getAccionItem() != null && getAccionItem().compareTo(
				ConstanteItem.ACTUALIZAR) == 0) {
			// On ACTUALIZAR the header is kept as it is, and only the grid is refreshed.
			eventoFiltrarTransaction();
		}
	}

	protected void eventoBoton1() {
		ModalNovedad nov = new ModalNovedad(TipoNovedad.MODALIDAD);
		// The clicked row becomes the record item before the modal is registered and opened as a
		// child.
		setRecordItem(recordSelected);
		addTransaction(nov);
		invocarHijoEnModal(nov, null);
	}

}

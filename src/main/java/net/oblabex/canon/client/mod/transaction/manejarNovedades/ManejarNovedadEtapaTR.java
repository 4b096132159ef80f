/*
 * Shows the stages of one title in a grid and opens child transactions (ProrrogaTR, SuspensionTR,
 * RenunciaTR, ModificacionEtapaTR) or a novelty modal from the toolbar buttons. When the item is
 * initialized, the hidden id_titulo filter is filled from the parent's record, a header table
 * summarizing the title is rebuilt and the grid is refiltered. Grid clicks go through
 * seleccionRecordGrilla, which keeps recordSelected and the edit button in step. The four children
 * are created once in inicializar and reused on every button press.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.TituloEtapaDS;
import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.transaction.manejarNovedades.novEtapas.ModificacionEtapaTR;
import net.oblabex.canon.client.mod.transaction.manejarNovedades.novEtapas.ProrrogaTR;
import net.oblabex.canon.client.mod.transaction.manejarNovedades.novEtapas.RenunciaTR;
import net.oblabex.canon.client.mod.transaction.manejarNovedades.novEtapas.SuspensionTR;
import net.oblabex.canon.client.mod.winModal.ModalNovedad;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

/**
 * 
 * Mantenimiento de Novedades de Etapas por id_titulo
 * 
 */
public class ManejarNovedadEtapaTR extends ConsultaFijaTR {
	/**
	 * Assigned in defineListGrid; inicializar dereferences it, so defineListGrid must have run
	 * before inicializar.
	 */
	private ListGrid grid;
	/**
	 * Header label currently in the head layout, kept so the next initialization can remove it
	 * before adding a new one.
	 */
	private Canvas tabCanvas;
	private HTMLTable table;
	private CcEtapa etapa;
	/**
	 * Hidden, required filter item that limits the grid query to one title; its value is set in
	 * code from the parent's record.
	 */
	private CcTextItem idTitulo;
	/**
	 * Last record passed to seleccionRecordGrilla, null when nothing is selected; eventoBoton1
	 * hands it to the edit modal.
	 */
	private ListGridRecord recordSelected;
	// declaracion de transaccion hijo
	private GenericTransaction prorroga;
	private GenericTransaction suspencion;
	private GenericTransaction renuncia;
	private GenericTransaction modificacion;

	public ManejarNovedadEtapaTR() {
		inicializar();
	}

	private void inicializar() {
		setTitulo("Etapas");
		setVisibleVolverButton(true);
		// Each cell click reads the grid's selected record rather than the clicked cell, so the
		// edit button follows the selection.
		grid.addCellClickHandler(new CellClickHandler() {
			public void onCellClick(CellClickEvent event) {
				seleccionRecordGrilla(grid.getSelectedRecord());
			}
		});
		// field
		getFilterForm().setVisible(true);
		// button
		getButton1().setVisible(true);
		// Button 1 is configured but then hidden and disabled; only seleccionRecordGrilla enables
		// it again, when a row is selected.
		getButton1().setTitle("Editar Novedad");
		getButton1().setWidth(150);
		getButton1().setVisible(false);
		getButton1().disable();
		getButton2().setTitle("Generar Prorroga");
		getButton2().setVisible(true);
		getButton2().setWidth(150);
		getButton2().setIcon("./icon/add.png");
		getButton3().setTitle("Generar Suspensión");
		getButton3().setWidth(160);
		getButton3().setVisible(true);
		getButton3().setIcon("./icon/run.png");
		getButton4().setTitle("Generar Renuncia");
		getButton4().setWidth(160);
		getButton4().setVisible(false);
		getButton4().setIcon("./icon/cancel.png");
		getButton5().setTitle("Modificación Etapa");
		getButton5().setWidth(170);
		getButton5().setVisible(true);
		getButton5().setIcon("./icon/edit.png");
		// instanciamos los hijos
		prorroga = new ProrrogaTR();
		suspencion = new SuspensionTR();
		renuncia = new RenunciaTR();
		modificacion = new ModificacionEtapaTR();

		// add al stack de transacciones
		addTransaction(prorroga);
		addTransaction(suspencion);
		addTransaction(renuncia);
		addTransaction(modificacion);

	}

	// CONTORL DE EVENTOS

	protected void seleccionRecordGrilla(ListGridRecord selectedRecord) {
		// Disabling first and enabling only after the null check means a null record, as sent by
		// actualizarEstadoItem, leaves the edit button disabled.
		recordSelected = selectedRecord;
		getButton1().disable();
		if (recordSelected == null)
			return;
		getButton1().enable();
	}

	@Override
	public ListGrid defineListGrid() {
		grid = new ListGrid();
		grid.setDataSource(TituloEtapaDS.getInstance());
		grid.setFields(TituloEtapaDS.getInstance().defineListGridFields());
		grid.setShowRecordComponents(true);
		grid.setShowRecordComponentsByCell(true);
		// With showAllRecords false the grid renders only the rows in view instead of every
		// fetched row.
		grid.setShowAllRecords(false);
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
		idTitulo.setVisible(false);
		etapa = new CcEtapa();
		etapa.setOnClickClear(true);
		// form
		final FormItem[] array = { idTitulo, etapa };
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

	// CONTROLADORES DE EVENTO

	@Override
	public void actualizarEstadoItem() {
		super.actualizarEstadoItem();

		// Clearing the selection on each state change keeps a record from an earlier title from
		// reaching the edit modal.
		seleccionRecordGrilla(null);
		if (getAccionItem() != null
				&& getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0) {
			// sin padre o sin registro no se inicializa
			if (getPadre() == null || getRecordItem() == null)
				return;
			// capturamos informacion del titulo
			idTitulo.setValue(getPadre().getRecordItem()
					.getAttribute("id_titulo"));
			// Removing the previous label first keeps one summary table in the head layout across
			// repeated initializations.
			if (tabCanvas != null) {
				this.getHeadLayout().removeMember(tabCanvas);
			}
			table = new HTMLTable();

			String fecha_ins = "";
			String cod = "";

			// The code and both dates come from this item's own record, while id_titulo above is
			// taken from the parent's record.
			cod = getRecordItem().getAttribute(
					TituloDS.Fields.cod_titulo.toString());
			final String fecha_con = DateToolSH.formatDate(getRecordItem()
					.getAttributeAsDate(
							TituloDS.Fields.fecha_contrato.toString()),
					"dd/MM/yyyy");
			fecha_ins = DateToolSH.formatDate(getRecordItem()
					.getAttributeAsDate(
							TituloDS.Fields.fecha_inscripcion_rmn.toString()),
					"dd/MM/yyyy");

			final String[] tem = new String[2];
			final String[] tem2 = new String[2];
			final String[] tem1 = new String[2];
			tem[0] = "Código Expediente";
			tem[1] = cod;
			tem2[0] = "Fecha Contrato: ";
			tem2[1] = fecha_con;
			tem1[0] = "Fecha Registro";
			tem1[1] = fecha_ins;
			// A row is added only when its value is non-null; fecha_ins starts as an empty string
			// but is overwritten by the formatDate result, so the check applies to that result.
			if (cod != null)
				table.addRow(tem);
			if (fecha_con != null)
				table.addRow(tem2);
			if (fecha_ins != null)
				table.addRow(tem1);
			tabCanvas = table.renderAsLabel("#d7e6ec");
			tabCanvas.setAutoHeight();
			this.getHeadLayout().addMember(tabCanvas);
			// Refilters with the new id_titulo so the grid lists this title's stages; an
			// ACTUALIZAR action only refilters and leaves the header unchanged.
			eventoFiltrarTransaction();
		} else if (getAccionItem() != null
				&& getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {
			eventoFiltrarTransaction();
		}

	}

	@Override
	protected void eventoBoton1() {
		// mostrar el item seleccionado
		final ModalNovedad nov = new ModalNovedad(TipoNovedad.ETAPA);
		addTransaction(nov);
		setRecordItem(recordSelected);
		invocarHijoEnModal(nov, null);
	}

	@Override
	protected void eventoBoton5() {
		// Reuses the ModificacionEtapaTR instance built in inicializar; no record is passed to the
		// call.
		invocarHijoEnModal(modificacion, null);
	}

	@Override
	protected void eventoBoton4() {
		invocarHijoEnModal(renuncia, null);
	}

	@Override
	protected void eventoBoton3() {
		invocarHijoEnModal(suspencion, null);
	}

	@Override
	protected void eventoBoton2() {
		// Unlike the other child buttons, this one calls actualizarDesdePadre before opening the
		// ProrrogaTR child.
		actualizarDesdePadre();
		invocarHijoEnModal(prorroga, null);
	}
}

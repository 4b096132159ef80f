/*
 * Shows the area records of one título in a grid, with a header table of its code and dates, and
 * lets the user open an edit dialog for a selected novedad. On INICIALIZAR, the parent record's
 * id_titulo fills the filter item and the grid is filtered. On ACTUALIZAR, the grid is only
 * refiltered. Cell clicks go through seleccionRecordGrilla, which decides whether Editar Novedad
 * is enabled. That button passes the selected row and the row marked actual to a ModalNovedad of
 * type AREA.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.ds.transaction.TituloAreaDS;
import net.oblabex.canon.client.mod.winModal.ModalNovedad;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

public class ManejarAreaTR extends ConsultaFijaTR{

	private ListGrid grid;
	private Canvas tabCanvas;
	private HTMLTable table;
	private Record areaActual;

	private CcTextItem idTitulo;
	
	private ListGridRecord recordSelected;
	
	public ManejarAreaTR() {
		super();
		inicializar();
	}
	
	private void inicializar(){
		setTitulo("Novedad Áreas Totales");
		setVisibleVolverButton(true);
		
		// grid is assigned only in defineListGrid, so this relies on that method having run inside
		// super(). The field has no initializer, so that value is not reset after super() returns.
		grid.addCellClickHandler(new CellClickHandler() {
			public void onCellClick(CellClickEvent event) {
				seleccionRecordGrilla(grid.getSelectedRecord());
			}
		});
		
		// The id_titulo filter is filled from the parent in code, so the form and its filter
		// button are hidden.
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);
		
		getButton1().setVisible(true);
		getButton1().setTitle("Editar Novedad");
		getButton1().setWidth(150);
		getButton1().disable();
	}
	
	protected void seleccionRecordGrilla(ListGridRecord sel) {
		recordSelected=sel; 
		// The button is disabled first so every early return below leaves it off. It is enabled
		// only for a row that has an id_novedad and is not aprobada.
		getButton1().disable();
		if(recordSelected==null){
			return;
		}
		if(recordSelected.getAttribute(TituloDS.Fields.id_novedad.toString())==null){
			return;
		}
		if(recordSelected.getAttributeAsBoolean(NovedadDS.Fields.aprobada.toString())){
			return;
		}
		getButton1().enable();
	}
	
	public ListGrid defineListGrid() {
		grid=new ListGrid();
		grid.setDataSource(TituloAreaDS.getInstance());
		grid.setFields(TituloAreaDS.getInstance().defineListGridFields());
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
		idTitulo=new CcTextItem("id_titulo", "Id Titulo");
		idTitulo.setRequired(true);
		
		FormItem[] array={idTitulo};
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
		super.actualizarEstadoItem();

		// Drops the previous selection and disables the button before the grid reloads.
		seleccionRecordGrilla(null);
		
		if (getAccionItem()!=null && getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0) {
			if (getPadre()!=null && getRecordItem()!=null) {
				idTitulo.setValue(getPadre().getRecordItem().getAttribute("id_titulo"));
				// Removes the previous header so a repeated INICIALIZAR replaces the table instead
				// of stacking a second one.
				if(tabCanvas!=null)
					getHeadLayout().removeMember(tabCanvas);
				table = new HTMLTable();
				String fecha_ins = "";
				String cod =  getRecordItem().getAttribute(TituloDS.Fields.cod_titulo.toString());
				String fecha_con = DateToolSH.formatDate(getRecordItem().getAttributeAsDate(TituloDS.Fields.fecha_contrato.toString()), "dd/MM/yyyy");
				fecha_ins = DateToolSH.formatDate(getRecordItem().getAttributeAsDate(TituloDS.Fields.fecha_inscripcion_rmn.toString()), "dd/MM/yyyy");
				
				String[] tem = {"Código Expediente", cod};
				String[] tem2 = {"Fecha Contrato: ", fecha_con};
				String[] tem1 = {"Fecha Registro", fecha_ins};
				
				// Rows are added only for non-null values, in the order code, contract date,
				// registration date. With no contract date the table has two rows.
				if (cod != null)
					table.addRow(tem);
				if (fecha_con != null)
					table.addRow(tem2);
				if (fecha_ins != null)
					table.addRow(tem1);

				tabCanvas = table.renderAsLabel("#d7e6ec");
				tabCanvas.setAutoHeight();
				
				getHeadLayout().addMember(tabCanvas);
				eventoFiltrarTransaction();
				}	
		}else if (getAccionItem()!=null && getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0){
			eventoFiltrarTransaction();			
		}
	}

	protected void eventoBoton1() {
		// Runs first so areaActual reflects the rows currently loaded in the grid when the modal
		// receives it.
		guardarActual();
		ModalNovedad nov=new ModalNovedad(TipoNovedad.AREA);
		// The selected row and the actual area are set on this item before the child is registered
		// and opened.
		setRecordItem(recordSelected);
		setObjetoItem(areaActual);
		addTransaction(nov);
		invocarHijoEnModal(nov,null);
	}
	
	/**
	 * The first loaded row with actual true wins. If no row has it, areaActual is null.
	 */
	private void guardarActual(){
		areaActual=null;
		for (int i = 0; i < grid.getDataAsRecordList().getLength(); i++) {
			if(grid.getDataAsRecordList().get(i).getAttributeAsBoolean("actual")){
				areaActual=grid.getDataAsRecordList().get(i);
				return;
			}
		}
	}
}

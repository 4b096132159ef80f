/*
 * Shows the competencia records of one título in a grid under a header table of its code and
 * dates, and opens a ModalNovedad of type COMPETENCIA for the selected row. On INICIALIZAR, the
 * parent record's id_titulo fills the filter item and the grid is filtered. On ACTUALIZAR, the
 * grid is only refiltered. Cell clicks go through seleccionRecordGrilla, the only place that
 * enables Editar Novedad.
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
import net.oblabex.canon.client.ds.transaction.TituloAreaDS;
import net.oblabex.canon.client.ds.transaction.TituloCompetenciaDS;
import net.oblabex.canon.client.mod.winModal.ModalNovedad;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

public class ManejarCompetenciaTR extends ConsultaFijaTR{

	private ListGrid grid;
	private Canvas tabCanvas;
	private HTMLTable table;

	private CcTextItem idTitulo;
	
	private ListGridRecord recordSelected;
	
	public ManejarCompetenciaTR() {
		super();
		inicializar();
	}
	
	private void inicializar(){
		setTitulo("Novedad Competencias");
		setVisibleVolverButton(true);
		
		// grid is set only in defineListGrid, so this depends on that method having already run
		// during super().
		grid.addCellClickHandler(new CellClickHandler() {
			public void onCellClick(CellClickEvent event) {
				seleccionRecordGrilla(grid.getSelectedRecord());
			}
		});
		
		// The filter value comes from the parent record, so the user gets neither the form nor the
		// filter button.
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);
		
		getButton1().setVisible(true);
		getButton1().setTitle("Editar Novedad");
		getButton1().setWidth(150);
		getButton1().disable();
	}
	
	protected void seleccionRecordGrilla(ListGridRecord sel) {
		recordSelected=sel; 
		// The button is disabled up front so each early return leaves it off. It is enabled only
		// when the row has an id_novedad and aprobada is not true.
		getButton1().disable();
		if(recordSelected==null){
			return;
		}
		if(recordSelected.getAttribute(TituloAreaDS.Fields.id_novedad.toString())==null){
			return;
		}
		if(recordSelected.getAttributeAsBoolean(NovedadDS.Fields.aprobada.toString())){
			return;
		}
		getButton1().enable();
	}
	
	public ListGrid defineListGrid() {
		grid=new ListGrid();
		grid.setDataSource(TituloCompetenciaDS.getInstance());
		grid.setFields(TituloCompetenciaDS.getInstance().defineListGridFields());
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

		// Clears any earlier selection so the button starts disabled after each state change.
		seleccionRecordGrilla(null);
		
		if (getAccionItem()!=null && getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0) {
			if (getPadre()!=null && getRecordItem()!=null) {
				idTitulo.setValue(getPadre().getRecordItem().getAttribute("id_titulo"));
				// Takes out the old header canvas first, or each INICIALIZAR would add another
				// one.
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
				
				// A value that is null is simply not shown. With only the code present, the table
				// has a single row.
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
		ModalNovedad nov=new ModalNovedad(TipoNovedad.COMPETENCIA);
		// The selected row must be on this item before the modal is registered and opened.
		setRecordItem(recordSelected);
		addTransaction(nov);
		invocarHijoEnModal(nov,null);
	}
}

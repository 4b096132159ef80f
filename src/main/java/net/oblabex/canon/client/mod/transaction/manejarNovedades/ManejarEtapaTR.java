/*
 * Lists the etapas of one título, filtered by the parent's id_titulo and an etapa selector, under
 * a header table of the título's code and dates. Four child transactions for prórroga, suspensión,
 * renuncia and modificación are created and registered once in inicializar. Buttons 2 to 5 then
 * open those same instances in a modal. INICIALIZAR fills the hidden id_titulo item from the
 * parent, rebuilds the header and filters. ACTUALIZAR only refilters. Any selected row enables
 * button 1, which opens a ModalNovedad of type ETAPA with that row.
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

public class ManejarEtapaTR extends ConsultaFijaTR{

	private ListGrid grid;
	private Canvas tabCanvas;
	private HTMLTable table;

	private CcEtapa etapa;
	private CcTextItem idTitulo;
	
	private ListGridRecord recordSelected;
	private GenericTransaction prorroga;
	private GenericTransaction suspencion;
	private GenericTransaction renuncia;
	private GenericTransaction modificacion;
	
	public ManejarEtapaTR() {
		super();
		inicializar();
	}
	
	private void inicializar(){
		setTitulo("Etapas");
		setVisibleVolverButton(true);
		
		// grid is assigned only in defineListGrid, so this needs that method to have run inside
		// super() before inicializar.
		grid.addCellClickHandler(new CellClickHandler() {
			public void onCellClick(CellClickEvent event) {
				seleccionRecordGrilla(grid.getSelectedRecord());
			}
		});
		
		// The form stays visible here so the user can choose an etapa. The id_titulo item inside
		// it is hidden.
		getFilterForm().setVisible(true);
		
		getButton1().setVisible(true);
		getButton1().setTitle("Editar Novedad");
		getButton1().setWidth(150);
		// Button 1 ends up hidden, although seleccionRecordGrilla still enables and disables it.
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
		// Renuncia is hidden, so eventoBoton4 is reached only if this button is made visible
		// elsewhere.
		getButton4().setVisible(false);
		getButton4().setIcon("./icon/cancel.png");
		
		getButton5().setTitle("Modificación Etapa");
		getButton5().setWidth(170);
		getButton5().setVisible(true);
		getButton5().setIcon("./icon/edit.png");
		
		
		// These are built and added once, before any button handler uses them. Each click reopens
		// the same instance rather than a new one.
		prorroga=new ProrrogaTR();
		suspencion=new SuspensionTR();
		renuncia=new RenunciaTR();
		modificacion=new ModificacionEtapaTR();
		
		addTransaction(prorroga);
		addTransaction(suspencion);
		addTransaction(renuncia);
		addTransaction(modificacion);
	}
	
	protected void seleccionRecordGrilla(ListGridRecord sel) {
		recordSelected=sel; 
		// Unlike a novedad check, any non-null row enables button 1. Null, as passed from
		// actualizarEstadoItem, leaves it disabled.
		getButton1().disable();
		if(recordSelected==null){
			return;
		}
		getButton1().enable();
	}
	
	public ListGrid defineListGrid() {
		grid=new ListGrid();
		grid.setDataSource(TituloEtapaDS.getInstance());
		grid.setFields(TituloEtapaDS.getInstance().defineListGridFields());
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
		// It is required but hidden because its value is set from the parent record in
		// actualizarEstadoItem, not typed by the user.
		idTitulo.setVisible(false);
		
		etapa=new CcEtapa();
		etapa.setOnClickClear(true);
		
		FormItem[] array={idTitulo,etapa};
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

		// Resets the selection and disables button 1 before the grid is refiltered.
		seleccionRecordGrilla(null);
		
		if (getAccionItem()!=null && getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0) {
			if (getPadre()!=null && getRecordItem()!=null) {
				idTitulo.setValue(getPadre().getRecordItem().getAttribute("id_titulo"));
				// Removes the earlier header so a repeated INICIALIZAR replaces it instead of
				// adding a second table.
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
				
				// Only non-null values become rows, always in the order code, contract date,
				// registration date.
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
		ModalNovedad nov=new ModalNovedad(TipoNovedad.ETAPA);
		// A new modal is created and added on each click. The selected row is then set on this
		// item before the modal opens.
		addTransaction(nov);
		setRecordItem(recordSelected);
		invocarHijoEnModal(nov,null);
	}
	
	protected void eventoBoton5() {
		invocarHijoEnModal(modificacion,null);
	}
	protected void eventoBoton4() {
		invocarHijoEnModal(renuncia,null);
	}
	protected void eventoBoton3() {
		invocarHijoEnModal(suspencion,null);
	}
	protected void eventoBoton2() {
		// Only prórroga refreshes from the parent before opening. The other three buttons open
		// their child directly.
		actualizarDesdePadre();
		invocarHijoEnModal(prorroga,null);
	}
	
}

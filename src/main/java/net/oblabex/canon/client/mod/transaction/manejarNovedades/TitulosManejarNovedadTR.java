/*
 * Builds a title search screen over the title-novelty data source and hands the chosen title to
 * one child transaction, picked by the TipoNovedad given to the constructor. The constructor
 * creates that child, registers it with addTransaction, then runs inicializar. inicializar links
 * the modality and norm filters and relabels the buttons, and it uses the filter items already
 * created by generarFilterItems. A grid selection reaches cambiaSelectedRecord, which stores the
 * row and enables "Ver Detalle". eventoBoton1 then passes that row to the child with the
 * INICIALIZAR action.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.transaction.TituloNovedadDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.cc.CcModalidad;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;

public class TitulosManejarNovedadTR extends FiltroGeneralTR{
	/**
	 * Row last given to cambiaSelectedRecord. It is null until a row is picked, and eventoBoton1
	 * hands it to the child.
	 */
	private Record recordSelected;
	private CcModalidad modalidad;
	private CcModalidadNorma norma;
	private CcTextItem areaIni;
	private CcTextItem areaFin;
	private CcEtapa etapa;
	private CcTitular titular;
	private CcTitulo titulo;
	CcCompetencias competencias;
	private GenericTransaction hijoNovedad;
	private TipoNovedad nameHijo;
	
	public TitulosManejarNovedadTR(TipoNovedad nameHijo) {
		super(TituloNovedadDS.getInstance());
		
		// A null kind disables the whole component and returns before any child is created or
		// inicializar runs.
		if (nameHijo == null){
			getComponent().disable();
			return;
		}
		
		this.nameHijo= nameHijo;
		// Each listed kind maps to exactly one child transaction; the default branch assigns
		// nothing to hijoNovedad.
		switch (this.nameHijo) {
		case AREA:
			this.hijoNovedad = new ManejarAreaTR();
			break;
		case COMPETENCIA:
			this.hijoNovedad = new ManejarCompetenciaTR();
			break;
		case ETAPA:
			this.hijoNovedad = new ManejarEtapaTR();
			break;
		case MODALIDAD:
			this.hijoNovedad = new ManejarModalidadTR();
			break;
		case NORMA:
			this.hijoNovedad = new ManejarNormasTR();
			break;
		case RENUNCIA_CONTRATO:
			this.hijoNovedad = new ManejarRenunciaContratoTR();
			break;
		case TITULAR:
			this.hijoNovedad = new ManejarTitularTR();
			break;
		case AREA_CANON:
			this.hijoNovedad = new ManejarAreaCanonTR();
			break;
		case FECHA_REGISTRO:
			this.hijoNovedad = new ManejarFechaRegistroTR();
			break;
		default:
			break;
		}
		
		// The child is registered before inicializar, so it is already attached when eventoBoton1
		// invokes it.
		addTransaction(hijoNovedad);
		inicializar();
	}
	
	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH grid = super.defineAdminGrid();
		grid.setTituloGrilla("Títulos");
		return grid;
	}
	
	private void inicializar() {
		setTitulo(this.nameHijo.getTitulo());
		
		// Picking a modality restricts the norm list to that modality's id_modalidad and unlocks
		// the norm field. For example, id_modalidad 3 means only norms of modality 3 can be
		// chosen.
		this.modalidad.addChangedHandler(new ChangedHandler() {
			
			public void onChanged(ChangedEvent event) {
				norma.setModalidad(modalidad.getSelectedRecord().getAttributeAsInt("id_modalidad"));
				norma.setDisabled(false);
			}
		});
		
		// Clicking the modality clears both fields and locks the norm again, so a norm picked
		// under an earlier modality is never left behind.
		this.modalidad.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				modalidad.clearValue();
				norma.clearValue();
				norma.setDisabled(true);
			}
		});
		
		this.areaIni.setTextAlign(Alignment.RIGHT);
		this.areaFin.setTextAlign(Alignment.RIGHT);
		this.norma.setOnClickClear(true);
		this.norma.setDisabled(true);
		this.etapa.setOnClickClear(true);
		this.titular.setOnClickClear(true);
		this.titulo.setOnClickClear(true);
		
		// compareTo returning 0 means the kind is COMPETENCIA, the only case where the competence
		// filter is cleared and shown.
		if (this.nameHijo.compareTo(TipoNovedad.COMPETENCIA) ==0){
			this.competencias.clearValue();
			this.competencias.setVisible(true);
			this.competencias.setDefaultValue("");
			System.out.println("paso CON COMP2");
		}
		
		this.getFiltrarButton().setWidth(150);

		getButton1().setTitle("Ver Detalle");
		getButton1().setWidth(150);
		getButton1().setIcon("./icon/view.png");
		
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		
		// Starting with no selection leaves "Ver Detalle" disabled until a row is chosen.
		cambiaSelectedRecord(null);
	}
	
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord){
		this.recordSelected = listGridRecord;
		// The button is disabled first and re-enabled only for a non-null row, so clearing the
		// selection always leaves it off.
		getButton1().disable();
		
		if(this.recordSelected==null){
			return;
		}

		getButton1().enable();		
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		// These items must exist before inicializar runs, because it attaches handlers to them and
		// sets their alignment and flags.
		this.modalidad = new CcModalidad();
		this.norma = new CcModalidadNorma();
		this.areaIni = new CcTextItem("area_ini", "Área Inicial");
		this.areaFin = new CcTextItem("area_fin", "Área Final");
		this.etapa = new CcEtapa();
		this.titular = new CcTitular();
		this.titular.setName("id_titular");
		this.titulo = new CcTitulo();
		this.titulo.setName("id_titulo");
		this.competencias = CompetenciaManager.getInstance().getCcCompetencia();

		FormItem[] array = {this.modalidad,this.norma,this.areaIni,this.areaFin,
				this.etapa,this.titular,this.titulo,this.competencias};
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
	
	@Override
	protected void eventoBoton1() {
		// The stored row and the INICIALIZAR action are set before invocarHijo, so the child
		// starts on the selected title.
		setRecordItem(this.recordSelected);
		setAccionItem(ConstanteItem.INICIALIZAR);
		invocarHijo(this.hijoNovedad);
	}
}

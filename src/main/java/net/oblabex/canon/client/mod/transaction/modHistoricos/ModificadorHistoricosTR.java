/*
 * Lists historical titles from TituloHistDS, filtered by a registration date range and by norm,
 * modality, holder, file code and competence. Buttons 1 and 2 both fetch the TituloEtapaDS rows
 * marked actual for the selected title. Button 1 opens AnularProyeccionTR only when such rows
 * exist, and button 2 opens CrearProyeccionEtapaTR only when none exist. A title therefore has to
 * be annulled before a new projection can be created. permiteNdeb changes the screen title and is
 * passed to both children.
 */
package net.oblabex.canon.client.mod.transaction.modHistoricos;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.transaction.TituloEtapaDS;
import net.oblabex.canon.client.ds.transaction.TituloHistDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma2;
import net.oblabex.canon.client.mod.cc.CcNormaCanon;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;

public class ModificadorHistoricosTR extends FiltroGeneralTR {

	private CcDateItem ini;
	private CcDateItem fin;

	private CcModalidadNorma2 modalidad;
	private CcNormaCanon norma;
	private CcTitular titular;
	private CcTitulo cod_rmn;
	private CcCompetencias competencia;

	private GenericTransaction anulacion;
	private GenericTransaction proyeccion;

	/**
	 * Passed unchanged to both child transactions and used to pick the screen title.
	 */
	private boolean permiteNdeb = false;

	public ModificadorHistoricosTR(boolean NpermiteNdeb) {
		super(TituloHistDS.getInstance());
		this.permiteNdeb = NpermiteNdeb;
		init();
	}

	private void init() {

		if (permiteNdeb)
			setTitulo("Modificador de Históricos - Notas débito");
		else
			setTitulo("Modificador de Históricos");

		this.getButton1().setIcon("./buttons/cancel.png");
		this.getButton1().setTitle("Anular Proyección");
		this.getButton1().setWidth(150);

		this.getButton2().setIcon("./icon/add.png");
		this.getButton2().setTitle("Crear Proyección");
		this.getButton2().setWidth(150);

		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH temp = super.defineAdminGrid();
		temp.setTituloGrilla("Títulos Históricos");
		return temp;
	}

	/**
	 * All five buttons follow the selection, even though 3 and 4 are hidden in init. Disabling
	 * them on null keeps eventoBoton1 and eventoBoton2 from reading attributes of a missing
	 * selected record.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {
		hideEditLayout(null);
		if (record == null) {
			getButton1().disable();
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			getButton5().disable();
			return;
		}
		getButton1().enable();
		getButton2().enable();
		getButton3().enable();
		getButton4().enable();
		getButton5().enable();
	}

	@Override
	protected FormItem[] generarFilterItems() {

		norma = new CcNormaCanon();
		norma.setOnClickClear(true);
		// The modality item is built from the norm item, so norma has to exist first.
		modalidad = new CcModalidadNorma2(norma);
		modalidad.setOnClickClear(true);
		titular = new CcTitular();
		titular.setName("id_titular");
		ini = new CcDateItem("fecha_ini", "Fecha Registro Inicial", true);
		// The range starts at 1990-01-01 by default; the end date has no default.
		ini.setValue(DateToolSH.invertFormat("1990-01-01"));
		fin = new CcDateItem("fecha_fin", "Fecha Registro Final", false);

		cod_rmn = new CcTitulo();
		cod_rmn.setTitle("Cod. Expediente");
		// The competence item comes from the shared CompetenciaManager instead of being built
		// here.
		competencia = CompetenciaManager.getInstance().getCcCompetencia();

		FormItem[] formitems = { ini, fin, norma, modalidad, titular, cod_rmn,
				competencia };
		return formitems;
	}

	@Override
	protected FormItem[] filterFechas() {
		// The same two items placed in the filter list, returned here as the date range.
		FormItem[] formitems = { ini, fin };
		return formitems;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton1() {
		// AnularProyecciones
		Criteria critEtapaActual = new Criteria();
		// The id_titulo value is read from the historical row under the TituloEtapaDS field name.
		critEtapaActual.addCriteria(TituloEtapaDS.Fields.actual.toString(),
				true);
		critEtapaActual.addCriteria(TituloEtapaDS.Fields.id_titulo.toString(),
				getSelectedRecord().getAttribute(
						TituloEtapaDS.Fields.id_titulo.toString()));

		TituloEtapaDS.getInstance().fetchData(critEtapaActual,
				new DSCallback() {
					@Override
					public void execute(DSResponse dsResponse, Object data,
							DSRequest dsRequest) {
						WinModalError.mostrarMensaje(dsResponse, data,
								dsRequest);
						// Errors are shown by WinModalError, and no child is opened.
						if (dsResponse.getStatus() != RPCResponse.STATUS_SUCCESS) {
							return;
						}
						// At least one actual stage row means a projection exists that can be
						// annulled. The action INICIALIZAR and the selected row are set before
						// invocarHijo.
						if (dsResponse.getData().length != 0) {
							anulacion = new AnularProyeccionTR(permiteNdeb);
							addTransaction(anulacion);
							setAccionItem(ConstanteItem.INICIALIZAR);
							setRecordItem(getSelectedRecord());
							invocarHijo(anulacion);
						} else {
							SC.say("La proyección de este título ya ha sido anulada!.");
						}
					}
				});
	}

	@Override
	protected void eventoBoton2() {
		// CrearProyecciones
		Criteria critEtapaActual = new Criteria();
		critEtapaActual.addCriteria(TituloEtapaDS.Fields.actual.toString(),
				true);
		critEtapaActual.addCriteria(TituloEtapaDS.Fields.id_titulo.toString(),
				getSelectedRecord().getAttribute(
						TituloEtapaDS.Fields.id_titulo.toString()));

		TituloEtapaDS.getInstance().fetchData(critEtapaActual,
				new DSCallback() {
					@Override
					public void execute(DSResponse dsResponse, Object data,
							DSRequest dsRequest) {
						WinModalError.mostrarMensaje(dsResponse, data,
								dsRequest);
						if (dsResponse.getStatus() != RPCResponse.STATUS_SUCCESS) {
							return;
						}
						// This check is the reverse of button 1: a new projection can be created
						// only when no actual stage row exists. CrearProyeccionEtapaTR initializes
						// itself only from action INICIALIZAR with a non-null record item, which
						// is set here.
						if (dsResponse.getData().length == 0) {
							proyeccion = new CrearProyeccionEtapaTR(permiteNdeb);
							addTransaction(proyeccion);
							setAccionItem(ConstanteItem.INICIALIZAR);
							setRecordItem(getSelectedRecord());
							invocarHijo(proyeccion);
						} else {
							SC.say("El título actualmente tiene una proyección de etapas y anualidades. Se requiere primero anular dicha proyección!.");
						}
					}
				});
	}

}

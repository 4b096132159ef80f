/*
 * Compound editor over the title interest-rate data source, filtered by competence and title. init
 * relabels button 1 as the way to register a change and hides button 2. Each selection change
 * closes the edit layout and enables or disables buttons 1 to 5 together. eventoBoton1 runs the
 * base editor action, then copies the selected row's id_titulo into the edit form's title field.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades.intereses;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.transaction.TasaInteresTituloDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;

public class TasaInteresTitulo extends CompoundEditorTR{
	private CcTitulo titulo;
	private CcCompetencias competencia;

	public TasaInteresTitulo() {
		super(TasaInteresTituloDS.getInstance());
		init();
	}
	
	private void init() {
		// cambiar titulo
		setTitulo("Manejar Tasa Interes");
		// cambiar botones de detalle
		getButton1().setTitle("Registrar Novedad");
		getButton1().setWidth(150);
		getButton2().setVisible(false);
	}

	@Override
	protected FormItem[] generarFilterItems() {
		this.titulo = new CcTitulo();
		this.competencia = CompetenciaManager.getInstance().getCcCompetencia();
		
		// Competence comes first and title second in the filter form.
		FormItem[] array = {competencia, titulo};
		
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
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// The edit layout closes on every selection change, including a change to no row.
		hideEditLayout(null);
		
		if(listGridRecord ==  null){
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
	protected void eventoBoton1() {
		// The base action runs first so the edit form exists before it is prefilled. The form's
		// id_titulo field must be a CcTitulo, or the cast throws ClassCastException.
		super.eventoBoton1();
		// si hay grilla seleccionados proporcionamos los datos de titulo
		if(getSelectedRecord()!=null){
			CcTitulo tit = (CcTitulo)editForm.getField(TasaInteresTituloDS.Fields.id_titulo.toString());
			tit.setValue(getSelectedRecord().getAttribute(TasaInteresTituloDS.Fields.id_titulo.toString()));
		}
	}
	
	/**
	 * filtrar los datos de la grilla por el formulario.
	 */
	public void eventoFiltrarTransaction() {
		// The cache is invalidated so the fetch queries the server again rather than reusing rows
		// already loaded.
		showResultadosLayout(null);
		getListGrid().invalidateCache();
		
		// With filter items, the grid is fetched with the form's criteria; without them, it is
		// fetched unfiltered.
		if (isTieneFormItems() == true) {
			getListGrid().fetchData(getCriteriaFilter(), new DSCallback() {				
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					// Every response goes to WinModalError.mostrarMensaje, whatever its status.
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
						return;
					}
				}
			});
		} else {
			getListGrid().fetchData(null, new DSCallback() {
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
						return;
					}
				}
			});
		}

		// fetchData returns before its callback runs, so the selection is cleared at once and the
		// buttons are disabled while rows load.
		cambiaSelectedRecord(null);
	}
}

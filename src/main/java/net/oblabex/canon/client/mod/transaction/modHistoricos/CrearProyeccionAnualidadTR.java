/*
 * Editor for creating the annual projections ("anualidades") of one title stage, taken from the
 * record item. The no-argument constructor uses ProyeccionAnualEtapaDS. The one-argument
 * constructor uses ProyeccionAnualEtapaDebDS and enables the debit-note steps when the flag is
 * true. actualizarEstadoItem fills the hidden title and stage filters, builds the header, seeds
 * the form defaults and filters the list. With the flag on, a pre-save hook snapshots the form.
 * After a new record is saved, a post-CRUD hook links its new id_anual_etapa to the chosen debit
 * note in NotasDebitoReliqDS and then refreshes the list.
 */
package net.oblabex.canon.client.mod.transaction.modHistoricos;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;

import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.AnualEtapaDS;
import net.oblabex.canon.client.ds.transaction.NotasDebitoReliqDS;
import net.oblabex.canon.client.ds.transaction.ProyeccionAnualEtapaDS;
import net.oblabex.canon.client.ds.transaction.ProyeccionAnualEtapaDebDS;
import net.oblabex.canon.client.ds.transaction.ProyeccionTituloEtapaDS;
import net.oblabex.canon.client.ds.transaction.TituloEtapaDS;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Proyección: PROYECCION HISTÓRICOS-ANUALIDADES 
 */

public class CrearProyeccionAnualidadTR extends CompoundEditorTR {

	private CcTextItem titulo;
	private CcTextItem tituloEtapa;
	/**
	 * The one-argument constructor uses the Deb data source whatever the flag value, so this flag
	 * gates only the debit-note hooks and the debit-note option loading.
	 */
	private boolean permiteNdeb=false;
	/**
	 * Form snapshot written by the pre-save hook and read by the post-CRUD hook; it is set only
	 * when permiteNdeb is true.
	 */
	private Record editing;
	private SelectItem nota;
	
	public CrearProyeccionAnualidadTR() {
		super(ProyeccionAnualEtapaDS.getInstance());
		init();
	}

	public CrearProyeccionAnualidadTR(boolean NpermiteNdeb) {
		super(ProyeccionAnualEtapaDebDS.getInstance());
		// Set before init, because init reads the flag to decide whether to register the hooks.
		this.permiteNdeb= NpermiteNdeb;
		init();
	}

	public void init() {

		setTitulo("Creación Proyección Históricos-Anualidades");
		getButton1().setIcon("./icon/add.png");
		getButton1().setTitle("Crear Anualidad");
		getButton1().setWidth(150);
		getButton3().setVisible(true);
		getButton4().setVisible(false);
		setVisibleVolverButton(true);
		setTituloForm(getTituloForm() + " Anualidades");
		getFiltrarButton().setVisible(false);
		getFilterForm().hide();
		
		if(permiteNdeb) {
			
			setAccionesPreGuardado(new PostSecuencia() {				
				@Override
				public void accionesPostSecuencia() {

					// Captures the chosen title, debit note and its sequence before saving, so the
					// post-save step can still read them.
					editing =editForm.getValuesAsRecord();											
				}
			});			
			
			setAccionesPostCRUD(new PostSecuencia() {				
				@Override
				public void accionesPostSecuencia() {
					
					// Only a save made while the form's group title is "Nuevo" creates the link;
					// edits of existing records add nothing.
					if(editForm.getGroupTitle().equals("Nuevo")) {
						Record nov =new Record();
						// The new annuity id is read from the first record of the save response,
						// which assumes that response holds at least one record.
						nov.setAttribute(NotasDebitoReliqDS.Fields.id_anual_etapa.toString(),getResponsePostGuardado().getData()[0].getAttribute((NotasDebitoReliqDS.Fields.id_anual_etapa.toString())));
						nov.setAttribute(NotasDebitoReliqDS.Fields.id_titulo.toString(),editing.getAttribute(NotasDebitoReliqDS.Fields.id_titulo.toString()));
						nov.setAttribute(NotasDebitoReliqDS.Fields.id_debito.toString(),editing.getAttribute(NotasDebitoReliqDS.Fields.id_debito.toString()));
						nov.setAttribute(NotasDebitoReliqDS.Fields.sec_debito.toString(),editing.getAttribute(NotasDebitoReliqDS.Fields.sec_debito.toString()));
						
						NotasDebitoReliqDS.getInstance().addData(nov, new DSCallback(){

							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								WinModalError.mostrarMensaje(response, rawData, request);
								// On failure, or on an empty response, the list is not refreshed.
								if(response.getStatus()!=DSResponse.STATUS_SUCCESS || response.getData().length==0) {
									return;
								}
								eventoFiltrarTransaction();
							}});
					}
				}
			});
		}
	}

	@Override
	public void actualizarEstadoItem() {
		if (getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0 && getRecordItem() != null) {
			titulo.setValue(getRecordItem().getAttribute(TituloEtapaDS.Fields.id_titulo.toString()));
			tituloEtapa.setValue(getRecordItem().getAttribute(TituloEtapaDS.Fields.id_titulo_etapa.toString()));
			initFields();
			// Calls showHeadLayout(null) on the parent before the list is filtered.
			getPadre().showHeadLayout(null);
			eventoFiltrarTransaction();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		titulo = new CcTextItem(TituloEtapaDS.Fields.id_titulo.toString(), "Título");
		titulo.setVisible(false);

		tituloEtapa = new CcTextItem(TituloEtapaDS.Fields.id_titulo_etapa.toString(), "Título Etapa");
		tituloEtapa.setVisible(false);

		FormItem[] array = { titulo, tituloEtapa};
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
		
		if(permiteNdeb) {
			// Limits the debit-note choices to notes of the current title and reloads them before
			// the superclass starts the new record, so the options match the title.
			nota =(SelectItem)editForm.getField(ProyeccionAnualEtapaDebDS.Fields.id_debito.toString());
			
			Criteria criteria = new Criteria();
			criteria.addCriteria(TituloDS.Fields.id_titulo.toString(), getRecordItem().getAttributeAsString(TituloDS.Fields.id_titulo.toString()));
			
			nota.setOptionCriteria(criteria);
			nota.fetchData();
		}
		
		super.eventoBoton1();
		
	}
	@Override
	protected void eventoCancelar() {
		// Cancelling clears the form, so the header and defaults are seeded again for the next
		// record.
		super.eventoCancelar();
		initFields();
	}

	private void initFields() {
		// Etapa and No. Anualidades map to field names, while the two dates are already formatted
		// as dd/MM/yyyy.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("Etapa", ProyeccionTituloEtapaDS.Fields.nombre_etapa.toString());
		map.put("No. Anualidades", ProyeccionTituloEtapaDS.Fields.anualidades.toString());
		map.put("Fecha Inicio", DateToolSH.formatDate(
				getRecordItem().getAttributeAsDate(ProyeccionTituloEtapaDS.Fields.fecha_inicio.toString()), "dd/MM/yyyy"));
		map.put("Fecha Fin", DateToolSH.formatDate(getRecordItem().getAttributeAsDate(ProyeccionTituloEtapaDS.Fields.fecha_fin.toString()),
				"dd/MM/yyyy"));

		createHtmlHead(map, 2);

		// Title and stage ids are defaulted from the record item and hidden, so each new annuity
		// is tied to this stage without user input.
		FormItem item = editForm.getField(TituloEtapaDS.Fields.id_titulo.toString());
		item.setDefaultValue(getRecordItem().getAttributeAsString(TituloDS.Fields.id_titulo.toString()));
		item.setVisible(false);

		item = editForm.getField(AnualEtapaDS.Fields.id_titulo_etapa.toString());
		item.setDefaultValue(getRecordItem().getAttributeAsString(TituloEtapaDS.Fields.id_titulo_etapa.toString()));
		item.setVisible(false);

		CcDateItem fechaInicio =(CcDateItem)editForm.getField(AnualEtapaDS.Fields.fecha_inicio.toString());
		// The start date defaults to the stage start date. The end date is what
		// DateToolSH.addYearToDate returns for that date with true.
		Date temp = getRecordItem().getAttributeAsDate(TituloEtapaDS.Fields.fecha_inicio.toString());
		fechaInicio.setDefaultValue(temp);
		
		CcDateItem fechaFin =(CcDateItem)editForm.getField(AnualEtapaDS.Fields.fecha_fin.toString());
		Date date = DateToolSH.addYearToDate(temp,true);
		fechaFin.setDefaultValue(date);
		
		// Same option restriction as eventoBoton1, so the debit-note list is also correct after
		// initialization and after cancel.
		if(permiteNdeb) {
			nota =(SelectItem)editForm.getField(ProyeccionAnualEtapaDebDS.Fields.id_debito.toString());
			
			Criteria criteria = new Criteria();
			criteria.addCriteria(TituloDS.Fields.id_titulo.toString(), getRecordItem().getAttributeAsString(TituloDS.Fields.id_titulo.toString()));
			
			nota.setOptionCriteria(criteria);
			nota.fetchData();
		}
	}
}

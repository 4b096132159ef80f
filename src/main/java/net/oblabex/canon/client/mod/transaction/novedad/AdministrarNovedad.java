/*
 * Sets up a compound editor over the NovedadDS data source for reviewing records. Construction
 * hides the unused buttons, hides the approval field and locks the title, type and
 * registration-date fields in the edit form. The filter form offers title, type, annotation type,
 * document type, supporting document and an approval checkbox. When the selection changes, buttons
 * 3 and 4 are enabled for any record, but button 2 only for a record not yet approved.
 */
package net.oblabex.canon.client.mod.transaction.novedad;

import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.mod.cc.CcTipoAnotacion;
import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.canon.client.mod.cc.CcTipoNovedad;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class AdministrarNovedad extends CompoundEditorTR {

	public AdministrarNovedad() {
		super(NovedadDS.getInstance());
		// Runs after super(...) because it reads editForm and the aprobada filter item, which must
		// already exist by the time this is called.
		inicializar();
	}
	
	private void inicializar(){
		setTitulo("Administrar Novedades");
		getFiltrarButton().setWidth(150);		
		getButton1().setVisible(false);
		getPdfButton().setVisible(false);
		getExcelButton().setVisible(false);
		
		editForm.getItem(NovedadDS.Fields.aprobada.toString()).setVisible(false);
		editForm.getItem(NovedadDS.Fields.id_titulo.toString()).setDisabled(true);
		editForm.getItem(NovedadDS.Fields.id_tipo_novedad.toString()).setDisabled(true);
		editForm.getItem(NovedadDS.Fields.fecha_registro.toString()).setDisabled(true);
		editForm.getItem(NovedadDS.Fields.fecha_registro.toString()).setColSpan(4);
		
		// The approval filter starts unchecked, the same as the default set when the item is
		// created.
		aprobada.setValue(false);
		aprobada.setTooltip("Active para filtrar aprobadas");
		
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// The edit panel is hidden and button 2 is disabled on every selection change, so button 2
		// stays off unless the checks below turn it on.
		hideEditLayout(null);
		getButton2().disable();
		if (listGridRecord == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
			
		} else {
			// Example: a record with aprobada true leaves button 2 disabled while buttons 3 and 4
			// are enabled; with aprobada false, all three are enabled.
			if (!listGridRecord.getAttributeAsBoolean(NovedadDS.Fields.aprobada.toString())){
				getButton2().enable();	
			}
			getButton3().enable();
			getButton4().enable();	
		}
	}

	protected FormItem[] generarFilterItems() {		
		titulo = new CcTitulo();
		titulo.setOnClickClear(true);
				
		novedad = new CcTipoNovedad();
		novedad.setOnClickClear(true);
		
		tipoAnotacion = new CcTipoAnotacion();
		tipoAnotacion.setOnClickClear(true);
		
		tipoDoc = new CcTipoDoc();
		tipoDoc.setOnClickClear(true);
				
		docSoporte = new CcTextItem("doc_soporte", "Doc. Soporte");
		docSoporte.setOnClickClear(true);
		
		aprobada = new CheckboxItem("aprobada", "Aprobada");
		aprobada.setDefaultValue(false);
				
		FormItem[] listaFilter = new FormItem[] {titulo, novedad, tipoAnotacion, tipoDoc, docSoporte, aprobada};
		
		return listaFilter;
	}
	
	private CcTitulo titulo;
	private CcTipoNovedad novedad;	
	private CcTipoAnotacion tipoAnotacion;	
	private CcTipoDoc tipoDoc;
	private CcTextItem docSoporte;
	/**
	 * This field has no initializer, so the value assigned in generarFilterItems during super(...)
	 * is kept for inicializar to use.
	 */
	private CheckboxItem aprobada;

	protected String defineServicioJasper() {
		return NovedadDS.getInstance().JASPER_NAME;
	}

	protected FormItem[] filterFechas() {
		// No date-range items are supplied for this editor.
		return null;
	}

}

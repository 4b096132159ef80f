/*
 * Edits the fields (CampoDS) that belong to one entity. When it has a parent and a selected
 * record, actualizarEstadoItem rebuilds a header table with the entity name and alias. It also
 * stores the entity id and puts that id into the hidden filter item. The new and edit buttons then
 * disable the entity combo in the edit form, so each field stays tied to that entity.
 */
package net.oblabex.canon.client.mod.transaction.entidadesCampos;

import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.canon.client.ds.parametricas.CampoDS;
import net.oblabex.canon.client.ds.parametricas.EntidadDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class CeCamposTR extends CompoundEditorTR{
	// Componentes usados en estaCompoente.
	private Label tabCanvas;	// Canvas de explicacion de componentes

	private HTMLTable table;	// Tabla de explicacion de componentes
	
	/**
	 * Entity id read in actualizarEstadoItem; eventoBoton1 copies it into the edit form, so it is
	 * 0 until a record has been shown.
	 */
	private int id_identidad;
	
	/**
	 * Built in generarFilterItems; the filter form is hidden, so only actualizarEstadoItem sets
	 * its value.
	 */
	private CcTextItem entidad;
	// Builders.
	public CeCamposTR()
	{
		super(CampoDS.getInstance());
		setVisibleVolverButton(true);
		
		inicializar();
	}
	
	private void inicializar() {
		getJasperButton().setVisible(false);
		getButton3().setVisible(true);
		
		setTitulo("Campos");
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);

	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		entidad = new CcTextItem(CampoDS.Fields.id_entidad.toString(), "Id_entidad");
		FormItem []array = {entidad};
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return CampoDS.getInstance().JASPER_NAME;
	}
	
	@Override
	public void actualizarEstadoItem() {
		if (getPadre() != null && getRecordItem()!=null)
		{
			// The previous header label is removed first, so repeated calls replace the table
			// instead of stacking labels.
			if (tabCanvas != null)
				getHeadLayout().removeMember(tabCanvas);
			table = new HTMLTable();
			String [] tem1 = {"Alias", getRecordItem().getAttribute(EntidadDS.Fields.alias.toString())};
			String [] tem = {"Entidad", getRecordItem().getAttribute(CampoDS.Fields.nom_entidad.toString())};
			String [] tem2 = {"id", getRecordItem().getAttribute(CampoDS.Fields.id_entidad.toString())};
			

			// Integer.valueOf throws if id_entidad is null or not numeric, so a record without an
			// entity id stops the refresh here.
			id_identidad = Integer.valueOf(getRecordItem().getAttributeAsString(CampoDS.Fields.id_entidad.toString()));
			
			// Relies on entidad having been created by generarFilterItems before this runs.
			entidad.setValue(id_identidad);
			
			table.addRow(tem);
			table.addRow(tem1);
			tabCanvas = table.renderAsLabel("#d7e6ec");
			tabCanvas.setAutoHeight();
			getHeadLayout().addMember(tabCanvas);
		}
	}

	protected void eventoBoton1()
	{
		super.eventoBoton1();
		
		// The cast assumes the id_entidad item is a ComboBoxItem; a form without that item skips
		// the lock.
		ComboBoxItem m = (ComboBoxItem)editForm.getItem(CampoDS.Fields.id_entidad.toString());
		if(m != null){
			m.setValue(id_identidad);
			m.disable();
		}
	}
	protected void eventoBoton2()
	{
		super.eventoBoton2();
		// Editing keeps the record's own entity but blocks changing it.
		ComboBoxItem m = (ComboBoxItem)editForm.getItem(CampoDS.Fields.id_entidad.toString());
		if(m != null){
			m.disable();
		}
	}
}

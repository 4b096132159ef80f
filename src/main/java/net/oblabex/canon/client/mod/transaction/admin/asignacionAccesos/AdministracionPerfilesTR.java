/*
 * Lists the profiles of the logged module through PerfilDS and manages them with the compound
 * editor's create and edit buttons. Selecting a row enables the buttons and builds a fresh
 * AsignacionAccesos child for that profile, which button 4 then opens; button 4 stays disabled for
 * inactive profiles.
 */
package net.oblabex.canon.client.mod.transaction.admin.asignacionAccesos;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.ingreso.PerfilDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class AdministracionPerfilesTR extends CompoundEditorTR {

	/**
	 * Latest child built by cambiaSelectedRecord; null until a row has been selected.
	 */
	GenericTransaction asignacionAcceso;
	/**
	 * Hidden filter item holding the module id read from the id_modulo_log property.
	 */
	CcTextItem mod;
	public AdministracionPerfilesTR() {
		super(PerfilDS.getInstance());
		init();
	}

	private void init() {
		setTitulo("Administraci\u00f3n de Perfiles");
		getExcelButton().setVisible(false);
		getPdfButton().setVisible(false);
		getJasperButton().setVisible(false);
		
		getButton3().setVisible(false);
		getButton3().setTitle("Desactivar Perfil");
		getButton3().setWidth(120);
		getButton4().setVisible(true);
		getButton4().setTitle("Asignar Accesos");
		getButton4().setIcon("./icon/view.png");
		getButton4().setWidth(150);
		getButton1().setTitle("Crear Perfil");
		getButton2().setTitle("Editar Perfil");

		// Nothing is selected at start, so these stay disabled until cambiaSelectedRecord receives
		// a record.
		getButton3().disable();
		getButton4().disable();

		getFilterForm().setVisible(false);
		mod.setVisible(false);
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		
		mod = new CcTextItem(PerfilDS.Fields.id_modulo.toString(), PerfilDS.Fields.id_modulo.toString());
		mod.setValue(AppPropertiesHolder.getInstance().getProperty("id_modulo_log"));
		FormItem[] array = { mod };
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
	protected void eventoBoton4() {
		invocarHijo(asignacionAcceso);
	}

	@Override
	protected void eventoBoton3() {
		super.eventoBoton3();
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord record) {
		if(record==null)
		{
			getButton3().disable();
			getButton4().disable();
			getButton2().disable();
		}

		else
		{
			getButton3().enable();
			getButton2().enable();
			// Access assignment is allowed only when the profile's estado attribute is true.
			if (record.getAttributeAsBoolean("estado")) {
				getButton4().enable();
			} else {
				getButton4().disable();

			}
			setRecordItem(record);
			// A new child is created and registered on every selection, so each one loads the tree
			// for that row's id_perfil.
			asignacionAcceso = new AsignacionAccesos(record.getAttribute("id_perfil"));
			addTransaction(asignacionAcceso);
		}
	}

}

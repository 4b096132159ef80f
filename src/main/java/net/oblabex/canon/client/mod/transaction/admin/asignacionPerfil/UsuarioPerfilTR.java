/*
 * Lists users from UsuarioDS, with user and profile pickers as filters, and opens the profile
 * assignment screen for the chosen user. The child AsignacionPefil is registered when this object
 * is constructed. A row selection becomes the record item and enables button 1 only if the row's
 * estado is true. Pressing button 1 passes control to the child, which reads that record item.
 */
package net.oblabex.canon.client.mod.transaction.admin.asignacionPerfil;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.ingreso.UsuarioDS;
import net.oblabex.canon.client.mod.cc.CcPerfil;
import net.oblabex.canon.client.mod.cc.CcUsuarios;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;

public class UsuarioPerfilTR extends FiltroGeneralTR {
	CcUsuarios usuarios;
	CcPerfil perfil;
	/**
	 * A single child instance is reused for every user selected in this list.
	 */
	GenericTransaction asignacionPerfil = new AsignacionPefil();

	public UsuarioPerfilTR() {
		super(UsuarioDS.getInstance());
		addTransaction(asignacionPerfil);
		init();
	}

	private void init() {
		setTitulo("Asignación de perfiles");
		getButton1().setTitle("Asignar Perfiles");
		getButton1().setWidth(150);
		getButton1().setDisabled(true);
		getButton1().setIcon("./icon/add.png".toString());
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getPdfButton().setVisible(false);
		getExcelButton().setVisible(false);
		getJasperButton().setVisible(false);
		// Depends on generarFilterItems having already created usuarios.
		usuarios.setOnClickClear(true);
	}

	/**
	 * When the selection is cleared, button 1 is disabled and the old record item is kept. When a
	 * row is selected, the button follows the row's estado flag and the row is stored for the
	 * child screen.
	 */
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		if (listGridRecord == null) {

			getButton1().disable();

			return;
		}
		getButton1().enable();
		if (listGridRecord.getAttributeAsBoolean("estado"))
			getButton1().enable();
		else
			getButton1().disable();
		setRecordItem(listGridRecord);

	}

	/**
	 * Builds the filter form's items: one user picker and one profile picker, in that order.
	 */
	protected FormItem[] generarFilterItems() {
		usuarios = new CcUsuarios();
		perfil = new CcPerfil();
		FormItem[] array = { usuarios, perfil };
		return array;
	}

	protected FormItem[] filterFechas() {

		return null;
	}

	protected String defineServicioJasper() {

		return null;
	}

	/**
	 * Shows the assignment screen for the user last stored by cambiaSelectedRecord.
	 */
	protected void eventoBoton1() {
		invocarHijo(asignacionPerfil);

	}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH gridA = super.defineAdminGrid();
		gridA.setTituloGrilla("Usuarios");
		return gridA;
	}

}

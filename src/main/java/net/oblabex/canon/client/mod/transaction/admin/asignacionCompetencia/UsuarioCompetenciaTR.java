/*
 * Lists users through UsuarioDS, filtered by a user picker, and opens the competency assignment
 * screen for the selected user. A child AsignacionCompetencia is registered at construction.
 * Selecting a row stores it as the record item and enables button 1 only when the row's estado is
 * true. Button 1 then hands control to the child.
 */
package net.oblabex.canon.client.mod.transaction.admin.asignacionCompetencia;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.ingreso.UsuarioDS;
import net.oblabex.canon.client.mod.cc.CcUsuarios;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;

public class UsuarioCompetenciaTR extends FiltroGeneralTR {
	CcUsuarios usuarios;
	/**
	 * The child screen is created once with this object and reused for every user chosen.
	 */
	GenericTransaction asignacionCompetencia = new AsignacionCompetencia();

	public UsuarioCompetenciaTR() {
		super(UsuarioDS.getInstance());
		addTransaction(asignacionCompetencia);
		init();

	}

	private void init() {
		setTitulo("Asignación de Competencias");
		getButton1().setTitle("Asignar Competencias");
		getButton1().setWidth(200);
		getButton1().setDisabled(true);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getPdfButton().setVisible(false);
		getExcelButton().setVisible(false);
		getJasperButton().setVisible(false);
		// usuarios is assigned only in generarFilterItems, so that method must have run before
		// init reaches this line.
		usuarios.setOnClickClear(true);
	}

	/**
	 * A null selection disables button 1 and leaves the previous record item unchanged. Otherwise
	 * the row becomes the record item that the child reads its user data from.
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

	protected FormItem[] generarFilterItems() {
		usuarios = new CcUsuarios();
		FormItem[] array = { usuarios };
		return array;
	}

	protected FormItem[] filterFechas() {

		return null;
	}

	protected String defineServicioJasper() {

		return null;
	}

	/**
	 * Opens the child screen, which shows the user stored by cambiaSelectedRecord.
	 */
	protected void eventoBoton1() {
		invocarHijo(asignacionCompetencia);

	}

	@Override
	protected ListGridSH defineAdminGrid() {
		ListGridSH gridA = super.defineAdminGrid();
		gridA.setTituloGrilla("Usuarios");
		return gridA;
	}

}

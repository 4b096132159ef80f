/*
 * Lists entities (EntidadDS) and hosts a CeCamposTR as a child transaction. The fourth button,
 * titled "Agregar Campo", clears the pending action and opens that child.
 */
package net.oblabex.canon.client.mod.transaction.entidadesCampos;

import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.canon.client.ds.parametricas.EntidadDS;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class CeEntidadesTR extends CompoundEditorTR {

	/**
	 * Created once with this editor, registered in the constructor, and reused on every click of
	 * the fourth button.
	 */
	private CeCamposTR campos = new CeCamposTR();
	public CeEntidadesTR (){
		super(EntidadDS.getInstance());
		
		addTransaction(campos);

		inicializar();
	}

	private void inicializar() {

		this.getButton4().setTitle("Agregar Campo");
		getButton4().setVisible(true);
		getButton3().setVisible(true);
		getJasperButton().setVisible(false);
		setTitulo("Entidades");
		setTransaction(null);
	}

	@Override
	protected void eventoBoton4(){
		// The action is cleared before the child opens, so the child is not started with a
		// leftover action.
		setAccionItem(null);
		invocarHijo(campos);
	}
	

	@Override
	protected FormItem[] generarFilterItems() {
		return null;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return EntidadDS.getInstance().JASPER_NAME;
	}

}

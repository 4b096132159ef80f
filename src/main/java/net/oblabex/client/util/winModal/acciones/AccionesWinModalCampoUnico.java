package net.oblabex.client.util.winModal.acciones;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;

/**
 * Acciones de una ventana modal que pide un solo dato (p.e. el motivo de una anulacion).
 * Al Aceptar con el dato diligenciado se cierra la ventana y se llama a
 * {@link #razon(String)} con el valor.
 */
public abstract class AccionesWinModalCampoUnico implements WinModalAcciones {

	private String titulo;
	private FormItem item;
	private DynamicForm form;

	/**
	 * @param titulo titulo de la ventana
	 * @param item campo del dato pedido
	 */
	public AccionesWinModalCampoUnico(String titulo, FormItem item) {
		this.titulo = titulo;
		this.item = item;
	}

	/**
	 * Valor ingresado por el usuario.
	 */
	protected abstract void razon(String valueAsString);

	public void postDraw() {
	}

	public boolean permiteCancelar() {
		return true;
	}

	public void eventoCancelar() {
	}

	public void eventoAceptar(WinModal winModal) {
		if (!form.validate())
			return;
		String valor = form.getValueAsString(item.getName());
		if (valor == null || valor.trim().length() == 0) {
			SC.warn("Debe diligenciar: " + item.getTitle());
			return;
		}
		winModal.winModalDestroy();
		razon(valor);
	}

	public String defineTituloWinModal() {
		return titulo;
	}

	public Canvas defineCuerpoWinModal() {
		form = new DynamicForm();
		item.setRequired(true);
		form.setFields(item);
		return form;
	}
}

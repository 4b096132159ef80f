package net.oblabex.client.util.winModal;

import com.smartgwt.client.widgets.Canvas;

/**
 * Acciones de una ventana modal ({@link WinModal}): su titulo, su cuerpo y lo que
 * ocurre al Aceptar y al Cancelar.
 */
public interface WinModalAcciones {

	/**
	 * Se ejecuta despues de mostrar la ventana.
	 */
	public void postDraw();

	/**
	 * true muestra el boton Cancelar.
	 */
	public boolean permiteCancelar();

	/**
	 * Boton Cancelar (o cierre de la ventana); la ventana se destruye despues.
	 */
	public void eventoCancelar();

	/**
	 * Boton Aceptar. La ventana no se cierra sola: la accion decide si la destruye.
	 * @param winModal ventana que contiene las acciones
	 */
	public void eventoAceptar(WinModal winModal);

	public String defineTituloWinModal();

	public Canvas defineCuerpoWinModal();
}

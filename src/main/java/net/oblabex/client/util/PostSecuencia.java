package net.oblabex.client.util;

/**
 * Acciones que se ejecutan cuando termina una secuencia (un guardado, una anulacion, el cierre de
 * una ventana). La transaccion que recibe el objeto decide en que momento lo invoca.
 */
public interface PostSecuencia {

	/**
	 * Se invoca una sola vez, al terminar la secuencia.
	 */
	public void accionesPostSecuencia();

}

package net.oblabex.client.util.tools.interfaces;

/**
 * Acciones que se ejecutan cuando las propiedades de la aplicacion ya estan cargadas.
 */
public interface IaccionesPostCargaPropiedades {

	/**
	 * Se llama una vez cargadas las propiedades del servidor y los parametros de la URL.
	 */
	public void continuar();

}

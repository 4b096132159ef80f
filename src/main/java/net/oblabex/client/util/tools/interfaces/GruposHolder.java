package net.oblabex.client.util.tools.interfaces;

/**
 * Grupos en que se ordenan las propiedades que guarda el AppPropertiesHolder.
 */
public enum GruposHolder {

	/**
	 * Propiedades enviadas por el servidor (servicios/propiedades).
	 */
	APLICACION,
	/**
	 * Parametros leidos de la direccion de la pagina.
	 */
	PARAMETROS_URL,
	/**
	 * Propiedades que agrega la aplicacion mientras corre (usuario, perfil, modulo...).
	 */
	ADICIONALES

}

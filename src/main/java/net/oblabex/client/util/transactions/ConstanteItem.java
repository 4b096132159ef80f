package net.oblabex.client.util.transactions;

/**
 * Accion con la que se invoca una transaccion (getAccionItem/setAccionItem). La transaccion hija
 * la recibe de su padre al ser invocada y la usa en actualizarEstadoItem para saber que hacer.
 */
public enum ConstanteItem {

	/** La transaccion se abre para un registro nuevo o recien seleccionado. */
	INICIALIZAR,
	/** Los datos cambiaron: la transaccion refresca lo que muestra. */
	ACTUALIZAR,
	/** El formulario se abre para guardar un registro. */
	GUARDAR,
	/** Secuencia de anulacion del registro de la transaccion. */
	ANULAR,
	/** Secuencia de cierre del registro de la transaccion. */
	CERRAR,
	/** Secuencia que sigue a una accion terminada en una transaccion hija. */
	ACCION

}

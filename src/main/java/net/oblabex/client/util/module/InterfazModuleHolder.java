package net.oblabex.client.util.module;

import com.smartgwt.client.widgets.Canvas;

/**
 * Traduce el comando de una opcion de menu en la pantalla que abre.
 */
public interface InterfazModuleHolder {

	/**
	 * Nombre del atributo del registro de menu que lleva el comando.
	 */
	public String getCommandAttributeName();

	/**
	 * Pantalla del comando, o null cuando el comando no tiene pantalla.
	 */
	public Canvas getTransactionByCommand(String commandValue);
}

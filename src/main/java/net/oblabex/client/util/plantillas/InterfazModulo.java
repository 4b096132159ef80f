package net.oblabex.client.util.plantillas;

import com.smartgwt.client.data.Record;

/**
 * Modulo que arranca la aplicacion despues del ingreso.
 */
public interface InterfazModulo {

	/**
	 * @param info parametros del ingreso (parametros de la URL)
	 * @param infoAutenticacion registro devuelto por la autenticacion
	 */
	public void iniciarModulo(Record info, Record infoAutenticacion);
}

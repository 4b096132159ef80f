package net.oblabex.client.util.tools.interfaces;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;

/**
 * Acciones que se ejecutan con la respuesta del servidor despues de guardar un formulario.
 */
public interface PostExecute {

	/**
	 * Recibe la respuesta del guardado tal como llego, exitosa o no; quien la implementa muestra
	 * el error si lo hay.
	 */
	public void postExecute(DSResponse response, Object rawData, DSRequest request);

}

package net.oblabex.client.util.winModal;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.util.SC;

import java.util.Map;

/**
 * Muestra al usuario el mensaje de una respuesta fallida de un data source.
 */
public class WinModalError {

	private WinModalError() {
	}

	/**
	 * No muestra nada cuando la respuesta es exitosa. En un fallo muestra el mensaje que
	 * envio el servidor ("data" de la respuesta); en un error de validacion lista cada
	 * campo con su mensaje.
	 * @param response respuesta del data source
	 * @param rawData datos crudos de la respuesta
	 * @param request peticion que la origino
	 */
	public static void mostrarMensaje(DSResponse response, Object rawData, DSRequest request) {
		if (response == null || response.getStatus() == DSResponse.STATUS_SUCCESS)
			return;

		String mensaje = null;
		if (response.getStatus() == DSResponse.STATUS_VALIDATION_ERROR) {
			Map errores = response.getErrors();
			if (errores != null && !errores.isEmpty()) {
				mensaje = "";
				for (Object campo : errores.keySet())
					mensaje += campo + ": " + errores.get(campo) + "<br>";
			}
		}
		if (mensaje == null && rawData instanceof String && ((String) rawData).length() > 0)
			mensaje = (String) rawData;
		if (mensaje == null)
			mensaje = "No fue posible completar la operaci\u00f3n (estado " + response.getStatus() + ")";

		SC.warn(mensaje);
	}
}

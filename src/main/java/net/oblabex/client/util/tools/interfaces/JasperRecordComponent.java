package net.oblabex.client.util.tools.interfaces;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.ImgButton;

import net.oblabex.client.util.transactions.ConsultaGenerica;

/**
 * Configura el boton de informe de una fila de grilla: la grilla crea un boton por fila y formato
 * y lo entrega aqui, con el registro de la fila, para que se le asigne la accion (por lo general
 * abrir el informe de ese registro).
 */
public interface JasperRecordComponent {

	/**
	 * @param button boton ya creado para la fila
	 * @param format formato del informe que representa el boton
	 * @param record registro de la fila
	 */
	public void jasperRecordConfiguration(ImgButton button, ConsultaGenerica.FormatJasper format, Record record);

}

package net.oblabex.client.util.detail;

import com.smartgwt.client.widgets.Label;

import java.util.ArrayList;

/**
 * Tabla HTML sencilla para los recuadros de explicacion de las pantallas.
 * Cada fila es un arreglo de celdas que alternan rotulo y valor, por ejemplo
 * {"Vigencia:", "2023", "Fecha:", "01/02/2023"}; los rotulos (posiciones pares) van en negrilla.
 * Las celdas se escriben tal cual, de modo que pueden llevar marcas HTML.
 */
public class HTMLTable {

	private ArrayList<String[]> filas = new ArrayList<String[]>();

	/**
	 * Agrega una fila al final de la tabla. Una celda null se muestra vacia.
	 */
	public void addRow(String[] fila) {
		if (fila != null) {
			filas.add(fila);
		}
	}

	/**
	 * Devuelve el HTML de la tabla. Una fila con menos celdas que la mas larga extiende su ultima
	 * celda hasta completar el ancho.
	 */
	private String toHTML() {
		int columnas = 0;
		for (String[] fila : filas) {
			if (fila.length > columnas) {
				columnas = fila.length;
			}
		}
		StringBuilder html = new StringBuilder();
		html.append("<table width=\"100%\" cellpadding=\"3\" cellspacing=\"0\" border=\"0\">");
		for (String[] fila : filas) {
			html.append("<tr>");
			for (int i = 0; i < fila.length; i++) {
				html.append("<td");
				// La ultima celda de una fila corta ocupa las columnas que faltan
				if (i == fila.length - 1 && fila.length < columnas) {
					html.append(" colspan=\"").append(columnas - i).append("\"");
				}
				html.append(">");
				String celda = fila[i] == null ? "" : fila[i];
				if (i % 2 == 0) {
					html.append("<b>").append(celda).append("</b>");
				} else {
					html.append(celda);
				}
				html.append("</td>");
			}
			html.append("</tr>");
		}
		html.append("</table>");
		return html.toString();
	}

	/**
	 * Dibuja la tabla dentro de un Label con el color de fondo dado (por ejemplo "#d7e6ec").
	 */
	public Label renderAsLabel(String colorFondo) {
		Label label = new Label(toHTML());
		label.setWidth100();
		label.setAutoHeight();
		label.setPadding(4);
		label.setBorder("1px solid #a7bcc7");
		if (colorFondo != null) {
			label.setBackgroundColor(colorFondo);
		}
		return label;
	}
}

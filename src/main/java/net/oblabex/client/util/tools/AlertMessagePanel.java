package net.oblabex.client.util.tools;

import com.google.gwt.user.client.Timer;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.Page;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;

/**
 * Aviso breve en la parte superior de la pagina: un recuadro verde para las operaciones exitosas y
 * uno amarillo para las advertencias. Se oculta solo despues del tiempo fijado con setTime() o al
 * hacer clic sobre el. Hay una sola instancia para toda la aplicacion.
 */
public class AlertMessagePanel {

	private static final int TIEMPO_DEFECTO = 4000;
	private static final int ANCHO = 420;

	private static AlertMessagePanel instance;

	private int time = TIEMPO_DEFECTO;
	private Label panel;
	private Timer timer;

	private AlertMessagePanel() {
		panel = new Label();
		panel.setWidth(ANCHO);
		panel.setAutoHeight();
		panel.setPadding(8);
		panel.setAlign(Alignment.CENTER);
		panel.setTop(8);
		panel.setVisible(false);
		panel.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				ocultar();
			}
		});
		timer = new Timer() {

			@Override
			public void run() {
				ocultar();
			}
		};
	}

	public static AlertMessagePanel getInstance() {
		if (instance == null) {
			instance = new AlertMessagePanel();
		}
		return instance;
	}

	/**
	 * Milisegundos que permanece visible cada aviso; el valor queda para los avisos siguientes.
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Muestra un aviso de operacion exitosa.
	 */
	public void successfulMessage(String mensaje) {
		mostrar(mensaje, "#dff0d8", "#3c763d");
	}

	/**
	 * Muestra un aviso de advertencia.
	 */
	public void warningMessage(String mensaje) {
		mostrar(mensaje, "#fcf8e3", "#8a6d3b");
	}

	private void mostrar(String mensaje, String fondo, String color) {
		timer.cancel();
		panel.setBackgroundColor(fondo);
		panel.setBorder("1px solid " + color);
		panel.setContents("<span style=\"color:" + color + ";font-weight:bold;\">" + mensaje + "</span>");
		// Centrado horizontalmente sobre la pagina
		int izquierda = (Page.getWidth() - ANCHO) / 2;
		panel.setLeft(izquierda > 0 ? izquierda : 0);
		panel.show();
		panel.bringToFront();
		timer.schedule(time);
	}

	private void ocultar() {
		timer.cancel();
		panel.hide();
	}
}

package net.oblabex.client.util.detail;

import com.smartgwt.client.util.Page;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;

/**
 * Ventana que muestra un DetailHolder. Se abre al crearla, centrada, y se puede mover, maximizar y
 * cerrar; al cerrarla se destruye.
 */
public class DetailWindowVisualizer extends Window {

	private static final int ALTO_DEFECTO = 450;

	/**
	 * @param titulo titulo de la ventana
	 * @param alto alto en pixeles; 0 o menos usa el alto por defecto (sin pasar del de la pagina)
	 * @param detalle detalle que se muestra
	 * @param ancho ancho en pixeles
	 */
	public DetailWindowVisualizer(String titulo, int alto, DetailHolder detalle, int ancho) {
		if (alto <= 0) {
			alto = ALTO_DEFECTO;
			if (Page.getHeight() > 0 && Page.getHeight() - 40 < alto) {
				alto = Page.getHeight() - 40;
			}
		}
		setTitle(titulo);
		setWidth(ancho);
		setHeight(alto);
		setCanDragReposition(true);
		setCanDragResize(true);
		setShowMinimizeButton(false);
		setShowMaximizeButton(true);
		setAutoCenter(true);
		setIsModal(false);
		addCloseClickHandler(new CloseClickHandler() {

			public void onCloseClick(CloseClickEvent event) {
				destroy();
			}
		});
		addItem(detalle);
		show();
	}
}

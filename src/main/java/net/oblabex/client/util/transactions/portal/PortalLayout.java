package net.oblabex.client.util.transactions.portal;

import com.smartgwt.client.types.HeaderControls;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.Portlet;

/**
 * Tablero de portlets en columnas. Las subclases agregan sus componentes con addComponent, que los
 * reparte de izquierda a derecha y de arriba abajo, y entregan el tablero con getComponent().
 */
public class PortalLayout {

	private static final int ALTO_PORTLET = 300;

	private com.smartgwt.client.widgets.layout.PortalLayout portal;
	private int numColumns;
	private int cantidad = 0;

	public PortalLayout(int numColumns) {
		this.numColumns = numColumns > 0 ? numColumns : 1;
		portal = new com.smartgwt.client.widgets.layout.PortalLayout(this.numColumns);
		portal.setWidth100();
		portal.setHeight100();
		portal.setShowColumnMenus(false);
		portal.setCanResizeColumns(true);
	}

	/**
	 * Pone el componente dentro de un portlet nuevo con el titulo y los controles de cabecera
	 * dados, y lo agrega en la siguiente posicion libre del tablero. Devuelve el portlet para que
	 * la subclase le agregue sus manejadores (maximizar, restaurar...).
	 */
	protected Portlet addComponent(Canvas componente, String titulo, HeaderControls[] controles) {
		Portlet portlet = new Portlet();
		portlet.setTitle(titulo);
		if (controles != null) {
			portlet.setHeaderControls((Object[]) controles);
		}
		portlet.setHeight(ALTO_PORTLET);
		portlet.addItem(componente);
		int columna = cantidad % numColumns;
		int fila = cantidad / numColumns;
		portal.addPortlet(portlet, columna, fila);
		cantidad++;
		return portlet;
	}

	/**
	 * El tablero para ubicarlo en la pantalla.
	 */
	public Canvas getComponent() {
		return portal;
	}
}

package net.oblabex.client.util.graphics;

import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.CommonOptions;
import com.google.gwt.visualization.client.VisualizationUtils;
import com.google.gwt.visualization.client.events.SelectHandler;
import com.google.gwt.visualization.client.visualizations.ColumnChart;
import com.google.gwt.visualization.client.visualizations.Visualization;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.Layout;

/**
 * Grafica de columnas (Google Visualization) dibujada dentro de un canvas. Al crearla carga el API
 * de visualizacion y dibuja la tabla de createTable() con las opciones de createOptions(); si el
 * canvas es un Layout, la grafica reemplaza a lo que este tenia. getGraphic() puede dar otra
 * visualizacion en lugar de la grafica de columnas; selecionGrafica() se llama al seleccionar un
 * elemento de la grafica de columnas.
 */
public abstract class ColumnBarChartComponent {

	private Canvas contenedor;

	/**
	 * @param contenedor canvas donde se dibuja la grafica
	 */
	public ColumnBarChartComponent(Canvas contenedor) {
		this.contenedor = contenedor;
		VisualizationUtils.loadVisualizationApi(new Runnable() {

			public void run() {
				dibujar();
			}
		}, ColumnChart.PACKAGE);
	}

	/**
	 * Datos de la grafica.
	 */
	public abstract AbstractDataTable createTable();

	/**
	 * Opciones de la grafica (tamano, titulo, ejes).
	 */
	protected abstract CommonOptions createOptions();

	/**
	 * Se llama al seleccionar un elemento de la grafica de columnas.
	 */
	protected abstract void selecionGrafica();

	/**
	 * Visualizacion que se dibuja en lugar de la grafica de columnas, o null para la de columnas.
	 */
	@SuppressWarnings("rawtypes")
	protected abstract Visualization getGraphic();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void dibujar() {
		AbstractDataTable tabla = createTable();
		CommonOptions opciones = createOptions();
		Visualization visualizacion = getGraphic();
		if (visualizacion == null) {
			ColumnChart columnas = new ColumnChart(tabla, opciones.<ColumnChart.Options> cast());
			columnas.addSelectHandler(new SelectHandler() {

				@Override
				public void onSelect(SelectEvent event) {
					selecionGrafica();
				}
			});
			visualizacion = columnas;
		} else {
			visualizacion.draw(tabla, opciones);
		}
		// La grafica va en un canvas del tamano de las opciones para que el layout le de su
		// espacio
		Canvas envoltura = new Canvas();
		envoltura.setWidth(medida(opciones, "width", 600));
		envoltura.setHeight(medida(opciones, "height", 300));
		envoltura.addChild(visualizacion);
		if (contenedor instanceof Layout) {
			Layout layout = (Layout) contenedor;
			layout.removeMembers(layout.getMembers());
			layout.addMember(envoltura);
		} else {
			contenedor.addChild(envoltura);
		}
	}

	/**
	 * Medida numerica de las opciones (width, height), o el valor por defecto si no esta.
	 */
	private static native int medida(CommonOptions opciones, String nombre, int defecto) /*-{
		var valor = opciones[nombre];
		return (typeof valor == 'number' && valor > 0) ? valor : defecto;
	}-*/;
}

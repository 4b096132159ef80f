/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;

import org.moxieapps.gwt.highcharts.client.plotOptions.PiePlotOptions;

/**
 * One series of a chart: its Highcharts options object (type, name, y axis, data).
 */
public class Series {

	/**
	 * Highcharts series types, by the name Highcharts knows them.
	 */
	public enum Type {
		AREA("area"), COLUMN("column"), PIE("pie"), SPLINE("spline");

		private final String nombre;

		private Type(String nombre) {
			this.nombre = nombre;
		}

		String getNombre() {
			return nombre;
		}
	}

	private final JavaScriptObject opciones = JavaScriptObject.createObject();

	/**
	 * Series are made by Chart.createSeries().
	 */
	Series() {
	}

	JavaScriptObject getOpciones() {
		return opciones;
	}

	public Series setName(String name) {
		poner(opciones, "name", name);
		return this;
	}

	public Series setType(Type type) {
		poner(opciones, "type", type.getNombre());
		return this;
	}

	/**
	 * Binds the series to the y axis at that index of the chart.
	 */
	public native Series setYAxis(int yAxis) /*-{
		this.@org.moxieapps.gwt.highcharts.client.Series::opciones.yAxis = yAxis;
		return this;
	}-*/;

	/**
	 * One value per category; a null value leaves a gap.
	 */
	public Series setPoints(Number[] points) {
		JavaScriptObject datos = JavaScriptObject.createArray();
		for (Number valor : points) {
			if (valor == null) {
				agregarNulo(datos);
			} else {
				agregarValor(datos, valor.doubleValue());
			}
		}
		poner(opciones, "data", datos);
		return this;
	}

	/**
	 * Named points, as the slices of a pie.
	 */
	public Series setPoints(Point[] points) {
		JavaScriptObject datos = JavaScriptObject.createArray();
		for (Point punto : points) {
			agregarPunto(datos, punto.getOpciones());
		}
		poner(opciones, "data", datos);
		return this;
	}

	/**
	 * The pie options go into the series' own options.
	 */
	public Series setPlotOptions(PiePlotOptions plotOptions) {
		copiar(plotOptions.getOpciones(), opciones);
		return this;
	}

	private static native void poner(JavaScriptObject objeto, String clave, Object valor) /*-{
		objeto[clave] = valor;
	}-*/;

	private static native void agregarValor(JavaScriptObject datos, double valor) /*-{
		datos.push(valor);
	}-*/;

	private static native void agregarNulo(JavaScriptObject datos) /*-{
		datos.push(null);
	}-*/;

	private static native void agregarPunto(JavaScriptObject datos, JavaScriptObject punto) /*-{
		datos.push(punto);
	}-*/;

	private static native void copiar(JavaScriptObject origen, JavaScriptObject destino) /*-{
		for (var clave in origen) {
			destino[clave] = origen[clave];
		}
	}-*/;
}

/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * A named point ({name, y} for Highcharts), such as a pie slice.
 */
public class Point {

	private final JavaScriptObject opciones;

	public Point(String name, Number y) {
		opciones = crear(name, y.doubleValue());
	}

	JavaScriptObject getOpciones() {
		return opciones;
	}

	private static native JavaScriptObject crear(String nombre, double y) /*-{
		return { name: nombre, y: y };
	}-*/;
}

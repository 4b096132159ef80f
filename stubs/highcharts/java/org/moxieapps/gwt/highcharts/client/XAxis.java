/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * The x axis of a chart (Chart.getXAxis()).
 */
public class XAxis {

	private final JavaScriptObject opciones = JavaScriptObject.createObject();

	XAxis() {
	}

	JavaScriptObject getOpciones() {
		return opciones;
	}

	/**
	 * One name per point index, shown along the axis instead of numbers.
	 */
	public XAxis setCategories(String... categories) {
		JavaScriptObject nombres = JavaScriptObject.createArray();
		for (String nombre : categories) {
			agregar(nombres, nombre);
		}
		ponerCategorias(opciones, nombres);
		return this;
	}

	private static native void agregar(JavaScriptObject lista, String nombre) /*-{
		lista.push(nombre);
	}-*/;

	private static native void ponerCategorias(JavaScriptObject opciones, JavaScriptObject nombres) /*-{
		opciones.categories = nombres;
	}-*/;
}

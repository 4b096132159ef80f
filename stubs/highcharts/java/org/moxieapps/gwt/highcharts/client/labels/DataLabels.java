/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client.labels;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Labels drawn on the points of a series.
 */
public class DataLabels {

	private final JavaScriptObject opciones = JavaScriptObject.createObject();

	public JavaScriptObject getOpciones() {
		return opciones;
	}

	public native DataLabels setEnabled(boolean enabled) /*-{
		this.@org.moxieapps.gwt.highcharts.client.labels.DataLabels::opciones.enabled = enabled;
		return this;
	}-*/;
}

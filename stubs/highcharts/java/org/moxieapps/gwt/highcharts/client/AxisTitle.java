/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Title of an axis.
 */
public class AxisTitle {

	private final JavaScriptObject opciones = JavaScriptObject.createObject();

	JavaScriptObject getOpciones() {
		return opciones;
	}

	public native AxisTitle setText(String text) /*-{
		this.@org.moxieapps.gwt.highcharts.client.AxisTitle::opciones.text = text;
		return this;
	}-*/;
}

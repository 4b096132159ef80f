/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * CSS style of a Highcharts text (label item, axis labels).
 */
public class Style {

	private final JavaScriptObject opciones = JavaScriptObject.createObject();

	public JavaScriptObject getOpciones() {
		return opciones;
	}

	public native Style setLeft(String left) /*-{
		this.@org.moxieapps.gwt.highcharts.client.Style::opciones.left = left;
		return this;
	}-*/;

	public native Style setTop(String top) /*-{
		this.@org.moxieapps.gwt.highcharts.client.Style::opciones.top = top;
		return this;
	}-*/;

	public native Style setColor(String color) /*-{
		this.@org.moxieapps.gwt.highcharts.client.Style::opciones.color = color;
		return this;
	}-*/;
}

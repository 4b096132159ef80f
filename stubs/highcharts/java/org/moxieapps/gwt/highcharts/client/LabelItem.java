/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * A free HTML label of the chart; its style's left and top place it from the plot area's corner.
 */
public class LabelItem {

	private final JavaScriptObject opciones = JavaScriptObject.createObject();

	JavaScriptObject getOpciones() {
		return opciones;
	}

	public native LabelItem setHtml(String html) /*-{
		this.@org.moxieapps.gwt.highcharts.client.LabelItem::opciones.html = html;
		return this;
	}-*/;

	public native LabelItem setStyle(Style style) /*-{
		this.@org.moxieapps.gwt.highcharts.client.LabelItem::opciones.style = style.@org.moxieapps.gwt.highcharts.client.Style::getOpciones()();
		return this;
	}-*/;
}

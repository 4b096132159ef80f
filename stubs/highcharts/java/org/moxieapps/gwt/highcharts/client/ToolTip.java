/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Tooltip options of a chart.
 */
public class ToolTip {

	private final JavaScriptObject opciones = JavaScriptObject.createObject();

	JavaScriptObject getOpciones() {
		return opciones;
	}

	/**
	 * Highcharts calls the formatter for each hovered point; the text the Java formatter returns is
	 * what the tooltip shows.
	 */
	public native ToolTip setFormatter(ToolTipFormatter formatter) /*-{
		this.@org.moxieapps.gwt.highcharts.client.ToolTip::opciones.formatter = $entry(function() {
			return @org.moxieapps.gwt.highcharts.client.ToolTip::formatear(Lorg/moxieapps/gwt/highcharts/client/ToolTipFormatter;Lcom/google/gwt/core/client/JavaScriptObject;)(formatter, this);
		});
		return this;
	}-*/;

	private static String formatear(ToolTipFormatter formatter, JavaScriptObject contexto) {
		return formatter.format(new ToolTipData(contexto));
	}
}

/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client.labels;

import com.google.gwt.core.client.JavaScriptObject;

import org.moxieapps.gwt.highcharts.client.Style;

/**
 * Labels of a y axis: their style and an optional formatter.
 */
public class YAxisLabels {

	private final JavaScriptObject opciones = JavaScriptObject.createObject();

	public JavaScriptObject getOpciones() {
		return opciones;
	}

	public native YAxisLabels setStyle(Style style) /*-{
		this.@org.moxieapps.gwt.highcharts.client.labels.YAxisLabels::opciones.style = style.@org.moxieapps.gwt.highcharts.client.Style::getOpciones()();
		return this;
	}-*/;

	/**
	 * Highcharts calls the formatter for each label of the axis.
	 */
	public native YAxisLabels setFormatter(AxisLabelsFormatter formatter) /*-{
		this.@org.moxieapps.gwt.highcharts.client.labels.YAxisLabels::opciones.formatter = $entry(function() {
			return @org.moxieapps.gwt.highcharts.client.labels.YAxisLabels::formatear(Lorg/moxieapps/gwt/highcharts/client/labels/AxisLabelsFormatter;Lcom/google/gwt/core/client/JavaScriptObject;)(formatter, this);
		});
		return this;
	}-*/;

	private static String formatear(AxisLabelsFormatter formatter, JavaScriptObject contexto) {
		return formatter.format(new AxisLabelsData(contexto));
	}
}

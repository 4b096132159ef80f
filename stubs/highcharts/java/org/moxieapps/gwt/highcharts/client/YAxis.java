/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;

import org.moxieapps.gwt.highcharts.client.labels.YAxisLabels;

/**
 * One y axis of a chart (Chart.getYAxis(index)).
 */
public class YAxis {

	private final JavaScriptObject opciones = JavaScriptObject.createObject();

	YAxis() {
	}

	JavaScriptObject getOpciones() {
		return opciones;
	}

	public native YAxis setAxisTitle(AxisTitle axisTitle) /*-{
		this.@org.moxieapps.gwt.highcharts.client.YAxis::opciones.title = axisTitle.@org.moxieapps.gwt.highcharts.client.AxisTitle::getOpciones()();
		return this;
	}-*/;

	public native YAxis setLabels(YAxisLabels labels) /*-{
		this.@org.moxieapps.gwt.highcharts.client.YAxis::opciones.labels = labels.@org.moxieapps.gwt.highcharts.client.labels.YAxisLabels::getOpciones()();
		return this;
	}-*/;

	/**
	 * Puts the axis on the right side of the plot.
	 */
	public native YAxis setOpposite(boolean opposite) /*-{
		this.@org.moxieapps.gwt.highcharts.client.YAxis::opciones.opposite = opposite;
		return this;
	}-*/;
}

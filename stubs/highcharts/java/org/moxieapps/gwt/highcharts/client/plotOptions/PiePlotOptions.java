/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client.plotOptions;

import com.google.gwt.core.client.JavaScriptObject;

import org.moxieapps.gwt.highcharts.client.labels.DataLabels;

/**
 * Options of a pie series: where it sits and how large it is (pixels), legend and data labels.
 */
public class PiePlotOptions {

	private final JavaScriptObject opciones = JavaScriptObject.createObject();

	public JavaScriptObject getOpciones() {
		return opciones;
	}

	/**
	 * Centre of the pie, in pixels from the plot area's corner.
	 */
	public native PiePlotOptions setCenter(int x, int y) /*-{
		this.@org.moxieapps.gwt.highcharts.client.plotOptions.PiePlotOptions::opciones.center = [ x, y ];
		return this;
	}-*/;

	/**
	 * Diameter of the pie, in pixels.
	 */
	public native PiePlotOptions setSize(int size) /*-{
		this.@org.moxieapps.gwt.highcharts.client.plotOptions.PiePlotOptions::opciones.size = size;
		return this;
	}-*/;

	public native PiePlotOptions setShowInLegend(boolean showInLegend) /*-{
		this.@org.moxieapps.gwt.highcharts.client.plotOptions.PiePlotOptions::opciones.showInLegend = showInLegend;
		return this;
	}-*/;

	public native PiePlotOptions setDataLabels(DataLabels dataLabels) /*-{
		this.@org.moxieapps.gwt.highcharts.client.plotOptions.PiePlotOptions::opciones.dataLabels = dataLabels.@org.moxieapps.gwt.highcharts.client.labels.DataLabels::getOpciones()();
		return this;
	}-*/;
}

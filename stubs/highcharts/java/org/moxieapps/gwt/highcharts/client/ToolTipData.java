/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * The hovered point as Highcharts hands it to the tooltip formatter (its point, series and y).
 */
public class ToolTipData {

	private final JavaScriptObject contexto;

	ToolTipData(JavaScriptObject contexto) {
		this.contexto = contexto;
	}

	/**
	 * The point's own name (pie slices, named points), or null for a point given only by its value.
	 */
	public native String getPointName() /*-{
		var punto = this.@org.moxieapps.gwt.highcharts.client.ToolTipData::contexto.point;
		return (punto && punto.name != null) ? String(punto.name) : null;
	}-*/;

	public native String getSeriesName() /*-{
		var serie = this.@org.moxieapps.gwt.highcharts.client.ToolTipData::contexto.series;
		return (serie && serie.name != null) ? String(serie.name) : null;
	}-*/;

	public native double getYAsDouble() /*-{
		var y = this.@org.moxieapps.gwt.highcharts.client.ToolTipData::contexto.y;
		return y == null ? 0 : y;
	}-*/;

	public long getYAsLong() {
		return (long) getYAsDouble();
	}
}

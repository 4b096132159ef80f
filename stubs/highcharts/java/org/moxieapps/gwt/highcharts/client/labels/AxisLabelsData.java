/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client.labels;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * The axis label being formatted, as Highcharts hands it to the formatter (its value).
 */
public class AxisLabelsData {

	private final JavaScriptObject contexto;

	AxisLabelsData(JavaScriptObject contexto) {
		this.contexto = contexto;
	}

	public native double getValueAsDouble() /*-{
		var valor = this.@org.moxieapps.gwt.highcharts.client.labels.AxisLabelsData::contexto.value;
		return valor == null ? 0 : Number(valor);
	}-*/;
}

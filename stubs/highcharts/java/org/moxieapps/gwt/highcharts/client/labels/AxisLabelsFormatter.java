/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client.labels;

/**
 * Gives the text of one label of an axis.
 */
public interface AxisLabelsFormatter {

	String format(AxisLabelsData axisLabelsData);
}

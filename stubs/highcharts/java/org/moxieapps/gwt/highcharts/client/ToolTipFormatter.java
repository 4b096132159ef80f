/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

/**
 * Gives the text of the tooltip of a hovered point.
 */
public interface ToolTipFormatter {

	String format(ToolTipData toolTipData);
}

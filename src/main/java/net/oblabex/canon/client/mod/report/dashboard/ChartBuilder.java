/*
 * Wraps a Highcharts chart in a SmartGWT canvas that fills its parent. generateCanvas calls the
 * subclass's generateChart with the series map, categories and title, then adds the full-size
 * chart as the canvas's child.
 */
package net.oblabex.canon.client.mod.report.dashboard;

import com.smartgwt.client.widgets.Canvas;

import java.util.Map;

import org.moxieapps.gwt.highcharts.client.Chart;

public abstract class ChartBuilder {

	public Canvas generateCanvas(Map<String, Number[]> series, String[] categories, String chartTitle) {
		Canvas chartCanvas = new Canvas();
		chartCanvas.setWidth100();
		chartCanvas.setHeight100();
		chartCanvas.addChild((Chart) generateChart(series, categories, chartTitle).setWidth100().setHeight100());
		return chartCanvas;
	}
	
	public abstract Chart generateChart(Map<String, Number[]> series, String[] categories, String chartTitle);
}

/*
 * Builds a chart of title counts per category for two stages. Exploration and
 * construction-assembly appear as column series on a right-hand axis, and an inset pie compares
 * each stage's total over all categories. One lazily created instance serves every caller. The
 * public generateChart pulls the two arrays from the map by enum name, and the private builder
 * does the configuration.
 */
package net.oblabex.canon.client.mod.report.dashboard;

import com.google.gwt.i18n.client.NumberFormat;

import java.util.Map;

import org.moxieapps.gwt.highcharts.client.AxisTitle;
import org.moxieapps.gwt.highcharts.client.Chart;
import org.moxieapps.gwt.highcharts.client.LabelItem;
import org.moxieapps.gwt.highcharts.client.Point;
import org.moxieapps.gwt.highcharts.client.Series;
import org.moxieapps.gwt.highcharts.client.Style;
import org.moxieapps.gwt.highcharts.client.ToolTip;
import org.moxieapps.gwt.highcharts.client.ToolTipData;
import org.moxieapps.gwt.highcharts.client.ToolTipFormatter;
import org.moxieapps.gwt.highcharts.client.labels.AxisLabelsData;
import org.moxieapps.gwt.highcharts.client.labels.AxisLabelsFormatter;
import org.moxieapps.gwt.highcharts.client.labels.DataLabels;
import org.moxieapps.gwt.highcharts.client.labels.YAxisLabels;
import org.moxieapps.gwt.highcharts.client.plotOptions.PiePlotOptions;

public class TituloEtapaChartBuilder extends ChartBuilder {

	public enum Serie {
		ETAPAS_E, ETAPAS_C;
	}

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static TituloEtapaChartBuilder _instance;

	private TituloEtapaChartBuilder() {
	}

	public static TituloEtapaChartBuilder getInstance() {
		if (_instance == null) {
			_instance = new TituloEtapaChartBuilder();
		}
		return _instance;
	}

	@Override
	public Chart generateChart(Map<String, Number[]> series, String[] categories, String chartTitle) {
		// Keys are ETAPAS_E and ETAPAS_C. Both arrays must be present, because each is iterated to
		// compute the pie totals.
		return generateChart(series.get(Serie.ETAPAS_E.toString()), series.get(Serie.ETAPAS_C.toString()), categories,
				chartTitle);
	}

	private Chart generateChart(Number[] etapasE, Number[] etapasC, String[] categories, String chartTitle) {
		Chart chart = new Chart()
				.setZoomType(Chart.ZoomType.X)
				.setChartTitleText(chartTitle)
				.setToolTip(new ToolTip().setFormatter(new ToolTipFormatter() {
					@Override
					public String format(ToolTipData toolTipData) {
						// Pie slices carry a name and columns do not, so the tooltip falls back to
						// the series name. Counts are grouped by thousands with no decimals, so
						// 1234567 shows as 1,234,567.
						String tt = toolTipData.getPointName() != null ? toolTipData.getPointName() : toolTipData
								.getSeriesName();
						String s = tt + ": "
								+ NumberFormat.getFormat("###,###,###").format(toolTipData.getYAsDouble());
						return s;
					}
				})).setLabelItems(
						new LabelItem().setHtml("Títulos Totales").setStyle(
								new Style().setLeft("40px").setTop("8px").setColor("black")));

		chart.getXAxis().setCategories(categories);
		chart.getYAxis(0)
				.setAxisTitle(new AxisTitle().setText("Número de Títulos"))
				.setLabels(
						new YAxisLabels().setStyle(new Style().setColor("#89A54E")).setFormatter(
								new AxisLabelsFormatter() {
									@Override
									public String format(AxisLabelsData axisLabelsData) {
										return NumberFormat.getFormat("###,###,###").format(
												axisLabelsData.getValueAsDouble());
									}
								})).setOpposite(true);

		// Each total runs over its own array, so these sums need no matching lengths. etapasE {2,
		// 3} and etapasC {1} give slices of 5 and 1.
		double explo = 0, constru = 0;
		for (int i = 0; i < etapasE.length; i++) {
			explo += etapasE[i].doubleValue();
		}
		for (int i = 0; i < etapasC.length; i++) {
			constru += etapasC[i].doubleValue();
		}

		// Completar la config via chart.addSeries()
		chart.addSeries(chart
				.createSeries()
				.setYAxis(0)
				.setName("EXPLORACIÓN")
				.setType(Series.Type.COLUMN).setPoints(etapasE));
		chart.addSeries(chart
				.createSeries()
				.setYAxis(0)
				.setName("CONSTRUCCIÓN MONTAJE")
				.setType(Series.Type.COLUMN).setPoints(etapasC));

		// The pie is placed at 80,60 with size 70 and kept out of the legend with no data labels,
		// which leaves its values to the tooltip.
		chart.addSeries(chart
				.createSeries()
				.setName("Títulos")
				.setType(Series.Type.PIE)
				.setPoints(new Point[] { new Point("Exploración", explo), new Point("Contrucción y Montaje", constru) })
				.setPlotOptions(
						new PiePlotOptions().setCenter(80, 60).setSize(70)
								.setShowInLegend(false).setDataLabels(new DataLabels().setEnabled(false))));

		return chart;
	}
}

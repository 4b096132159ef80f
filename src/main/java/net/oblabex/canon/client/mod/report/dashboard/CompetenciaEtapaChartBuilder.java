/*
 * Builds a chart of title counts per category. Two column series, one per stage, sit on a
 * right-hand axis, and a small inset pie gives each category a slice equal to its two counts added
 * together. One lazily created instance serves every caller. The public generateChart only pulls
 * the two arrays out of the map, and the private builder does all the configuration.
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

public class CompetenciaEtapaChartBuilder extends ChartBuilder {

	public enum Serie {
		ETAPAS_E, ETAPAS_C;
	}

	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static CompetenciaEtapaChartBuilder _instance;

	private CompetenciaEtapaChartBuilder() {
	}

	public static CompetenciaEtapaChartBuilder getInstance() {
		if (_instance == null) {
			_instance = new CompetenciaEtapaChartBuilder();
		}
		return _instance;
	}

	@Override
	public Chart generateChart(Map<String, Number[]> series, String[] categories, String chartTitle) {
		// The map keys are the enum constant names ETAPAS_E and ETAPAS_C. Both arrays must be
		// present, because a null array fails when the pie loop indexes it.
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
						// Pie slices carry a point name (the category) and columns do not, so the
						// tooltip falls back to the series name. Counts are grouped by thousands
						// with no decimals, so 1234567 shows as 1,234,567.
						String tt = toolTipData.getPointName() != null ? toolTipData.getPointName() : toolTipData
								.getSeriesName();
						String s = tt + ": "
								+ NumberFormat.getFormat("###,###,###").format(toolTipData.getYAsDouble());
						return s;
					}
				})).setLabelItems(
						new LabelItem().setHtml("Títulos Por Competencia").setStyle(
								new Style().setLeft("30px").setTop("-30px").setColor("black")));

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

		double tot = 0;
		Point[] points = new Point[categories.length];
		for (int i = 0; i < categories.length; i++) {
			// Each slice is the sum for its own category, not a running total: with etapasE[0]=3
			// and etapasC[0]=5 the first point is (categories[0], 8). Both arrays must be at least
			// as long as categories.
			tot = etapasE[i].doubleValue() + etapasC[i].doubleValue();
			points[i] = new Point(categories[i], tot);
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

		// The pie is placed at 97,35 with size 80 and kept out of the legend with no data labels,
		// so only the tooltip shows its values.
		chart.addSeries(chart
				.createSeries()
				.setName("Títulos")
				.setType(Series.Type.PIE)
				.setPoints(points)
				.setPlotOptions(
						new PiePlotOptions().setCenter(97, 35).setSize(80).setShowInLegend(false)
								.setDataLabels(new DataLabels().setEnabled(false))));

		return chart;
	}
}

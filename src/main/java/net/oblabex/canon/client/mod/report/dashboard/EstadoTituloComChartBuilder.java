/*
 * Builds a title-balance chart with a count of titles added. Saldo as an area and Liquidado and
 * Pago as columns share a right-hand currency axis, Área is a spline in hectares on a second axis,
 * and No. Títulos is a spline on a third. An inset pie compares summed Liquidado (Débito) against
 * summed Pago (Crédito). One lazily created instance serves every caller, and the public
 * generateChart only pulls five arrays from the map by enum name before the private builder
 * configures everything.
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

public class EstadoTituloComChartBuilder extends ChartBuilder {

	public enum Serie {
		LIQUIDACIONES, PAGOS, SALDOS, AREAS, TITULOS;
	}

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static EstadoTituloComChartBuilder _instance;

	private EstadoTituloComChartBuilder() {
	}

	public static EstadoTituloComChartBuilder getInstance() {
		if (_instance == null) {
			_instance = new EstadoTituloComChartBuilder();
		}
		return _instance;
	}

	@Override
	public Chart generateChart(Map<String, Number[]> series, String[] categories, String chartTitle) {
		// Arrays are looked up by the enum constant names, and TITULOS feeds the title-count
		// spline.
		return generateChart(series.get(Serie.LIQUIDACIONES.toString()), series.get(Serie.PAGOS.toString()),
				series.get(Serie.SALDOS.toString()), series.get(Serie.AREAS.toString()),
				series.get(Serie.TITULOS.toString()), categories, chartTitle);
	}

	private Chart generateChart(Number[] liqs, Number[] pags, Number[] sals, Number[] areas, Number[] titulos,
			String[] categories, String chartTitle) {
		Chart chart = new Chart()
				.setZoomType(Chart.ZoomType.X)
				.setChartTitleText(chartTitle)
				.setToolTip(new ToolTip().setFormatter(new ToolTipFormatter() {
					@Override
					public String format(ToolTipData toolTipData) {
						String tt = toolTipData.getPointName() != null ? toolTipData.getPointName() : toolTipData
								.getSeriesName();
						String s;
						// Branches go by exact series name. "Área" is divided by 10000 and shown
						// in hectares, so 25000 gives 2.50 Has. "No. Títulos" prints as a whole
						// number. Anything else, pie slices included, shows as currency, such as $
						// 1,234.50.
						if ("Área".equals(toolTipData.getSeriesName())) {
							s = tt + ": " + NumberFormat.getFormat("#,##0.00").format(toolTipData.getYAsDouble() / 10000)
										+ " Has";
						} else if ("No. Títulos".equals(toolTipData.getSeriesName())){
							// The long is concatenated as is, so a count of 1200 prints as 1200
							// without grouping.
							s = tt + ": " + toolTipData.getYAsLong();
						} else {
							s = tt + ": " + NumberFormat.getFormat("$ #,##0.00").format(toolTipData.getYAsDouble());
						}
						return s;
					}
				})).setLabelItems(
						new LabelItem().setHtml("Saldos Totales").setStyle(
								new Style().setLeft("40px").setTop("8px").setColor("black")));

		// Pie totals: with liqs {100, 200} and pags {50, 150}, Débito is 300 and Crédito is 200.
		// The loop runs over liqs.length, so pags must be at least that long.
		double sal_liq = 0, sal_pag = 0;
		for (int i = 0; i < liqs.length; i++) {
			sal_liq += liqs[i].doubleValue();
			sal_pag += pags[i].doubleValue();
		}

		chart.getXAxis().setCategories(categories);
		chart.getYAxis(0).setAxisTitle(new AxisTitle().setText("Liquidaciones y Pagos (Pesos)")).setLabels(
				new YAxisLabels().setStyle(new Style().setColor("#89A54E")).setFormatter(new AxisLabelsFormatter() {
					@Override
					public String format(AxisLabelsData axisLabelsData) {
						return NumberFormat.getFormat("$ #,##0.00").format(axisLabelsData.getValueAsDouble());
					}
				})).setOpposite(true);
		chart.getYAxis(1).setAxisTitle(new AxisTitle().setText("Área")).setLabels(
				new YAxisLabels().setStyle(new Style().setColor("#89A54E")).setFormatter(new AxisLabelsFormatter() {
					@Override
					public String format(AxisLabelsData axisLabelsData) {
						// Hectare labels divide by 10000 with no grouping, so 123456 shows as
						// 12.35 Has.
						return NumberFormat.getFormat("###0.00").format(axisLabelsData.getValueAsDouble() / 10000)
								+ " Has";
					}
				}));
		// The count axis keeps the default label formatting and only gets its own colour.
		chart.getYAxis(2).setAxisTitle(new AxisTitle().setText("No. Títulos")).setLabels(
				new YAxisLabels().setStyle(new Style().setColor("#43B77A")));

		// Completar la config via chart.addSeries()
		chart.addSeries(chart.createSeries().setYAxis(0).setName("Saldo").setType(Series.Type.AREA).setPoints(sals));
		chart.addSeries(chart.createSeries().setYAxis(0).setName("Liquidado").setType(Series.Type.COLUMN)
				.setPoints(liqs));
		chart.addSeries(chart.createSeries().setYAxis(0).setName("Pago").setType(Series.Type.COLUMN).setPoints(pags));
		chart.addSeries(chart.createSeries().setYAxis(1).setName("Área").setType(Series.Type.SPLINE).setPoints(areas));
		// Series reach axes 1 and 2 by index, and their names must match the tooltip's checks.
		chart.addSeries(chart.createSeries().setYAxis(2).setName("No. Títulos").setType(Series.Type.SPLINE).setPoints(titulos));

		chart.addSeries(chart
				.createSeries()
				.setName("Saldos")
				.setType(Series.Type.PIE)
				.setPoints(new Point[] { new Point("Débito", sal_liq), new Point("Crédito", sal_pag) })
				.setPlotOptions(
						new PiePlotOptions().setCenter(80, 60).setSize(70)
								.setShowInLegend(false).setDataLabels(new DataLabels().setEnabled(false))));

		return chart;
	}
}

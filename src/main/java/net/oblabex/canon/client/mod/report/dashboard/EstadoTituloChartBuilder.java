/*
 * Builds a title-balance chart. Saldo as an area and Liquidado and Pago as columns share a
 * currency axis on the right, and Área runs as a spline in hectares on a second axis. An inset pie
 * compares the summed Liquidado amounts (Débito) with the summed Pago amounts (Crédito). One
 * lazily created instance serves every caller, and the public generateChart only pulls four arrays
 * out of the map by enum name before the private builder configures everything.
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

public class EstadoTituloChartBuilder extends ChartBuilder {

	public enum Serie {
		LIQUIDACIONES, PAGOS, SALDOS, AREAS, ETAPAS;
	}

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static EstadoTituloChartBuilder _instance;

	private EstadoTituloChartBuilder() {
	}

	public static EstadoTituloChartBuilder getInstance() {
		if (_instance == null) {
			_instance = new EstadoTituloChartBuilder();
		}
		return _instance;
	}

	@Override
	public Chart generateChart(Map<String, Number[]> series, String[] categories, String chartTitle) {
		// Reads the LIQUIDACIONES, PAGOS, SALDOS and AREAS arrays, using the enum constant names
		// as map keys.
		return generateChart(series.get(Serie.LIQUIDACIONES.toString()), series.get(Serie.PAGOS.toString()),
				series.get(Serie.SALDOS.toString()), series.get(Serie.AREAS.toString()), categories, chartTitle);
	}

	private Chart generateChart(Number[] liqs, Number[] pags, Number[] sals, Number[] areas, String[] categories,
			String chartTitle) {
		Chart chart = new Chart()
				.setZoomType(Chart.ZoomType.X)
				.setChartTitleText(chartTitle)
				.setToolTip(new ToolTip().setFormatter(new ToolTipFormatter() {
					@Override
					public String format(ToolTipData toolTipData) {
						String tt = toolTipData.getPointName() != null ? toolTipData.getPointName() : toolTipData
								.getSeriesName();
						String s;
						// The branch depends on the series name matching "Área" exactly. That
						// series is divided by 10000 and shown in hectares, so 25000 becomes 2.50
						// Has. Every other series, pie slices included, shows as currency, such as
						// $ 1,234.50.
						if (!"Área".equals(toolTipData.getSeriesName())) {
							s = tt + ": " + NumberFormat.getFormat("$ #,##0.00").format(toolTipData.getYAsDouble());
						} else {
							s = tt + ": " + NumberFormat.getFormat("#,##0.00").format(toolTipData.getYAsDouble() / 10000)
										+ " Has";
						}
						return s;
					}
				}))
				.setLabelItems(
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
						// Axis labels also divide by 10000 but use no grouping, so 123456 shows as
						// 12.35 Has.
						return NumberFormat.getFormat("###0.00").format(axisLabelsData.getValueAsDouble() / 10000)
								+ " Has";
					}
				}));

		// Completar la config via chart.addSeries()
		chart.addSeries(chart.createSeries().setYAxis(0).setName("Saldo").setType(Series.Type.AREA).setPoints(sals));
		chart.addSeries(chart.createSeries().setYAxis(0).setName("Liquidado").setType(Series.Type.COLUMN)
				.setPoints(liqs));
		chart.addSeries(chart.createSeries().setYAxis(0).setName("Pago").setType(Series.Type.COLUMN).setPoints(pags));
		// Only this series uses axis 1, and its name must stay "Área" for the tooltip branch to
		// apply.
		chart.addSeries(chart.createSeries().setYAxis(1).setName("Área").setType(Series.Type.SPLINE).setPoints(areas));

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

/*
 * Stand-in for the GWT Highcharts wrapper, handing on to Highcharts JS (window.Highcharts, loaded
 * by the host page).
 */
package org.moxieapps.gwt.highcharts.client;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart drawn by Highcharts into the widget's own div. The options are gathered while the chart is
 * configured and the Highcharts chart is created when the widget is attached to the page.
 */
public class Chart extends Widget {

	/**
	 * Axes the user may zoom by dragging over the plot.
	 */
	public enum ZoomType {
		X("x");

		private final String nombre;

		private ZoomType(String nombre) {
			this.nombre = nombre;
		}

		String getNombre() {
			return nombre;
		}
	}

	private ZoomType zoomType;
	private String titulo;
	private ToolTip toolTip;
	private LabelItem[] labelItems = new LabelItem[0];
	private final XAxis xAxis = new XAxis();
	private final List<YAxis> yAxes = new ArrayList<YAxis>();
	private final List<Series> series = new ArrayList<Series>();

	// La grafica de Highcharts mientras el widget esta en la pagina
	private JavaScriptObject grafica;

	public Chart() {
		setElement(DOM.createDiv());
	}

	public Chart setZoomType(ZoomType zoomType) {
		this.zoomType = zoomType;
		return this;
	}

	public Chart setChartTitleText(String text) {
		this.titulo = text;
		return this;
	}

	public Chart setToolTip(ToolTip toolTip) {
		this.toolTip = toolTip;
		return this;
	}

	/**
	 * Free HTML labels, placed by the left and top of their style relative to the plot area.
	 */
	public Chart setLabelItems(LabelItem... labelItems) {
		this.labelItems = labelItems;
		return this;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	/**
	 * Returns the y axis at that index, creating it and any missing axes before it. Series bind to
	 * these axes by index.
	 */
	public YAxis getYAxis(int index) {
		while (yAxes.size() <= index) {
			yAxes.add(new YAxis());
		}
		return yAxes.get(index);
	}

	public Series createSeries() {
		return new Series();
	}

	/**
	 * Adds the series to the chart; when the chart is already drawn it is added to it right away.
	 */
	public Chart addSeries(Series serie) {
		series.add(serie);
		if (grafica != null) {
			agregarSerie(grafica, serie.getOpciones());
		}
		return this;
	}

	public Chart setWidth100() {
		setWidth("100%");
		return this;
	}

	public Chart setHeight100() {
		setHeight("100%");
		return this;
	}

	/**
	 * The chart is created once the browser has laid out the container, so Highcharts reads its real
	 * size; later size changes are followed by Highcharts itself.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		Scheduler.get().scheduleDeferred(new ScheduledCommand() {
			@Override
			public void execute() {
				if (isAttached() && grafica == null) {
					grafica = crearGrafica(getElement(), armarOpciones());
				}
			}
		});
	}

	@Override
	protected void onUnload() {
		if (grafica != null) {
			destruirGrafica(grafica);
			grafica = null;
		}
		super.onUnload();
	}

	/**
	 * Builds the Highcharts options object from what was configured.
	 */
	private JavaScriptObject armarOpciones() {
		JavaScriptObject opciones = crearOpciones(zoomType != null ? zoomType.getNombre() : null, titulo,
				toolTip != null ? toolTip.getOpciones() : null, xAxis.getOpciones());
		for (LabelItem item : labelItems) {
			agregar(opciones, "etiquetas", item.getOpciones());
		}
		for (YAxis eje : yAxes) {
			agregar(opciones, "yAxis", eje.getOpciones());
		}
		for (Series serie : series) {
			agregar(opciones, "series", serie.getOpciones());
		}
		return opciones;
	}

	private static native JavaScriptObject crearOpciones(String zoom, String titulo, JavaScriptObject toolTip,
			JavaScriptObject xAxis) /*-{
		var opciones = {
			chart: {},
			title: { text: titulo },
			xAxis: xAxis,
			yAxis: [],
			series: [],
			etiquetas: []
		};
		if (zoom != null) {
			opciones.chart.zooming = { type: zoom };
		}
		if (toolTip != null) {
			opciones.tooltip = toolTip;
		}
		return opciones;
	}-*/;

	private static native void agregar(JavaScriptObject opciones, String lista, JavaScriptObject elemento) /*-{
		opciones[lista].push(elemento);
	}-*/;

	/**
	 * Highcharts 11 has no chart-wide HTML labels any more, so the label items are drawn with the
	 * chart's renderer on every render, at their left and top (pixels) from the plot area's corner.
	 */
	private static native JavaScriptObject crearGrafica(Element contenedor, JavaScriptObject opciones) /*-{
		var etiquetas = opciones.etiquetas;
		delete opciones.etiquetas;
		var dibujadas = [];
		opciones.chart.events = {
			render: function() {
				var chart = this;
				while (dibujadas.length > 0) {
					dibujadas.pop().destroy();
				}
				for (var i = 0; i < etiquetas.length; i++) {
					var estilo = {};
					var origen = etiquetas[i].style || {};
					for (var clave in origen) {
						if (clave != 'left' && clave != 'top') {
							estilo[clave] = origen[clave];
						}
					}
					var x = (parseInt(origen.left, 10) || 0) + chart.plotLeft;
					var y = (parseInt(origen.top, 10) || 0) + chart.plotTop + 12;
					dibujadas.push(chart.renderer.text(etiquetas[i].html, x, y).attr({ zIndex: 2 }).css(estilo)
							.add());
				}
			}
		};
		return new $wnd.Highcharts.Chart(contenedor, opciones);
	}-*/;

	private static native void agregarSerie(JavaScriptObject grafica, JavaScriptObject serie) /*-{
		grafica.addSeries(serie);
	}-*/;

	private static native void destruirGrafica(JavaScriptObject grafica) /*-{
		grafica.destroy();
	}-*/;
}

/*
 * Stand-in for Google's chart loader (jsapi, google.load) and visualization library
 * (google.visualization), which the application would otherwise fetch from the network.
 * The host page loads this file before the GWT module. It supplies what the application calls
 * through gwt-visualization: google.load with a callback, DataTable, ColumnChart and BarChart
 * (drawn plainly as HTML bars with their labels and values) and google.visualization.events.
 */
(function(ventana) {
	var documento = ventana.document;

	var google = ventana.google = ventana.google || {};

	// paquetes que este archivo dibuja
	var PAQUETES = { columnchart: true, barchart: true };

	var COLORES = [ "#3366cc", "#dc3912", "#ff9900", "#109618", "#990099", "#0099c6", "#dd4477" ];

	/**
	 * google.load(api, version, settings): the library is already here, so only the callback is
	 * left to run, after the caller returns as with the real loader.
	 */
	google.load = function(api, version, settings) {
		settings = settings || {};
		if (api != "visualization") {
			throw new Error("google.load: API no disponible sin red: " + api);
		}
		var paquetes = settings.packages || [];
		for (var i = 0; i < paquetes.length; i++) {
			if (!PAQUETES[paquetes[i]]) {
				ventana.console && ventana.console.warn("google.load: paquete no disponible: " + paquetes[i]);
			}
		}
		if (typeof settings.callback == "function") {
			ventana.setTimeout(settings.callback, 0);
		}
	};

	var visualization = google.visualization = google.visualization || {};

	// ---------------------------------------------------------------- events

	var oyentes = [];

	visualization.events = {
		addListener: function(objeto, evento, funcion) {
			var oyente = { objeto: objeto, evento: evento, funcion: funcion };
			oyentes.push(oyente);
			return oyente;
		},
		removeListener: function(oyente) {
			var i = oyentes.indexOf(oyente);
			if (i >= 0) {
				oyentes.splice(i, 1);
			}
		},
		trigger: function(objeto, evento, datos) {
			var copia = oyentes.slice();
			for (var i = 0; i < copia.length; i++) {
				if (copia[i].objeto === objeto && copia[i].evento == evento) {
					copia[i].funcion(datos);
				}
			}
		}
	};

	// ---------------------------------------------------------------- DataTable

	/**
	 * Table of columns (type, label, id) and rows of cells {v: value, f: formatted value}.
	 */
	function DataTable() {
		this.columnas = [];
		this.filas = [];
	}

	DataTable.prototype.addColumn = function(tipo, etiqueta, id) {
		this.columnas.push({ type: tipo, label: etiqueta || "", id: id || "" });
		for (var i = 0; i < this.filas.length; i++) {
			this.filas[i].push({ v: null });
		}
		return this.columnas.length - 1;
	};

	DataTable.prototype.addRow = function() {
		var fila = [];
		for (var c = 0; c < this.columnas.length; c++) {
			fila.push({ v: null });
		}
		this.filas.push(fila);
		return this.filas.length - 1;
	};

	DataTable.prototype.addRows = function(cantidad) {
		for (var i = 0; i < cantidad; i++) {
			this.addRow();
		}
		return this.filas.length - 1;
	};

	DataTable.prototype.getNumberOfRows = function() {
		return this.filas.length;
	};

	DataTable.prototype.getNumberOfColumns = function() {
		return this.columnas.length;
	};

	DataTable.prototype.getColumnLabel = function(columna) {
		return this.columnas[columna].label;
	};

	DataTable.prototype.getColumnId = function(columna) {
		return this.columnas[columna].id;
	};

	DataTable.prototype.getColumnType = function(columna) {
		return this.columnas[columna].type;
	};

	DataTable.prototype.setValue = function(fila, columna, valor) {
		this.filas[fila][columna] = { v: valor };
	};

	DataTable.prototype.setCell = function(fila, columna, valor, formateado) {
		this.filas[fila][columna] = { v: valor, f: formateado };
	};

	DataTable.prototype.setFormattedValue = function(fila, columna, formateado) {
		this.filas[fila][columna].f = formateado;
	};

	DataTable.prototype.getValue = function(fila, columna) {
		return this.filas[fila][columna].v;
	};

	DataTable.prototype.getFormattedValue = function(fila, columna) {
		var celda = this.filas[fila][columna];
		if (celda.f != null) {
			return String(celda.f);
		}
		if (celda.v == null) {
			return "";
		}
		if (typeof celda.v == "number") {
			return celda.v.toLocaleString("en-US", { maximumFractionDigits: 2 });
		}
		return String(celda.v);
	};

	visualization.DataTable = DataTable;

	// ---------------------------------------------------------------- charts

	/**
	 * A round upper bound of the scale: 1, 2 or 5 times a power of ten.
	 */
	function tope(valor) {
		if (valor <= 0) {
			return 0;
		}
		var potencia = Math.pow(10, Math.floor(Math.log(valor) / Math.LN10));
		var pasos = [ 1, 2, 5, 10 ];
		for (var i = 0; i < pasos.length; i++) {
			if (valor <= pasos[i] * potencia) {
				return pasos[i] * potencia;
			}
		}
		return 10 * potencia;
	}

	function crear(etiqueta, estilo, texto) {
		var elemento = documento.createElement(etiqueta);
		elemento.style.cssText = estilo;
		if (texto != null) {
			elemento.textContent = texto;
		}
		return elemento;
	}

	/**
	 * Draws the table as bars: the first column gives the categories, every number column after it
	 * one series. Vertical bars for a column chart, horizontal ones for a bar chart.
	 */
	function dibujar(grafica, datos, opciones, horizontal) {
		opciones = opciones || {};
		var contenedor = grafica.contenedor;
		var ancho = opciones.width || contenedor.offsetWidth || 400;
		var alto = opciones.height || contenedor.offsetHeight || 200;
		var colores = opciones.colors || COLORES;

		var series = [];
		for (var c = 1; c < datos.getNumberOfColumns(); c++) {
			if (datos.getColumnType(c) == "number") {
				series.push(c);
			}
		}
		var filas = datos.getNumberOfRows();
		var minimo = 0, maximo = 0;
		for (var f = 0; f < filas; f++) {
			for (var s = 0; s < series.length; s++) {
				var v = datos.getValue(f, series[s]);
				if (v != null) {
					minimo = Math.min(minimo, v);
					maximo = Math.max(maximo, v);
				}
			}
		}
		// escala en pasos redondos que cubren los valores y el cero
		var paso = tope((maximo - minimo) / 4) || 1;
		maximo = Math.ceil(maximo / paso) * paso || paso;
		minimo = Math.floor(minimo / paso) * paso;

		contenedor.innerHTML = "";
		var lienzo = crear("div", "position:relative;overflow:hidden;font:11px Arial,sans-serif;color:#222;"
				+ "width:" + ancho + "px;height:" + alto + "px;background:" + (opciones.backgroundColor || "#fff"));
		lienzo.className = "gviz-chart";
		contenedor.appendChild(lienzo);

		var arriba = 8, izquierda = horizontal ? 110 : 60, derecha = 10, abajo = horizontal ? 24 : 22;
		if (opciones.title) {
			lienzo.appendChild(crear("div", "position:absolute;left:0;right:0;top:4px;text-align:center;"
					+ "font-weight:bold;font-size:13px", opciones.title)).className = "gviz-title";
			arriba = 26;
		}
		// leyenda a la derecha, salvo legend 'none' o 'bottom'
		var leyenda = opciones.legend || "right";
		if (leyenda != "none" && series.length > 0) {
			var cuadro = crear("div", "position:absolute;" + (leyenda == "bottom" ? "left:0;right:0;bottom:2px;"
					+ "text-align:center" : "right:6px;top:" + arriba + "px;width:120px"));
			cuadro.className = "gviz-legend";
			for (var s = 0; s < series.length; s++) {
				var item = crear("div", "display:" + (leyenda == "bottom" ? "inline-block;margin:0 6px" : "block")
						+ ";white-space:nowrap;overflow:hidden");
				item.appendChild(crear("span", "display:inline-block;width:10px;height:10px;margin-right:4px;"
						+ "background:" + colores[s % colores.length]));
				item.appendChild(documento.createTextNode(datos.getColumnLabel(series[s])));
				cuadro.appendChild(item);
			}
			lienzo.appendChild(cuadro);
			if (leyenda == "bottom") {
				abajo += 16;
			} else {
				derecha = 130;
			}
		}
		// lugar para el valor escrito junto a la barra mas larga
		if (horizontal) {
			derecha += 40;
		} else {
			arriba += 14;
		}
		// rotulos de categoria inclinados cuando no caben
		var largo = horizontal ? alto - arriba - abajo : ancho - izquierda - derecha;
		var grupo = filas > 0 ? largo / filas : largo;
		var inclinados = !horizontal && grupo < 60;
		if (inclinados) {
			abajo += 50;
		}
		if (opciones.titleX) {
			abajo += 14;
		}
		var area = crear("div", "position:absolute;left:" + izquierda + "px;top:" + arriba + "px;right:" + derecha
				+ "px;bottom:" + abajo + "px");
		area.className = "gviz-plot";
		lienzo.appendChild(area);
		var areaAncho = ancho - izquierda - derecha, areaAlto = alto - arriba - abajo;
		largo = horizontal ? areaAlto : areaAncho;
		grupo = filas > 0 ? largo / filas : largo;
		var escala = horizontal ? areaAncho : areaAlto;
		var rango = maximo - minimo;
		function posicion(valor) {
			return (valor - minimo) / rango * escala;
		}

		// lineas de la escala con sus valores; la del cero mas oscura
		for (var valor = minimo; valor <= maximo + paso / 2; valor += paso) {
			var p = posicion(valor);
			var texto = Number(valor.toPrecision(6)).toLocaleString("en-US");
			var linea = Math.abs(valor) < paso / 2 ? "1px solid #333" : "1px solid #ddd";
			if (horizontal) {
				area.appendChild(crear("div", "position:absolute;top:0;bottom:0;left:" + p + "px;border-left:" + linea));
				area.appendChild(crear("div", "position:absolute;bottom:-16px;left:" + (p - 30) + "px;width:60px;"
						+ "text-align:center;color:#444", texto));
			} else {
				area.appendChild(crear("div", "position:absolute;left:0;right:0;bottom:" + p + "px;border-top:" + linea));
				area.appendChild(crear("div", "position:absolute;left:-" + (izquierda - 2) + "px;width:" + (izquierda - 6)
						+ "px;bottom:" + (p - 6) + "px;text-align:right;color:#444", texto));
			}
		}
		if (opciones.titleX) {
			lienzo.appendChild(crear("div", "position:absolute;left:" + izquierda + "px;right:" + derecha
					+ "px;bottom:" + (leyenda == "bottom" ? 18 : 2) + "px;text-align:center;font-style:italic", opciones.titleX));
		}
		if (opciones.titleY) {
			lienzo.appendChild(crear("div", "position:absolute;left:2px;top:" + arriba + "px;font-style:italic",
					opciones.titleY));
		}

		// barras
		var grueso = series.length > 0 ? Math.max(1, grupo * 0.7 / series.length) : 0;
		var cero = posicion(0);
		for (var f = 0; f < filas; f++) {
			var categoria = datos.getFormattedValue(f, 0);
			var inicio = f * grupo + grupo * 0.15;
			var rotulo;
			if (horizontal) {
				rotulo = crear("div", "position:absolute;left:-" + (izquierda - 2) + "px;width:" + (izquierda - 8)
						+ "px;top:" + (f * grupo + grupo / 2 - 7) + "px;text-align:right;white-space:nowrap;overflow:hidden",
						categoria);
			} else if (inclinados) {
				rotulo = crear("div", "position:absolute;top:4px;left:" + (f * grupo + grupo / 2) + "px;white-space:nowrap;"
						+ "transform-origin:0 0;transform:rotate(45deg)", categoria);
			} else {
				rotulo = crear("div", "position:absolute;top:4px;left:" + (f * grupo) + "px;width:" + grupo + "px;"
						+ "text-align:center;white-space:nowrap;overflow:hidden", categoria);
			}
			rotulo.className = "gviz-category";
			if (horizontal) {
				area.appendChild(rotulo);
			} else {
				var pie = crear("div", "position:absolute;left:0;right:0;top:100%");
				pie.appendChild(rotulo);
				area.appendChild(pie);
			}
			for (var s = 0; s < series.length; s++) {
				var v = datos.getValue(f, series[s]);
				if (v == null) {
					continue;
				}
				var extremo = posicion(v);
				var desde = Math.min(cero, extremo), tamano = Math.max(1, Math.abs(extremo - cero));
				var lado = inicio + s * grueso;
				var formateado = datos.getFormattedValue(f, series[s]);
				var barra = crear("div", "position:absolute;cursor:pointer;background:" + colores[s % colores.length] + ";"
						+ (horizontal ? "top:" + lado + "px;height:" + grueso + "px;left:" + desde + "px;width:" + tamano + "px"
								: "left:" + lado + "px;width:" + grueso + "px;bottom:" + desde + "px;height:" + tamano + "px"));
				barra.className = "gviz-bar";
				barra.title = categoria + " - " + datos.getColumnLabel(series[s]) + ": " + formateado;
				barra.setAttribute("data-row", f);
				barra.setAttribute("data-column", series[s]);
				barra.onclick = (function(fila, columna) {
					return function() {
						grafica.seleccion = [ { row: fila, column: columna } ];
						visualization.events.trigger(grafica, "select", null);
					};
				})(f, series[s]);
				area.appendChild(barra);
				// el valor junto a la barra; vertical cuando la barra es angosta
				var cifra;
				if (horizontal) {
					cifra = crear("div", "position:absolute;white-space:nowrap;font-size:10px;top:" + lado + "px;line-height:"
							+ grueso + "px;left:" + (desde + tamano + 3) + "px", formateado);
				} else if (grueso < 24) {
					cifra = crear("div", "position:absolute;white-space:nowrap;font-size:10px;writing-mode:vertical-rl;"
							+ "transform:rotate(180deg);left:" + (lado + grueso / 2 - 6) + "px;bottom:" + (desde + tamano + 3)
							+ "px", formateado);
				} else {
					cifra = crear("div", "position:absolute;white-space:nowrap;font-size:10px;text-align:center;left:"
							+ (lado - 20) + "px;width:" + (grueso + 40) + "px;bottom:" + (desde + tamano + 2) + "px", formateado);
				}
				cifra.className = "gviz-value";
				area.appendChild(cifra);
			}
		}
		visualization.events.trigger(grafica, "ready", null);
	}

	function Grafica(contenedor) {
		this.contenedor = contenedor;
		this.seleccion = [];
	}

	Grafica.prototype.getSelection = function() {
		return this.seleccion.slice();
	};

	Grafica.prototype.setSelection = function(seleccion) {
		this.seleccion = [];
		for (var i = 0; seleccion && i < seleccion.length; i++) {
			if (seleccion[i].row != null || seleccion[i].column != null) {
				this.seleccion.push(seleccion[i]);
			}
		}
	};

	function ColumnChart(contenedor) {
		Grafica.call(this, contenedor);
	}
	ColumnChart.prototype = Object.create(Grafica.prototype);
	ColumnChart.prototype.draw = function(datos, opciones) {
		dibujar(this, datos, opciones, false);
	};

	function BarChart(contenedor) {
		Grafica.call(this, contenedor);
	}
	BarChart.prototype = Object.create(Grafica.prototype);
	BarChart.prototype.draw = function(datos, opciones) {
		dibujar(this, datos, opciones, true);
	};

	visualization.ColumnChart = ColumnChart;
	visualization.BarChart = BarChart;
})(window);

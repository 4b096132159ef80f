/*
 * Servidor sustituto (stand-in): NO es el servidor real de la aplicación. Parte del sustituto del
 * servidor: las operaciones de liquidación, débitos, intereses e históricos que el servidor real hace
 * en la base de datos, hechas aquí de la forma más simple sobre las filas del almacén en memoria
 * (Almacen): cada una calcula su respuesta de lo enviado y de las filas guardadas, y guarda su efecto.
 */
package net.oblabex.canon.servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * Operaciones que el almacén le pide a esta clase antes de las de tabla: {@link #atender} da las
 * filas de la respuesta, o null si el mod_name y la operación no son de esta clase.
 */
class OperacionesLiquidacion {

	private static final Pattern VARIABLE = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	private static final String[] MESES = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
			"Septiembre", "Octubre", "Noviembre", "Diciembre" };

	private final Almacen almacen;

	OperacionesLiquidacion(Almacen almacen) {
		this.almacen = almacen;
	}

	/** Filas de la respuesta de {@code mod}, o null si lo atiende el almacén como una tabla. */
	List<JsonObject> atender(String mod, String op, Map<String, List<String>> p) {
		boolean consulta = op.equals("fetch");
		switch (mod) {
			case "liq_canon":
				return consulta ? planillas(p) : null;
			case "titulo_liquidacion":
			case "hist_titulo_liquidacion":
				return consulta ? sinLiquidar(mod, p) : null;
			case "actualizar_etapa_tit":
				return List.of(marcarAnualidad(p, !op.equals("remove")));
			case "liquidacion_cierre":
				return cerrar(p);
			case "debito_canon":
			case "debito_completo":
				return List.of(debitar(p));
			case "ca_deb_anu":
				// un débito anulado deja de estar activo; el cambio sigue en el Almacen
				if (op.equals("update") && verdad(new JsonPrimitive(Almacen.primero(p, "anulado", "")))) {
					p.put("estado", List.of("false"));
				}
				return null;
			case "det_liq_canon":
				// quitar un detalle lo deja anulado, con su motivo: el Almacen lo guarda como un cambio
				if (op.equals("remove")) {
					p.put("anulado", List.of("true"));
					p.put("_operationType", List.of("update"));
				}
				return null;
			case "proyec_int_tmp":
				return proyectar(op, p);
			case "get_date_plus_months":
				return List.of(sumarMeses(p));
			case "hist_anul_proyeccion":
			case "hist_anul_proyeccion_deb":
				return anularProyeccion(p, mod.endsWith("_deb"));
			case "hist_cerrar_proyeccion":
				return guardarProyeccion(p);
			case "notas_debito_reliq":
				// la anualidad nueva (id_anual_etapa) que lleva las notas escogidas se las queda
				return op.equals("add") && p.containsKey("id_anual_etapa") ? reasignarNotas(p) : null;
			case "informe_pago":
			case "informe_pago_sum":
			case "informe_pago_sum_tot":
			case "inf_total_canon":
			case "graf_etapas":
				// el tablero y el Total Canon leen "informe_pago", hecho de los detalles y sus recibos
				pagos();
				return null;
			default:
				if (!mod.equals("memCacheHandler") && p.containsKey("progress_key")) {
					avance(Almacen.primero(p, "progress_key", ""));
				}
				return null;
		}
	}

	/**
	 * Las planillas con su total ({@code total_montos}, suma de los valores de sus detalles no
	 * anulados) y su número de títulos ({@code cant_titulos}, títulos distintos de esos detalles).
	 */
	private List<JsonObject> planillas(Map<String, List<String>> p) {
		List<JsonObject> filas = almacen.filas("liq_canon", p);
		for (JsonObject planilla : filas) {
			BigDecimal total = new BigDecimal("0.0");
			Set<String> titulos = new LinkedHashSet<String>();
			for (JsonObject d : detalles(planilla, false)) {
				total = total.add(decimal(d.get("valor")));
				titulos.add(Almacen.texto(d.get("id_titulo")));
			}
			planilla.addProperty("total_montos", total);
			planilla.addProperty("cant_titulos", titulos.size());
		}
		return filas;
	}

	/** Detalles no anulados de la planilla (sólo los aprobados si {@code aprobados}). */
	private List<JsonObject> detalles(JsonObject planilla, boolean aprobados) {
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (JsonObject d : almacen.tabla("det_liq_canon")) {
			if (Almacen.igual(d.get("id_liq_canon"), planilla.get("id_liq_canon")) && !verdad(d.get("anulado"))
					&& (!aprobados || verdad(d.get("aprobado")))) {
				res.add(d);
			}
		}
		return res;
	}

	/**
	 * Las anualidades por liquidar: las que no están liquidadas ni en un detalle no anulado de una
	 * planilla.
	 */
	private List<JsonObject> sinLiquidar(String mod, Map<String, List<String>> p) {
		List<JsonObject> filas = almacen.filas(mod, p);
		filas.removeIf(f -> verdad(f.get("liquidado")));
		for (JsonObject d : almacen.tabla("det_liq_canon")) {
			if (!verdad(d.get("anulado"))) filas.removeIf(f -> Almacen.igual(f.get("id_anual_etapa"), d.get("id_anual_etapa")));
		}
		return filas;
	}

	/**
	 * Lo que la liquidación de cada anualidad usa, si la fila no lo trae: su vigencia
	 * ({@code vig_anu}, el año en que empieza), el salario mínimo de esa vigencia ({@code id_smdlv},
	 * {@code valor_mensual}) y el valor de la liquidación anterior del título ({@code valor_liq_ant}, el
	 * del último detalle no anulado que empieza antes); sin valor liquidado, el valor es el de su
	 * fórmula ({@code formula}) o, sin fórmula, el anterior, redondeado a pesos como en la pantalla.
	 */
	void valorar(List<JsonObject> anualidades) {
		for (JsonObject a : anualidades) {
			LocalDate inicio = Almacen.fecha(Almacen.texto(a.get("fecha_inicio")));
			if (Almacen.texto(a.get("vig_anu")).isEmpty() && inicio != null) {
				a.addProperty("vig_anu", inicio.getYear());
			}
			JsonObject salario = almacen.salario(a.get("vig_anu"));
			for (String c : List.of("id_smdlv", "valor_mensual")) {
				if (Almacen.texto(a.get(c)).isEmpty()) a.add(c, salario == null ? JsonNull.INSTANCE : salario.get(c));
			}
			if (!a.has("valor_liq_ant")) {
				JsonObject anterior = null;
				for (JsonObject d : almacen.tabla("det_liq_canon")) {
					if (Almacen.igual(d.get("id_titulo"), a.get("id_titulo")) && !verdad(d.get("anulado"))
							&& Almacen.comparar(d.get("fecha_inicio"), a.get("fecha_inicio")) < 0
							&& (anterior == null || Almacen.comparar(d.get("fecha_inicio"), anterior.get("fecha_inicio")) > 0)) {
						anterior = d;
					}
				}
				a.add("valor_liq_ant", anterior == null ? JsonNull.INSTANCE : anterior.get("valor"));
			}
			if (Almacen.texto(a.get("valor")).isEmpty()) {
				BigDecimal v = Almacen.texto(a.get("formula")).isEmpty() ? Almacen.numero(Almacen.texto(a.get("valor_liq_ant")))
						: evaluar(Almacen.texto(a.get("formula")), a);
				a.addProperty("valor", v == null ? null : v.setScale(0, RoundingMode.HALF_UP).setScale(1));
			}
		}
	}

	/**
	 * El valor de la fórmula con las columnas de la fila: una variable se escribe por su nombre o
	 * por su id entre llaves (el nombre en "variable"); null si alguna no tiene valor o no calcula.
	 */
	private BigDecimal evaluar(String formula, JsonObject fila) {
		for (JsonObject v : almacen.tabla("variable")) {
			formula = formula.replace("{" + Almacen.texto(v.get("id_variable")) + "}", Almacen.texto(v.get("nombre")));
		}
		Set<String> nombres = new LinkedHashSet<String>();
		Matcher m = VARIABLE.matcher(formula);
		while (m.find()) {
			nombres.add(m.group());
		}
		try {
			Expression e = new ExpressionBuilder(formula).variables(nombres).build();
			for (String n : nombres) {
				BigDecimal x = Almacen.numero(Almacen.texto(fila.get(n)));
				if (x == null) return null;
				e.setVariable(n, x.doubleValue());
			}
			double r = e.evaluate();
			return Double.isFinite(r) ? BigDecimal.valueOf(r) : null;
		} catch (RuntimeException ex) {
			return null;
		}
	}

	/**
	 * Un detalle agregado a una planilla pasa su anualidad a liquidada, y así el título pasa a su
	 * siguiente anualidad; quitado el detalle (anulado), la anualidad vuelve a estar por liquidar.
	 */
	private JsonObject marcarAnualidad(Map<String, List<String>> p, boolean liquidada) {
		String anualidad = Almacen.primero(p, "id_anual_etapa", "");
		for (String t : List.of("anual_etapa", "hist_titulo_liquidacion")) {
			for (JsonObject a : almacen.tabla(t)) {
				if (Almacen.texto(a.get("id_anual_etapa")).equals(anualidad)) {
					a.addProperty("liquidado", liquidada);
				}
			}
		}
		JsonObject res = new JsonObject();
		res.add("id_titulo", Almacen.valor(List.of(), "id_titulo", Almacen.primero(p, "id_titulo", "")));
		res.add("id_anual_etapa", Almacen.valor(List.of(), "id_anual_etapa", anualidad));
		res.addProperty("liquidado", liquidada);
		return res;
	}

	/**
	 * Cierre de una planilla: la guarda cerrada y da un recibo por cada detalle aprobado, con su
	 * valor, expedido hoy y con vencimiento a 30 días, guardado en "recibo"; las anualidades de esos
	 * detalles quedan liquidadas. Cada recibo de la respuesta lleva el primer titular del título
	 * ("rmn_titulo_persona").
	 */
	private List<JsonObject> cerrar(Map<String, List<String>> p) {
		JsonObject planilla = null;
		for (JsonObject l : almacen.tabla("liq_canon")) {
			if (Almacen.texto(l.get("id_liq_canon")).equals(Almacen.primero(p, "id_liq_canon", ""))) {
				planilla = l;
			}
		}
		if (planilla == null) {
			throw new IllegalArgumentException("No existe la liquidación " + Almacen.primero(p, "id_liq_canon", ""));
		}
		LocalDate hoy = LocalDate.now();
		planilla.addProperty("estado", false);
		planilla.addProperty("fecha_cierre", hoy.toString());
		List<JsonObject> recibos = almacen.tabla("recibo");
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (JsonObject d : detalles(planilla, true)) {
			JsonObject r = new JsonObject();
			r.addProperty("id_recibo", Almacen.siguiente(recibos, "id_recibo"));
			r.add("vigencia", planilla.get("vigencia"));
			r.add("id_det_liq_canon", d.get("id_det_liq_canon"));
			r.add("vig_liq", d.get("vigencia"));
			r.addProperty("num_recibo", Almacen.siguiente(recibos, "num_recibo"));
			r.addProperty("fecha_exped_rec", hoy.toString());
			r.addProperty("fecha_vence_rec", hoy.plusDays(30).toString());
			r.addProperty("fecha_pago_oportuno", hoy.plusDays(30).toString());
			r.addProperty("pago", false);
			r.addProperty("anulado", false);
			// lo que el detalle no guarda lo tienen su anualidad y su título
			JsonObject anualidad = almacen.primera("anual_etapa", "id_anual_etapa", d.get("id_anual_etapa"));
			if (anualidad == null) anualidad = almacen.primera("hist_titulo_liquidacion", "id_anual_etapa", d.get("id_anual_etapa"));
			JsonObject titulo = almacen.primera("rmn_titulo", "id_titulo", d.get("id_titulo"));
			for (String c : List.of("valor", "id_titulo", "cod_titulo", "anualidad", "fecha_inicio", "fecha_fin")) {
				r.add(c, dato(c, d, anualidad, titulo));
			}
			JsonObject etapa = almacen.primera("etapa", "id_etapa", d.get("id_etapa"));
			r.add("abreviacion", etapa == null ? JsonNull.INSTANCE : etapa.get("abreviacion"));
			r.addProperty("solicitud_en_proceso", false);
			r.add("id_debito", JsonNull.INSTANCE);
			r.add("sec_debito", JsonNull.INSTANCE);
			recibos.add(r);
			marcarAnualidad(Map.of("id_anual_etapa", List.of(Almacen.texto(d.get("id_anual_etapa")))), true);

			JsonObject respuesta = r.deepCopy();
			respuesta.add("id_liq_canon", planilla.get("id_liq_canon"));
			respuesta.addProperty("text_estrev", "");
			respuesta.addProperty("id_producto_param", "id_producto_canon");
			JsonObject titular = almacen.primera("rmn_titulo_persona", "id_titulo", d.get("id_titulo"));
			for (String c : List.of("id_titular", "nombre", "primer_apellido", "segundo_apellido", "raz_soc", "num_doc")) {
				respuesta.add(c, titular != null && titular.has(c) ? titular.get(c) : JsonNull.INSTANCE);
			}
			res.add(respuesta);
		}
		return res;
	}

	/**
	 * Un débito nuevo: la fila de "ca_deb_anu" con los valores enviados de sus columnas, el
	 * siguiente id y el siguiente número ({@code sec_debito}) de la secuencia, vigente y sin anular.
	 * El débito de un recibo ({@code id_recibo}) queda además en el recibo.
	 */
	private JsonObject debitar(Map<String, List<String>> p) {
		List<JsonObject> debitos = almacen.tabla("ca_deb_anu");
		Set<String> columnas = new LinkedHashSet<String>();
		for (JsonObject d : debitos) {
			columnas.addAll(d.keySet());
		}
		JsonObject debito = new JsonObject();
		for (String c : columnas) {
			if (p.containsKey(c)) {
				debito.add(c, Almacen.valor(debitos, c, Almacen.primero(p, c, "")));
			}
		}
		debito.addProperty("id_debito", Almacen.siguiente(debitos, "id_debito"));
		debito.addProperty("sec_debito", Almacen.siguiente(debitos, "sec_debito"));
		debito.addProperty("estado", true);
		debito.addProperty("anulado", false);
		// procesado hoy si no se envía la fecha, con el saldo del valor total y, como tercero, la
		// razón social o el nombre del titular
		if (Almacen.texto(debito.get("fecha_proceso")).isEmpty()) {
			debito.addProperty("fecha_proceso", LocalDate.now().toString());
		}
		// su vigencia es el año del proceso; el punto de venta y el título, con sus nombres
		LocalDate proceso = Almacen.fecha(Almacen.texto(debito.get("fecha_proceso")));
		debito.addProperty("id_anhos", proceso == null ? null : proceso.getYear());
		JsonObject punto = almacen.primera("punto_venta", "id_punto_venta", debito.get("id_punto_venta"));
		debito.add("punto_venta", punto == null ? JsonNull.INSTANCE : punto.get("nombre"));
		debito.add("titulo_minero", dato("id_referencia2", debito));
		debito.add("saldo_actual", debito.has("valor_total") ? debito.get("valor_total") : JsonNull.INSTANCE);
		String razon = Almacen.primero(p, "razon_soc", "null");
		List<String> nombre = new ArrayList<String>();
		for (String c : List.of("pnombre", "papellido", "sapellido")) {
			String v = Almacen.primero(p, c, "null");
			if (!v.equals("null") && !v.isEmpty()) nombre.add(v);
		}
		debito.addProperty("tercero", !razon.equals("null") && !razon.isEmpty() ? razon : String.join(" ", nombre));
		debitos.add(debito);

		JsonObject res = new JsonObject();
		res.add("id_debito", debito.get("id_debito"));
		res.add("sec_debito", debito.get("sec_debito"));
		String recibo = Almacen.primero(p, "id_recibo", "");
		if (!recibo.isEmpty()) {
			for (JsonObject r : almacen.tabla("recibo")) {
				if (Almacen.texto(r.get("id_recibo")).equals(recibo)) {
					r.add("id_debito", debito.get("id_debito"));
					r.add("sec_debito", debito.get("sec_debito"));
				}
			}
			res.add("id_recibo", Almacen.valor(List.of(), "id_recibo", recibo));
		}
		return res;
	}

	/**
	 * Proyección de intereses. Consulta con {@code init}: un número de cálculo nuevo
	 * ({@code tmp_num}) y los días del año. Alta: por cada mes entre el día siguiente a la fecha de
	 * pago oportuno y la fecha de pago, una fila con los días de mora de ese mes y el interés del
	 * capital a la tasa mensual enviada por esos días (capital * tasa / 100 * días / 30), guardada
	 * con el número de cálculo. Baja: borra la proyección (las filas del cálculo enviado, o todas).
	 * Las demás consultas son de la tabla.
	 */
	private List<JsonObject> proyectar(String op, Map<String, List<String>> p) {
		List<JsonObject> filas = almacen.tabla("proyec_int_tmp");
		String tmpNum = Almacen.primero(p, "tmp_num", "");
		if (op.equals("fetch")) {
			if (!p.containsKey("init")) {
				return null;
			}
			JsonObject calculo = new JsonObject();
			calculo.addProperty("tmp_num", Almacen.siguiente(filas, "tmp_num"));
			calculo.addProperty("dias_anho", Year.now().length());
			return List.of(calculo);
		}
		if (op.equals("remove")) {
			filas.removeIf(f -> tmpNum.isEmpty() || Almacen.texto(f.get("tmp_num")).equals(tmpNum));
			return List.of();
		}
		JsonObject tasa = almacen.primera("tasa_interes", "id_tasa_interes", new JsonPrimitive(Almacen.primero(p, "id_tasa_interes", "")));
		BigDecimal capital = Almacen.numero(Almacen.primero(p, "valor_capital", "").trim());
		BigDecimal calculo = Almacen.numero(tmpNum.trim());
		LocalDate desde = Almacen.fecha(Almacen.primero(p, "fecha_pago_oportuno", ""));
		LocalDate hasta = Almacen.fecha(Almacen.primero(p, "fecha_pago", ""));
		if (tasa == null || capital == null || calculo == null || desde == null || hasta == null) {
			throw new IllegalArgumentException("Faltan la tasa, el capital, el número de cálculo o las fechas de la proyección");
		}
		BigDecimal porcentaje = decimal(tasa.get("valor"));
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (LocalDate dia = desde.plusDays(1); !dia.isAfter(hasta); dia = dia.withDayOfMonth(1).plusMonths(1)) {
			LocalDate finMes = dia.withDayOfMonth(dia.lengthOfMonth());
			int dias = (int) (finMes.isBefore(hasta) ? finMes : hasta).toEpochDay() - (int) dia.toEpochDay() + 1;
			BigDecimal interes = capital.multiply(porcentaje).multiply(BigDecimal.valueOf(dias))
					.divide(BigDecimal.valueOf(3000), 0, RoundingMode.HALF_UP).setScale(1);
			JsonObject f = new JsonObject();
			f.addProperty("id_proyeccion", Almacen.siguiente(filas, "id_proyeccion"));
			f.addProperty("tmp_num", calculo);
			f.addProperty("fecha_pago_oportuno", desde.toString());
			f.addProperty("fecha_pago", hasta.toString());
			f.add("id_tasa_interes", tasa.get("id_tasa_interes"));
			f.addProperty("vigencia", dia.getYear());
			f.addProperty("mes", MESES[dia.getMonthValue() - 1]);
			f.add("nombre", tasa.get("nombre"));
			f.add("tasa", tasa.get("valor"));
			f.addProperty("dias_mora", dias);
			f.addProperty("valor_interes", interes);
			f.addProperty("valor_capital", capital.setScale(Math.max(1, capital.scale())));
			f.addProperty("valor_total", capital.add(interes));
			filas.add(f);
			res.add(f.deepCopy());
		}
		return res;
	}

	/** {@code fecha_ini} más {@code meses} meses, menos un día si {@code resta1} es 1. */
	private JsonObject sumarMeses(Map<String, List<String>> p) {
		LocalDate ini = Almacen.fecha(Almacen.primero(p, "fecha_ini", ""));
		BigDecimal meses = Almacen.numero(Almacen.primero(p, "meses", "").trim());
		if (ini == null || meses == null) {
			throw new IllegalArgumentException("Faltan la fecha inicial o los meses");
		}
		LocalDate fin = ini.plusMonths(meses.longValue());
		if (Almacen.primero(p, "resta1", "0").equals("1")) {
			fin = fin.minusDays(1);
		}
		JsonObject res = new JsonObject();
		res.addProperty("fecha_ini", ini.toString());
		res.addProperty("meses", meses.longValue());
		res.addProperty("fecha_fin", fin.toString());
		return res;
	}

	/**
	 * Anula la proyección de un título histórico: sus etapas dejan de ser la actual (con el motivo)
	 * y se quitan sus anualidades liquidadas ("liquidaciones_debito_tit"); con notas débito
	 * ({@code _deb}), las notas de esas anualidades quedan para reasignar ("notas_debito_reliq").
	 */
	private List<JsonObject> anularProyeccion(Map<String, List<String>> p, boolean notasDebito) {
		String titulo = Almacen.primero(p, "id_titulo", "");
		for (JsonObject e : almacen.tabla("titulo_etapa")) {
			if (Almacen.texto(e.get("id_titulo")).equals(titulo) && verdad(e.get("actual"))) {
				e.addProperty("actual", false);
				e.addProperty("motivo_anu", Almacen.primero(p, "motivo_anu", ""));
			}
		}
		List<JsonObject> anuladas = new ArrayList<JsonObject>();
		for (JsonObject a : almacen.tabla("liquidaciones_debito_tit")) {
			if (Almacen.texto(a.get("id_titulo")).equals(titulo)) anuladas.add(a);
		}
		almacen.tabla("liquidaciones_debito_tit").removeAll(anuladas);
		for (JsonObject a : anuladas) {
			if (notasDebito && !Almacen.texto(a.get("sec_debito")).isEmpty()) {
				JsonObject nota = new JsonObject();
				for (String c : List.of("id_anual_etapa", "id_titulo_etapa", "id_titulo", "id_debito", "sec_debito", "valor_total")) {
					if (a.has(c)) nota.add(c, a.get(c));
				}
				almacen.tabla("notas_debito_reliq").add(nota);
			}
		}
		return anuladas;
	}

	/**
	 * Reasigna a una anualidad las notas débito escogidas ({@code id_debito}, separadas por coma):
	 * dejan de estar para reasignar en "notas_debito_reliq".
	 */
	private List<JsonObject> reasignarNotas(Map<String, List<String>> p) {
		String titulo = Almacen.primero(p, "id_titulo", "");
		List<String> ids = List.of(Almacen.primero(p, "id_debito", "").split(","));
		almacen.tabla("notas_debito_reliq").removeIf(n -> Almacen.texto(n.get("id_titulo")).equals(titulo)
				&& ids.contains(Almacen.texto(n.get("id_debito"))));
		JsonObject res = new JsonObject();
		for (String c : List.of("id_anual_etapa", "id_titulo", "id_debito", "sec_debito")) {
			res.addProperty(c, Almacen.primero(p, c, ""));
		}
		return List.of(res);
	}

	/**
	 * Guarda la proyección creada de un título histórico y la define como la actual: sus etapas
	 * ("hist_titulo_etapa") pasan a las etapas del título, la última como la actual, y sus
	 * anualidades ("anual_etapa_deb") a las anualidades del título.
	 */
	private List<JsonObject> guardarProyeccion(Map<String, List<String>> p) {
		String titulo = Almacen.primero(p, "id_titulo", "");
		List<JsonObject> etapas = almacen.tabla("titulo_etapa");
		List<JsonObject> anualidades = almacen.tabla("liquidaciones_debito_tit");
		List<JsonObject> nuevas = new ArrayList<JsonObject>();
		for (JsonObject h : almacen.tabla("hist_titulo_etapa")) {
			if (!Almacen.texto(h.get("id_titulo")).equals(titulo)) {
				continue;
			}
			JsonObject e = new JsonObject();
			e.addProperty("id_titulo_etapa", Almacen.siguiente(etapas, "id_titulo_etapa"));
			for (String c : List.of("id_titulo", "id_etapa", "fecha_inicio", "fecha_fin", "anualidades")) {
				if (h.has(c)) e.add(c, h.get(c));
			}
			e.addProperty("actual", false);
			etapas.add(e);
			nuevas.add(e);
			for (JsonObject a : almacen.tabla("anual_etapa_deb")) {
				if (!Almacen.igual(a.get("id_titulo_etapa"), h.get("id_titulo_etapa"))) {
					continue;
				}
				JsonObject l = new JsonObject();
				l.addProperty("id_anual_etapa", Almacen.siguiente(anualidades, "id_anual_etapa"));
				l.add("id_titulo_etapa", e.get("id_titulo_etapa"));
				l.add("id_titulo", e.get("id_titulo"));
				for (String c : List.of("anualidad", "fecha_inicio", "fecha_fin", "sec_debito")) {
					if (a.has(c)) l.add(c, a.get(c));
				}
				l.addProperty("liquidado", verdad(a.get("liquidado")));
				anualidades.add(l);
			}
		}
		if (nuevas.isEmpty()) {
			throw new IllegalArgumentException("El título " + titulo + " no tiene una proyección de etapas");
		}
		JsonObject actual = nuevas.get(0);
		for (JsonObject e : nuevas) {
			if (Almacen.texto(e.get("fecha_inicio")).compareTo(Almacen.texto(actual.get("fecha_inicio"))) > 0) actual = e;
		}
		actual.addProperty("actual", true);
		return nuevas;
	}

	/**
	 * Las filas de "informe_pago", una por recibo no anulado de un detalle de liquidación no anulado
	 * (los que hace el cierre de la planilla): el valor liquidado del detalle, el pagado
	 * ({@code valor_pago}, el del recibo si está pagado), el título, la etapa, la vigencia y la
	 * competencia de la planilla.
	 */
	private void pagos() {
		List<JsonObject> filas = almacen.tabla("informe_pago");
		filas.clear();
		for (JsonObject r : almacen.tabla("recibo")) {
			JsonObject d = almacen.primera("det_liq_canon", "id_det_liq_canon", r.get("id_det_liq_canon"));
			if (verdad(r.get("anulado")) || d == null || verdad(d.get("anulado"))) {
				continue;
			}
			JsonObject planilla = almacen.primera("liq_canon", "id_liq_canon", d.get("id_liq_canon"));
			JsonObject titulo = almacen.primera("rmn_titulo", "id_titulo", d.get("id_titulo"));
			JsonObject etapa = almacen.primera("etapa", "id_etapa", d.get("id_etapa"));
			JsonObject f = new JsonObject();
			for (String c : List.of("id_liq_canon", "id_det_liq_canon", "vigencia", "anualidad", "area", "valor", "id_titulo", "id_etapa")) {
				f.add(c, dato(c, d, r));
			}
			f.add("cod_titulo", dato("cod_titulo", titulo, r));
			f.add("valor_pago", verdad(r.get("pago")) ? r.get("valor") : new JsonPrimitive(new BigDecimal("0.0")));
			f.add("etapa", dato("nombre", etapa));
			f.add("id_competencia", dato("id_competencia", planilla));
			JsonObject competencia = almacen.primera("competencias", "id_competencia", f.get("id_competencia"));
			f.add("competencia", dato("nombre", competencia));
			filas.add(f);
		}
		// en orden de vigencia y anualidad, el del saldo que la gráfica acumula
		filas.sort(Comparator.comparing((JsonObject f) -> f.get("vigencia"), Almacen::comparar)
				.thenComparing(f -> f.get("anualidad"), Almacen::comparar));
	}

	/**
	 * El avance de un trabajo con {@code progress_key} que se consulta en "memCacheHandler": el
	 * almacén hace el trabajo entero de una petición antes de atender otra, así que quien consulte
	 * el avance después de pedido el trabajo lo encuentra hecho (100); sin trabajo pedido no hay
	 * avance que consultar.
	 */
	private void avance(String clave) {
		List<JsonObject> avances = almacen.tabla("memCacheHandler");
		avances.removeIf(a -> Almacen.texto(a.get("progress_key")).equals(clave));
		JsonObject a = new JsonObject();
		a.addProperty("progress_key", clave);
		a.addProperty("resultado", "100");
		avances.add(a);
	}

	/** El valor de la columna en la primera fila que lo tiene. */
	private static JsonElement dato(String columna, JsonObject... filas) {
		for (JsonObject f : filas) {
			if (f != null && f.has(columna) && !f.get(columna).isJsonNull()) {
				return f.get(columna);
			}
		}
		return JsonNull.INSTANCE;
	}

	private static boolean verdad(JsonElement v) {
		String t = Almacen.texto(v).toLowerCase();
		return t.equals("true") || t.equals("t") || t.equals("1");
	}

	private static BigDecimal decimal(JsonElement v) {
		BigDecimal n = Almacen.numero(Almacen.texto(v));
		return n == null ? BigDecimal.ZERO : n;
	}
}

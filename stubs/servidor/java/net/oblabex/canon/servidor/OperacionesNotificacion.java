/*
 * Servidor sustituto (stand-in): NO es el servidor real de la aplicación. Es parte del servidor
 * sustituto de stubs/servidor: las operaciones de notificaciones, revisión de títulos, alarmas e
 * informes del tablero, calculadas sobre las filas del Almacen a partir de lo que la pantalla envía.
 */
package net.oblabex.canon.servidor;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Operaciones del servidor que no son un fetch, add, update o remove de una tabla:
 * <ul>
 * <li>{@code plan_not} (consulta): las planillas de notificación con su {@code cantidad}, el número
 * de sus detalles no anulados; la baja la anula con sus detalles;</li>
 * <li>{@code anual_etapa_cc_etapa} (consulta): la etapa actual del título y las que le siguen;</li>
 * <li>{@code novedad_rev_tit} (alta): la fecha de revisión del día si no viene;</li>
 * <li>{@code liquidacion_cierre_anu_1}: cierra la planilla de notificación {@code id_plan_not} y
 * crea en "recibo_solicitud" un recibo de primera anualidad por cada detalle no anulado cuyo
 * trámite notifica (el que pide área y norma), con el
 * salario mínimo de la vigencia y la fórmula de su norma para la etapa de exploración;</li>
 * <li>{@code recibo_solicitud_up}: guarda los valores que la pantalla calculó ({@code param}
 * "id-valor*id-valor") y numera esos recibos;</li>
 * <li>{@code gen_renuncia_contrato} (alta): aprueba la novedad de terminación y la terminación del
 * título;</li>
 * <li>{@code gen_prorroga} y {@code gen_modificacion_etapa} (alta): la etapa actual del título con esa
 * {@code id_etapa} suma los años ({@code anhos}) a sus anualidades y, en la prórroga, a su fecha
 * final; la modificación le pone la fecha final enviada y, a una etapa posterior, la hace la
 * actual (ver {@link #cambiarEtapa});</li>
 * <li>{@code novedad_rev_tit_gen_plan} (alta): una planilla en "liq_canon" con las novedades de
 * revisión registradas en el periodo y la competencia pedidos;</li>
 * <li>{@code actualizar_persona}: el correo de notificación de la persona;</li>
 * <li>{@code alerta_auto_enlace} (consulta): las anualidades cuyo periodo empieza después de hoy;</li>
 * <li>{@code envio_alarmas}: el envío queda en "log_general" con el mensaje, los correos de la
 * alarma y los cánones del informe de la pantalla que la envía que cumplen el filtro;</li>
 * <li>{@code informe_pago_sum}, {@code informe_pago_sum_tot}, {@code inf_total_canon}: la suma de su vista (ver
 * {@code _suma} y {@code _vista} en la semilla) con el número de títulos de cada grupo;</li>
 * <li>{@code graf_etapas}: títulos por etapa de "informe_pago", por vigencia ({@code grafica} 1) o
 * por competencia (3).</li>
 * </ul>
 */
class OperacionesNotificacion {

	private final Almacen almacen;

	OperacionesNotificacion(Almacen almacen) {
		this.almacen = almacen;
	}

	/** Las filas de la respuesta si {@code mod} es una de estas operaciones; si no, null. */
	List<JsonObject> atender(String mod, String op, Map<String, List<String>> p) {
		switch (mod) {
			case "plan_not":
				if (op.equals("remove")) {
					// anular una planilla la deja anulada, con su motivo, y anula sus detalles; el cambio sigue en el Almacen
					for (JsonObject d : almacen.tabla("det_plan_not")) {
						if (Almacen.texto(d.get("id_plan_not")).equals(Almacen.primero(p, "id_plan_not", ""))) {
							d.addProperty("anulado", true);
						}
					}
					p.put("_operationType", List.of("update"));
				}
				return op.equals("fetch") ? planillas(p) : null;
			case "anual_etapa_cc_etapa":
				if (op.equals("fetch")) {
					// las etapas que siguen: la actual del título y las de después
					List<JsonObject> etapas = almacen.filas(mod, p);
					etapas.removeIf(e -> Almacen.comparar(e.get("id_etapa"), e.get("id_etapa_actual")) < 0);
					return etapas;
				}
				return null;
			case "liquidacion_cierre_anu_1":
				return cerrarPlanilla(p);
			case "recibo_solicitud_up":
				return numerarRecibos(p);
			case "novedad_rev_tit":
				// la fecha de revisión de una novedad nueva es la del día, como el valor por defecto
				// de la columna; el alta sigue en el Almacen
				if (op.equals("add") && Almacen.primero(p, "fecha_rev", "").isEmpty()) {
					p.put("fecha_rev", List.of(LocalDate.now().toString()));
				}
				return null;
			case "gen_renuncia_contrato":
				// la terminación aprobada queda en su novedad y en el título; el alta sigue en el Almacen
				if (op.equals("add")) {
					aprobarTerminacion(p);
				}
				return null;
			case "gen_prorroga":
			case "gen_modificacion_etapa":
				// la etapa alargada se ve en las ventanas de etapas (vista "anual_etapa"); el alta sigue en el Almacen
				if (op.equals("add")) {
					alargarEtapa(mod.equals("gen_prorroga"), p);
				}
				return null;
			case "novedad_rev_tit_gen_plan":
				return op.equals("add") ? generarPlanilla(p) : null;
			case "actualizar_persona":
				return actualizarPersona(p);
			case "envio_alarmas":
				return enviarAlarma(p);
			case "alerta_auto_enlace":
				// la alerta lista las anualidades cuyo periodo aún no empieza (ver _rango en la semilla)
				p.put("inicio_despues", List.of(LocalDate.now().toString()));
				return null;
			case "informe_pago_sum":
			case "informe_pago_sum_tot":
			case "inf_total_canon":
				return sumarPagos(mod, p);
			case "graf_etapas":
				return contarEtapas(p);
			default:
				return null;
		}
	}

	/** Las planillas con el número de sus detalles no anulados ({@code cantidad}). */
	private List<JsonObject> planillas(Map<String, List<String>> p) {
		List<JsonObject> filas = almacen.filas("plan_not", p);
		for (JsonObject plan : filas) {
			int cantidad = 0;
			for (JsonObject d : almacen.tabla("det_plan_not")) {
				if (Almacen.igual(d.get("id_plan_not"), plan.get("id_plan_not")) && !Boolean.parseBoolean(Almacen.texto(d.get("anulado")))) {
					cantidad++;
				}
			}
			plan.addProperty("cantidad", cantidad);
		}
		return filas;
	}

	private List<JsonObject> cerrarPlanilla(Map<String, List<String>> p) {
		JsonObject plan = almacen.primera("plan_not", "id_plan_not", new JsonPrimitive(Almacen.primero(p, "id_plan_not", "")));
		if (plan == null) {
			throw new IllegalArgumentException("No existe la planilla " + Almacen.primero(p, "id_plan_not", ""));
		}
		JsonObject salario = almacen.salario(plan.get("vigencia"));
		List<JsonObject> recibos = almacen.tabla("recibo_solicitud");
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (JsonObject d : almacen.tabla("det_plan_not")) {
			JsonObject tramite = almacen.primera("tipo_tramite", "id_tipo_tramite", new JsonPrimitive(Almacen.texto(d.get("id_tipo_tramite"))));
			if (!Almacen.igual(d.get("id_plan_not"), plan.get("id_plan_not")) || Boolean.parseBoolean(Almacen.texto(d.get("anulado")))
					|| tramite == null || !Boolean.parseBoolean(Almacen.texto(tramite.get("notifica")))) {
				continue;
			}
			JsonObject r = new JsonObject();
			r.addProperty("id_recibo_solicitud", Almacen.siguiente(recibos, "id_recibo_solicitud"));
			r.add("id_plan_not", plan.get("id_plan_not"));
			r.add("id_det_plan_not", d.get("id_det_plan_not"));
			r.add("id_tipo_tramite", d.get("id_tipo_tramite"));
			r.add("id_competencia", plan.get("id_competencia"));
			r.add("cod_expediente", d.get("cod_exp"));
			r.add("id_persona", d.get("id_titular"));
			r.add("id_norma", d.get("id_norma"));
			r.addProperty("id_etapa", 1);
			r.addProperty("anualidad", 1);
			r.add("vigencia", plan.get("vigencia"));
			r.add("fecha_notificacion", plan.get("fecha_notificacion"));
			r.add("area", d.get("area"));
			JsonObject solicitud = almacen.primera("titulo_solicitud_cod_exped", "codigo_expediente", new JsonPrimitive(Almacen.texto(d.get("cod_exp"))));
			if (solicitud != null) {
				r.add("id_modalidad", solicitud.get("id_modalidad"));
				if (solicitud.has("area_definitiva") && !solicitud.get("area_definitiva").isJsonNull()) {
					r.add("area", solicitud.get("area_definitiva"));
				}
			}
			r.add("id_smdlv", salario == null ? null : salario.get("id_smdlv"));
			r.addProperty("pago", false);
			r.addProperty("anulado", false);
			recibos.add(r);
			// lo que la pantalla necesita para calcular el valor: el salario y la fórmula
			JsonObject f = r.deepCopy();
			f.add("valor_mensual", salario == null ? null : salario.get("valor_mensual"));
			for (JsonObject fo : almacen.tabla("formula")) {
				if (Almacen.igual(fo.get("id_etapa"), r.get("id_etapa")) && Almacen.igual(fo.get("id_norma"), r.get("id_norma"))) {
					f.add("formula", fo.get("formula"));
				}
			}
			res.add(f);
		}
		plan.addProperty("estado", false);
		return res;
	}

	private List<JsonObject> numerarRecibos(Map<String, List<String>> p) {
		List<JsonObject> recibos = almacen.tabla("recibo_solicitud");
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (String par : Almacen.primero(p, "param", "").split("\\*")) {
			String[] iv = par.split("-", 2);
			JsonObject r = almacen.primera("recibo_solicitud", "id_recibo_solicitud", new JsonPrimitive(iv[0]));
			if (r == null) {
				continue;
			}
			BigDecimal valor = Almacen.numero(iv.length > 1 ? iv[1] : "");
			if (valor != null) {
				valor = valor.setScale(2, RoundingMode.HALF_UP);
			}
			r.addProperty("valor", valor);
			r.addProperty("canon", valor);
			r.addProperty("num_recibo", Almacen.siguiente(recibos, "num_recibo"));
			LocalDate hoy = LocalDate.now();
			r.addProperty("fecha_exped_rec", hoy.toString());
			r.addProperty("fecha_vence_rec", hoy.plusMonths(1).toString());
			r.addProperty("link", "1_" + Almacen.texto(r.get("num_recibo")) + "_" + Almacen.texto(r.get("vigencia")) + ".pdf");
			res.add(r.deepCopy());
		}
		return res;
	}

	/**
	 * Las novedades de revisión con fecha en el periodo, de la competencia, el título y el estado
	 * pedidos (los que vengan), quedan en una planilla nueva de "liq_canon"; la respuesta son sus
	 * filas como las lista la vista de {@code novedad_rev_tit_gen_plan}.
	 */
	private List<JsonObject> generarPlanilla(Map<String, List<String>> p) {
		LocalDate desde = Almacen.fecha(Almacen.primero(p, "fecha_ini", ""));
		LocalDate hasta = Almacen.fecha(Almacen.primero(p, "fecha_fin", ""));
		List<JsonObject> planillas = almacen.tabla("liq_canon");
		JsonObject planilla = new JsonObject();
		planilla.addProperty("id_liq_canon", Almacen.siguiente(planillas, "id_liq_canon"));
		planilla.addProperty("vigencia", (hasta == null ? LocalDate.now() : hasta).getYear());
		planilla.addProperty("fecha", LocalDate.now().toString());
		planilla.addProperty("estado", true);
		planilla.addProperty("anulado", false);
		planilla.addProperty("automatico", false);
		String competencia = Almacen.primero(p, "id_competencia", "");
		if (!competencia.isEmpty()) {
			planilla.addProperty("id_competencia", Almacen.numero(competencia));
		}
		List<JsonObject> lineas = almacen.tabla("novedad_rev_tit_gen_plan");
		// la competencia de una novedad es la de su anualidad: la vista sólo se lee si se filtra por ella
		List<JsonObject> anualidades = competencia.isEmpty() ? List.of() : almacen.filas("inf_can_prox_caus", new LinkedHashMap<String, List<String>>());
		List<JsonObject> nuevas = new ArrayList<JsonObject>();
		for (JsonObject n : almacen.tabla("novedad_rev_tit")) {
			LocalDate f = Almacen.fecha(Almacen.texto(n.get("fecha_rev")));
			if (f == null || (desde != null && f.isBefore(desde)) || (hasta != null && f.isAfter(hasta))
					|| !cumple(n, p, "id_titulo") || !cumple(n, p, "id_estado_rev")) {
				continue;
			}
			if (!competencia.isEmpty()) {
				JsonObject anualidad = null;
				for (JsonObject a : anualidades) {
					if (Almacen.igual(a.get("id_anual_etapa"), n.get("id_anual_etapa"))) {
						anualidad = a;
						break;
					}
				}
				if (anualidad == null || !cumple(anualidad, p, "id_competencia")) {
					continue;
				}
			}
			JsonObject l = new JsonObject();
			l.add("id_novedad_rev_tit", n.get("id_novedad_rev_tit"));
			l.add("id_liq_canon", planilla.get("id_liq_canon"));
			nuevas.add(l);
		}
		planillas.add(planilla);
		lineas.addAll(nuevas);
		Map<String, List<String>> criterios = new LinkedHashMap<String, List<String>>();
		criterios.put("id_liq_canon", List.of(Almacen.texto(planilla.get("id_liq_canon"))));
		return almacen.filas("novedad_rev_tit_gen_plan", criterios);
	}

	/**
	 * Aprobar la terminación del contrato: la novedad {@code id_novedad} queda aprobada, y el título
	 * {@code id_titulo} ("rmn_titulo") con esa novedad y la fecha de terminación enviada, aprobada.
	 */
	private void aprobarTerminacion(Map<String, List<String>> p) {
		JsonObject novedad = almacen.primera("novedad", "id_novedad", new JsonPrimitive(Almacen.primero(p, "id_novedad", "")));
		JsonObject titulo = almacen.primera("rmn_titulo", "id_titulo", new JsonPrimitive(Almacen.primero(p, "id_titulo", "")));
		if (novedad == null || titulo == null) {
			throw new IllegalArgumentException("No existe la novedad " + Almacen.primero(p, "id_novedad", "") + " del título "
					+ Almacen.primero(p, "id_titulo", ""));
		}
		novedad.addProperty("aprobada", true);
		titulo.add("id_novedad", novedad.get("id_novedad"));
		titulo.addProperty("fecha_ter", Almacen.primero(p, "fecha_ter", ""));
		titulo.addProperty("aprobada", true);
	}

	private void alargarEtapa(boolean prorroga, Map<String, List<String>> p) {
		BigDecimal anhos = Almacen.numero(Almacen.primero(p, "anhos", "").trim());
		JsonPrimitive titulo = new JsonPrimitive(Almacen.primero(p, "id_titulo", ""));
		JsonPrimitive etapa = new JsonPrimitive(Almacen.primero(p, "id_etapa", ""));
		List<JsonObject> etapas = almacen.tabla("titulo_etapa");
		for (JsonObject e : etapas) {
			boolean posterior = !prorroga && Almacen.comparar(etapa, e.get("id_etapa")) > 0;
			if (!Almacen.igual(e.get("id_titulo"), titulo) || !(posterior || Almacen.igual(e.get("id_etapa"), etapa))
					|| !Almacen.texto(e.get("actual")).equals("true")) {
				continue;
			}
			LocalDate fin = prorroga ? Almacen.fecha(Almacen.texto(e.get("fecha_fin"))) : Almacen.fecha(Almacen.primero(p, "fecha_fin", ""));
			if (anhos == null || fin == null) {
				throw new IllegalArgumentException("Faltan los años o la fecha final de la etapa");
			}
			if (posterior) {
				cambiarEtapa(etapas, e, etapa, anhos.intValue(), fin, p);
				return;
			}
			e.addProperty("fecha_fin", (prorroga ? fin.plusYears(anhos.longValue()) : fin).toString());
			BigDecimal anualidades = Almacen.numero(Almacen.texto(e.get("anualidades")));
			e.addProperty("anualidades", anhos.add(anualidades == null ? BigDecimal.ZERO : anualidades));
		}
	}

	/**
	 * La etapa posterior pasa a ser la actual del título: empieza el día siguiente al fin de la
	 * actual, termina en {@code fin} y tiene {@code anhos} anualidades de un año; la primera es la
	 * activa.
	 */
	private void cambiarEtapa(List<JsonObject> etapas, JsonObject actual, JsonPrimitive etapa, int anhos, LocalDate fin,
			Map<String, List<String>> p) {
		actual.addProperty("actual", false);
		JsonObject nueva = new JsonObject();
		nueva.addProperty("id_titulo_etapa", Almacen.siguiente(etapas, "id_titulo_etapa"));
		nueva.add("id_titulo", actual.get("id_titulo"));
		nueva.add("id_etapa", Almacen.valor(etapas, "id_etapa", etapa.getAsString()));
		nueva.add("id_novedad", Almacen.valor(etapas, "id_novedad", Almacen.primero(p, "id_novedad", "null")));
		LocalDate inicio = Almacen.fecha(Almacen.texto(actual.get("fecha_fin"))).plusDays(1);
		nueva.addProperty("fecha_inicio", inicio.toString());
		nueva.addProperty("fecha_fin", fin.toString());
		nueva.addProperty("anualidades", anhos);
		for (String c : List.of("estado", "actual", "aprobada")) {
			nueva.addProperty(c, true);
		}
		etapas.add(nueva);
		List<JsonObject> anualidades = almacen.tabla("anual_etapa");
		for (int i = 0; i < anhos; i++) {
			JsonObject a = new JsonObject();
			a.addProperty("id_anual_etapa", Almacen.siguiente(anualidades, "id_anual_etapa"));
			a.add("id_titulo_etapa", nueva.get("id_titulo_etapa"));
			a.add("id_titulo", nueva.get("id_titulo"));
			a.addProperty("anualidad", i + 1);
			a.addProperty("fecha_inicio", inicio.plusYears(i).toString());
			a.addProperty("fecha_fin", inicio.plusYears(i + 1).minusDays(1).toString());
			a.addProperty("estado", i == 0);
			a.addProperty("liquidado", false);
			a.addProperty("impreso", false);
			anualidades.add(a);
		}
	}

	private List<JsonObject> actualizarPersona(Map<String, List<String>> p) {
		JsonObject persona = almacen.primera("rmn_persona", "id_persona", new JsonPrimitive(Almacen.primero(p, "id_persona", "")));
		if (persona == null) {
			throw new IllegalArgumentException("No existe la persona " + Almacen.primero(p, "id_persona", ""));
		}
		persona.addProperty("correo_notif", Almacen.primero(p, "correo_notif", ""));
		return List.of(persona.deepCopy());
	}

	/**
	 * El informe de la pantalla que envía cada alarma: 1 y 2 (con "Sin gestión") los cánones próximos
	 * a causarse, 3 las planillas de liquidación automática y 4 los pagos de esas planillas.
	 */
	private static final Map<String, String> INFORMES = Map.of("1", "inf_can_prox_caus", "2", "inf_can_prox_caus",
			"3", "liq_canon", "4", "inf_pagos_plan_auto");

	/**
	 * El envío de la alarma {@code id_alarma}: a los correos de sus perfiles activos, con los
	 * cánones de las filas del informe de la alarma que cumplen el filtro enviado (de una planilla,
	 * los títulos de sus detalles no anulados). Queda en "log_general".
	 */
	private List<JsonObject> enviarAlarma(Map<String, List<String>> p) {
		String alarma = Almacen.primero(p, "id_alarma", "");
		TreeSet<String> correos = new TreeSet<String>();
		Map<String, List<String>> deAlarma = new LinkedHashMap<String, List<String>>();
		deAlarma.put("id_alarma", List.of(alarma));
		for (JsonObject a : almacen.filas("consulta_admin_alarma", deAlarma)) {
			if (!"false".equals(Almacen.texto(a.get("estado")))) {
				correos.add(Almacen.texto(a.get("correo_electronico")));
			}
		}
		Map<String, List<String>> filtro = new LinkedHashMap<String, List<String>>(p);
		filtro.remove("mensaje");
		filtro.remove("id_alarma");
		String informe = INFORMES.get(alarma);
		if (informe == null) {
			throw new IllegalArgumentException("La alarma " + alarma + " no tiene informe");
		}
		List<String> expedientes = new ArrayList<String>();
		for (JsonObject c : almacen.filas(informe, filtro)) {
			if (!informe.equals("liq_canon")) {
				expedientes.add(Almacen.texto(c.get("cod_exp")));
				continue;
			}
			Map<String, List<String>> dePlanilla = new LinkedHashMap<String, List<String>>();
			dePlanilla.put("id_liq_canon", List.of(Almacen.texto(c.get("id_liq_canon"))));
			dePlanilla.put("anulado", List.of("false"));
			for (JsonObject d : almacen.filas("det_liq_canon", dePlanilla)) {
				expedientes.add(Almacen.texto(d.get("cod_titulo")));
			}
		}
		List<JsonObject> log = almacen.tabla("log_general");
		LocalDate hoy = LocalDate.now();
		JsonObject e = new JsonObject();
		e.addProperty("id_log", Almacen.siguiente(log, "id_log"));
		e.addProperty("fecha_log", hoy.toString());
		e.addProperty("cod_func", informe.equals("liq_canon") ? "inf_planilla_liq_automatica" : informe);
		e.addProperty("rotulo", "Envío de Informe");
		e.addProperty("des_ope_bd", "ENVIO");
		e.addProperty("id_tabla", Almacen.numero(alarma));
		e.addProperty("vigencia", hoy.getYear());
		e.addProperty("periodo", hoy.getMonthValue());
		e.addProperty("observacion", "Alarma " + alarma + " a " + String.join(", ", correos) + ": "
				+ Almacen.primero(p, "mensaje", "") + ". Cánones: " + String.join(", ", expedientes));
		log.add(e);
		return List.of(e.deepCopy());
	}

	/** La suma de la vista de {@code mod} por sus grupos, con los títulos distintos de cada grupo. */
	private List<JsonObject> sumarPagos(String mod, Map<String, List<String>> p) {
		List<JsonObject> grupos = almacen.sumar(mod, p, List.of());
		List<JsonObject> filas = almacen.filas(mod, p);
		for (JsonObject g : grupos) {
			TreeSet<String> titulos = new TreeSet<String>();
			for (JsonObject f : filas) {
				boolean ok = true;
				for (String c : almacen.gruposSuma.getOrDefault(mod, List.of())) {
					// el grupo de la fila, como lo forma la suma: por el texto de sus columnas
					ok = ok && Almacen.texto(f.get(c)).equals(Almacen.texto(g.get(c)));
				}
				if (ok) {
					titulos.add(Almacen.texto(f.get("id_titulo")));
				}
			}
			g.addProperty("num_titulos", titulos.size());
		}
		return grupos;
	}

	/**
	 * Títulos distintos por etapa en "informe_pago", por vigencia ({@code grafica} 1) o por nombre
	 * de competencia (3): {@code id_etapa} y {@code count} son las listas separadas por coma. Sólo
	 * las etapas que leen las gráficas: exploración (1) y construcción y montaje (2).
	 */
	private List<JsonObject> contarEtapas(Map<String, List<String>> p) {
		String grafica = Almacen.primero(p, "grafica", "1");
		String grupo = grafica.equals("3") ? "nombre" : "vigencia";
		String columna = grafica.equals("3") ? "competencia" : "vigencia";
		Map<String, TreeMap<Integer, TreeSet<String>>> cuenta = new TreeMap<String, TreeMap<Integer, TreeSet<String>>>();
		for (JsonObject f : almacen.tabla("informe_pago")) {
			int etapa = f.get("id_etapa").getAsInt();
			if (etapa > 2) {
				continue;
			}
			cuenta.computeIfAbsent(Almacen.texto(f.get(columna)), k -> new TreeMap<Integer, TreeSet<String>>())
					.computeIfAbsent(etapa, k -> new TreeSet<String>()).add(Almacen.texto(f.get("id_titulo")));
		}
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (Map.Entry<String, TreeMap<Integer, TreeSet<String>>> g : cuenta.entrySet()) {
			List<String> etapas = new ArrayList<String>();
			List<String> cantidades = new ArrayList<String>();
			for (Map.Entry<Integer, TreeSet<String>> e : g.getValue().entrySet()) {
				etapas.add(String.valueOf(e.getKey()));
				cantidades.add(String.valueOf(e.getValue().size()));
			}
			JsonObject r = new JsonObject();
			r.addProperty("grafica", Integer.parseInt(grafica));
			if (grupo.equals("vigencia")) {
				r.addProperty(grupo, Integer.parseInt(g.getKey()));
			} else {
				r.addProperty(grupo, g.getKey());
			}
			r.addProperty("id_etapa", String.join(",", etapas));
			r.addProperty("count", String.join(",", cantidades));
			res.add(r);
		}
		return res;
	}

	/** La fila cumple el criterio {@code columna} si no se envió o si es igual. */
	private static boolean cumple(JsonObject f, Map<String, List<String>> p, String columna) {
		String v = Almacen.primero(p, columna, "");
		return v.isEmpty() || v.equals("null") || Almacen.igual(f.get(columna), new JsonPrimitive(v));
	}
}

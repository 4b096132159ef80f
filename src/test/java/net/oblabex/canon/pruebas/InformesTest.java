package net.oblabex.canon.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.interactions.Actions;

/**
 * Informes y tablero: cada informe desde el menu de admin, con un filtro escrito, la grilla con
 * solo las filas que lo cumplen y el boton Excel o PDF abriendo la direccion del informe con el
 * filtro como parametros.
 */
public class InformesTest extends PruebaNavegador {

	@Test
	public void recibosVencidos() {
		abrirInforme("Recibos Vencidos");
		elegir("id_titulo", "FJT", "FJT-141");
		ponerFecha("fecha_ini", "01/01/2023");
		ponerFecha("fecha_fin", "31/12/2025");
		pulsar("Filtrar");
		// los pagados que vencen en el rango, en la etapa de explotacion de FJT-141: fuera quedan el
		// de 2022 y el de 2025 sin pagar
		esperarEnFila("4136", "Explotación");
		String texto = textoPagina();
		assertTrue(texto.contains("1001"));
		assertFalse(texto.contains("4135") || texto.contains("6001"));
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=inf_recibos_vencidos&formato=xls") && url.contains("&id_titulo=1")
				&& url.contains("&pago=1") && url.contains("&fecha_ini=2023-01-01"));
		// el de HCB-082 de 2024 esta sin pagar: no sale con Pagados y sale con Sin Pagar
		elegir("id_titulo", "HCB", "HCB-082");
		pulsar("Filtrar");
		esperarTexto("No items to show.");
		pulsar("Pagados");
		marcar("Sin Pagar");
		marcar("Pagados");
		cerrarLista();
		pulsar("Filtrar");
		esperarEnFila("1002", "HCB-082", "2024");
	}

	@Test
	public void recibosFaltantesPrimeraAnualidad() {
		abrirInforme("Recibos Faltantes Primera Anualidad");
		elegir("id_titulo", "IKL", "IKL-113");
		ponerFecha("fecha_ini", "01/01/2015");
		ponerFecha("fecha_fin", "31/12/2015");
		pulsar("Filtrar");
		esperarTexto("IKL-113");
		assertFalse(textoPagina().contains("HCB-082"));
		String url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=inf_anualidad_sin_recibo&formato=pdf&mod_name=inf_anulidad_sin_recibo")
				&& url.contains("&id_titulo=3"));
		// sin titulo y desde 2010: la primera anualidad de HCB-082 tiene su recibo de notificacion, no falta
		escribir("id_titulo", "");
		ponerFecha("fecha_ini", "01/01/2010");
		url = informeAbierto("PDF");
		assertFalse(url, url.contains("&id_titulo="));
		String doc = documento(url);
		assertTrue(doc, doc.contains("IKL-113") && !doc.contains("HCB-082"));
	}

	@Test
	public void titulosRmn() {
		abrirInforme("T\u00edtulos RMN");
		// registrados en 2011 o 2012 y desde 50 ha: fuera quedan el de 2010 y el de 25 ha
		ponerFecha("fecha_ini", "01/01/2011");
		ponerFecha("fecha_fin", "31/12/2012");
		escribir("area_ini", "500000");
		pulsar("Filtrar");
		esperarTexto("Minerales del Norte");
		String texto = textoPagina();
		assertFalse(texto, texto.contains("FJT-141") || texto.contains("NOV-2001"));
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=informe_titulos_rmn&formato=xls") && url.contains("&fecha_ini=2011-01-01")
				&& url.contains("&area_ini=500000"));
		// hasta 2013, de 10 a 20 ha y de Minerales del Norte: el titulo de 12 ha, no el de 98 ha
		ponerFecha("fecha_fin", "31/12/2013");
		escribir("area_ini", "100000");
		escribir("area_fin", "200000");
		elegir("id_titular", "Miner", "Minerales del Norte S.A.S.");
		pulsar("Filtrar");
		esperarTexto("NOV-2002");
		texto = textoPagina();
		assertFalse(texto, texto.contains("HCB-082") || texto.contains("NOV-2001"));
		// hasta 100 ha y de la Competencia Norte: el titulo de 98 ha, no el de la Competencia Sur
		escribir("area_fin", "1000000");
		elegir("id_competencia", "Norte", "Competencia Norte");
		pulsar("Filtrar");
		esperarTexto("HCB-082");
		assertFalse(textoPagina().contains("NOV-2002"));
		// hasta 2015, desde 20 ha y de Carlos Perez: el de 25 ha registrado en 2015, no el de Minerales
		ponerFecha("fecha_fin", "31/12/2015");
		escribir("area_ini", "200000");
		elegir("id_titular", "Carlos", "Carlos P\u00e9rez G\u00f3mez");
		pulsar("Filtrar");
		esperarTexto("IKL-113");
		assertFalse(textoPagina().contains("HCB-082"));
	}

	@Test
	public void informeDeTitulares() {
		abrirInforme("Informe de Titulares");
		escribir("num_doc", "79456123");
		pulsar("Filtrar");
		esperarTexto("IKL-113");
		String texto = textoPagina();
		assertTrue(texto.contains("FJT-141"));
		assertFalse(texto.contains("HCB-082"));
		// el titular del documento escrito es una persona natural: su nombre va en Nombre / Razon Social
		esperarEnFila("IKL-113", "79456123", "Carlos Pérez Gómez");
		String url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=informe_titulares&formato=pdf") && url.contains("&num_doc=79456123"));
		pulsar("IKL-113");
		pulsar("Registro Correo Notif. ND");
		esperarTexto("Correo de Notificaci\u00f3n ND");
		escribir("correo_notif", "");
		pulsar("Aceptar");
		esperarErrorDeValidacion();
		escribir("correo_notif", "notificaciones@perez.test");
		pulsar("Aceptar");
		esperarTexto("Actualizaci\u00f3n exitosa.");
		// el correo es de la persona: lo muestran sus dos titulos
		esperarEnFila("IKL-113", "notificaciones@perez.test");
		esperarEnFila("FJT-141", "notificaciones@perez.test");
		// registrado el 22/04/2015: ese titulo y no el otro del mismo titular; de la Competencia Sur, ninguno
		pulsar("Activar Fecha Registro");
		ponerFecha("fecha_rmn", "22/04/2015");
		pulsar("Filtrar");
		esperarSinTexto("FJT-141");
		esperarTexto("IKL-113");
		elegir("id_competencia", "Sur", "Competencia Sur");
		pulsar("Filtrar");
		esperarTexto("No items to show.");
		// la fecha de registro escrita sigue al activar la fecha de contrato: el titulo de ambas fechas
		escribir("num_doc", "900123456");
		elegir("id_competencia", "Norte", "Competencia Norte");
		ponerFecha("fecha_rmn", "10/09/2012");
		pulsar("Activar Fecha Contrato");
		ponerFecha("fecha_contrato", "01/07/2012");
		pulsar("Filtrar");
		esperarTexto("HCB-082");
		// y las fechas filtran: con la de registro de NOV-2002 no queda ninguno, aunque HCB-082 es el titulo
		// del documento en la Competencia Norte
		ponerFecha("fecha_rmn", "01/08/2013");
		pulsar("Filtrar");
		esperarTexto("No items to show.");
	}

	@Test
	public void titulosLiquidadosConsolidado() {
		abrirInforme("T\u00edtulos Liquidados");
		elegir("id_titulo", "FJT", "FJT-141");
		String url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=titulo_liq&formato=pdf") && url.contains("&id_titulo=1"));
		// todos los detalles de FJT-141, tambien el anulado de su anualidad de 2025
		String doc = documento(url);
		assertTrue(doc, doc.contains("FJT-141") && doc.contains("<td>1690000.0</td>") && !doc.contains("HCB-082"));
		pulsar("Consolidado");
		url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=titulo_liq_cons&formato=pdf") && url.contains("&id_titulo=1")
				&& url.contains("&tipo=Consolidado"));
		// el consolidado deja fuera el detalle anulado y no el vigente de la misma anualidad
		doc = documento(url);
		assertTrue(doc, doc.contains("<td>1750000.0</td>") && !doc.contains("<td>1690000.0</td>") && !doc.contains("HCB-082"));
	}

	@Test
	public void liquidacionesSinDebito() {
		abrirInforme("Liquidaciones sin D\u00e9bito");
		elegir("id_titulo", "FJT", "FJT-141");
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=inf_liq_not_deb&formato=xls") && url.contains("&id_titulo=1"));
		// las anualidades de 2022 y 2023 no tienen debito; las de 2024 y 2025 si
		String doc = documento(url);
		assertTrue(doc, doc.contains("2022-05-20") && doc.contains("2023-05-20") && !doc.contains("2024-05-20")
				&& !doc.contains("2025-05-20") && !doc.contains("IKL-113"));
	}

	@Test
	public void anualidadesPorTituloSinLiquidar() {
		abrirInforme("Anualidades por T\u00edtulo");
		elegir("id_titulo", "FJT", "FJT-141");
		pulsar("Sin Liquidar");
		String url = informeAbierto("Imprimir");
		assertTrue(url, url.contains("reporte=inf_anual_titulo&formato=pdf") && url.contains("&id_titulo=1")
				&& url.contains("&liquidado=0"));
		// la anualidad de 2027, no la de 2026 que tiene un detalle en la planilla abierta
		String doc = documento(url);
		assertTrue(doc, doc.contains("2027-05-20") && !doc.contains("2026-05-20") && !doc.contains("HCB-082"));
	}

	@Test
	public void liquidacionesPorCompetenciaConDosVigencias() {
		abrirInforme("Liquidaciones por Competencia");
		elegir("id_titulo", "FJT", "FJT-141");
		pulsar(String.valueOf(java.time.Year.now().getValue()));
		marcar(String.valueOf(java.time.Year.now().getValue()));
		marcar("2024");
		marcar("2023");
		cerrarLista();
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=informe_comp_liq_canon&formato=xls") && url.contains("&id_titulo=1")
				&& url.contains("2023") && url.contains("2024"));
		// las liquidaciones de FJT-141 de cada vigencia escogida: las anualidades de 2023 y 2024, no la de 2025
		String doc = documento(url);
		assertTrue(doc, doc.contains("Filas de informe_comp_liq_canon (2)") && doc.contains("<td>2023-05-20</td>")
				&& doc.contains("<td>2024-05-20</td>") && !doc.contains("<td>2025-05-20</td>"));
	}

	@Test
	public void informeGeneralDePagos() {
		abrirInforme("Informe General de Pagos");
		elegir("id_titulo", "HCB", "HCB-082");
		pulsar("Pagados");
		marcar("Sin Pagar");
		cerrarLista();
		String url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=inf_general_pagos&formato=pdf") && url.contains("&id_titulo=2")
				&& url.contains("&pago=-1"));
		// los dos recibos sin pagar de HCB-082, no los de otro titulo
		String doc = documento(url);
		assertTrue(doc, doc.contains("<td>1002</td>") && doc.contains("<td>6003</td>") && !doc.contains("FJT-141"));
		pulsar("Pagados, Sin Pagar");
		marcar("Pagados");
		marcar("Sin Pagar");
		cerrarLista();
		pulsar("PDF");
		esperarErrorDeValidacion();
	}

	@Test
	public void totalCanon() {
		abrirInforme("Total Canon");
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=inf_total_canon&formato=xls&mod_name=inf_total_canon"));
		// un total por etapa y competencia: la suma de sus recibos, lo pagado de ellos y sus titulos; pagado
		// el recibo 6003 de la construccion de HCB-082, su valor pasa a lo pagado y el total no cambia
		Pattern construccion = Pattern.compile("<td>Construcci\u00f3n y Montaje</td><td>1</td><td>Competencia Norte</td>"
				+ "<td>[\\d.]+</td><td>([\\d.]+)</td><td>([\\d.]+)</td><td>1</td>");
		Matcher antes = construccion.matcher(documento(url));
		assertTrue(antes.find());
		final String excel = url;
		conReciboPagado("6003", pagado -> {
			Matcher despues = construccion.matcher(documento(excel));
			assertTrue(despues.find());
			assertEquals(Double.parseDouble(antes.group(1)), Double.parseDouble(despues.group(1)), 0.001);
			assertEquals(Double.parseDouble(antes.group(2)) + pagado, Double.parseDouble(despues.group(2)), 0.001);
		});
		// otra competencia: fuera quedan las etapas de los titulos de Competencia Norte, y no queda otra
		elegir("id_competencia", "Sur", "Competencia Sur");
		url = informeAbierto("Excel");
		assertTrue(url, url.contains("&id_competencia=2"));
		String doc = documento(url);
		assertTrue(doc, doc.contains("Filas de inf_total_canon (0)"));
	}

	@Test
	public void informeDeTitulosConSuGrafica() {
		abrirInforme("Informe de T\u00edtulos");
		// registrados de 2010 a 2015: los cinco titulos
		ponerFecha("fecha_ini", "01/01/2010");
		ponerFecha("fecha_fin", "31/12/2015");
		pulsar("Filtrar");
		esperarTexto("IKL-113");
		// por etapa: fuera quedan los que no estan en construccion y montaje, que cumplen todo lo demas
		elegirConTeclado("id_etapa", "Constr");
		pulsar("Filtrar");
		esperarSinTexto("IKL-113");
		esperarTexto("98,0000 ha");
		String texto = textoPagina();
		assertTrue(texto, texto.contains("98,0000 ha") && texto.contains("Informe T\u00edtulos") && texto.contains("HCB-082")
				&& !texto.contains("FJT-141"));
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=informe_titulos&formato=xls&mod_name=informe_titulos") && url.contains("&id_etapa=2"));
	}

	@Test
	public void estadisticasDeTitulos() {
		abrirInforme("Estad\u00edsticas de T\u00edtulos");
		maximizar("Estado General de T\u00edtulo");
		elegir("id_titulo", "FJT", "FJT-141");
		String titulo = "Estado General de T\u00edtulo: FJT-141";
		esperarGrafica(titulo);
		// la vigencia va sola en la primera linea del rotulo de su categoria, la anualidad en la segunda
		String rotulo = (String) js("var t = arguments[0], e = Array.prototype.filter.call(document.querySelectorAll('svg'), function(g) {"
				+ " return g.textContent.indexOf(t) >= 0; })[0].querySelector('.highcharts-xaxis-labels text'), r = '', y = null, n,"
				+ " w = document.createTreeWalker(e, NodeFilter.SHOW_TEXT); while ((n = w.nextNode())) { var s = n.textContent.replace(/[\\s\u200b]/g, '');"
				+ " var a = document.createRange(); a.selectNode(n); var top = Math.round(a.getBoundingClientRect().top);"
				+ " if (s) { r += (y != null && Math.abs(top - y) > 2 ? '\\n' : '') + s; y = top; } } return r;", titulo);
		assertTrue(rotulo, rotulo.matches("(?s)\\d{4}\n\\d+(\n.*)?"));
		// sus liquidaciones en orden de vigencia, el del saldo que la grafica acumula
		String categorias = (String) deGrafica(titulo, "g.xAxis[0].categories.join('|').replace(/<[^>]*>/g, ' ')");
		assertTrue(categorias, categorias.matches("\\D*2022\\D+1\\D+2023\\D+2\\D+2024\\D+3\\D+2025\\D+4\\D*"));
		// cada saldo es el anterior mas lo liquidado menos lo pagado
		serie(titulo, "Saldo");
		// pagado por la prueba el recibo 6003 de HCB-082, lo pagado sube su valor, el ultimo saldo baja
		// lo mismo y lo liquidado no cambia
		String hcb = "Estado General de T\u00edtulo: HCB-082";
		elegir("id_titulo", "HCB", "HCB-082");
		esperarGrafica(hcb);
		double[] pago = serie(hcb, "Pago"), saldo = serie(hcb, "Saldo"), liquidado = serie(hcb, "Liquidado");
		conReciboPagado("6003", pagado -> {
			elegir("id_titulo", "FJT", "FJT-141");
			esperarGrafica(titulo);
			elegir("id_titulo", "HCB", "HCB-082");
			esperarGrafica(hcb);
			assertEquals(Arrays.stream(pago).sum() + pagado, Arrays.stream(serie(hcb, "Pago")).sum(), 0.001);
			assertEquals(saldo[saldo.length - 1] - pagado, serie(hcb, "Saldo")[saldo.length - 1], 0.001);
			assertTrue(Arrays.equals(liquidado, serie(hcb, "Liquidado")));
		});
		restaurar();
		maximizar("Estado General de Competencia");
		elegir("id_competencia", "Norte", "Competencia Norte");
		esperarGrafica("Estado General de Competencia: Competencia Norte");
		restaurar();
		maximizar("Estado General de Pagos");
		esperarGrafica("No. de Liquidaciones");
		restaurar();
		maximizar("T\u00edtulos por Etapa");
		esperarGrafica("T\u00edtulos por Etapa");
		restaurar();
		maximizar("Competencia por Etapas");
		esperarGrafica("Competencia por Etapas");
		// una categoria por competencia de los titulos liquidados: todos son de la Norte, la planilla
		// de la Competencia Sur esta anulada
		String grafica = textoGrafica("Competencia por Etapas");
		assertTrue(grafica, grafica.contains("Competencia Norte") && !grafica.contains("Competencia Sur"));
	}

	@Test
	public void consultaDeAlarmasPorTipo() {
		abrirInforme("Consulta de Alarmas");
		elegir("id_tipo_alarma", "Corr", "Correo");
		pulsar("Filtrar");
		esperarTexto("liquidador@canon.test");
		String texto = textoPagina();
		assertTrue(texto.contains("enlace@canon.test") && !texto.contains("notificador@canon.test"));
		String url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=inf_perfil_alarmas&formato=pdf&mod_name=consulta_admin_alarma")
				&& url.contains("&id_tipo_alarma=1"));
		elegir("id_alarma", "Pagos", "Pagos de planilla automática");
		pulsar("Filtrar");
		esperarSinTexto("enlace@canon.test");
		esperarTexto("liquidador@canon.test");
	}

	@Test
	public void canonesProximosACausarseYEnvio() {
		abrirInforme("C\u00e1nones Pr\u00f3ximos a Causarse");
		// el selector de Enlace ofrece los usuarios con el perfil de enlace
		js("isc.Canvas._canvasList.forEach(function(f) { if (f.isA('DynamicForm') && f.isDrawn() && f.getItem('id_usuario'))"
				+ " f.getItem('id_usuario').showPickList(); });");
		esperarOpciones("Enlace");
		String enlaces = textoPagina();
		assertTrue(enlaces, enlaces.contains("Elena Enlace") && enlaces.contains("\u00d3scar Operador") && !enlaces.contains("Ana Administradora"));
		cerrarLista();
		// una anualidad de NOV-2001, sin liquidaciones anteriores, que empieza hoy: su valor es el de su
		// formula, 250000 m2 en hectareas por el salario de su vigencia, escrito aqui, / 100
		LocalDate hoy = LocalDate.now();
		documento("servicios/salario_minimo?_operationType=add&valor_mensual=1420000&vigencia=" + hoy.getYear());
		anualidad(2001, 2001, hoy);
		String dia = hoy.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		ponerFecha("fecha_inicio_anu", dia);
		ponerFecha("fecha_fin_anu", dia);
		pulsar("Filtrar");
		esperarEnFila("NOV-2001", dia, pesos(250000.0 / 10000 * 1420000 / 100));
		ponerFecha("fecha_inicio_anu", "01/01/2025");
		ponerFecha("fecha_fin_anu", "31/12/2025");
		elegir("id_titulo", "HCB", "HCB-082");
		pulsar("Filtrar");
		esperarTexto("Revisado");
		assertFalse(textoPagina().contains("FJT-141"));
		// con "Sin gestión" el canon ya revisado no se lista ni va en el envío (alarma 2)
		pulsar("Sin gesti\u00f3n");
		pulsar("Filtrar");
		esperarSinTexto("Revisado");
		pulsar("Env\u00edo de Informe");
		pulsar("OK");
		escribir("mensaje", "Pendientes del mes");
		pulsar("Aceptar");
		esperarTexto("Envio exitoso.");
		esperarSinTexto("Envio exitoso.");
		pulsar("Sin gesti\u00f3n");
		pulsar("Filtrar");
		esperarTexto("Revisado");
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=alarma1_canones_proxi_vence&formato=xls") && url.contains("&id_titulo=2"));
		pulsar("Env\u00edo de Informe");
		pulsar("OK");
		escribir("mensaje", "Cánones del mes");
		pulsar("Aceptar");
		esperarTexto("Envio exitoso.");
		// el envio queda en el log con el mensaje, el correo de la alarma y el canon filtrado
		abrirMenu("Informes", "Log General");
		pulsar("Filtrar");
		esperarTexto("Alarma 1 a enlace@canon.test: Cánones del mes. Cánones: HCB-082");
		esperarTexto("Alarma 2 a enlace@canon.test: Pendientes del mes. Cánones:");
		assertFalse(textoPagina().contains("Pendientes del mes. Cánones: HCB-082"));
	}

	@Test
	public void pagosPlanillaAutomatica() {
		abrirInforme("Pagos Planilla Autom\u00e1tica");
		// el selector de año abre con el año en curso, elegido de la lista, y la ofrece hasta el siguiente, no más
		abrirSelector("A\u00f1o");
		esperarOpciones("" + Year.now());
		esperarTexto("" + Year.now().plusYears(1));
		assertFalse(textoPagina().contains("" + Year.now().plusYears(2)));
		cerrarLista();
		escribir("id_anhos", "");
		pulsar("Filtrar");
		esperarErrorDeValidacion();
		// la planilla automatica 6001, de febrero de 2025: sus dos canones sin pagar, con su saldo
		escribir("id_anhos", "2025");
		elegir("id_meses", "Feb", "Febrero");
		escribir("id_liq_canon", "6001");
		pulsar("Filtrar");
		esperarEnFila("FJT-141", "1750000");
		String texto = textoPagina();
		assertTrue(texto, texto.contains("HCB-082") && !texto.contains("IKL-113"));
		// la misma planilla en febrero de otro año: ninguno
		elegir("id_anhos", "202", "2024");
		pulsar("Filtrar");
		esperarTexto("No items to show.");
		String url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=alarma3_pagos_plan_auto&formato=pdf") && url.contains("&id_liq_canon=6001")
				&& url.contains("&id_anhos=2024") && url.contains("&id_meses=2"));
		// febrero de 2024, de cualquier planilla: el canon ya pagado de FJT-141 sale sin "Sin Pago" y no con el
		escribir("id_liq_canon", "");
		pulsar("Sin Pago");
		pulsar("Filtrar");
		esperarTexto("FJT-141");
		pulsar("Sin Pago");
		pulsar("Filtrar");
		esperarSinTexto("FJT-141");
		// con Sin Pago, la planilla 4122 de marzo: su recibo sin pagar de HCB-082, que no tiene debito
		elegir("id_meses", "Mar", "Marzo");
		escribir("id_liq_canon", "4122");
		pulsar("Filtrar");
		esperarEnFila("HCB-082", "2290000");
		escribir("id_liq_canon", "");
		elegir("id_meses", "Feb", "Febrero");
		// el envio de la alarma 4 lista las filas de este informe con el filtro enviado
		pulsar("Sin Pago");
		enviarInforme("Alarma 4 a liquidador@canon.test: . C\u00e1nones: FJT-141");
	}

	@Test
	public void logGeneralPorUsuario() {
		abrirInforme("Log General");
		ponerFecha("fecha_ini", "01/12/2026");
		ponerFecha("fecha_fin", "31/12/2026");
		elegir("id_usuario", "liq", "liquidador");
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=log_general&formato=xls&mod_name=log_general") && url.contains("&id_usuario=2"));
		pulsar("Filtrar");
		esperarTexto("Log General 1");
		esperarTexto("Planilla 4060 creada");
		String texto = textoPagina();
		assertTrue(texto.contains("Recibo R-4001 descargado") && !texto.contains("Entrada de men\u00fa creada"));
	}

	@Test
	public void logDeServiciosWebPorUsuario() {
		abrirInforme("Log de Servicios Web");
		ponerFecha("fecha_ini", "01/12/2026");
		ponerFecha("fecha_fin", "31/12/2026");
		escribir("usuario", "ws_banco");
		String url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=ca_log_web&formato=pdf&mod_name=ca_log_web") && url.contains("&usuario=ws_banco"));
		pulsar("Filtrar");
		esperarTexto("Log General Webservice 1");
		esperarTexto("registrarPago");
		String texto = textoPagina();
		assertTrue(texto.contains("consultaRecibo") && !texto.contains("consultaTitulo"));
	}

	@Test
	public void informeGeneralDeNovedades() {
		abrirInforme("Informe General de Novedades");
		ponerFecha("fecha_ini", "01/12/2026");
		ponerFecha("fecha_fin", "31/12/2026");
		elegir("id_titulo", "IKL", "IKL-113");
		pulsar("Filtrar");
		// el estado empieza en Aprobadas: fuera queda la novedad sin aprobar
		esperarTexto("Reducci\u00f3n de \u00e1rea del t\u00edtulo");
		String texto = textoPagina();
		assertFalse(texto.contains("Paso a construcci\u00f3n y montaje") || texto.contains("Integraci\u00f3n de \u00e1reas"));
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=novedad&formato=xls&mod_name=novedad") && url.contains("&id_titulo=3"));
	}

	@Test
	public void novedadesPorTituloPidenElTitulo() {
		abrirInforme("Novedades por T\u00edtulo");
		ponerFecha("fecha_ini", "01/12/2026");
		ponerFecha("fecha_fin", "31/12/2026");
		elegir("id_titulo", "FJT", "FJT-141");
		pulsar("Filtrar");
		// las aprobadas de FJT-141: fuera quedan la suya sin aprobar y la de HCB-082
		esperarTexto("Traslado de competencia");
		String texto = textoPagina();
		assertTrue(texto.contains("Cambio de modalidad") && !texto.contains("Cambio de norma")
				&& !texto.contains("Ajuste de \u00e1rea por revisar"));
		String url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=novedad_especifica&formato=pdf") && url.contains("&id_titulo=1"));
		escribir("id_titulo", "");
		pulsar("Filtrar");
		esperarErrorDeValidacion();
	}

	@Test
	public void anualidadesPendientesDeLiquidar() {
		abrirInforme("Anualidades Pendientes de Liquidar");
		ponerFecha("fecha_ini", "01/01/2026");
		ponerFecha("fecha_fin", "31/12/2027");
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=inf_anual_pend_liq&formato=xls")
				&& url.contains("&texto_auto=Anualidades Sin Liquidar&bool_auto=0"));
		// sin liquidar: fuera quedan las anualidades ya liquidadas del mismo rango
		String doc = documento(url);
		assertTrue(doc, doc.contains("2027-04-22") && !doc.contains("2026-04-22") && !doc.contains("2026-05-20"));
		elegir("id_titulo", "FJT", "FJT-141");
		pulsar("Todas las Anualidades");
		url = informeAbierto("Excel");
		assertTrue(url, url.contains("&id_titulo=1") && url.contains("&texto_auto=Todas las Anualidades&bool_auto=-1"));
		doc = documento(url);
		assertTrue(doc, doc.contains("2026-05-20") && doc.contains("2027-05-20") && !doc.contains("HCB-082"));
	}

	@Test
	public void estadoDeCuentaPorTituloConSuDetalle() {
		abrirInforme("Estado de Cuenta por T\u00edtulo");
		escribir("id_referencia2", "FJT-141");
		// movimientos de 2025: el canon de la anualidad 4, la multa y su abono, sin el canon de 2024 ni su pago
		ponerFecha("fecha_ini", "01/01/2025");
		ponerFecha("fecha_fin", "31/12/2025");
		pulsar("Filtrar");
		esperarTexto("Cod. Expediente: FJT-141 (1)");
		esperarEnFila("MULTA", "150.000");
		assertFalse(textoPagina().contains("Minerales del Norte"));
		pulsarImagenDeFila("5004", "row_collapsed");
		esperarTexto("Abono a la multa");
		assertFalse(textoPagina().contains("Pago recibo 1001"));
		String url = informeAbierto("PDF");
		assertTrue(url, url.startsWith("jasper/cartera?reporte=estado_gen_cuenta_tit_min_canon&formato=pdf")
				&& url.contains("&id_referencia2=FJT-141") && url.contains("&aplica_intereses=1"));
		String doc = documento(url);
		assertTrue(doc, doc.contains("MULTA") && !doc.contains("Minerales del Norte"));
	}

	@Test
	public void planillaDeLiquidacionAutomaticaConSuDetalle() {
		abrirInforme("Planilla de Liquidaci\u00f3n Autom\u00e1tica");
		elegir("id_vigencia_auto", "202", "2024");
		elegir("id_meses_auto", "Mar", "Marzo");
		pulsar("Filtrar");
		esperarTexto("4121");
		String texto = textoPagina();
		assertFalse(texto.contains("4122") || texto.contains("4123"));
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=alarma2_plan_auto&formato=xls&mod_name=liq_canon")
				&& url.contains("&id_vigencia_auto=2024&id_meses_auto=3"));
		pulsar("4121");
		pulsar("Ver Detalle");
		esperarTexto("Planilla No");
		esperarTexto("IKL-113");
		assertTrue(textoPagina().contains("HCB-082"));
		// el envio de la alarma 3 lista los titulos de la planilla abierta, no los de la cerrada 4122
		pulsar("Volver");
		enviarInforme("Alarma 3 a liquidador@canon.test: . C\u00e1nones: HCB-082, IKL-113");
		assertFalse(textoPagina().contains("IKL-113, HCB-082"));
	}

	/** Los datos de cada serie de una grafica: "nombre=valor,valor... | nombre=...". */
	private static final String SERIES = "g.series.map(function(s) { return s.name + '=' + s.yData.join(','); }).join(' | ')";

	/**
	 * Los valores de la serie dada de la grafica; antes comprueba que cada saldo sea el anterior mas
	 * lo liquidado menos lo pagado.
	 */
	private double[] serie(String titulo, String nombre) {
		String series = (String) deGrafica(titulo, SERIES);
		Map<String, double[]> v = new HashMap<String, double[]>();
		for (String s : new String[] { "Saldo", "Liquidado", "Pago" }) {
			Matcher m = Pattern.compile(s + "=([-\\d.,]*)").matcher(series);
			assertTrue(series, m.find());
			v.put(s, Arrays.stream(m.group(1).split(",")).mapToDouble(Double::parseDouble).toArray());
		}
		double acumulado = 0;
		for (int i = 0; i < v.get("Saldo").length; i++) {
			acumulado += v.get("Liquidado")[i] - v.get("Pago")[i];
			assertEquals(series, acumulado, v.get("Saldo")[i], 0.001);
		}
		return v.get(nombre);
	}

	/**
	 * Marca pagado el recibo dado por el protocolo del servidor, corre la prueba con su valor y lo
	 * deja otra vez sin pagar.
	 */
	private void conReciboPagado(String recibo, DoubleConsumer prueba) {
		Matcher valor = Pattern.compile("\"valor\":([\\d.]+)").matcher(documento("servicios/recibo?id_recibo=" + recibo));
		assertTrue(valor.find());
		documento("servicios/recibo?_operationType=update&pago=true&id_recibo=" + recibo);
		try {
			prueba.accept(Double.parseDouble(valor.group(1)));
		} finally {
			documento("servicios/recibo?_operationType=update&pago=false&id_recibo=" + recibo);
		}
	}

	/** Lo que da la expresion sobre la grafica g de Highcharts con el titulo dado. */
	private Object deGrafica(String titulo, String expresion) {
		return js("var t = arguments[0], g = Highcharts.charts.filter(function(c) { return c && c.title.textStr == t; }).pop();"
				+ " return " + expresion + ";", titulo);
	}

	/** Envia el informe filtrado y espera en el Log General la linea del envio. */
	private void enviarInforme(String linea) {
		pulsar("Env\u00edo de Informe");
		pulsar("OK");
		esperarTexto("Envio exitoso.");
		abrirMenu("Informes", "Log General");
		pulsar("Filtrar");
		esperarTexto(linea);
	}

	/** Ingresa como admin, vigila las ventanas que se abren y abre el informe del menu. */
	protected void abrirInforme(String rotulo) {
		ingresar("admin", "admin123");
		esperarTexto("Salir");
		vigilarVentanas();
		abrirMenu("Informes", rotulo);
	}

	/** Escribe en un selector y elige la opcion de su lista. */
	protected void elegir(final String campo, final String texto, final String opcion) {
		final int antes = visibles(opcion);
		esperar(new Condicion() {
			public boolean cumple() {
				// Si el formulario se redibuja (p.ej. al quitar un error) la lista se cierra: se
				// vuelve a escribir hasta que el selector muestre la opcion elegida.
				escribir(campo, texto);
				for (int i = 0; i < 20 && visibles(opcion) <= antes; i++) {
					pausa(250);
				}
				pulsar(opcion);
				pausa(250);
				return opcion.equals(visible(By.name(campo)).getAttribute("value"));
			}
		}, "no se pudo elegir " + opcion + " en " + campo);
	}

	/** Cuantos elementos visibles tienen exactamente el texto dado. */
	protected int visibles(String texto) {
		return ((Number) js("var n = 0, r = document.evaluate(\"//*[normalize-space(text())='\" + arguments[0]"
				+ " + \"']\", document, null, 7, null); for (var i = 0; i < r.snapshotLength; i++) {"
				+ " if (r.snapshotItem(i).offsetParent) n++; } return n;", texto)).intValue();
	}

	/** Espera el icono de error de validacion del formulario; no se abrio ningun informe. */
	protected void esperarErrorDeValidacion() {
		esperarErrorDeFormulario();
		assertTrue(((Number) js("return window.direcciones.length")).intValue() == 0);
		// el formulario termina de redibujarse con el error antes de que se siga escribiendo
		pausa(800);
	}

	/** Pulsa el boton de restaurar del portlet maximizado y espera a que vuelva a su lugar. */
	protected void restaurar() {
		esperar(new Condicion() {
			public boolean cumple() {
				visible(By.cssSelector("img[src*='cascade']")).click();
				return true;
			}
		}, "no se pudo restaurar");
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.FALSE.equals(js("return isc.Canvas._canvasList.some(function(c){return c.isA"
						+ "&&c.isA('Portlet')&&(c.maximized||c.isAnimating());})"));
			}
		}, "el portlet no volvio a su lugar");
	}

	/** Marca o desmarca una opcion de una lista de seleccion multiple (su casilla). */
	protected void marcar(String opcion) {
		new Actions(navegador).moveToElement(elementoConTexto(opcion), -40, 0).click().perform();
	}
}

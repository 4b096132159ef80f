package net.oblabex.canon.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Year;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * Notificaciones (entrada ?id_modulo=2): planillas de notificacion con sus detalles y el cierre
 * que genera los recibos de primera anualidad, y los cuatro informes del modulo.
 */
public class NotificacionesTest extends PruebaNavegador {

	@Test
	public void planillaConDetallesYCierre() {
		ingresarNotificaciones();
		abrirMenu("Notificaciones", "Planillas de Notificación");
		pulsar("Nueva");
		pulsar("603");
		// los botones deshabilitados mientras carga tienen su imagen
		assertEquals("", noEncontradas());
		pulsar("Detalles Notificación");
		esperarTexto("Planilla Nº:");
		pulsar("Nuevo");
		// guardar sin datos: el formulario marca los campos obligatorios y no guarda nada
		pulsar("Guardar");
		esperarErrorDeFormulario();
		elegir("id_tipo_tramite", "Otor", "Otorgamiento");
		elegir("cod_exp", "FJT", "FJT-141");
		elegir("id_titular", "Carlos", "Carlos Pérez Gómez");
		elegir("id_norma", "Ley", "Ley 685 de 2001 - Código de Minas");
		escribir("fs", "FS-41");
		escribir("acto", "RES-201");
		escribir("observaciones", "Notificación personal");
		pulsar("Guardar");
		esperarEnFila("FS-41", "Otorgamiento", "79456123", "Carlos Pérez Gómez");
		pulsar("Nuevo");
		elegir("id_tipo_tramite", "Pr", "Prórroga");
		elegir("cod_exp", "HCB", "HCB-082");
		elegir("id_titular", "Miner", "Minerales del Norte S.A.S.");
		escribir("fs", "FS-42");
		escribir("acto", "RES-202");
		escribir("observaciones", "Notificación por aviso");
		pulsar("Guardar");
		esperarEnFila("FS-42", "Prórroga", "900123456", "Minerales del Norte S.A.S.");
		// el otorgamiento de HCB-082 con la norma de su modalidad
		pulsar("Nuevo");
		elegir("id_tipo_tramite", "Otor", "Otorgamiento");
		elegir("cod_exp", "HCB", "HCB-082");
		elegir("id_titular", "Miner", "Minerales del Norte S.A.S.");
		elegir("id_norma", "Dec", "Decreto 2655 de 1988");
		escribir("fs", "FS-43");
		escribir("acto", "RES-203");
		escribir("observaciones", "Notificación personal");
		pulsar("Guardar");
		esperarEnFila("FS-43", "Otorgamiento", "900123456");
		pulsar("Volver");
		esperarTexto("603");
		vigilarInformes();
		pulsar("603");
		pulsar("Cerrar");
		// la planilla cuenta los tres detalles que se le agregaron
		esperarTexto("con un total de: 3 solicitudes");
		pulsar("Yes");
		// un recibo numerado para cada detalle cuyo tramite notifica (los otorgamientos, no la prorroga),
		// de la vigencia de la planilla (la del dia), numerados en el orden de los detalles
		final Pattern salida = Pattern.compile("outputName=1_(\\d+)_" + Year.now() + "&");
		final TreeSet<String> numeros = new TreeSet<String>();
		esperar(new Condicion() {
			public boolean cumple() {
				Matcher m = salida.matcher(String.join("\n", informesPedidos()));
				while (m.find()) {
					numeros.add(m.group(1));
				}
				return numeros.size() >= 2;
			}
		}, "no se pidieron los recibos");
		String recibos = String.join("\n", informesPedidos());
		assertTrue(recibos, recibos.contains("POST jasper/recibos_gen?"));
		assertTrue(recibos, recibos.contains("reportURI=/reports/canon/recibo_primer_anualidad"));
		assertTrue(recibos, recibos.contains("Reporte: /reports/canon/recibo_primer_anualidad"));
		assertEquals(recibos, 2, numeros.size());
		String numero = numeros.first();
		// la planilla queda cerrada: ya no se puede cerrar otra vez
		pulsar("603");
		esperarDeshabilitado("Cerrar");
		// el recibo es el de FJT-141, de la planilla de hoy y sin pagar
		abrirMenu("Notificaciones", "Recibos Primera Anualidad");
		ponerFecha("fecha_ini", "01/01/" + Year.now());
		ponerFecha("fecha_fin", "31/12/" + Year.now());
		elegir("cod_expediente", "FJT", "FJT-141");
		pulsar("Pagados");
		pulsarImagenDeFila("Sin Pagar", "/unchecked.png");
		cerrarLista();
		pulsar("Filtrar");
		// 154,20005 ha por el salario mensual / 100, con sus dos decimales
		esperarEnFila(numero, "2.004.600,65");
		// el de HCB-082 lleva el valor de la formula de su norma para la exploracion: 98 ha por el
		// salario mensual (1.300.000) / 100
		elegir("cod_expediente", "HCB", "HCB-082");
		pulsar("Filtrar");
		esperarEnFila(numeros.last(), "HCB-082", "1.274.000");
		abrirMenu("Notificaciones", "Planillas de Notificación");
		pulsar("Filtrar");
		pulsar("603");
		pulsar("Anular Planilla");
		pulsar("Yes");
		escribir("razon", "Planilla duplicada");
		pulsar("Aceptar");
		// queda guardada, anulada con su motivo, y sus tres detalles anulados
		esperar(new Condicion() {
			public boolean cumple() {
				return documento("servicios/plan_not?anulado=1").contains("\"num_plan\":603,");
			}
		}, "la planilla no quedo anulada");
		String planilla = documento("servicios/plan_not?num_plan=603");
		assertTrue(planilla, planilla.contains("\"motivo_anu\":\"Planilla duplicada\""));
		Matcher id = Pattern.compile("\"id_plan_not\":(\\d+)").matcher(planilla);
		assertTrue(planilla, id.find());
		assertTrue(documento("servicios/det_plan_not?anulado=1&id_plan_not=" + id.group(1)).contains("\"totalRows\":3,"));
		assertTrue(documento("servicios/det_plan_not?anulado=0&id_plan_not=" + id.group(1)).contains("\"totalRows\":0,"));
	}

	@Test
	public void informeGeneralDeNotificacionesPorPlanilla() {
		ingresarNotificaciones();
		abrirMenu("Notificaciones", "Informe General de Notificaciones");
		// abiertas y cerradas del periodo escrito: cada planilla con su estado
		ponerFecha("fecha_ini", "01/12/2026");
		ponerFecha("fecha_fin", "31/12/2026");
		abrirSelector("Estado");
		pulsarImagenDeFila("Cerrada", "/unchecked.png");
		cerrarLista();
		pulsar("Filtrar");
		esperarEnFila("601", "Abierta");
		esperarEnFila("602", "Cerrada");
		// el informe de la fila de 602 no deja su planilla en el filtro: al filtrar de nuevo sigue 601
		pulsarImagenDeFila("602", "buttons/pdf.png");
		pulsar("Filtrar");
		esperarEnFila("601", "Abierta");
		// con el estado cambiado, la flecha de la fila de 602 despliega sus detalles
		desplegar("602");
		esperarEnFila("IKL-113", "Carlos Pérez Gómez");
		// el numero de planilla deja solo la suya, y despues sus detalles
		escribir("num_plan", "601");
		pulsar("Filtrar");
		esperarSinTexto("602");
		String informe = pulsarImagenDeFila("601", "buttons/pdf.png");
		assertTrue(informe, informe.contains("jasper/canon?reporte=notif_det_h"));
		assertTrue(informe, informe.contains("id_plan_not=6001"));
		assertTrue(informe, informe.contains("RES-102") && !informe.contains("RES-103"));
		desplegar("601");
		esperarEnFila("HCB-082", "Minerales del Norte S.A.S.");
		assertTrue(textoPagina().contains("FJT-141") && !textoPagina().contains("IKL-113"));
	}

	@Test
	public void informeRecibosPrimeraAnualidadPorExpediente() {
		ingresarNotificaciones();
		abrirMenu("Notificaciones", "Recibos Primera Anualidad");
		ponerFecha("fecha_ini", "01/01/2010");
		ponerFecha("fecha_fin", "31/12/2012");
		elegir("cod_expediente", "FJT", "FJT-141");
		pulsar("Filtrar");
		// el selector empieza en "Pagados": el recibo pagado (850.000) sin el pendiente
		esperarTexto("850.000");
		esperarSinTexto("6011");
		assertFalse(textoPagina().contains("6012"));
	}

	@Test
	public void informeNotificacionesPorTramiteDeUnaPlanilla() {
		ingresarNotificaciones();
		abrirMenu("Notificaciones", "Notificaciones por Trámite");
		ponerFecha("fecha_ini", "01/12/2026");
		ponerFecha("fecha_fin", "31/12/2026");
		escribir("num_plan", "601");
		pulsar("Filtrar");
		esperarTexto("RES-102");
		assertTrue(textoPagina().contains("RES-101"));
		assertFalse(textoPagina().contains("RES-103"));
	}

	@Test
	public void informeRecibosVencidosSinPagarDeUnPeriodo() {
		ingresarNotificaciones();
		abrirMenu("Notificaciones", "Recibos Vencidos Notificaciones");
		// sin ningun estado marcado el filtro no se acepta y no se consulta nada
		pulsar("Pagados");
		pulsarImagenDeFila("Pagados", "/checked.png");
		cerrarLista();
		pulsar("Filtrar");
		esperarErrorDeFormulario();
		abrirSelector("Estado");
		pulsarImagenDeFila("Sin Pagar", "/unchecked.png");
		cerrarLista();
		// sin pagar y vencidos en 2010 o 2011: fuera quedan el pagado de 2010 y el que vence en 2012
		ponerFecha("fecha_ini", "01/01/2010");
		ponerFecha("fecha_fin", "31/12/2011");
		pulsar("Filtrar");
		esperarEnFila("6011", "FJT-141");
		assertFalse(textoPagina().contains("6012") || textoPagina().contains("501"));
	}

	protected void ingresarNotificaciones() {
		abrir("?id_modulo=2");
		escribir("username", "notificador");
		escribir("password", "notif123");
		pulsar("Acceder");
		esperarTexto("Salir");
	}

	/** Escribe en una lista de seleccion y elige la opcion de texto dado. */
	protected void elegir(String campo, String texto, String opcion) {
		// al dejar el item anterior el formulario puede redibujarse: se entra al campo y se espera
		try {
			visible(By.name(campo)).click();
		} catch (StaleElementReferenceException e) {
			visible(By.name(campo)).click();
		}
		pausa(500);
		escribir(campo, texto);
		// la opcion de la lista, no la celda de la grilla que ya muestra ese texto
		esperarOpciones(texto);
		pulsar(opcion);
	}

	/** Pulsa la flecha al inicio de la fila de la planilla dada. */
	private void desplegar(String planilla) {
		WebElement fila = elementoConTexto(planilla);
		new Actions(navegador).moveToElement(fila, 33 - fila.getLocation().getX() - fila.getSize().getWidth() / 2, 0)
				.click().perform();
	}

	/** Desde aqui guarda la direccion y la respuesta de cada peticion a los informes (jasper). */
	protected void vigilarInformes() {
		js("window.informes = [];"
				+ "var p = XMLHttpRequest.prototype, abrir = p.open;"
				+ "p.open = function(m, u) { var x = this; if (String(u).indexOf('jasper') >= 0) {"
				+ "  x.addEventListener('load', function() { window.informes.push(m + ' ' + u + '\\n' + x.responseText); }); }"
				+ "  return abrir.apply(this, arguments); };");
	}

	@SuppressWarnings("unchecked")
	protected List<String> informesPedidos() {
		return (List<String>) js("return window.informes;");
	}
}

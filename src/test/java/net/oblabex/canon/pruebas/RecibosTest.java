package net.oblabex.canon.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.interactions.Actions;

/**
 * Recibos: descarga de recibos de liquidacion y de primera anualidad, para el usuario del canon y
 * para el acceso publico; el recibo se abre en la direccion de jasper_url_recibos.
 */
public class RecibosTest extends PruebaNavegador {

	@Test
	public void descargaRecibosDelTitulo() {
		ingresar("admin", "admin123");
		abrirMenu("Recibos", "Descarga de Recibos");
		// titular y rango de expedicion: fuera quedan el recibo de otro titular y el de 2024
		elegirConTeclado("id_titular", "Carlos");
		ponerFecha("fecha_exped_ini", "01/01/2025");
		ponerFecha("fecha_exped_fin", "31/12/2025");
		pulsar("Filtrar");
		esperarTexto("6002");
		assertTrue(textoPagina().contains("6001"));
		assertFalse(textoPagina().contains("HCB-082") || textoPagina().contains("1001"));
		// el recibo anulado tiene su boton deshabilitado, con su imagen: no abre nada
		assertEquals("", noEncontradas());
		assertEquals("", pulsarImagenDeFila("6002", "silk/pdf_Disabled.jpg"));
		String recibo = pulsarPdf("6001");
		assertTrue(recibo, recibo.contains("/jasper/recibos?uri=/recibos/canon/2_6001_2025.pdf"));
		assertTrue(recibo, recibo.contains("Reporte: /recibos/canon/2_6001_2025.pdf"));
		// el documento lista el recibo: su titulo, su periodo y su valor
		assertTrue(recibo, recibo.contains("Filas de desc_recibo (1)") && recibo.contains("FJT-141") && recibo.contains("2025-05-20")
				&& recibo.contains("1750000.0"));
		// desde un valor: fuera queda el recibo de 1.690.000
		escribir("valor_ini", "1700000");
		pulsar("Filtrar");
		esperarSinTexto("6002");
		esperarTexto("6001");
	}

	@Test
	public void recibosPrimeraAnualidadPagados() {
		ingresar("admin", "admin123");
		abrirMenu("Recibos", "Recibos Primera Anualidad");
		// notificados en 2010 o 2011: fuera queda el recibo notificado en 2012
		ponerFecha("fecha_ini", "01/01/2010");
		ponerFecha("fecha_fin", "31/12/2011");
		pulsar("Filtrar");
		esperarTexto("6011");
		assertFalse(textoPagina().contains("6012"));
		// la ayuda de una fila muestra solo su titular
		new Actions(navegador).moveToElement(elementoConTexto("6011")).perform();
		esperarTexto("79456123");
		assertFalse(textoPagina().contains("900123456"));
		// el codigo de expediente deja solo los recibos de ese expediente
		ponerFecha("fecha_fin", "31/12/2012");
		escribir("cod_expediente", "HCB-082");
		pulsar("Filtrar");
		esperarSinTexto("6011");
		esperarTexto("6012");
		// de FJT-141 se listan el 501 pagado y el 6011 sin pagar; con Pagado queda solo el 501
		escribir("cod_expediente", "FJT-141");
		pulsar("Filtrar");
		esperarTexto("6011");
		pulsar("Pagado");
		pulsar("Filtrar");
		esperarSinTexto("6011");
		String recibo = pulsarPdf("501");
		assertTrue(recibo, recibo.contains("/jasper/recibos?uri=/recibos/notificaciones/1_501_2010.pdf"));
		assertTrue(recibo, recibo.contains("Filas de recibo_solicitud (1)") && recibo.contains("850000.0"));
	}

	@Test
	public void accesoPublicoDescargaRecibosDelTitulo() {
		ingresarPublico();
		abrirMenu("Recibos", "Descarga de Recibos");
		esperarTexto("6001");
		assertFalse(textoPagina().contains("6003"));
		String recibo = pulsarPdf("1001");
		assertTrue(recibo, recibo.contains("/jasper/recibos?uri=/recibos/canon/2_1001_2024.pdf"));
		// el documento lista ese recibo del expediente, con su valor, y ningun otro
		assertTrue(recibo, recibo.contains("Filas de desc_recibo (1)") && recibo.contains("FJT-141") && recibo.contains("1600000.0"));
	}

	@Test
	public void accesoPublicoRecibosPrimeraAnualidadDelExpediente() {
		ingresarPublico();
		js("performance.clearResourceTimings()");
		abrirMenu("Recibos", "Recibos Primera Anualidad");
		esperarTexto("6011");
		assertFalse(textoPagina().contains("HCB-082"));
		// la grilla pide los recibos una vez, ya con el expediente, y nunca los de todos
		assertEquals("true", js("return performance.getEntriesByType('resource').filter(function(e){"
				+ "return e.name.indexOf('/recibo_solicitud?')>0;}).map(function(e){"
				+ "return e.name.indexOf('cod_expediente=FJT-141')>0;}).join()"));
		String recibo = pulsarPdf("6011");
		assertTrue(recibo, recibo.contains("/jasper/recibos?uri=/recibos/notificaciones/1_6011_2011.pdf"));
		assertTrue(recibo, recibo.contains("Filas de recibo_solicitud (1)") && recibo.contains("79456123") && recibo.contains("910000.0"));
	}

	@Test
	public void sinTituloNiExpedienteNoHayRecibosPendientes() {
		ingresar("admin", "admin123");
		abrirMenu("Recibos", "Recibos del Titular");
		esperarTexto("Aun no tiene recibos pendientes por pagar.");
		pulsar("OK");
		abrirMenu("Recibos", "Recibos Primera Anualidad del Titular");
		esperarTexto("Aun no tiene recibos pendientes por pagar.");
	}

	protected void ingresarPublico() {
		abrir("");
		escribir("cod_exp", "FJT-141");
		escribir("num_doc", "79456123");
		pulsar("Acceder");
		esperarTexto("Salir");
	}

	protected String pulsarPdf(String textoFila) {
		return pulsarImagenDeFila(textoFila, "silk/pdf.jpg");
	}
}

package net.oblabex.canon.pruebas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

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
		pulsar("Filtrar");
		esperarTexto("R-4002");
		String texto = textoPagina();
		assertTrue(texto.contains("R-4001"));
		assertFalse(texto.contains("R-4003") || texto.contains("R-4004"));
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=inf_recibos_vencidos&formato=xls") && url.contains("&id_titulo=1")
				&& url.contains("&pago=1"));
	}

	@Test
	public void recibosFaltantesPrimeraAnualidad() {
		abrirInforme("Recibos Faltantes Primera Anualidad");
		elegir("id_titulo", "IKL", "IKL-113");
		pulsar("Filtrar");
		esperarTexto("IKL-113");
		assertFalse(textoPagina().contains("HCB-082"));
		String url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=inf_anualidad_sin_recibo&formato=pdf&mod_name=inf_anulidad_sin_recibo")
				&& url.contains("&id_titulo=3"));
	}

	@Test
	public void titulosRmn() {
		abrirInforme("T\u00edtulos RMN");
		elegir("id_titulo", "HCB", "HCB-082");
		pulsar("Filtrar");
		esperarTexto("Minerales del Norte");
		assertFalse(textoPagina().contains("FJT-141"));
		String url = informeAbierto("Excel");
		assertTrue(url, url.contains("reporte=informe_titulos_rmn&formato=xls") && url.contains("&id_titulo=2"));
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
		String url = informeAbierto("PDF");
		assertTrue(url, url.contains("reporte=informe_titulares&formato=pdf") && url.contains("&num_doc=79456123"));
	}

	/** Ingresa como admin, vigila las ventanas que se abren y abre el informe del menu. */
	protected void abrirInforme(String rotulo) {
		ingresar("admin", "admin123");
		esperarTexto("Salir");
		js("window.direcciones = []; window.open = function(u) { window.direcciones.push(u); return null; };");
		abrirMenu("Informes", rotulo);
	}

	/** Escribe en un selector y elige la opcion de su lista. */
	protected void elegir(String campo, String texto, String opcion) {
		escribir(campo, texto);
		pulsar(opcion);
	}

	/** Pulsa el boton y devuelve (decodificada) la direccion de la ventana que abrio. */
	protected String informeAbierto(String boton) {
		pulsar(boton);
		esperar(new Condicion() {
			public boolean cumple() {
				return ((Number) js("return window.direcciones.length")).intValue() > 0;
			}
		}, "no se abrio el informe");
		String url = (String) js("return window.direcciones.pop()");
		return URLDecoder.decode(url, StandardCharsets.UTF_8);
	}
}

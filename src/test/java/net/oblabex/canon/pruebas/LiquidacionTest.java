package net.oblabex.canon.pruebas;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Liquidacion, intereses, multas, debitos e historicos: cada comando desde el menu Liquidacion del
 * administrador, con datos escritos, un error que la pantalla revisa y el resultado en la pagina.
 */
public class LiquidacionTest extends PruebaNavegador {


	/** Ingresa como administrador y abre la entrada del menu Liquidacion dada. */
	protected void abrirLiquidacion(String rotulo) {
		ingresar("admin", "admin123");
		esperarTexto("Salir");
		abrirMenu("Liquidación", rotulo);
	}

	/**
	 * Pulsa otra vez el mismo boton: espera antes lo que SmartGWT tarda en no tomar dos pulsaciones
	 * seguidas en el mismo sitio como doble clic.
	 */
	protected void pulsarDeNuevo(String texto) {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		pulsar(texto);
	}

	@Test
	public void planillaNuevaConDosTitulos() {
		abrirLiquidacion("Liquidaciones");
		pulsar("Nueva");
		pulsar("Guardar");
		esperarTexto("0 de 20");
		pulsar("Filtrar Titulos");
		pulsar("IKL-113");
		pulsar("Asignar");
		esperarTexto("1 de 20");
		pulsar("HCB-082");
		pulsar("Asignar");
		esperarTexto("2 de 20");
		// monto de la formula (area en hectareas por salario / 100) redondeado, y el anterior
		String texto = textoPagina();
		assertTrue(texto.contains("2.004.601,00") && texto.contains("2.290.001,00"));
	}

	@Test
	public void cierreDePlanillaGeneraDebitosConAvance() {
		abrirLiquidacion("Liquidaciones");
		pulsar("Filtrar");
		esperarTexto("4.294.602,00");
		pulsar("3001");
		pulsar("Cerrar");
		pulsar("Aceptar");
		// sin motivo la ventana no se cierra
		assertTrue(textoPagina().contains("CERRAR Liquidacion"));
		escribir("razon", "Fin de vigencia");
		pulsarDeNuevo("Aceptar");
		esperarTexto("Proceso terminado");
		assertTrue(textoPagina().contains("2 de 2"));
		assertTrue(textoPagina().contains("Solicitud actualizacion y pdf del recibo 3002"));
	}
}

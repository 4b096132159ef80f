package net.oblabex.canon.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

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
	public void planillaNuevaConDosTitulosSeCierraConElReciboDelAprobado() {
		// la anualidad de HCB-082 la tiene el detalle 3032 de la planilla abierta 3003: anulado, se ofrece
		documento("servicios/det_liq_canon?_operationType=update&id_det_liq_canon=3032&anulado=true");
		String construccion = "\"nombre_etapa\":\"Construcción y Montaje\"";
		double totalAntes = Double.parseDouble(valor(filaServidor("inf_total_canon", construccion), "valor"));
		abrirLiquidacion("Liquidaciones");
		pulsar("Nueva");
		// la planilla es de la competencia de sus titulos
		elegirConTeclado("id_competencia", "Norte");
		pulsar("Guardar");
		esperarTexto("0 de 20");
		pulsar("Filtrar Titulos");
		// se ofrecen las anualidades sin liquidar, cada una con el monto de su formula: la siguiente de FJT-141
		esperarEnFila("FJT-141", "Explotación", "2.004.601,00");
		pulsar("IKL-113");
		assertTrue(filasServidor("inf_anual_pend_liq?id_titulo=3&bool_auto=0").contains("2027-04-22"));
		pulsar("Asignar");
		esperarTexto("1 de 20");
		// la anualidad asignada ya no se ofrece ni esta pendiente de liquidar: no se asigna dos veces
		assertFalse(filasServidor("titulo_liquidacion").contains("IKL-113"));
		assertFalse(filasServidor("inf_anual_pend_liq?id_titulo=3&bool_auto=0").contains("2027-04-22"));
		pulsar("HCB-082");
		pulsar("Asignar");
		esperarTexto("2 de 20");
		// monto de la formula (area en hectareas por salario / 100) redondeado, y el anterior
		String texto = textoPagina();
		assertTrue(texto.contains("325.000,00") && texto.contains("2.410.000,00"));
		// cada detalle con el expediente, la norma, la etapa y la vigencia de su anualidad: la de IKL-113
		// es la siguiente a la del recibo que ya tiene
		esperarEnFila("325.000,00", "IKL-113", "Ley 685 de 2001 - Código de Minas", "Exploración", "2027");
		esperarEnFila("2.410.000,00", "HCB-082", "Construcción y Montaje", "2026");
		// el ultimo monto visible es el del detalle
		pulsar("2.410.000,00");
		pulsar("Aprobar");
		pulsar("OK");
		esperarTexto("Aprobado");
		// el boton Aprobar deshabilitado tiene su imagen
		assertEquals("", noEncontradas());
		// la planilla nueva queda en la lista de planillas y suma sus dos detalles
		String planilla = numeroDePlanilla();
		pulsar("Volver");
		pulsar("Filtrar");
		esperarEnFila(planilla, "2.735.000,00");
		pulsar("2.735.000,00");
		pulsar("Cerrar");
		pulsar("Aceptar");
		// sin motivo la ventana no se cierra: marca el motivo
		esperarErrorDeFormulario();
		assertTrue(textoPagina().contains("CERRAR Liquidacion"));
		escribir("razon", "Fin de vigencia");
		pulsarDeNuevo("Aceptar");
		// un recibo, el del detalle aprobado, con su valor y su debito
		esperarTexto("Proceso terminado");
		assertTrue(textoPagina().contains("1 de 1"));
		String recibo = filaServidor("recibo?id_titulo=2&anualidad=3", "\"valor\":2410000.0");
		assertTrue(recibo, recibo.contains("\"cod_titulo\":\"HCB-082\""));
		String debito = filaServidor("ca_deb_anu", "\"sec_debito\":" + valor(recibo, "sec_debito") + ",");
		assertTrue(debito, debito.contains("\"valor_bruto\":2410000.0") && debito.contains("anualidad: 3"));
		assertTrue(textoPagina().contains("Solicitud actualizacion y pdf del recibo " + valor(recibo, "id_recibo")));
		// el recibo sale sin pagar en Recibos Vencidos y en Pagos, su debito en el Estado de Cuenta y su
		// detalle en la Causacion de Intereses
		String numero = "\"num_recibo\":" + valor(recibo, "num_recibo") + ",";
		assertTrue(filaServidor("inf_recibos_vencidos?id_titulo=2", numero).contains("\"pago\":false"));
		assertTrue(filasServidor("inf_general_pagos?id_titulo=2&pago=0").contains(numero));
		assertTrue(filaServidor("inf_general_titmin_deb?id_referencia2=HCB-082", "\"sec_debito\":" + valor(recibo, "sec_debito"))
				.contains("\"saldo_actual\":2410000"));
		assertTrue(filasServidor("det_liq_gen_deb?id_titulo=2&anualidad=3").contains("\"valor\":2410000.0"));
		// el detalle cerrado llega al tablero, como liquidado del titulo, y al Total Canon de su etapa y
		// su competencia, que lo suma a lo que tenia
		assertTrue(filasServidor("informe_pago?id_titulo=2&anualidad=3").contains("\"valor\":2410000.0"));
		String total = filaServidor("inf_total_canon", construccion);
		assertEquals(total, totalAntes + 2410000, Double.parseDouble(valor(total, "valor")), 0.001);
		// y a la descarga de recibos por su titulo, su etapa y su valor: fuera queda el de 2.290.000
		pulsar("Cerrar");
		abrirMenu("Recibos", "Descarga de Recibos");
		pulsar("Rango Fecha Expedición");
		elegirConTeclado("id_titulo", "HCB");
		elegirConTeclado("id_etapa", "Constr");
		escribir("valor_ini", "2410000");
		escribir("valor_fin", "2410000");
		pulsar("Filtrar");
		esperarEnFila(valor(recibo, "num_recibo"), "HCB-082", "Construcción y Montaje", "2.410.000,00");
		assertFalse(textoPagina().contains("1002"));
		// los Titulos por Etapa cuentan exploracion y construccion (no la explotacion de FJT-141 en
		// 2025): la construccion de 2026, la vigencia del detalle cerrado, cuenta su titulo
		abrirMenu("Informes", "Estad\u00edsticas de T\u00edtulos");
		maximizar("T\u00edtulos por Etapa");
		esperarGrafica("T\u00edtulos por Etapa");
		assertEquals(1L, js("var t = arguments[0], c = Highcharts.charts.filter(function(g) { return g && g.title.textStr == t; })[0]"
				+ ".series[1]; return c.points[c.xAxis.categories.findIndex(function(x) { return x.indexOf('2026') >= 0; })].y;",
				"T\u00edtulos por Etapa"));
	}

	@Test
	public void anulacionDeDebitoConMotivo() {
		// dos debitos de hoy: la pantalla lista los del mes en curso
		String alta = "servicios/debito_canon?_operationType=add&valor_total=";
		String anulado = valor(documento(alta + "420000&razon_soc=Minerales del Norte S.A.S."), "sec_debito");
		String otro = valor(documento(alta + "380000&razon_soc=Carlos Pérez Gómez"), "sec_debito");
		abrirLiquidacion("Anulación de Débitos");
		pulsar("Filtrar");
		esperarEnFila(anulado, "Minerales del Norte S.A.S.");
		pulsar(anulado);
		pulsar("Anular");
		pulsar("Aceptar");
		escribir("razon", "Débito duplicado");
		pulsarDeNuevo("Aceptar");
		esperarSinTexto("Motivo Anulación");
		// la anulacion del debito escogido lleva el usuario que ingreso y lo deja inactivo: sale de los activos
		assertEquals("1", valor(filaServidor("ca_deb_anu", "\"sec_debito\":" + anulado + ","), "id_usuario_anula"));
		esperarSinTexto(anulado);
		pulsar(otro);
		assertFalse(deshabilitado("Anular"));
		// los anulados lo listan, sin los activos, y no se puede anular de nuevo
		cambiarEstado("Activa", "Anulada");
		pulsar("Filtrar");
		pulsar(anulado);
		assertTrue(deshabilitado("Anular"));
		assertFalse(textoPagina().contains(otro));
	}

	@Test
	public void debitoPorDemandaDeUnReciboSinPago() {
		abrirLiquidacion("Débito a Demanda");
		escribir("id_titulo", "IKL");
		pulsar("IKL-113");
		pulsar("Filtrar");
		esperarTexto("3004");
		// un recibo anulado no genera debito: escogido despues de uno que si, el boton se deshabilita
		pulsar("3003");
		assertFalse(deshabilitado("Generar Débito"));
		pulsar("3004");
		assertTrue(deshabilitado("Generar Débito"));
		pulsar("3003");
		pulsar("Generar Débito");
		// el recibo muestra su debito, el del valor del recibo, y no genera otro
		esperar(new Condicion() {
			public boolean cumple() {
				return filasServidor("recibo_debito").contains("\"id_recibo\":3003");
			}
		}, "no se guardo el debito del recibo");
		String debito = valor(filaServidor("recibo_debito", "\"id_recibo\":3003"), "secs_debito");
		assertTrue(filaServidor("ca_deb_anu", "\"sec_debito\":" + debito).contains("\"valor_bruto\":325000.0"));
		esperarTexto(debito);
		pulsar("3003");
		assertTrue(deshabilitado("Generar Débito"));
		// un recibo de otro titulo y otra vigencia: su debito lleva el periodo y la anualidad del recibo
		escribir("id_titulo", "HCB");
		pulsar("HCB-082");
		visible(By.cssSelector("div.selectItemText")).click();
		pulsarOpcion("2024");
		pulsar("Filtrar");
		pulsar("1002");
		pulsar("Generar Débito");
		esperar(new Condicion() {
			public boolean cumple() {
				return filasServidor("recibo_debito").contains("\"id_recibo\":2,");
			}
		}, "no se guardo el debito del recibo 1002");
		String fila = filaServidor("ca_deb_anu", "\"sec_debito\":" + valor(filaServidor("recibo_debito", "\"id_recibo\":2,"), "secs_debito"));
		assertTrue(fila, fila.contains("\"periodo_ini\":\"2024-09-10\"") && fila.contains("anualidad: 1"));
	}

	@Test
	public void causacionDeInteresesGeneraDebito() {
		abrirLiquidacion("Causación de Intereses");
		escribir("id_titulo", "IKL");
		pulsar("IKL-113");
		// sin etapa el filtro no consulta
		pulsar("Filtrar");
		esperarErrorDeFormulario();
		assertEquals("", noEncontradas());
		elegirConTeclado("id_etapa", "Exploraci");
		pulsar("Filtrar");
		pulsar("22/04/2025");
		pulsar("Listar Documentos");
		esperarTexto("docs/IKL-113/auto-3002.pdf");
		pulsar("Volver");
		pulsar("22/04/2025");
		pulsar("Ver Anualidades");
		escribir("valor", "154000");
		escribir("num_doc", "245");
		elegirConTeclado("id_tipo_doc", "Resol");
		pulsar("Generar Débito");
		// el debito lleva el titulo, la etapa, la anualidad y la vigencia del detalle escogido
		String debito = filaServidor("ca_deb_anu", "\"sec_debito\":" + debitoGenerado());
		assertTrue(debito, debito.contains("\"valor_bruto\":154000.0") && debito.contains("\"id_referencia2\":\"IKL-113\"")
				&& debito.contains("Título minero IKL-113, Interés por concepto de la etapa: Exploración, anualidad: 3, vigencia 2026"));
	}

	@Test
	public void causacionDeMultaGeneraDebito() {
		abrirLiquidacion("Causación de Multas");
		// sin datos no se causa
		pulsar("Generar Débito");
		esperarErrorDeFormulario();
		elegirConTeclado("id_titulo", "FJT");
		escribir("valor", "3500000");
		elegirConTeclado("id_tipo_multa", "Multa");
		elegirConTeclado("id_concepto_multa", "Incumpl");
		escribir("num_doc", "118");
		elegirConTeclado("id_tipo_doc", "Auto");
		pulsarDeNuevo("Generar Débito");
		// el debito lleva el titulo, su primer titular y la resolucion escrita
		String debito = filaServidor("ca_deb_anu", "\"sec_debito\":" + debitoGenerado());
		assertTrue(debito, debito.contains("\"valor_bruto\":3500000.0") && debito.contains("\"id_referencia2\":\"FJT-141\"")
				&& debito.contains("Título minero FJT-141, Multa impuesta mediante resolución 118 del ") && !debito.contains("del null"));
		String titular = valor(filaServidor("rmn_titulo_persona?id_titulo=1", "\"id_titulo\":1,"), "completo");
		assertTrue(debito, debito.contains("\"tercero\":\"" + titular + "\""));
		// y, como los de una planilla, la vigencia en que se hace, su punto de venta y su titulo
		assertTrue(debito, debito.contains("\"id_anhos\":" + LocalDate.now().getYear() + ",")
				&& debito.contains("\"punto_venta\":\"Sede principal\"") && debito.contains("\"titulo_minero\":\"FJT-141\""));
	}

	@Test
	public void proyeccionDeInteresesCalcula() {
		abrirLiquidacion("Proyección de Intereses");
		// la casilla de usura borra la tasa y, marcada de nuevo, pide al servidor la de usura del mes de pago
		tasaMostrada("2.38");
		By usura = By.xpath("//*[normalize-space(text())='Aplica Usura']/img[@eventpart='valueicon']");
		visible(usura).click();
		tasaMostrada("");
		visible(usura).click();
		tasaMostrada("2.38");
		// sin capital no calcula
		pulsar("Calcular");
		esperarErrorDeFormulario();
		escribir("valor_capital", "1200000");
		// tasa mensual del 12% y mora del 31 de octubre al 15 de diciembre: 30 dias de noviembre y
		// 15 de diciembre, el interes por dias sobre 30
		visible(usura).click();
		elegirConTeclado("id_tasa_interes", "12");
		ponerFecha("fecha_pago_oportuno", "31/10/2026");
		ponerFecha("fecha_pago", "15/12/2026");
		pulsarDeNuevo("Calcular");
		esperarTexto("1.344.000");
		// cada mes con sus dias, su interes y su total, celda por celda (72.000 esta dentro de 1.272.000)
		for (String[] fila : new String[][] { { "Noviembre", "30", "144.000", "1.344.000" }, { "Diciembre", "15", "72.000", "1.272.000" } }) {
			List<String> celdas = new ArrayList<String>();
			for (WebElement c : elementoConTexto(fila[0]).findElements(By.xpath("./ancestor::tr[1]/td"))) {
				celdas.add(c.getText().trim());
			}
			assertTrue(celdas.toString(), celdas.containsAll(Arrays.asList(fila)));
		}
		// el PDF lista las mismas filas que la grilla: sus fechas van como las de los datos
		vigilarVentanas();
		String informe = documento(informeAbierto("PDF"));
		assertTrue(informe, informe.contains("Filas de proyec_int_tmp (2)") && informe.contains("<td>144000.0</td>")
				&& informe.contains("<td>72000.0</td>"));
		pulsar("Borrar");
		esperarSinTexto("1.344.000");
	}

	@Test
	public void modificarHistoricosAnulaLaProyeccion() {
		abrirLiquidacion("Modificar Históricos");
		// por titular: fuera queda el historico de otro titular
		elegirConTeclado("id_titular", "Carlos");
		pulsar("Filtrar");
		esperarEnFila("HIS-301", "Decreto 2655 de 1988", "Competencia Norte");
		assertFalse(textoPagina().contains("HIS-302"));
		// los botones deshabilitados tienen su imagen
		assertEquals("", noEncontradas());
		pulsar("HIS-301");
		// con proyeccion vigente no deja crear otra
		pulsar("Crear Proyección");
		esperarTexto("Se requiere primero anular dicha proyección");
		pulsar("OK");
		pulsar("Anular Proyección");
		esperarTexto("Débito Original");
		esperarTexto("4102");
		pulsar("Anular Liquidaciones");
		pulsar("OK");
		esperarTexto("Debe escribir un motivo de anulación valido!");
		pulsar("OK");
		pulsar("Anular Liquidaciones");
		escribir("value", "Proyección errada");
		pulsar("OK");
		esperarTexto("La anulación se ha ejecutado correctamente");
		// la etapa ya no es la actual: no hay que anular antes de crear otra proyeccion
		pulsar("HIS-301");
		pulsar("Anular Proyección");
		esperarTexto("La proyección de este título ya ha sido anulada!");
		pulsar("OK");
		pulsar("Crear Proyección");
		esperarTexto("Nuevo");
		assertFalse(textoPagina().contains("Se requiere primero anular"));
		// una etapa nueva y su anualidad: sin el numero de la anualidad el formulario marca el campo
		pulsar("Nuevo");
		crearEtapaYAbrirAnualidad("1", "1996", "13/08/1996", "14/08/1995");
		pulsar("Guardar");
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.TRUE.equals(js("return isc.Canvas._canvasList.some(function(c){return c.isA&&c.isA('DynamicForm')"
						+ "&&c.isDrawn()&&c.getErrors()&&c.getErrors().anualidad!=null;})"));
			}
		}, "no se marco la anualidad vacia");
		escribir("anualidad", "1");
		pulsarDeNuevo("Guardar");
		esperarSinTexto("Registro Anualidades");
	}

	/**
	 * Crea una etapa de exploracion con los anos dados, espera el ano de su fin, la escoge por su
	 * fecha de fin y abre el registro de una anualidad suya.
	 */
	private void crearEtapaYAbrirAnualidad(String anualidades, String anoFin, final String fin, String inicio) {
		elegirConTeclado("id_etapa", "Exploraci");
		escribir("anualidades", anualidades);
		visible(By.name("anualidades")).sendKeys(Keys.TAB);
		esperarTexto(anoFin);
		pulsarDeNuevo("Guardar");
		esperarEnFila(fin, "Exploración", inicio);
		esperar(new Condicion() {
			public boolean cumple() {
				pulsar(fin);
				return !deshabilitado("Anualidades");
			}
		}, "no se pudo escoger la etapa");
		pulsar("Anualidades");
		pulsar("Crear Anualidad");
	}

	@Test
	public void reliquidarHistoricosCreaLaProyeccion() {
		// dos notas debito de HIS-302 para reasignar
		documento("servicios/notas_debito_reliq?_operationType=add&id_titulo=3002&id_debito=91&sec_debito=9301");
		documento("servicios/notas_debito_reliq?_operationType=add&id_titulo=3002&id_debito=92&sec_debito=9302");
		abrirLiquidacion("Reliquidar Históricos");
		esperarTexto("Modificador de Históricos - Notas débito");
		pulsar("Filtrar");
		pulsar("HIS-302");
		pulsar("Crear Proyección");
		pulsar("Nuevo");
		// sin etapa no se guarda
		pulsar("Guardar");
		esperarErrorDeFormulario();
		// inicio en la fecha de registro y fin dos anos despues menos un dia
		crearEtapaYAbrirAnualidad("2", "2000", "02/04/2000", "03/04/1998");
		// la anualidad va de la fecha de inicio de la etapa a un ano menos un dia
		esperarTexto("1999");
		// con las dos notas escogidas la anualidad guarda las dos secuencias, como sus ids
		abrirSelector("Nota D");
		pulsarImagenDeFila("9302", "/unchecked.png");
		pulsarImagenDeFila("9301", "/unchecked.png");
		cerrarLista();
		// sin anualidad no se guarda: el servidor tiene solo la del segundo intento
		pulsar("Guardar");
		escribir("anualidad", "1");
		pulsarDeNuevo("Guardar");
		esperarSinTexto("Registro Anualidades");
		esperarEnFila("02/04/1999", "Exploración", "03/04/1998");
		String anualidades = filasServidor("anual_etapa_deb");
		assertTrue(anualidades, anualidades.contains("\"totalRows\":1,") && anualidades.contains("\"fecha_fin\":\"1999-04-02\"")
				&& anualidades.contains("\"id_debito\":\"91,92\"") && anualidades.contains("\"sec_debito\":\"9301,9302\""));
		pulsar("Volver");
		pulsar("Guardar");
		pulsar("Yes");
		esperarTexto("La proyección fue guardada con exito!");
		// la proyeccion guardada es la actual: otra pide anularla primero
		pulsar("HIS-302");
		pulsar("Crear Proyección");
		esperarTexto("Se requiere primero anular dicha proyección");
	}

	@Test
	public void liquidadorHistoricoConAreaCambiada() {
		abrirLiquidacion("Liquidador Histórico");
		pulsar("Nueva");
		pulsar("Guardar");
		esperarTexto("0 de 40");
		String planilla = numeroDePlanilla();
		pulsar("Filtrar Titulos");
		pulsar("HIS-301");
		pulsar("Asignar");
		// el area del titulo en hectareas, como la muestra la grilla (50,0000 ha)
		esperarTexto("tiene un área de: 50 (ha)");
		pulsar("Yes");
		// mas de cuatro decimales en hectareas no se acepta
		escribir("value", "2.12345");
		pulsar("OK");
		esperarTexto("El valor ingresado es invalido!");
		pulsar("OK");
		pulsar("HIS-301");
		pulsar("Asignar");
		pulsar("Yes");
		escribir("value", "40.5");
		pulsarDeNuevo("OK");
		esperarTexto("1 de 40");
		// 40,5 ha por salario / 100
		assertTrue(textoPagina().contains("364.500,00"));
		pulsar("HIS-302");
		pulsar("Asignar");
		pulsar("No");
		esperarTexto("2 de 40");
		assertTrue(textoPagina().contains("812.345,00"));
		// la planilla nueva, anulada desde la lista, queda guardada como anulada con su motivo
		pulsar("Volver");
		pulsar(planilla);
		pulsar("Anular");
		escribir("razon", "Area mal tomada");
		pulsar("Aceptar");
		esperar(new Condicion() {
			public boolean cumple() {
				return filasServidor("liq_canon?anulado=1&id_liq_canon=" + planilla).contains("\"motivo_anu\":\"Area mal tomada\"");
			}
		}, "la planilla no quedo anulada");
	}

	@Test
	public void anulacionDePlanillaAnulaSusDetalles() {
		// la planilla abierta 3003 con sus dos detalles sin anular
		documento("servicios/det_liq_canon?_operationType=update&id_det_liq_canon=3032&anulado=false");
		abrirLiquidacion("Liquidaciones");
		ponerFecha("fecha_ini", "01/01/2026");
		ponerFecha("fecha_fin", "31/12/2026");
		pulsar("Filtrar");
		esperarEnFila("3003", "4.414.601,00");
		// la anualidad que tiene un detalle de la planilla abierta no se ofrece para otra planilla
		assertFalse(filasServidor("titulo_liquidacion").contains("HCB-082"));
		pulsar("3003");
		pulsar("Anular");
		escribir("razon", "Planilla duplicada");
		pulsar("Aceptar");
		esperarTexto("Anular Liquidación");
		esperarTexto("Proceso terminado");
		assertTrue(textoPagina().contains("2 de 2"));
		esperarSinTexto("4.414.601,00");
		// el detalle anulado queda guardado con su motivo
		String detalle = filaServidor("det_liq_canon", "\"id_det_liq_canon\":3031");
		assertTrue(detalle, detalle.contains("\"anulado\":true") && detalle.contains("\"motivo_anu\":\"Planilla duplicada\""));
		// anulados sus detalles, su anualidad se ofrece de nuevo: la de FJT-141 de 2026
		assertTrue(filasServidor("titulo_liquidacion?id_titulo=1").contains("\"fecha_inicio\":\"2026-05-20\""));
		// la planilla queda anulada con su motivo: el estado Anulada la lista
		pulsar("Cerrar");
		cambiarEstado("Abierta", "Anulada");
		pulsar("Filtrar");
		esperarEnFila("3003");
		assertTrue(filasServidor("liq_canon?anulado=1").contains("\"motivo_anu\":\"Planilla duplicada\""));
	}

	/** En el selector de estados marca el estado dado y desmarca el que estaba escogido. */
	protected void cambiarEstado(String escogido, String nuevo) {
		visible(By.xpath("//*[normalize-space(text())='" + escogido + "']")).click();
		elementoConTexto(nuevo).findElement(By.xpath("ancestor::tr[1]//img")).click();
		elementoConTexto(escogido).findElement(By.xpath("ancestor::tr[1]//img")).click();
		navegador.switchTo().activeElement().sendKeys(Keys.ESCAPE);
		esperarListaCerrada("estadoLiq");
	}

	/** true si el boton visible de titulo dado esta deshabilitado. */
	protected boolean deshabilitado(String titulo) {
		return Boolean.TRUE.equals(js("var t=arguments[0],b=null;isc.Canvas._canvasList.forEach(function(c){if(c.isA&&c.isA('IButton')"
				+ "&&c.isDrawn()&&c.isVisible()&&c.getTitle()==t){b=c}});return b!=null&&b.isDisabled()", titulo));
	}

	protected void tasaMostrada(final String tasa) {
		esperar(new Condicion() {
			public boolean cumple() {
				return tasa.equals(js("return document.getElementsByName('id_tasa_interes')[0].value"));
			}
		}, "la tasa no es " + tasa);
	}

	/** Espera el aviso del debito generado y da su numero. */
	protected String debitoGenerado() {
		esperarTexto("generado exitosamente");
		Matcher m = Pattern.compile("Débito No\\.(\\d+) generado exitosamente").matcher(textoPagina());
		assertTrue(m.find());
		return m.group(1);
	}

	/** La fila (objeto JSON) que el servidor sustituto guarda para la fuente con el texto dado. */
	protected String filaServidor(String mod, String texto) {
		Matcher m = Pattern.compile("\\{[^{}]*" + Pattern.quote(texto) + "[^{}]*\\}").matcher(filasServidor(mod));
		assertTrue(mod + " sin " + texto, m.find());
		return m.group();
	}

	/** El numero de la planilla abierta, de su cabecera ("Planilla No"). */
	protected String numeroDePlanilla() {
		return elementoConTexto("Planilla No").findElement(By.xpath("./ancestor::tr[1]")).getText().replaceAll("\\D", "");
	}

	/** El valor (sin comillas) de la columna en una fila JSON. */
	protected String valor(String fila, String columna) {
		Matcher m = Pattern.compile("\"" + columna + "\":\"?([^\",}]*)").matcher(fila);
		assertTrue(fila + " sin " + columna, m.find());
		return m.group(1);
	}

	/** Lo que el servidor sustituto guarda para una fuente de datos (JSON de su respuesta). */
	protected String filasServidor(String mod) {
		return documento("servicios/" + mod);
	}
}

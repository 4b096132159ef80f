package net.oblabex.canon.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Novedades de un titulo: cada entrada de la carpeta "Novedades" del administrador. Se busca el
 * titulo con el filtro, se registra la novedad con valores escritos, se lee en la lista y se
 * rechaza un valor obligatorio vacio.
 */
public class NovedadesTest extends PruebaNavegador {

	@Test
	public void areasTotalesApruebaNovedad() {
		abrirNovedades("Manejar Áreas Totales");
		buscarTitulo("NOV-2001", "Ver Detalle");
		pulsar("Reducción de área");
		pulsar("Editar Novedad");
		escribir("doc_soporte", "RES-2024-015");
		escribir("observaciones", "Aprobada por resolución");
		pulsar("Aprobada");
		pulsar("Guardar");
		pulsar("No");
		esperarFila("\"id_novedad\":2001", "\"aprobada\":true");
	}

	@Test
	public void areasTotalesConservaElAreaPrevia() {
		abrirNovedades("Manejar Áreas Totales");
		buscarTitulo("NOV-2002", "Ver Detalle");
		pulsar("Recorte de área");
		pulsar("Editar Novedad");
		pulsar("Aprobada");
		pulsar("Guardar");
		pulsar("Yes");
		esperarFila("\"id_area_titulo\":2004", "\"area\":120000,", "\"aprobada\":true");
	}

	@Test
	public void competenciasApruebaNovedad() {
		abrirNovedades("Manejar Competencias");
		// la competencia elegida filtra la lista por la competencia actual de cada titulo
		elegir("id_competencia", "Competencia Norte");
		pulsar("Filtrar");
		esperarTexto("HCB-082");
		assertFalse(textoPagina().contains("NOV-2002"));
		buscarTitulo("NOV-2001", "Ver Detalle");
		pulsar("Competencia Sur");
		pulsar("Editar Novedad");
		escribir("doc_soporte", "AUTO-77");
		pulsar("Aprobada");
		pulsar("Guardar");
		esperarFila("\"id_novedad\":2002", "\"aprobada\":true");
	}

	@Test
	public void areasCanonRegistraAreaYPideElArea() {
		abrirNovedades("Manejar Áreas Canon");
		buscarTitulo("NOV-2001", "Ver Detalle");
		pulsar("15/03/2011");
		pulsar("Cambiar Área Canon");
		pulsar("Guardar");
		responder("Resolución 88");
		esperarError("area");
		escribir("area", "21.5");
		pulsar("Guardar");
		responder("Resolución 89");
		// las hectareas escritas se guardan en metros cuadrados, con la novedad del segundo intento
		esperarFila("\"area\":215000", "\"actual\":", "\"nombre_tn\":\"Área Canon Liquidación\"");
		Matcher novedad = Pattern.compile("\"id_novedad\":(\\d+)").matcher(documento("servicios/novedad?observaciones=Resolución 89"));
		assertTrue(novedad.find());
		esperarFila("\"area\":215000", "\"id_novedad\":" + novedad.group(1) + ",");
		// la nueva es la actual: la lista de las actuales ya no trae la anterior
		esperar(new Condicion() {
			public boolean cumple() {
				String filas = filasVisibles();
				return filas.contains("\"area\":215000") && !filas.contains("\"id_area_titulo\":2001,");
			}
		}, "sigue actual el area anterior");
	}

	@Test
	public void etapasGeneraProrrogaYPideLosAnos() {
		abrirNovedades("Manejar Etapas");
		buscarTitulo("HCB-082", "Ver Detalle");
		pulsar("Generar Prorroga");
		// la ventana muestra la etapa actual y su anualidad; la prórroga la alarga los años escritos
		Matcher antes = cabeceraEtapa("(\\d+)", "(\\d\\d/\\d\\d/)(\\d{4})");
		// se ofrecen la etapa actual del titulo y las siguientes
		assertEquals("Construcción y Montaje,Explotación", etapasOfrecidas());
		escoger("id_etapa", "Construcción y Montaje");
		pulsar("Guardar");
		esperarError("anhos");
		escribir("anhos", "2");
		escribir("doc_soporte", "RES-310");
		escribir("observaciones", "Prórroga de construcción");
		pulsar("Guardar");
		esperarTexto("Generación exitosa de prorroga");
		pulsar("OK");
		esperarFila("\"anhos\":2", "RES-310", "Prórroga de construcción", "\"nombre_tn\":\"Prórroga\"");
		pulsar("Generar Prorroga");
		cabeceraEtapa(String.valueOf(Integer.parseInt(antes.group(1)) + 2), antes.group(2) + (Integer.parseInt(antes.group(3)) + 2));
		// sin salir, la ventana de otro titulo muestra su etapa y le ofrece las etapas de ese titulo
		pulsar("Cancelar");
		pulsar("Volver");
		buscarTitulo("NOV-2002", "Ver Detalle");
		pulsar("Generar Prorroga");
		cabeceraEtapa("2", "31/07/2015");
		assertEquals("Exploración,Construcción y Montaje,Explotación", etapasOfrecidas());
		escoger("id_etapa", "Exploración");
		escribir("anhos", "1");
		escribir("doc_soporte", "RES-311");
		escribir("observaciones", "Prórroga de exploración");
		pulsar("Guardar");
		esperarTexto("Generación exitosa de prorroga");
		pulsar("OK");
		esperarFila("\"id_titulo\":2002", "\"id_etapa\":1", "\"anhos\":1", "RES-311", "\"nombre_tn\":\"Prórroga\"");
	}

	/**
	 * Los nombres de las etapas que muestra la lista del selector de etapa abierta con su icono; la
	 * lista se cierra despues.
	 */
	private String etapasOfrecidas() {
		WebElement campo = (WebElement) js("var item = null; isc.Canvas._canvasList.forEach(function(f) { if (f.isA && f.isA('DynamicForm')"
				+ " && f.isDrawn() && f.isVisible() && f.getItem('id_etapa')) item = f.getItem('id_etapa'); }); return item.getDataElement();");
		campo.findElement(By.xpath("ancestor::table[1]//img[contains(@src,'comboBoxPicker')]")).click();
		esperarOpciones("id_etapa");
		String lista = (String) js("var t = null; isc.Canvas._canvasList.forEach(function(c) { if (c && c.isA"
				+ " && c.isA('PickListMenu') && c.isDrawn() && c.isVisible()) t = c.body.getHandle().innerText; }); return t;");
		campo.sendKeys(Keys.ESCAPE);
		return String.join(",", lista.trim().split("\\s*\\n\\s*"));
	}

	/** Espera la cabecera de la ventana de etapas con ese total de anualidades y esa fecha final de la etapa. */
	private Matcher cabeceraEtapa(String anualidades, String fechaFin) {
		final Pattern p = Pattern.compile("Anualidad\\s*\\d+ / " + anualidades + "\\s[\\s\\S]*Fecha Fin Etapa\\s*" + fechaFin);
		esperar(new Condicion() {
			public boolean cumple() {
				return p.matcher(textoPagina()).find();
			}
		}, "la cabecera no muestra " + p);
		Matcher m = p.matcher(textoPagina());
		m.find();
		return m;
	}

	@Test
	public void etapasGeneraSuspensionYModificacion() {
		abrirNovedades("Manejar Etapas");
		buscarTitulo("NOV-2001", "Ver Detalle");
		pulsar("Generar Suspensión");
		elegir("id_etapa", "Exploración");
		escribir("observaciones", "Suspensión por orden público");
		pulsar("Guardar");
		esperarTexto("Generación exitosa de suspensión");
		pulsar("OK");
		esperarFila("\"id_etapa\":1", "Suspensión por orden público", "\"nombre_tn\":\"Suspensión\"");
		pulsar("Modificación Etapa");
		DateTimeFormatter dia = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		LocalDate inicio = LocalDate.parse(cabeceraEtapa("\\d+", "(\\S+)").group(1), dia).plusDays(1);
		String fin = inicio.plusYears(2).minusDays(1).format(dia);
		escoger("id_etapa", "Construcción y Montaje");
		escribir("anhos", "2");
		ponerFecha("fecha_fin", fin);
		pulsar("Guardar");
		esperarTexto("Generación exitosa de modificacion");
		pulsar("OK");
		esperarFila("\"id_etapa\":2", "\"anhos\":2", "\"nombre_tn\":\"Etapa\"");
		// la etapa posterior es la actual: empieza el dia siguiente al fin de la otra, con sus dos anualidades
		pulsar("Modificación Etapa");
		cabeceraEtapa("2", fin);
		assertTrue(textoPagina(), textoPagina().matches("(?s).*Etapa del título\\s*Construcción y Montaje\\s*Anualidad\\s*1 / 2"
				+ "\\s.*Fecha Inicio Etapa\\s*" + inicio.format(dia) + ".*"));
		assertEquals("Construcción y Montaje,Explotación", etapasOfrecidas());
	}

	@Test
	public void normasCreaNovedadYPideLaNorma() {
		abrirNovedades("Manejar Normas");
		buscarTitulo("NOV-2001", "Ver Detalle");
		// la norma actual del titulo, la sembrada o la que otra prueba confirmo
		esperarFila("\"id_titulo_norma\":", "\"actual\":true");
		String anterior = null;
		for (String fila : filasVisibles().split("\n")) {
			Matcher m = Pattern.compile("\"id_titulo_norma\":\"?(\\d+)").matcher(fila);
			if (fila.contains("\"actual\":true") && m.find()) {
				anterior = m.group(1);
			}
		}
		pulsar("Crear Novedad");
		pulsar("Guardar");
		esperarError("id_norma");
		elegir("id_norma", "Ley 685 de 2001 - Código de Minas", true);
		pulsar("Guardar");
		esperarFila("\"id_novedad\":", "\"actual\":true,\"id_norma\":1", "\"descripcion\":\"Ley 685 de 2001 - Código de Minas\"",
				"\"nombre_tn\":\"Norma\"");
		// la norma anterior del titulo deja de ser la actual
		esperarFila("\"id_titulo_norma\":" + anterior + ",", "\"actual\":false");
	}

	@Test
	public void modalidadesApruebaNovedadYConfirmaNorma() {
		abrirNovedades("Manejar Modalidades");
		buscarTitulo("NOV-2001", "Ver Detalle");
		pulsar("Licencia de Exploración");
		pulsar("Aprobar/Editar Novedad");
		escribir("doc_soporte", "RES-501");
		pulsar("Aprobada");
		pulsar("Guardar");
		esperarTexto("Confirmar Norma");
		pulsar("Guardar");
		esperarError("id_norma");
		elegir("id_norma", "Decreto 2655 de 1988", true);
		pulsar("Guardar");
		esperarSinTexto("Confirmar Norma");
		esperarFila("\"id_titulo_modalidad\":2002", "\"aprobada\":true");
	}

	@Test
	public void terminacionApruebaLaRenuncia() {
		abrirNovedades("Manejar Terminación");
		buscarTitulo("NOV-2002", "Ver Detalle");
		pulsar("Renuncia del titular");
		pulsar("Aprobar Terminación Contrato");
		esperarTexto("Generación exitosa de Renuncia de Contrato");
		pulsar("OK");
		// vuelta a la lista: el detalle muestra la terminacion aprobada, y su fila ya no la deja aprobar
		pulsar("NOV-2002");
		pulsar("Ver Detalle");
		esperarFila("\"id_titulo\":2002", "\"id_novedad\":2004", "Renuncia del titular", "\"aprobada\":true");
		pulsar("Renuncia del titular");
		esperarDeshabilitado("Aprobar Terminación Contrato");
		// la fecha de terminacion llega al servidor como fecha
		assertTrue(documento("servicios/gen_renuncia_contrato").matches("(?s).*\"fecha_ter\":\"\\d{4}-\\d{2}-\\d{2}\".*"));
	}

	@Test
	public void fechaRegistroCambiaLaFechaYPideElSoporte() {
		abrirNovedades("Manejar Fecha de Registro");
		buscarTitulo("NOV-2001", "Ver Detalle");
		pulsar("2011-02-01");
		pulsar("Editar Fecha");
		pulsar("Guardar");
		esperarError("doc_soporte");
		ponerFecha("fecha_inscripcion_rmn", "20/09/2011");
		escribir("doc_soporte", "900");
		elegir("id_tipo_doc", "Resolución de la autoridad minera", true);
		escribir("observaciones", "Corrección de fecha");
		pulsar("Guardar");
		esperarTexto("La fecha de registro fue cambiada exitosamente");
		esperarFila("\"id_titulo\":2001", "\"doc_soporte\":900", "Corrección de fecha");
		// la lista de titulos lee la fecha guardada en el titulo
		pulsar("Volver");
		pulsar("Filtrar");
		esperarEnFila("NOV-2001", "20/09/2011");
		// y tambien los informes de titulos, de titulos RMN y de titulares
		for (String informe : new String[] {"informe_titulos", "informe_titulos_rmn", "informe_titulares"}) {
			String filas = documento("servicios/" + informe + "?id_titulo=2001");
			assertTrue(informe + ": " + filas, filas.contains("\"fecha_inscripcion_rmn\":\"2011-09-20"));
		}
	}

	@Test
	public void administrarNovedadesEditaLaNovedad() {
		// una renuncia de anualidades sin aprobar, del tipo que guarda RenunciaTR (su botón está oculto en Manejar Etapas)
		documento("servicios/novedad?_operationType=add&id_titulo=2002&id_tipo_novedad=8&aprobada=0&observaciones=Renuncia de la anualidad 2");
		abrirNovedades("Administrar Novedades");
		elegir("id_titulo", "NOV-2002");
		pulsar("Filtrar");
		esperarFila("Renuncia de la anualidad 2", "\"nombre_tn\":\"Renuncia Etapa\"");
		pulsar("Revisión pendiente");
		pulsar("Editar");
		escribir("doc_soporte", "RES-77");
		escribir("observaciones", "Revisada en comité");
		pulsar("Guardar");
		esperarFila("\"id_novedad\":2005", "RES-77", "Revisada en comité", "\"cod_titulo\":\"NOV-2002\"", "\"nombre_tn\":\"Área\"");
	}

	@Test
	public void tasaDeInteresRegistraNovedadYPideLaTasa() {
		abrirNovedades("Tasa de Interés por Título");
		buscarTitulo("NOV-2001", "Registrar Novedad");
		pulsar("Guardar");
		esperarError("id_tasa_interes");
		escribir("id_tasa_interes", "24.5");
		pulsar("Tasa corriente 2024");
		pulsar("Guardar");
		esperarFila("\"id_tasa_interes\":2001", "\"cod_titulo\":\"NOV-2001\"", "\"valor\":24.5");
	}

	@Test
	public void marcarTitulosRegistraRevision() {
		abrirNovedades("Marcar Títulos");
		// el filtro empieza en la fecha inicial que pide la pantalla, el 1 de enero de 2000
		esperarTexto("2000");
		ponerFecha("fecha_ini", "01/01/2011");
		ponerFecha("fecha_fin", "31/12/2011");
		buscarTitulo("NOV-2001", "Nueva Revisión");
		escribir("observaciones", "Expediente revisado");
		pulsar("Guardar");
		esperarError("estado");
		visible(By.xpath("//b[normalize-space(text())='Revisado']")).click();
		pulsar("Guardar");
		esperarTexto("Registro guardado");
		// la casilla Revisado del filtro (la columna de la grilla tiene el mismo rotulo)
		visible(By.xpath("//*[normalize-space(text())='Revisado']")).click();
		pulsar("Filtrar");
		esperarFila("\"id_titulo\":2001", "\"estado\":true", "Expediente revisado");
	}

	@Test
	public void registroPinActivaElPinYPideElDocumento() {
		abrirNovedades("Registro PIN de Título");
		ponerFecha("fecha_ini", "01/01/2011");
		ponerFecha("fecha_fin", "31/12/2011");
		buscarTitulo("NOV-2001", "Activar/Desactivar PIN");
		pulsar("Aceptar");
		esperarError("doc_soporte");
		elegir("id_tipo_doc", "Resolución de la autoridad minera", true);
		escribir("doc_soporte", "PIN-12");
		pulsar("Aceptar");
		esperarTexto("Actualización exitosa.");
		esperarFila("\"id_titulo\":2001", "\"activo_pin\":true");
	}

	@Test
	public void distribuirTitulosAsignaProfesionalADos() {
		abrirNovedades("Distribuir Títulos a Profesionales");
		// registrados de 2011 a 2013: fuera queda el titulo registrado en 2010
		ponerFecha("fecha_ini", "01/01/2011");
		ponerFecha("fecha_fin", "31/12/2013");
		pulsar("Filtrar");
		esperarTexto("NOV-2002");
		assertFalse(textoPagina().contains("FJT-141"));
		marcarFila("NOV-2001");
		marcarFila("NOV-2002");
		pulsar("Asignar Profesional");
		pulsar("Aceptar");
		esperarError("motivo_actualiza");
		elegir("id_profesional_nuevo", "80333444", true);
		escribir("motivo_actualiza", "Reparto de carga");
		pulsar("Aceptar");
		esperarSinTexto("Motivo Actualizacion");
		esperarFila("NOV-2002", "\"num_doc_profesional\":80333444");
	}

	/** Espera a que un formulario de la pagina marque error en el campo dado. */
	protected void esperarError(final String campo) {
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.TRUE.equals(js("var n=arguments[0];return isc.Canvas._canvasList.some(function(c){return c.isA"
						+ "&&c.isA('DynamicForm')&&c.isDrawn()&&c.getErrors()&&c.getErrors()[n]!=null;})", campo));
			}
		}, "no se rechazo el campo vacio " + campo);
	}

	/** Escribe la respuesta en la ventana que pide un valor y la acepta. */
	protected void responder(String texto) {
		elementoConTexto("OK");
		navegador.switchTo().activeElement().sendKeys(texto);
		pulsar("OK");
	}

	/**
	 * Espera una fila de las grillas visibles que tenga todos los textos dados (los numeros se
	 * escriben sin comillas).
	 */
	protected void esperarFila(final String... textos) {
		try {
			esperarFilaSinDetalle(textos);
		} catch (org.openqa.selenium.TimeoutException e) {
			throw new AssertionError(e.getMessage() + "\nfilas:\n" + filasVisibles() + "\npagina:\n" + textoPagina());
		}
	}

	private void esperarFilaSinDetalle(final String... textos) {
		esperar(new Condicion() {
			public boolean cumple() {
				for (String fila : filasVisibles().split("\n")) {
					// un numero llega como texto o como numero segun venga del formulario o del servidor
					fila = fila.replaceAll("\"(-?\\d+(\\.\\d+)?)\"", "$1");
					boolean todos = true;
					for (String t : textos) {
						todos = todos && fila.contains(t);
					}
					if (todos) {
						return true;
					}
				}
				return false;
			}
		}, "no se listo " + Arrays.toString(textos));
	}

	/** Ingresa como administrador y abre la entrada dada de la carpeta Novedades. */
	protected void abrirNovedades(String entrada) {
		ingresar("admin", "admin123");
		esperarTexto("Salir");
		abrirMenu("Novedades", entrada);
	}

	/**
	 * Escribe en el ultimo campo visible de nombre dado (el del formulario o ventana de encima,
	 * que puede repetir un nombre del filtro), borrando lo que tenga.
	 */
	@Override
	protected void escribir(final String campo, final String valor) {
		esperar(new Condicion() {
			public boolean cumple() {
				WebElement e = ultimo(campo);
				e.sendKeys(Keys.chord(Keys.CONTROL, "a"),
						Keys.DELETE);
				e.sendKeys(valor);
				return true;
			}
		}, "no se pudo escribir en " + campo);
	}

	private WebElement ultimo(String campo) {
		visible(By.name(campo));
		WebElement e = null;
		for (WebElement x : navegador.findElements(By.name(campo))) {
			if (x.isDisplayed()) {
				e = x;
			}
		}
		return e;
	}

	/** Marca la casilla de seleccion de la fila que muestra el texto dado. */
	protected void marcarFila(final String texto) {
		esperar(new Condicion() {
			public boolean cumple() {
				elementoConTexto(texto).findElement(By.xpath("ancestor::tr[1]/td[1]")).click();
				return true;
			}
		}, "no se pudo marcar la fila " + texto);
	}

	/** Elige en la ultima lista de seleccion visible de nombre dado la opcion que se escribe. */
	protected void elegir(String campo, String texto) {
		elegir(campo, texto, false);
	}

	/** Como elegir(campo, texto), pero con el teclado (flecha abajo y Enter) si conTeclado. */
	protected void elegir(String campo, String texto, boolean conTeclado) {
		if (conTeclado) {
			elegirConTeclado(campo, texto);
			return;
		}
		escribir(campo, texto);
		// la opcion de la lista, no una celda o cabecera que ya muestre ese texto
		esperarOpciones(texto);
		pulsar(texto);
		esperarListaCerrada(campo);
	}

	/** Busca el titulo con el filtro de la pantalla, lo selecciona y pulsa el boton dado. */
	protected void buscarTitulo(String codigo, String boton) {
		elegir("id_titulo", codigo);
		pulsar("Filtrar");
		pulsar(codigo);
		pulsar(boton);
	}

	/** Registros (en JSON, uno por linea) de las grillas que se ven en la pagina. */
	protected String filasVisibles() {
		return (String) js("var r=[];isc.Canvas._canvasList.forEach(function(c){"
				+ "if(c.isA&&c.isA('ListGrid')&&c.isDrawn()&&c.getHandle()&&c.getHandle().offsetParent"
				+ "&&c.data&&c.data.getLength){for(var i=0;i<c.data.getLength();i++){var f=c.data.get(i);"
				+ "if(f&&f!==Array.LOADING)r.push(isc.JSON.encode(f,{prettyPrint:false}));}}});return r.join('\\n');");
	}
}

package net.oblabex.canon.pruebas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.Year;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Tablas de parametros (CeBasic, CeBasicTR y TasaInteres): cada pantalla se abre desde el menu del
 * administrador, lista las filas sembradas, adiciona, edita y elimina, y rechaza un campo
 * obligatorio vacio.
 */
public class ParametrosTest extends PruebaNavegador {

	@Test
	public void etapas() {
		ciclo("Etapas", "Construcción y Montaje", "nombre", "Cierre", "Cierre Minero");
	}

	@Test
	public void normasCanon() {
		ciclo("Normas Canon", "Decreto 2655 de 1988", "descripcion", "Resolución 40 de 2025", "Resolución 41 de 2025");
	}

	@Test
	public void tiposDeNovedad() {
		ciclo("Tipos de Novedad", "Renuncia Contrato", "nombre", "Caducidad", "Caducidad Declarada");
	}

	@Test
	public void tiposDeDocumento() {
		abrirTabla("Parámetros", "Tipos de Documento", "Auto de trámite");
		escribir("nombre", "Oficio");
		escoger("id_categoria_doc", "Actos de cobro");
		guardar("Registro adicionado", "Oficio");
		esperarEnFila("Oficio", "Actos de cobro");
		editar("Oficio", "descripcion", "Oficio remisorio");
		eliminar("Oficio");
		rechazaVacio();
	}

	@Test
	public void procesos() {
		abrirTabla("Parámetros", "Procesos", "Carga de títulos");
		escoger("valor", "Carga de pagos");
		escribir("nombre", "Copia pagos");
		escribir("descripcion", "Copia de la carga de pagos");
		guardar("Registro adicionado", "Copia de la carga de pagos");
		editar("Copia pagos", "nombre", "Copia pagos 2");
		eliminar("Copia pagos 2");
		rechazaVacio();
	}

	@Test
	public void variablesYConstantes() {
		abrirTabla("Parámetros", "Variables y Constantes", "valor_mensual");
		escoger("id_entidad", "liquidacion");
		escoger("id_campo", "Área canon");
		escribir("tabla", "liquidacion");
		escribir("nombre", "area_canon");
		guardar("Registro adicionado", "area_canon");
		editar("area_canon", "nombre", "area_total");
		eliminar("area_total");
		rechazaVacio();
	}

	@Test
	public void tiposDeTramiteSinCampoObligatorio() {
		abrirTabla("Parámetros", "Tipos de Trámite", "Prórroga");
		escribir("descripcion", "Cesión de derechos");
		guardar("Registro adicionado", "Cesión de derechos");
		editar("Cesión de derechos", "descripcion", "Cesión de áreas");
		eliminar("Cesión de áreas");
	}

	@Test
	public void firmaPorCompetencia() {
		abrirTabla("Parámetros", "Firma por Competencia", "Director Norte");
		escoger("id_competencia", "Competencia Sur");
		escribir("cargo", "Coordinador Sur");
		escribir("representante_competencia", "Pedro Paz");
		guardar("Registro adicionado", "Coordinador Sur");
		esperarEnFila("Coordinador Sur", "Competencia Sur", "800300400");
		editar("Pedro Paz", "representante_competencia", "Pedro Pérez");
		eliminar("Pedro Pérez");
		rechazaVacio();
	}

	@Test
	public void conceptosDeMulta() {
		ciclo("Conceptos de Multa", "Incumplimiento de pago", "descripcion", "Falta de póliza", "Póliza vencida");
	}

	@Test
	public void tiposDeMulta() {
		ciclo("Tipos de Multa", "Multa sucesiva", "descripcion", "Multa única", "Multa por día");
	}

	@Test
	public void estadosDeRevision() {
		ciclo("Estados de Revisión", "Revisado", "descripcion", "Devuelto", "Devuelto al titular");
	}

	@Test
	public void tiposDeAlarma() {
		ciclo("Tipos de Alarma", "Correo", "descripcion", "Mensaje de texto", "Notificación web");
	}

	@Test
	public void administrarCompetencias() {
		abrirTabla("Parámetros", "Administrar Competencias", "norte@canon.test");
		escribir("email", "sur@canon.test");
		escoger("id_competencia", "Competencia Sur");
		guardar("Registro adicionado", "sur@canon.test");
		esperarEnFila("sur@canon.test", "Competencia Sur", "800300400");
		editar("sur@canon.test", "email", "sur2@canon.test");
		eliminar("sur2@canon.test");
		rechazaVacio();
	}

	@Test
	public void formulas() {
		abrirTabla("Parámetros", "Fórmulas", "area / 10000 * valor_mensual / 100");
		escoger("id_norma", "Decreto 2655 de 1988");
		escoger("id_etapa", "Explotación");
		escribir("formula", "AREA*SMDLV*3");
		guardar("Registro adicionado", "AREA*SMDLV*3");
		esperarEnFila("AREA*SMDLV*3", "Decreto 2655 de 1988", "Etapa de explotación");
		editar("AREA*SMDLV*3", "formula", "AREA*SMDLV*4");
		eliminar("AREA*SMDLV*4");
		rechazaVacio();
	}

	@Test
	public void administrarUsuariosSinEliminar() {
		abrirTabla("Administración", "Administrar Usuarios", "Nora Notificadora");
		escribir("username", "auditor");
		escribir("password", "aud123");
		escribir("documento", "8080808080");
		escribir("nombre", "Aurora Auditora");
		escribir("email", "auditor@canon.test");
		guardar("Registro adicionado", "Aurora Auditora");
		editar("Aurora Auditora", "nombre", "Aurora Auditora Díaz");
		assertFalse(textoPagina().contains("Eliminar"));
		pulsar("Nuevo");
		rechazaVacio();
	}

	@Test
	public void modalidadNormaSinClavePrimaria() {
		abrirTabla("Parámetros", "Modalidad - Norma", "Licencia de Exploración");
		escoger("id_modalidad", "Licencia de Exploración");
		escoger("id_norma", "Ley 685 de 2001 - Código de Minas");
		pulsar("Guardar");
		esperarTexto("Registro adicionado");
		esperarEnFila("Licencia de Exploración", "60", "Ley 685 de 2001 - Código de Minas");
		// la misma pareja otra vez no se guarda
		escoger("id_modalidad", "Licencia de Exploración");
		escoger("id_norma", "Ley 685 de 2001 - Código de Minas");
		guardarRepetido();
		esperarFilas(3);
		// ni el cambio de la nueva a la pareja de otra fila: la nueva guarda la suya
		pulsarFila(2, "id_norma", "Ley 685 de 2001 - Código de Minas");
		escoger("id_norma", "Decreto 2655 de 1988");
		guardarRepetido();
		assertTrue(documento("servicios/modalidad_norma?id_modalidad=2&id_norma=1").contains("\"totalRows\":1,"));
		// la nueva cambia a una pareja que no esta guardada
		pulsarFila(2, "id_norma", "Ley 685 de 2001 - Código de Minas");
		escoger("id_modalidad", "Contrato de Concesión (L 685)");
		escoger("id_norma", "Decreto 2655 de 1988");
		pulsar("Guardar");
		esperarTexto("Registro actualizado");
		esperarEnFila("360", "Contrato de Concesión (L 685)", "Decreto 2655 de 1988");
		pulsarFila(2, "id_norma", "Decreto 2655 de 1988");
		pulsar("Eliminar");
		pulsar("Yes");
		// se va la fila cambiada y quedan las dos sembradas
		esperarFilas(2);
		esperarEnFila("60", "Licencia de Exploración", "Decreto 2655 de 1988");
		esperarEnFila("360", "Contrato de Concesión (L 685)", "Ley 685 de 2001 - Código de Minas");
		rechazaVacio();
	}

	@Test
	public void etapaModalidadSinClavePrimaria() {
		abrirTabla("Parámetros", "Etapa - Modalidad", "Etapa de explotación");
		escoger("id_modalidad", "Licencia de Exploración");
		escoger("id_etapa", "Exploración");
		escribir("anual_defecto", "7");
		guardar("Registro adicionado", "7");
		esperarEnFila("Licencia de Exploración", "Etapa de exploración", "7");
		pulsarFila(3, "id_etapa", "Exploración");
		escribir("anual_max", "9");
		guardar("Registro actualizado", "9");
		// ni el cambio de la nueva a la pareja de otra fila: la nueva guarda la suya
		pulsarFila(3, "anual_max", "9");
		escoger("id_modalidad", "Contrato de Concesión (L 685)");
		guardarRepetido();
		assertTrue(documento("servicios/etapa_modalidad?id_modalidad=2&id_etapa=1").contains("\"totalRows\":1,"));
		pulsarFila(3, "anual_max", "9");
		pulsar("Eliminar");
		pulsar("Yes");
		esperarFilas(3);
		// se quito la nueva, no una sembrada
		assertTrue(documento("servicios/etapa_modalidad?id_modalidad=2").contains("\"totalRows\":0"));
		rechazaVacio();
	}

	@Test
	public void profesionalesSinEliminar() {
		abrirTabla("Parámetros", "Profesionales", "Elena Enlace");
		escoger("id_usuario", "notificador");
		pulsar("Guardar");
		esperarTexto("Registro adicionado");
		esperarEnFila("Nora Notificadora", "4040404040", "notificador@canon.test");
		pulsarFila(4, "id_usuario", "notificador");
		escoger("id_usuario", "admin");
		pulsar("Guardar");
		esperarTexto("Registro actualizado");
		esperarEnFila("Ana Administradora", "1010101010", "admin@canon.test");
		pulsarFila(4, "id_usuario", "admin");
		assertFalse(textoPagina().contains("Eliminar"));
		pulsar("Nuevo");
		rechazaVacio();
	}

	@Test
	public void tasasDeInteres() {
		abrirTabla("Parámetros", "Tasas de Interés", "Usura enero");
		pulsar("Nuevo");
		escribir("nombre", "Interés bancario");
		escribir("valor", "18.5");
		pulsar("Guardar");
		esperarTexto("Registro guardado");
		esperarEnFila("Interés bancario", "18.5%");
		pulsar("Interés bancario");
		pulsar("Editar");
		escribir("nombre", "Interés corriente");
		pulsar("Guardar");
		// la fila cambia de nombre: no se adiciona otra
		esperarTexto("Interés corriente");
		esperarSinTexto("Interés bancario");
		pulsar("Interés corriente");
		pulsar("Eliminar");
		pulsar("Yes");
		esperarSinTexto("Interés corriente");
		pulsar("Nuevo");
		rechazaVacio();
		// el año escrito sin escogerlo de la lista filtra por vigencia: queda la tasa de 2024, no la sin vigencia
		escribir("vigencia", "2024");
		pulsar("Filtrar");
		esperarFilas(1);
		assertTrue(textoPagina().contains("Usura enero"));
	}

	@Test
	public void salarioMinimoConFiltro() {
		abrirTabla("Parámetros", "Salario Mínimo", "1.300.000,00");
		escribirEnFormulario("valor_mensual", "1500000");
		guardar("Registro adicionado", "1.500.000,00");
		// el valor diario es el mensual sobre 30
		esperarEnFila("1.500.000,00", "50.000,00");
		// el registro nuevo empieza el primero del mes
		assertTrue(documento("servicios/salario_minimo?valor_mensual=1500000")
				.contains("\"fecha_ini\":\"" + LocalDate.now().withDayOfMonth(1) + "\""));
		pulsar("1.500.000,00");
		esperarTexto("Editar registro");
		escribirEnFormulario("valor_mensual", "1600000");
		guardar("Registro actualizado", "1.600.000,00");
		eliminar("1.600.000,00");
		rechazaVacio();
		// la fila de filtro de la grilla, encima del formulario, deja el salario del valor mensual escrito
		WebElement filtro = null;
		for (WebElement c : navegador.findElements(By.name("valor_mensual"))) {
			if (c.isDisplayed() && (filtro == null || c.getLocation().getY() < filtro.getLocation().getY())) {
				filtro = c;
			}
		}
		filtro.sendKeys("900000", Keys.ENTER);
		esperarFilas(1);
		assertTrue(textoPagina().contains("900.000,00"));
	}

	@Test
	public void tasaConUsuraMuestraVigenciaYMes() {
		abrirTabla("Parámetros", "Tasas de Interés", "Usura enero");
		pulsar("Nuevo");
		assertFalse(textoPagina().contains("Mes"));
		visible(By.xpath("//*[normalize-space(text())='Aplica Usura']/img[@eventpart='valueicon']")).click();
		esperarTexto("Mes");
		escribir("nombre", "Usura febrero");
		escribir("valor", "31.2");
		// la vigencia trae el año en curso y el mes el del periodo actual: se escogen otros en sus listas,
		// un año que ninguna otra tasa tiene (la prueba de tasas filtra las de 2024)
		pulsarOpcion(By.xpath("//div[contains(@class,'selectItemText') and normalize-space(text())='" + Year.now() + "']"), "2023");
		pulsarOpcion(By.xpath("//input[@name='id_meses']/ancestor::td[1]/following-sibling::td//img"), "Febrero");
		pulsar("Guardar");
		esperarEnFila("Usura febrero", "31.2%", "2023", "Febrero");
		esperarSinTexto("Mes");
		pulsar("Usura febrero");
		pulsar("Editar");
		esperarTexto("Mes");
	}

	/**
	 * Pantalla de Parametros con un solo campo obligatorio: adiciona, edita y elimina por ese campo
	 * y luego rechaza el formulario vacio.
	 */
	protected void ciclo(String entrada, String filaSembrada, String campo, String nuevo, String editado) {
		abrirTabla("Parámetros", entrada, filaSembrada);
		escribir(campo, nuevo);
		guardar("Registro adicionado", nuevo);
		editar(nuevo, campo, editado);
		eliminar(editado);
		rechazaVacio();
	}

	/** Ingresa como administrador, abre la entrada del menu y espera una fila sembrada. */
	protected void abrirTabla(String carpeta, String entrada, String filaSembrada) {
		ingresar("admin", "admin123");
		esperarTexto("Salir");
		abrirMenu(carpeta, entrada);
		esperarTexto(filaSembrada);
	}

	/** "Guardar" con el formulario vacio no guarda: el campo obligatorio queda marcado. */
	protected void rechazaVacio() {
		pulsar("Guardar");
		esperarErrorDeFormulario();
	}

	/** Guarda el formulario y espera el aviso y el texto en la grilla. */
	protected void guardar(String aviso, String enGrilla) {
		pulsar("Guardar");
		esperarTexto(aviso);
		esperarTexto(enGrilla);
	}

	/**
	 * Pulsa la fila, cambia un campo y guarda: la grilla sigue con las mismas filas y ninguna con el
	 * valor anterior del campo (la fila cambio, no se adiciono otra).
	 */
	protected void editar(String fila, String campo, String valor) {
		pulsar(fila);
		esperarTexto("Editar registro");
		final String anterior = visible(By.name(campo)).getAttribute("value");
		final Object filas = js(GRILLA + " return g.getTotalRows();");
		escribir(campo, valor);
		guardar("Registro actualizado", valor);
		esperar(new Condicion() {
			public boolean cumple() {
				return filas.equals(js(GRILLA + " return g.getTotalRows();")) && Boolean.FALSE.equals(js(GRILLA
						+ " for (var i = 0; i < g.getTotalRows(); i++) { var r = g.getRecord(i);"
						+ " if (!r || (arguments[1] != '' && r[arguments[0]] == arguments[1])) return true; } return false;", campo, anterior));
			}
		}, "la grilla no tiene " + filas + " filas sin " + anterior);
	}

	/** Escribe en el campo del formulario cuando la fila de filtro de la grilla tiene otro igual. */
	protected void escribirEnFormulario(String campo, String valor) {
		WebElement e = null;
		for (WebElement c : navegador.findElements(By.name(campo))) {
			// el formulario esta debajo de la grilla
			if (c.isDisplayed() && (e == null || c.getLocation().getY() > e.getLocation().getY())) {
				e = c;
			}
		}
		e.sendKeys(Keys.chord(Keys.CONTROL, "a"), Keys.DELETE);
		e.sendKeys(valor);
	}

	/** Guarda una clave que ya tiene otra fila: el servidor la rechaza y se cierra su aviso. */
	private void guardarRepetido() {
		pulsar("Guardar");
		esperarTexto("Ya existe un registro");
		pulsar("OK");
	}

	/** Grilla visible de la pantalla (no la lista de un selector). */
	private static final String GRILLA = "var g = null; isc.Canvas._canvasList.forEach(function(c) {"
			+ " if (c && c.isA && c.isA('ListGrid') && !c.isA('PickListMenu') && !c.isA('RecordEditor') && c.isDrawn() && c.isVisible()) g = c; });";

	/** Espera que la grilla tenga el numero de filas dado. */
	protected void esperarFilas(final int filas) {
		esperar(new Condicion() {
			public boolean cumple() {
				return Long.valueOf(filas).equals(js(GRILLA + " return g.getTotalRows();"));
			}
		}, "la grilla no tiene " + filas + " filas");
	}

	/** Pulsa la fila de ese indice y espera que el campo del formulario muestre el texto dado. */
	protected void pulsarFila(final int fila, final String campo, final String texto) {
		esperarFilas(fila + 1);
		((WebElement) js(GRILLA + " return g.body.getTableElement(arguments[0], 0);", fila)).click();
		esperar(new Condicion() {
			public boolean cumple() {
				return texto.equals(visible(By.name(campo)).getAttribute("value"));
			}
		}, campo + " no muestra " + texto);
	}

	/** Pulsa la fila, "Eliminar", confirma y espera que la fila no este. */
	protected void eliminar(String fila) {
		pulsar(fila);
		pulsar("Eliminar");
		pulsar("Yes");
		esperarSinTexto(fila);
	}
}

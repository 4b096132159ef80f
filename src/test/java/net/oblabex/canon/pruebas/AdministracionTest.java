package net.oblabex.canon.pruebas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Alarmas y administracion: perfiles, accesos, menus, competencias, cuenta, tareas programadas,
 * alarmas y novedades de revision, cada trabajo desde el menu del administrador.
 */
public class AdministracionTest extends PruebaNavegador {

	@Test
	public void asignarPerfilAUsuario() {
		ingresar("admin", "admin123");
		abrirMenu("Administración", "Asignar Perfiles");
		pulsar("Filtrar");
		pulsar("operador");
		pulsar("Asignar Perfiles");
		esperarTexto("Perfiles Usuario");
		pulsarPrimero("Consulta");
		pulsar("Asignar");
		esperarTexto("Perfil ya adicionado");
		pulsar("Auditor");
		pulsar("Asignar");
		esperarVeces("Consulta sin competencia", 2);
		pulsar("Salir");
		ingresar("operador", "oper123");
		// el selector de perfiles ofrece, con los dos que tenia, el asignado
		esperarEnFila("Auditor");
		pulsar("Auditor");
		pulsar("Seleccionar");
		esperarTexto("Salir");
	}

	@Test
	public void asignarCompetenciaAUsuario() {
		ingresar("admin", "admin123");
		abrirMenu("Administración", "Usuarios por Competencia");
		pulsar("Filtrar");
		pulsar("revisor");
		pulsar("Asignar Competencias");
		pulsarPrimero("Competencia Norte");
		pulsar("Asignar");
		esperarTexto("Competencia ya adicionada");
		pulsar("Competencia Sur");
		pulsar("Asignar");
		esperarEnFila("Competencia Sur", "800300400");
		pulsar("Salir");
		ingresar("revisor", "rev123");
		esperarTexto("Por favor seleccione la competencia");
		pulsar("Competencia Sur");
		pulsar("Seleccionar");
		esperarTexto("Cambiar Competencia");
	}

	@Test
	public void cambiarContrasena() {
		ingresar("consultor", "cons123");
		abrirMenu("Administración", "Mi Cuenta");
		// ir a solo datos personales y volver deja de nuevo el password actual para el cambio combinado
		pulsar("Datos Personales");
		pulsar("Datos Personales & Password");
		escribir("password", "mala");
		escribir("pass_nueva", "nueva456");
		escribir("confirmPassword", "nueva456");
		pulsar("Actualizar");
		esperarTexto("Password incorrecto!.");
		pulsar("OK");
		escribir("password", "cons123");
		pulsar("Actualizar");
		esperarTexto("Los datos fueron cambiados exitosamente.");
		pulsar("OK");
		pulsar("Salir");
		ingresar("consultor", "cons123");
		esperarTexto("Usuario o contraseña incorrectos");
		ingresar("consultor", "nueva456");
		esperarTexto("Salir");
	}

	@Test
	public void tareasProgramadas() {
		ingresar("admin", "admin123");
		abrirMenu("Administración", "Tareas Programadas");
		pulsar("Nuevo");
		escribir("nombre", "Respaldo nocturno");
		pulsar("Guardar");
		esperarErrorDeFormulario();
		crearTarea("Respaldo nocturno", "Respaldo", "2");
		crearTarea("Envío de recibos", "Recibos", "7");
		pulsar("Envío de recibos");
		pulsar("Editar");
		elegir("hours", "8");
		pulsar("Guardar");
		// guardada, la fila de la tarea muestra la hora nueva
		esperarTarea("Envío de recibos", "8");
		pulsar("Salir");
		ingresar("admin", "admin123");
		abrirMenu("Administración", "Tareas Programadas");
		esperarTexto("Respaldo nocturno");
		esperarTarea("Envío de recibos", "8");
	}

	/** Espera la fila de la tarea con la hora dada (y cualquier minuto, "*"). */
	private void esperarTarea(final String nombre, final String horas) {
		esperar(new Condicion() {
			public boolean cumple() {
				return textoPagina().matches("(?s).*" + nombre + "\\s+\\*\\s+" + horas + "\\s.*");
			}
		}, "la tarea " + nombre + " no esta a las " + horas);
	}

	private void crearTarea(String nombre, String proceso, String horas) {
		pulsar("Nuevo");
		escribir("nombre", nombre);
		escribir("script_name", proceso);
		pulsar(proceso);
		elegir("hours", horas);
		pulsar("Guardar");
		esperarTexto(nombre);
	}

	@Test
	public void administrarAlarmas() {
		ingresar("admin", "admin123");
		abrirMenu("Alarmas", "Administración de Alarmas");
		pulsar("Nuevo");
		teclear("id_tipo_alarma", "Corr");
		pulsar("Correo");
		teclear("estado", " ");
		escribir("numero", "1");
		escribir("descripcion", "Cánones por vencer");
		pulsar("Guardar");
		esperarErrorDeFormulario();
		corregir("comando", "alarma_vencer.sh");
		pulsar("Guardar");
		esperarEnFila("alarma_vencer.sh", "Correo", "Cánones por vencer");
		pulsar("alarma_vencer.sh");
		pulsar("Asignar Perfiles");
		esperarTexto("Perfiles Alarmas");
		esperarEnFila("Tipo Alarma:", "Correo");
		asignarPerfilAlarma("Enlace", "vencer.enlace@alarma.test");
		asignarPerfilAlarma("Liquidador", "vencer.liquidador@alarma.test");
		// de vuelta, la alarma lista sus dos correos y no los de las otras alarmas
		pulsar("Volver");
		pulsar("Asignar Perfiles");
		esperarEnFila("vencer.liquidador@alarma.test", "Liquidador");
		esperarEnFila("vencer.enlace@alarma.test", "Enlace");
		assertFalse(textoPagina().contains("@canon.test"));
	}

	private void asignarPerfilAlarma(String perfil, String correo) {
		pulsarPrimero(perfil);
		pulsar("Asignar");
		escribir("correo_electronico", correo);
		escribir("dias_ejecutar", "");
		pulsar("Aceptar");
		esperarErrorDeFormulario();
		corregir("dias_ejecutar", "1,15");
		pulsar("Aceptar");
		esperarTexto(correo);
	}

	@Test
	public void administrarPerfiles() {
		ingresar("admin", "admin123");
		abrirMenu("Administración", "Administrar Perfiles");
		pulsar("Filtrar");
		esperarTexto("Auditor");
		pulsar("Crear Perfil");
		teclear("id_modulo", "Can");
		pulsar("Canon");
		escribir("nombre", "Tesorería");
		teclear("estado", " ");
		pulsar("Guardar");
		esperarErrorDeFormulario();
		corregir("descripcion", "Pagos y recaudos");
		pulsar("Guardar");
		esperarTexto("Pagos y recaudos");
		pulsar("Crear Perfil");
		teclear("id_modulo", "Can");
		pulsar("Canon");
		escribir("nombre", "Cartera");
		escribir("descripcion", "Cobro de cartera");
		pulsar("Guardar");
		esperarTexto("Cobro de cartera");
		pulsar("Salir");
		ingresar("admin", "admin123");
		abrirMenu("Administración", "Administrar Perfiles");
		pulsar("Filtrar");
		esperarTexto("Pagos y recaudos");
		esperarTexto("Cobro de cartera");
		pulsar("Tesorería");
		pulsar("Asignar Accesos");
		esperarTexto("Asignación de Accesos: Tesorería");
		pulsar("Guardar");
		esperarTexto("Debe seleccionar al menos un acceso!.");
		pulsar("OK");
		pulsar("Cancelar");
		darAcceso("Enlace", "Log General");
		ingresar("enlace", "enlace123");
		pulsar("Aceptar");
		abrirMenu("Informes");
		esperarTexto("Log General");
		// solo el acceso marcado: no el de la fila siguiente
		assertFalse(textoPagina().contains("Log de Servicios Web"));
	}

	/**
	 * En la lista de perfiles abierta, marca el acceso en los accesos del perfil, guarda, espera
	 * a que el servidor responda y sale.
	 */
	private void darAcceso(String perfil, String acceso) {
		pulsarPrimero(perfil);
		pulsar("Asignar Accesos");
		esperarTexto("Asignación de Accesos: " + perfil);
		verFila(acceso);
		pulsarImagenDeFila(acceso, "unchecked");
		pulsar("Guardar");
		esperar(new Condicion() {
			int vacias = 0;

			public boolean cumple() {
				vacias = Boolean.TRUE.equals(js("return isc.RPCManager.getTransactions().length == 0")) ? vacias + 1 : 0;
				return vacias > 3;
			}
		}, "el guardado no termino");
		pulsar("Salir");
	}

	@Test
	public void administrarMenus() {
		ingresar("admin", "admin123");
		abrirMenu("Administración", "Administrar Menús");
		verFila("Reportes Especiales");
		esperarTexto("Reportes Especiales");
		pulsar("Crear/Editar Accesos");
		pulsar("Nuevo");
		escribir("cod_func", "pagos_esp");
		pulsar("Guardar");
		esperarErrorDeFormulario();
		pulsar("Cancelar");
		crearAcceso("pagos_esp", "Pagos Especiales");
		crearAcceso("cartera_esp", "Cartera Especial");
		pulsar("Volver");
		teclear("id_acceso_hijo", "Pagos");
		pulsar("Pagos Especiales");
		teclear("id_acceso_padre", "Inform");
		pulsar("Informes");
		pulsar("Agregar Acceso");
		verFila("Pagos Especiales");
		esperarTexto("Pagos Especiales");
		abrirMenu("Administración", "Administrar Perfiles");
		pulsar("Filtrar");
		darAcceso("Liquidador", "Pagos Especiales");
		ingresar("liquidador", "liq123");
		pulsar("Liquidador");
		pulsar("Seleccionar");
		pulsar("Competencia Norte");
		pulsar("Seleccionar");
		abrirMenu("Informes");
		esperarTexto("Pagos Especiales");
	}

	private void crearAcceso(String codigo, String rotulo) {
		pulsar("Nuevo");
		teclear("id_modulo", "Can");
		pulsar("Canon");
		escribir("cod_func", codigo);
		teclear("es_funcion", " ");
		escribir("rotulo", rotulo);
		pulsar("Guardar");
		verFila(codigo);
		esperarTexto(codigo);
	}

	@Test
	public void registrarNovedadDeRevision() {
		ingresar("admin", "admin123");
		abrirMenu("Alarmas", "Registro Novedades de Revisión");
		ponerFecha("fecha_inicio_anu", "01/01/2027");
		ponerFecha("fecha_fin_anu", "28/02/2027");
		pulsar("Filtrar");
		// la anualidad que empieza el 10/01/2027 termina el 09/01/2028
		esperarEnFila("RVT-501", "10/01/2027", "09/01/2028");
		pulsar("RVT-501");
		pulsar("Registrar Novedad");
		teclear("id_estado_rev", "Pend");
		pulsar("Pendiente");
		pulsar("Guardar");
		esperarErrorDeFormulario();
		corregir("observaciones", "Área en revisión");
		pulsar("Guardar");
		esperarTexto("Registro guardado");
		// la fila del canon muestra el estado registrado y no deja registrar otra novedad
		esperarEnFila("RVT-501", "Pendiente");
		pulsar("RVT-501");
		esperarDeshabilitado("Registrar Novedad");
		// con "Sin gestión" sale solo el canon sin novedad de revisión; sin marcar, todos
		pulsar("Sin gestión");
		pulsar("Filtrar");
		esperarSinTexto("RVT-501");
		pulsar("Sin gestión");
		pulsar("Filtrar");
		esperarTexto("RVT-501");
	}

	@Test
	public void generarPlanillaDeNovedades() {
		ingresar("admin", "admin123");
		abrirMenu("Alarmas", "Registro Novedades de Revisión");
		ponerFecha("fecha_inicio_anu", "01/01/2027");
		ponerFecha("fecha_fin_anu", "28/02/2027");
		pulsar("Filtrar");
		pulsar("RVT-502");
		pulsar("Registrar Novedad");
		escribir("observaciones", "Linderos del sur revisados");
		teclear("id_estado_rev", "Revis");
		pulsar("Revisado");
		pulsar("Guardar");
		esperarTexto("Registro guardado");
		pulsar("Volver");
		abrirMenu("Alarmas", "Planilla de Novedades de Revisión");
		teclear("id_competencia", "Competencia Sur", Keys.TAB);
		pulsar("Generar Planilla");
		esperarTexto("Este proceso puede tardar varios minutos.");
		pulsar("OK");
		esperarTexto("Planilla exitosa.");
		esperarTexto("NOVEDADES DE REVISIÓN DE TÍTULOS");
		// la planilla lista la novedad registrada de esa competencia en el periodo, con el fin de su anualidad
		esperarEnFila("RVT-502", "Linderos del sur revisados", "2028-02-04");
		assertTrue(textoPagina().contains("Revisado") && !textoPagina().contains("RVT-501"));
		// de todas las competencias, la planilla de noviembre lista la novedad de noviembre y no la de hoy
		esperarTexto("Proceso terminado");
		pulsar("Cerrar");
		teclear("id_competencia", Keys.chord(Keys.CONTROL, "a"), Keys.DELETE, Keys.TAB);
		ponerFecha("fecha_ini", "01/11/2026");
		ponerFecha("fecha_fin", "30/11/2026");
		pulsar("Generar Planilla");
		pulsar("OK");
		esperarEnFila("HCB-082", "Área verificada");
		assertFalse(textoPagina().contains("RVT-502"));
	}

	/**
	 * Escribe el valor en un campo marcado con error y sale del campo, como hace el usuario
	 * antes de volver a guardar.
	 */
	protected void corregir(String campo, String valor) {
		escribir(campo, valor);
		visible(By.name(campo)).sendKeys(Keys.TAB);
		pausa(500);
	}

	/** Escribe la opcion en el campo de seleccion de nombre dado (elige la que empieza asi). */
	protected void elegir(String campo, String opcion) {
		teclear(campo, opcion, Keys.TAB);
	}

	/** Pulsa las teclas en el campo de nombre dado del ultimo formulario visible que lo tiene. */
	protected void teclear(String campo, CharSequence... teclas) {
		js("var f = isc.Canvas._canvasList.filter(function(c) { return c.isA('DynamicForm') && c.isDrawn()"
				+ " && c.isVisible() && c.getItem(arguments[0]) && c.getItem(arguments[0]).isVisible(); });"
				+ " f[f.length - 1].getItem(arguments[0]).focusInItem();", campo);
		navegador.switchTo().activeElement().sendKeys(teclas);
	}

	/** Lleva a la vista la fila de la grilla visible que muestra el texto en una columna. */
	protected void verFila(final String texto) {
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.TRUE.equals(js("var l = isc.Canvas._canvasList;"
						+ " for (var k = 0; k < l.length; k++) { var c = l[k];"
						+ " if (!c.isA('ListGrid') || !c.isDrawn() || !c.isVisible()) continue;"
						+ " var fs = c.getFields();"
						+ " for (var i = 0; i < c.getTotalRows(); i++) { var r = c.getRecord(i);"
						+ " for (var j = 0; r && j < fs.length; j++) if (r[fs[j].name] == arguments[0]) {"
						+ " c.scrollToRow(i); return true; } } } return false;", texto));
			}
		}, "ninguna grilla tiene la fila: " + texto);
	}

	/** Espera a que el texto se vea al menos n veces en la pagina. */
	protected void esperarVeces(final String texto, final int n) {
		esperar(new Condicion() {
			public boolean cumple() {
				return textoPagina().split(java.util.regex.Pattern.quote(texto), -1).length > n;
			}
		}, "no aparecio " + n + " veces: " + texto);
	}

	/** Pulsa el primer elemento visible con el texto dado (la grilla de la izquierda). */
	protected void pulsarPrimero(String texto) {
		for (WebElement e : navegador.findElements(By.xpath("//*[normalize-space(text())='" + texto + "']"))) {
			if (e.isDisplayed()) {
				e.click();
				return;
			}
		}
		pulsar(texto);
	}
}

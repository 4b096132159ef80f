package net.oblabex.canon.pruebas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Inicio y salida (S1 a S8): las tres entradas, los selectores de perfil y competencia, las
 * propiedades de la aplicacion, la alerta del perfil de enlace y la salida.
 */
public class IngresoTest extends PruebaNavegador {

	@Test
	public void ingresoCanonConUsuarioYContrasena() {
		ingresar("admin", "admin123");
		esperarTexto("Salir");
	}

	@Test
	public void enterEnLaContrasenaIngresa() {
		abrir("?admin=true");
		escribir("username", "admin");
		escribir("password", "admin123");
		enter("password");
		esperarTexto("Salir");
	}

	@Test
	public void contrasenaErradaNoIngresa() {
		ingresar("admin", "mala");
		esperarTexto("Usuario o contraseña incorrectos");
		assertFalse(textoPagina().contains("Salir"));
	}

	@Test
	public void ingresoNotificaciones() {
		abrir("?id_modulo=2");
		esperarTexto("MODULO NOTIFICACIONES");
		escribir("username", "notificador");
		escribir("password", "notif123");
		pulsar("Acceder");
		esperarTexto("Salir");
		abrirMenu("Notificaciones");
		esperarTexto("Planillas de Notificación");
	}

	@Test
	public void accesoPublicoConExpedienteYDocumento() {
		abrir("");
		esperarTexto("INGRESO CANON");
		escribir("cod_exp", "fjt-141");
		escribir("num_doc", "79456123");
		pulsar("Acceder");
		esperarTexto("Salir");
		abrirMenu("Recibos");
		esperarTexto("Descarga de Recibos");
	}

	@Test
	public void accesoPublicoConDocumentoAjenoNoIngresa() {
		abrir("");
		escribir("cod_exp", "FJT-141");
		escribir("num_doc", "11111");
		pulsar("Acceder");
		esperarTexto("Ingreso NO permitido");
	}

	@Test
	public void selectorDePerfilYCambiarPerfil() {
		ingresar("liquidador", "liq123");
		esperarTexto("Seleccione un perfil");
		pulsar("Consulta");
		pulsar("Seleccionar");
		pulsar("Competencia Norte");
		pulsar("Seleccionar");
		esperarTexto("Cambiar Perfil");
		// la cabecera nombra la competencia escogida, y el menu de Consulta no tiene Liquidacion
		esperarSinTexto("Competencia Sur");
		assertTrue(textoPagina().contains("Competencia Norte"));
		pulsar("Menú");
		esperarTexto("Informes");
		assertTrue(textoPagina().contains("Administración") && !textoPagina().contains("Liquidación"));
		pulsar("Cambiar Perfil");
		esperarTexto("Seleccione un perfil");
	}

	@Test
	public void selectorDeCompetenciaYCambiarCompetencia() {
		ingresar("liquidador", "liq123");
		pulsar("Liquidador");
		pulsar("Seleccionar");
		esperarTexto("Por favor seleccione la competencia");
		pulsar("Competencia Sur");
		pulsar("Seleccionar");
		esperarTexto("Cambiar Competencia");
		assertTrue(textoPagina().contains("Competencia Sur"));
		pulsar("Cambiar Competencia");
		pulsar("Competencia Norte");
		pulsar("Seleccionar");
		esperarSinTexto("Competencia Sur");
		assertTrue(textoPagina().contains("Competencia Norte"));
	}

	@Test
	public void perfilAdministradorVePropiedadesYNoCompetencia() {
		ingresar("admin", "admin123");
		esperarTexto("Salir");
		assertFalse(textoPagina().contains("Competencia"));
		pulsar("Propiedades Aplicación");
		esperarTexto("perfilSinCompetencias");
	}

	@Test
	public void perfilEnlaceVeCanonesProximosACausarse() {
		// anualidades que empiezan dentro de un mes: la de FJT-141, de este enlace, con un salario de su
		// vigencia que solo ella usa, y la de IKL-113, de otro enlace
		LocalDate inicio = LocalDate.now().plusMonths(1);
		documento("servicios/salario_minimo?_operationType=add&valor_mensual=1750000&vigencia=" + inicio.getYear());
		anualidad(1, 2, inicio);
		anualidad(3, 3, inicio);
		ingresar("enlace", "enlace123");
		esperarTexto("Canones Próximos a Causarse");
		// con el valor de su formula: 1542000,5 m2 en hectareas por ese salario mensual / 100, redondeado
		String valor = pesos(1542000.5 / 10000 * 1750000 / 100);
		esperarEnFila("FJT-141", inicio.format(DIA), valor);
		TreeSet<String> alerta = expedientes();
		assertFalse(alerta.contains("IKL-113"));
		pulsar("Aceptar");
		esperarSinTexto("Canones Próximos a Causarse");
		// el informe del enlace lista los mismos títulos que su alerta desde mañana
		abrirMenu("Informes", "Cánones Próximos a Causarse");
		ponerFecha("fecha_inicio_anu", LocalDate.now().plusDays(1).format(DIA));
		ponerFecha("fecha_fin_anu", inicio.plusYears(10).format(DIA));
		pulsar("Filtrar");
		esperarEnFila("FJT-141", inicio.format(DIA));
		assertEquals(alerta, expedientes());
	}

	private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	/** Los códigos de expediente que muestra la página. */
	private TreeSet<String> expedientes() {
		TreeSet<String> codigos = new TreeSet<String>();
		Matcher m = Pattern.compile("\\b[A-Z]{3}-\\d{3,4}\\b").matcher(textoPagina());
		while (m.find()) {
			codigos.add(m.group());
		}
		return codigos;
	}

	@Test
	public void salirVuelveAlIngreso() {
		ingresar("admin", "admin123");
		pulsar("Salir");
		esperarTexto("MODULO LIQUIDACIONES");
		assertFalse(textoPagina().contains("Salir"));
	}
}

package net.oblabex.canon.pruebas;

import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.oblabex.canon.servidor.Servidor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base de las pruebas de extremo a extremo: arranca el servidor sustituto en un puerto libre con la
 * aplicacion compilada (target/www) y maneja Chromium sin ventana como lo haria un usuario.
 * Cada clase de prueba tiene su propio servidor (almacen recien sembrado) y su propio navegador.
 */
public abstract class PruebaNavegador {

	protected static Servidor servidor;
	protected static WebDriver navegador;

	@BeforeClass
	public static void iniciar() throws Exception {
		servidor = Servidor.iniciar(0, System.getProperty("www", "target/www"));
		ChromeOptions opciones = new ChromeOptions();
		opciones.setBinary("/usr/bin/chromium");
		opciones.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1400,1000");
		if (System.getProperty("registro") != null) {
			org.openqa.selenium.logging.LoggingPreferences lp = new org.openqa.selenium.logging.LoggingPreferences();
			lp.enable(org.openqa.selenium.logging.LogType.BROWSER, java.util.logging.Level.ALL);
			opciones.setCapability("goog:loggingPrefs", lp);
		}
		navegador = new ChromeDriver(opciones);
	}

	@AfterClass
	public static void terminar() {
		if (navegador != null) {
			navegador.quit();
		}
		if (servidor != null) {
			servidor.detener();
		}
	}

	/**
	 * Abre la pagina con los parametros dados (p.ej. "?admin=true") y espera a que el modulo cargue.
	 */
	protected void abrir(String parametros) {
		navegador.get("http://127.0.0.1:" + servidor.getPuerto() + "/" + parametros);
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.TRUE.equals(js("return window.isc != null && isc.Canvas._canvasList != null"
						+ " && isc.Canvas._canvasList.length > 3"));
			}
		}, "la aplicacion no cargo");
	}

	/** Entrada de liquidaciones: usuario y contrasena, boton Acceder. */
	protected void ingresar(String usuario, String clave) {
		abrir("?admin=true");
		escribir("username", usuario);
		escribir("password", clave);
		pulsar("Acceder");
	}

	/** Escribe en el campo visible de nombre dado, borrando lo que tenga. */
	protected void escribir(String campo, String valor) {
		WebElement e = visible(By.name(campo));
		e.sendKeys(Keys.chord(Keys.CONTROL, "a"), Keys.DELETE);
		e.sendKeys(valor);
	}

	/** Pulsa Enter en el campo visible de nombre dado. */
	protected void enter(String campo) {
		visible(By.name(campo)).sendKeys(Keys.ENTER);
	}

	/**
	 * Pone la fecha dd/MM/yyyy en el campo de fecha visible de nombre dado (sus selectores de dia,
	 * mes y anio, o su texto).
	 */
	protected void ponerFecha(String campo, String fecha) {
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.TRUE.equals(js("var n = arguments[0], p = arguments[1].split('/'), item = null;"
						+ " isc.Canvas._canvasList.forEach(function(f) { if (f.isA && f.isA('DynamicForm') && f.isDrawn()"
						+ " && f.isVisible() && f.getItem(n) && f.getItem(n).isVisible()) item = f.getItem(n); });"
						+ " if (!item) return false; item.setValue(new Date(+p[2], +p[1] - 1, +p[0])); return true;",
						campo, fecha));
			}
		}, "no hay campo de fecha visible: " + campo);
	}

	private static String ultimoPulsado;
	private static long momentoPulsado;

	/**
	 * Pulsa el elemento visible cuyo texto es exactamente el dado (botones, menus, filas, pestanas).
	 * Lo busca y lo pulsa en la misma espera: si la pagina lo redibuja entre tanto, lo busca de nuevo.
	 * Dos pulsaciones del mismo texto en menos de medio segundo serian un doble clic para la
	 * pagina, asi que la segunda espera a que pase.
	 */
	protected void pulsar(final String texto) {
		if (texto.equals(ultimoPulsado)) {
			pausa(Math.max(0, 600 - (System.currentTimeMillis() - momentoPulsado)));
		}
		esperar(new Condicion() {
			public boolean cumple() {
				elementoConTexto(texto).click();
				return true;
			}
		}, "no se pudo pulsar: " + texto);
		ultimoPulsado = texto;
		momentoPulsado = System.currentTimeMillis();
	}

	/** Abre una entrada del menu principal siguiendo los rotulos dados. */
	protected void abrirMenu(String... rotulos) {
		pulsar("Menú");
		for (String r : rotulos) {
			pulsar(r);
		}
	}

	/** Espera a que el texto aparezca en la pagina. */
	protected void esperarTexto(final String texto) {
		esperar(new Condicion() {
			public boolean cumple() {
				return textoPagina().contains(texto);
			}
		}, "no aparecio el texto: " + texto);
	}

	/**
	 * Espera a que el texto deje de verse en la pagina, leida cuando ya llego la respuesta: sin
	 * peticiones pendientes y con las filas de cada grilla visible cargadas (una grilla que vuelve a
	 * consultar deja de mostrar sus filas mientras tanto).
	 */
	protected void esperarSinTexto(final String texto) {
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.TRUE.equals(js("var r = isc.RPCManager; if (r.currentTransaction"
						+ " || r.getTransactions().some(function(t) { return !t.cleared; })) return false;"
						+ " return !isc.Canvas._canvasList.some(function(c) { return c && c.isA && c.isA('ListGrid') && c.isDrawn()"
						+ " && c.isVisible() && c.data && c.data.lengthIsKnown && !c.data.lengthIsKnown(); })"
						+ " && document.body.innerText.indexOf(arguments[0]) < 0;", texto));
			}
		}, "sigue el texto: " + texto);
	}

	/**
	 * Espera a que alguna fila de grilla que muestra textoFila en una celda muestre tambien cada uno
	 * de los textos dados.
	 */
	protected void esperarEnFila(final String textoFila, final String... textos) {
		esperar(new Condicion() {
			public boolean cumple() {
				for (WebElement e : navegador.findElements(By.xpath("//*[normalize-space(text())=" + literal(textoFila)
						+ "]/ancestor::tr[1]"))) {
					String fila = e.getText();
					boolean todos = e.isDisplayed();
					for (String t : textos) {
						todos = todos && fila.contains(t);
					}
					if (todos) {
						return true;
					}
				}
				return false;
			}
		}, "ninguna fila de " + textoFila + " muestra " + String.join(", ", textos));
	}

	/** Texto visible de la pagina. */
	protected String textoPagina() {
		return (String) js("return document.body.innerText");
	}

	protected Object js(String codigo, Object... args) {
		return ((JavascriptExecutor) navegador).executeScript(codigo, args);
	}

	/** El ultimo elemento visible (el de la ventana de encima) cuyo texto propio es el dado. */
	protected WebElement elementoConTexto(final String texto) {
		final WebElement[] hallado = new WebElement[1];
		esperar(new Condicion() {
			public boolean cumple() {
				List<WebElement> candidatos = new ArrayList<WebElement>();
				for (WebElement e : navegador.findElements(By.xpath("//*[normalize-space(text())="
						+ literal(texto) + "]"))) {
					if (e.isDisplayed()) {
						candidatos.add(e);
					}
				}
				if (candidatos.isEmpty()) {
					return false;
				}
				hallado[0] = candidatos.get(candidatos.size() - 1);
				return true;
			}
		}, "no hay elemento visible con el texto: " + texto);
		return hallado[0];
	}

	/** El primer elemento visible que cumple el selector. */
	protected WebElement visible(final By selector) {
		final WebElement[] hallado = new WebElement[1];
		esperar(new Condicion() {
			public boolean cumple() {
				for (WebElement e : navegador.findElements(selector)) {
					if (e.isDisplayed()) {
						hallado[0] = e;
						return true;
					}
				}
				return false;
			}
		}, "no hay elemento visible: " + selector);
		return hallado[0];
	}

	protected interface Condicion {
		boolean cumple();
	}

	protected void esperar(final Condicion condicion, String mensaje) {
		new WebDriverWait(navegador, Duration.ofSeconds(30)).withMessage(mensaje)
				.ignoring(org.openqa.selenium.StaleElementReferenceException.class)
				.ignoring(org.openqa.selenium.ElementNotInteractableException.class)
				.until(d -> condicion.cumple());
	}

	private static String literal(String texto) {
		if (!texto.contains("'")) {
			return "'" + texto + "'";
		}
		return "concat('" + texto.replace("'", "',\"'\",'") + "')";
	}

	/**
	 * Pulsa la imagen (boton de una celda) cuya direccion contiene el texto dado, en la fila que
	 * muestra textoFila; falla si la fila no la tiene. Si se abre una ventana devuelve su direccion y
	 * su texto (y la cierra); si no, "".
	 */
	protected String pulsarImagenDeFila(final String textoFila, final String imagen) {
		Set<String> antes = navegador.getWindowHandles();
		String principal = navegador.getWindowHandle();
		esperar(new Condicion() {
			public boolean cumple() {
				int y = elementoConTexto(textoFila).getLocation().getY();
				for (WebElement img : navegador.findElements(By.xpath("//img[contains(@src," + literal(imagen) + ")]"))) {
					if (img.isDisplayed() && Math.abs(img.getLocation().getY() - y) < 12) {
						img.click();
						return true;
					}
				}
				return false;
			}
		}, "la fila de " + textoFila + " no tiene la imagen " + imagen);
		pausa(1500);
		for (String v : navegador.getWindowHandles()) {
			if (!antes.contains(v)) {
				navegador.switchTo().window(v);
				String texto = navegador.getCurrentUrl() + "\n" + textoPagina();
				navegador.close();
				navegador.switchTo().window(principal);
				return texto;
			}
		}
		return "";
	}

	/**
	 * Escribe en el selector y escoge con el teclado (flecha abajo y Enter) la primera opcion de su
	 * lista, una vez cargada; espera a que la lista se cierre.
	 */
	protected void elegirConTeclado(String campo, String texto) {
		escribir(campo, texto);
		esperarOpciones(texto);
		navegador.switchTo().activeElement().sendKeys(Keys.ARROW_DOWN, Keys.ENTER);
		esperarListaCerrada(campo);
	}

	/** Espera a que la lista de seleccion abierta muestre sus opciones para el texto escrito. */
	protected void esperarOpciones(String texto) {
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.TRUE.equals(js("return isc.Canvas._canvasList.some(function(c){return c.isA"
						+ "&&c.isA('PickListMenu')&&c.isDrawn()&&c.isVisible()&&c.data&&c.data.getLength()>0"
						+ "&&c.data.get(0)!==Array.LOADING;})"));
			}
		}, "el selector no ofrecio opciones: " + texto);
	}

	/** Escribe en el selector el texto de una opcion y la escoge de la lista. */
	protected void escoger(String campo, String opcion) {
		escribir(campo, opcion);
		pulsarOpcion(opcion);
	}

	/** Pulsa la opcion de la lista de seleccion abierta, no otro elemento con el mismo texto. */
	protected void pulsarOpcion(String opcion) {
		pulsarOpcion(null, opcion);
	}

	/**
	 * Como pulsarOpcion(opcion); mientras no haya lista abierta pulsa el elemento que la abre (un
	 * formulario que se redibuja puede no tomar la primera pulsacion).
	 */
	protected void pulsarOpcion(final By abrir, String opcion) {
		final By enLista = By.xpath(".//*[normalize-space(text())='" + opcion + "']");
		esperar(new Condicion() {
			public boolean cumple() {
				WebElement lista = (WebElement) js("var l = null; isc.Canvas._canvasList.forEach(function(c) {"
						+ " if (c && c.isA && c.isA('PickListMenu') && c.isDrawn() && c.isVisible()) l = c.body.getHandle(); });"
						+ " return l;");
				if (lista == null && abrir != null) {
					visible(abrir).click();
					return false;
				}
				List<WebElement> opciones = lista == null ? null : lista.findElements(enLista);
				if (opciones == null || opciones.isEmpty()) {
					return false;
				}
				opciones.get(0).click();
				return true;
			}
		}, "no esta la opcion " + opcion);
	}

	/** Abre con su icono la lista de seleccion cuyo titulo empieza por el texto dado. */
	protected void abrirSelector(String titulo) {
		int y = visible(By.xpath("//*[starts-with(normalize-space(text())," + "'" + titulo + "')]")).getLocation().getY();
		for (WebElement e : navegador.findElements(By.xpath("//img[contains(@src,'comboBoxPicker')]"))) {
			if (e.isDisplayed() && Math.abs(e.getLocation().getY() - y) < 12) {
				e.click();
				return;
			}
		}
	}

	/** Cierra la lista desplegada pulsando fuera de ella. */
	protected void cerrarLista() {
		new Actions(navegador).moveToLocation(700, 5).click().perform();
	}

	/** Espera a que un formulario visible marque un campo con error de validacion. */
	protected void esperarErrorDeFormulario() {
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.TRUE.equals(js("return isc.Canvas._canvasList.some(function(c) {"
						+ " return c.isA('DynamicForm') && c.isDrawn() && c.isVisible() && c.hasErrors(); })"));
			}
		}, "ningun formulario marco error");
	}

	/** Espera a que no quede abierta ninguna lista de seleccion. */
	protected void esperarListaCerrada(String campo) {
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.FALSE.equals(js("return isc.Canvas._canvasList.some(function(c){return c.isA"
						+ "&&c.isA('PickListMenu')&&c.isDrawn()&&c.isVisible();})"));
			}
		}, "sigue abierta la lista de " + campo);
	}

	/** Espera a que el boton visible con el titulo dado quede deshabilitado. */
	protected void esperarDeshabilitado(String titulo) {
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.TRUE.equals(js("var t = arguments[0]; return isc.Canvas._canvasList.some(function(c) {"
						+ " return c && c.isA && c.isA('StatefulCanvas') && c.isDrawn() && c.isVisible() && c.getTitle() == t"
						+ " && c.isDisabled(); })", titulo));
			}
		}, "sigue habilitado: " + titulo);
	}

	/** Las ventanas que la pagina abra quedan en window.direcciones en lugar de abrirse. */
	protected void vigilarVentanas() {
		js("window.direcciones = []; window.open = function(u) { window.direcciones.push(u); return null; };");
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

	/** Pulsa el boton de maximizar del portlet de titulo dado. */
	protected void maximizar(final String portlet) {
		esperar(new Condicion() {
			public boolean cumple() {
				((WebElement) js("var n = document.evaluate(\"//*[normalize-space(text())='\" + arguments[0] + \"']\", document,"
						+ " null, 9, null).singleNodeValue; while (n && !n.querySelector(\"img[src*='maximize']\")) n = n.parentNode;"
						+ " return n.querySelector(\"img[src*='maximize']\");", portlet)).click();
				return true;
			}
		}, "no se pudo maximizar: " + portlet);
	}

	/** Espera una grafica (SVG) que contenga el texto. */
	protected void esperarGrafica(final String texto) {
		esperar(new Condicion() {
			public boolean cumple() {
				return Boolean.TRUE.equals(js("var t = arguments[0]; return Array.prototype.some.call("
						+ "document.querySelectorAll('svg'), function(g) { return g.textContent.indexOf(t) >= 0; });", texto));
			}
		}, "no aparecio la grafica con: " + texto);
	}

	/** El texto de la grafica (SVG) que contiene el texto dado. */
	protected String textoGrafica(String texto) {
		return (String) js("var t = arguments[0]; return Array.prototype.filter.call(document.querySelectorAll('svg'),"
				+ " function(g) { return g.textContent.indexOf(t) >= 0; })[0].textContent;", texto);
	}

	/** Las direcciones que la pagina pidio y el servidor no encontro (404), como imagenes que faltan. */
	protected String noEncontradas() {
		return (String) js("return performance.getEntriesByType('resource').filter(function(e) { return e.responseStatus == 404; })"
				+ ".map(function(e) { return e.name; }).join(' ')");
	}

	protected static void pausa(long milisegundos) {
		try {
			Thread.sleep(milisegundos);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Guarda en el servidor sustituto, como un alta de la fuente "anual_etapa", una anualidad sin
	 * liquidar del titulo y su etapa que dura un año desde la fecha dada.
	 */
	protected void anualidad(int titulo, int etapaTitulo, LocalDate inicio) {
		documento("servicios/anual_etapa?_operationType=add&anualidad=9&estado=true&liquidado=false&id_titulo=" + titulo
				+ "&id_titulo_etapa=" + etapaTitulo + "&fecha_inicio=" + inicio + "&fecha_fin=" + inicio.plusYears(1).minusDays(1));
	}

	/** El valor redondeado a pesos como lo muestran las grillas: 2.004.601. */
	protected static String pesos(double valor) {
		return String.format(java.util.Locale.ROOT, "%,d", Math.round(valor)).replace(',', '.');
	}

	/**
	 * Documento que el servidor sustituto responde en la direccion relativa dada (la de un informe,
	 * o "servicios/" y una fuente de datos).
	 */
	protected String documento(String url) {
		int q = url.indexOf('?');
		try {
			URI uri = new URI("http", null, "127.0.0.1", servidor.getPuerto(), "/" + (q < 0 ? url : url.substring(0, q)),
					q < 0 ? null : url.substring(q + 1), null);
			return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(),
					HttpResponse.BodyHandlers.ofString()).body();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

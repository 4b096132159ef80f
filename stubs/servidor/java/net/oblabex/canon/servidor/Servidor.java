/*
 * Servidor sustituto (stand-in): NO es el servidor real de la aplicación ni el servidor de reportes
 * Jasper. Los reemplaza para desarrollo y pruebas: sirve la aplicación web compilada, las
 * propiedades de la aplicación, los datos de cada fuente de datos (un almacén en memoria sembrado
 * desde los archivos de stubs/servidor/semilla/) y un documento HTML sencillo por cada reporte pedido.
 * No reconstruye ninguna lógica de negocio.
 */
package net.oblabex.canon.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Servidor HTTP sustituto, atado solo a 127.0.0.1. Rutas:
 * <ul>
 * <li>{@code servicios/<mod_name>} y {@code servicios/cartera/<mod_name>}: protocolo JSON de
 * RestDataSource sobre el {@link Almacen} (incluye {@code servicios/propiedades});</li>
 * <li>{@code jasper/...}: documento HTML que nombra el reporte, sus parámetros y las filas de
 * {@code mod_name} que coinciden;</li>
 * <li>lo demás: archivos estáticos de la raíz web ({@code /} es Canon.html).</li>
 * </ul>
 */
public class Servidor {

	private static final String SEMILLA = "stubs/servidor/semilla";
	private static final String PROPIEDADES = "stubs/servidor/propiedades.properties";

	private static final Map<String, String> TIPOS = new HashMap<String, String>();
	static {
		TIPOS.put("html", "text/html; charset=UTF-8");
		TIPOS.put("htm", "text/html; charset=UTF-8");
		TIPOS.put("js", "application/javascript; charset=UTF-8");
		TIPOS.put("css", "text/css; charset=UTF-8");
		TIPOS.put("json", "application/json; charset=UTF-8");
		TIPOS.put("png", "image/png");
		TIPOS.put("gif", "image/gif");
		TIPOS.put("jpg", "image/jpeg");
		TIPOS.put("jpeg", "image/jpeg");
		TIPOS.put("ico", "image/x-icon");
		TIPOS.put("svg", "image/svg+xml");
		TIPOS.put("txt", "text/plain; charset=UTF-8");
		TIPOS.put("xml", "text/xml; charset=UTF-8");
	}

	/** Direccion del PDF de un recibo: 2_ o 1_ (primera anualidad), numero y vigencia. */
	private static final Pattern PDF_RECIBO = Pattern.compile("/([12])_(\\d+)_(\\d+)\\.pdf$");

	private final HttpServer http;
	private final ExecutorService hilos;
	private final Path www;
	private final Almacen almacen;

	private Servidor(int puerto, Path www, Almacen almacen) throws IOException {
		this.www = www.toAbsolutePath().normalize();
		this.almacen = almacen;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
		http.createContext("/", this::atender);
		hilos = Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "servidor-sustituto");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(hilos);
		http.start();
	}

	/**
	 * Arranca el servidor en 127.0.0.1 con las propiedades de sistema {@code puerto} (8888 por
	 * defecto) y {@code www} (target/www por defecto).
	 */
	public static void main(String[] args) throws IOException {
		int puerto = Integer.parseInt(System.getProperty("puerto", "8888"));
		Servidor s = iniciar(puerto, System.getProperty("www", "target/www"));
		System.out.println("Servidor sustituto (no es el servidor real) en http://127.0.0.1:" + s.getPuerto()
				+ "/  raiz web: " + s.www);
	}

	/**
	 * Arranca un servidor en el proceso actual con un almacén nuevo sembrado desde la semilla
	 * (propiedad de sistema {@code semilla}, por defecto stubs/servidor/semilla) y las
	 * propiedades (propiedad {@code propiedades}, por defecto stubs/servidor/propiedades.properties).
	 *
	 * @param puerto puerto local; 0 toma uno libre
	 * @param www carpeta raíz de la aplicación web
	 */
	public static Servidor iniciar(int puerto, String www) throws IOException {
		Almacen almacen = new Almacen(Paths.get(System.getProperty("semilla", SEMILLA)),
				Paths.get(System.getProperty("propiedades", PROPIEDADES)));
		return new Servidor(puerto, Paths.get(www), almacen);
	}

	/** Puerto en que escucha. */
	public int getPuerto() {
		return http.getAddress().getPort();
	}

	/** Detiene el servidor y sus hilos. */
	public void detener() {
		http.stop(0);
		hilos.shutdownNow();
	}

	private void atender(HttpExchange ex) throws IOException {
		try {
			String ruta = ex.getRequestURI().getPath();
			if (ruta.startsWith("/servicios/")) {
				String mod = ruta.substring("/servicios/".length());
				if (mod.startsWith("cartera/")) {
					mod = mod.substring("cartera/".length());
				}
				responder(ex, 200, "application/json; charset=UTF-8", datos(ex, mod).toString());
			} else if (ruta.startsWith("/jasper/")) {
				responder(ex, 200, "text/html; charset=UTF-8", reporte(ruta, parametros(ex.getRequestURI().getRawQuery(), null)));
			} else {
				archivo(ex, ruta);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			responder(ex, 500, "text/plain; charset=UTF-8", "Error del servidor sustituto: " + e);
		} finally {
			ex.close();
		}
	}

	/**
	 * Petición de una fuente de datos: los parámetros de la consulta más los del cuerpo
	 * (form-encoded, o un objeto JSON: sus valores, o los de su miembro {@code data} con
	 * operationType, startRow, endRow, sortBy y textMatchStyle como parámetros de protocolo).
	 */
	private JsonObject datos(HttpExchange ex, String mod) throws IOException {
		String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, List<String>> p = parametros(ex.getRequestURI().getRawQuery(), null);
		String tipo = ex.getRequestHeaders().getFirst("Content-Type");
		if (cuerpo.trim().startsWith("{") || (tipo != null && tipo.contains("json") && !cuerpo.isBlank())) {
			JsonElement json;
			try {
				json = JsonParser.parseString(cuerpo);
			} catch (RuntimeException e) {
				return Almacen.error("JSON inválido: " + e.getMessage());
			}
			if (!json.isJsonObject()) {
				return Almacen.error("JSON inválido: se esperaba un objeto");
			}
			// mensaje JSON: los valores del registro van en "data"; fuera de él, el protocolo
			JsonObject o = json.getAsJsonObject();
			if (o.has("data") && o.get("data").isJsonObject()) {
				agregarJson(p, o.getAsJsonObject("data"));
				for (String k : new String[] {"operationType", "startRow", "endRow", "sortBy", "textMatchStyle"}) {
					if (o.has(k) && o.get(k).isJsonPrimitive()) {
						p.computeIfAbsent("_" + k, x -> new ArrayList<String>()).add(o.get(k).getAsString());
					}
				}
				for (Map.Entry<String, JsonElement> e : o.entrySet()) {
					if (e.getKey().startsWith("_") && e.getValue().isJsonPrimitive()) {
						p.computeIfAbsent(e.getKey(), x -> new ArrayList<String>()).add(e.getValue().getAsString());
					}
				}
			} else {
				agregarJson(p, o);
			}
		} else {
			parametros(cuerpo, p);
		}
		return almacen.atender(mod, p);
	}

	private static void agregarJson(Map<String, List<String>> p, JsonObject o) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonPrimitive()) {
				p.computeIfAbsent(e.getKey(), k -> new ArrayList<String>()).add(e.getValue().getAsString());
			} else if (e.getValue().isJsonNull()) {
				p.computeIfAbsent(e.getKey(), k -> new ArrayList<String>()).add("null");
			}
		}
	}

	/** Lee pares nombre=valor codificados (consulta o cuerpo form-encoded), en orden. */
	static Map<String, List<String>> parametros(String texto, Map<String, List<String>> p) {
		if (p == null) {
			p = new LinkedHashMap<String, List<String>>();
		}
		if (texto == null || texto.isEmpty()) {
			return p;
		}
		for (String par : texto.split("&")) {
			if (par.isEmpty()) {
				continue;
			}
			int i = par.indexOf('=');
			String nombre = decodificar(i < 0 ? par : par.substring(0, i));
			String valor = i < 0 ? "" : decodificar(par.substring(i + 1));
			p.computeIfAbsent(nombre, k -> new ArrayList<String>()).add(valor);
		}
		return p;
	}

	private static String decodificar(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// un % suelto: se deja el texto como llegó
			return s;
		}
	}

	/**
	 * Documento sustituto de un reporte Jasper: nombra el reporte ({@code reporte}, o
	 * {@code reportURI}, o {@code uri}, o la ruta), lista los parámetros y, si hay {@code mod_name},
	 * las filas que esa fuente responde a una consulta con ellos (las calculadas, como las sumas, o
	 * las que coinciden).
	 */
	private String reporte(String ruta, Map<String, List<String>> p) {
		String nombre = primero(p, "reporte");
		if (nombre == null) nombre = primero(p, "reportURI");
		if (nombre == null) nombre = primero(p, "uri");
		if (nombre == null) nombre = ruta;
		StringBuilder h = new StringBuilder();
		h.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Reporte ").append(html(nombre))
				.append("</title></head><body>\n");
		h.append("<p><i>Documento del servidor sustituto; no es el servidor de reportes Jasper.</i></p>\n");
		h.append("<h1>Reporte: ").append(html(nombre)).append("</h1>\n");
		h.append("<p>Servicio: ").append(html(ruta)).append("</p>\n");
		h.append("<h2>Parámetros</h2>\n<table border=\"1\">\n");
		for (Map.Entry<String, List<String>> e : p.entrySet()) {
			h.append("<tr><th>").append(html(e.getKey())).append("</th><td>")
					.append(html(String.join(", ", e.getValue()))).append("</td></tr>\n");
		}
		h.append("</table>\n");
		String mod = primero(p, "mod_name");
		// el PDF de un recibo (.../2_<número>_<vigencia>.pdf; 1_ los de primera anualidad) lista su fila
		Matcher recibo = PDF_RECIBO.matcher(nombre);
		if ((mod == null || mod.isEmpty()) && recibo.find()) {
			mod = recibo.group(1).equals("2") ? "desc_recibo" : "recibo_solicitud";
			p = new LinkedHashMap<String, List<String>>(p);
			p.put("num_recibo", List.of(recibo.group(2)));
			p.put("vigencia", List.of(recibo.group(3)));
		}
		if (mod != null && !mod.isEmpty()) {
			List<JsonObject> filas = new ArrayList<JsonObject>();
			JsonElement datos = almacen.atender(mod, p).getAsJsonObject("response").get("data");
			for (JsonElement d : datos.isJsonArray() ? datos.getAsJsonArray() : new JsonArray()) {
				filas.add(d.getAsJsonObject());
			}
			List<String> columnas = new ArrayList<String>();
			for (JsonObject f : filas) {
				for (String c : f.keySet()) {
					if (!columnas.contains(c)) columnas.add(c);
				}
			}
			h.append("<h2>Filas de ").append(html(mod)).append(" (").append(filas.size()).append(")</h2>\n");
			h.append("<table border=\"1\">\n<tr>");
			for (String c : columnas) {
				h.append("<th>").append(html(c)).append("</th>");
			}
			h.append("</tr>\n");
			for (JsonObject f : filas) {
				h.append("<tr>");
				for (String c : columnas) {
					h.append("<td>").append(html(Almacen.texto(f.get(c)))).append("</td>");
				}
				h.append("</tr>\n");
			}
			h.append("</table>\n");
		}
		h.append("</body></html>\n");
		return h.toString();
	}

	private static String primero(Map<String, List<String>> p, String nombre) {
		List<String> v = p.get(nombre);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Archivo estático de la raíz web; {@code /} es la página anfitriona Canon.html. */
	private void archivo(HttpExchange ex, String ruta) throws IOException {
		if (ruta.equals("/")) {
			ruta = "/Canon.html";
		}
		Path f = www.resolve(ruta.substring(1)).normalize();
		if (!f.startsWith(www) || !Files.isRegularFile(f)) {
			responder(ex, 404, "text/plain; charset=UTF-8", "No existe: " + ruta);
			return;
		}
		String n = f.getFileName().toString();
		String ext = n.lastIndexOf('.') < 0 ? "" : n.substring(n.lastIndexOf('.') + 1).toLowerCase();
		String tipo = TIPOS.getOrDefault(ext, "application/octet-stream");
		responder(ex, 200, tipo, Files.readAllBytes(f));
	}

	private static void responder(HttpExchange ex, int estado, String tipo, String texto) throws IOException {
		responder(ex, estado, tipo, texto.getBytes(StandardCharsets.UTF_8));
	}

	private static void responder(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(estado, head || cuerpo.length == 0 ? -1 : cuerpo.length);
		if (!head && cuerpo.length > 0) {
			try (OutputStream o = ex.getResponseBody()) {
				o.write(cuerpo);
			}
		}
	}
}

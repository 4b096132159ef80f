/*
 * Servidor sustituto (stand-in): NO es el servidor real de la aplicación. Este almacén guarda en
 * memoria las filas de cada mod_name, sembradas desde los archivos de stubs/servidor/semilla/ y
 * stubs/servidor/propiedades.properties, y responde el protocolo JSON de RestDataSource. No contiene
 * filas ni lógica de negocio propias.
 */
package net.oblabex.canon.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filas en memoria por mod_name y las operaciones fetch, add, update y remove sobre ellas, más la
 * suma ({@code _tipo=SUM}), los dos ingresos ({@code autenticar}, {@code autenticacion_publico}) y
 * el cambio de los datos de ingreso ({@code admin_cuenta}).
 * En la semilla, las claves que empiezan por {@code _} no son tablas: {@code _suma} dice, por
 * mod_name, las columnas por las que agrupa la suma; {@code _defecto} da, por mod_name, los valores
 * de las columnas que un alta no envía (como el valor por defecto de una columna de base de datos) y
 * {@code _serie} las columnas que un alta sin valor numera como la clave (el mayor más uno).
 * {@code _clave} da la clave de la tabla cuando no es la que la pantalla declara en {@code _pk}
 * (una baja con sólo parte de la clave borra todas las filas con esa parte); {@code _como} da los
 * nombres de columna con que se guardan o consultan los valores que una pantalla envía con otro
 * nombre; {@code _vista} define la consulta de un mod_name como una unión de tablas, como las del
 * servidor real: las filas de la tabla {@code de} (o de la lista de tablas, o del mismo mod_name),
 * a cada una unida la primera fila (la última si la unión es {@code ultima}) de cada tabla de
 * {@code unir} que coincide en las columnas {@code por} (tomadas de la fila o, si no las tiene, de
 * los criterios de la consulta; un valor vacío no une; como objeto, columna de la fila: columna de
 * la tabla unida) y en los valores de su {@code filtro} si lo tiene (p.ej. la fila actual), con
 * sus columnas ({@code trae} limita cuáles; como objeto, nombre en la vista: columna de la tabla
 * unida); sin coincidencia la fila se descarta salvo que la unión sea {@code opcional}, y entonces
 * esas columnas quedan vacías. Una unión con {@code existe} no descarta la fila: le pone en esa
 * columna si hubo coincidencia; una con {@code si} sólo se hace cuando la consulta trae ese criterio;
 * una con {@code vista} une las filas de la vista de esa tabla. {@code sobre} toma como filas de
 * partida las de la vista de otro mod_name y {@code copia} repite columnas con otro nombre
 * (nombre nuevo: columna). Una vista con {@code canon} es de anualidades: a cada una le pone lo
 * que su liquidación usa y, si no la tiene, su valor ({@link OperacionesLiquidacion#valorar}).
 * {@code filtro} de la vista son criterios fijos y {@code orden} el orden sin {@code _sortBy}. Las
 * altas, cambios y bajas van a la tabla del mismo mod_name. {@code _rango} da, por mod_name, los criterios
 * que no son columnas y la columna y la comparación ({@code >=}, {@code <=}, {@code >} o {@code =})
 * con que filtran: {@code "valor_ini": ["valor", ">="]}; con un tercer valor el criterio es lógico:
 * verdadero compara la columna con ese valor y falso no filtra ({@code ["saldo_actual", ">", "0"]};
 * con {@code "="} y 0 quedan las filas sin valor, como en {@link #coincide}: {@code ["id_novedad_rev_tit", "=", 0]}).
 */
class Almacen {

	/** Valor que el framework envía para "todos" (Estado.TODOS): sobre una columna lógica no filtra. */
	static final String TODOS = "-1";

	private final Map<String, List<JsonObject>> tablas = new LinkedHashMap<String, List<JsonObject>>();
	final Map<String, List<String>> gruposSuma = new LinkedHashMap<String, List<String>>();
	private final Map<String, JsonObject> defectos = new LinkedHashMap<String, JsonObject>();
	private final Map<String, List<String>> series = new LinkedHashMap<String, List<String>>();
	private final Map<String, List<String>> clavesTabla = new LinkedHashMap<String, List<String>>();
	private final Map<String, JsonObject> nombres = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> vistas = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> rangos = new LinkedHashMap<String, JsonObject>();
	private final OperacionesLiquidacion liquidacion = new OperacionesLiquidacion(this);
	private final OperacionesNotificacion notificacion = new OperacionesNotificacion(this);

	Almacen(Path semilla, Path propiedades) throws IOException {
		// la semilla es una carpeta de archivos .json; las filas de un mod_name en varios se juntan
		List<Path> archivos = new ArrayList<Path>();
		try (DirectoryStream<Path> ds = Files.newDirectoryStream(semilla, "*.json")) {
			for (Path a : ds) {
				archivos.add(a);
			}
		}
		Collections.sort(archivos);
		for (Path a : archivos) {
			sembrar(a);
		}
		// los años ("vigencia") van del primero sembrado al siguiente al de hoy
		List<JsonObject> anhos = tabla("vigencia");
		for (long a = siguiente(anhos, "id_anhos"); a <= LocalDate.now().getYear() + 1; a++) {
			JsonObject f = new JsonObject();
			f.addProperty("id_anhos", a);
			anhos.add(f);
		}
		// las propiedades de la aplicación son las filas {nombre, valor} de "propiedades"
		Properties pr = new Properties();
		try (Reader r = Files.newBufferedReader(propiedades, StandardCharsets.UTF_8)) {
			pr.load(r);
		}
		List<JsonObject> filas = tabla("propiedades");
		for (String n : new TreeSet<String>(pr.stringPropertyNames())) {
			JsonObject f = new JsonObject();
			f.addProperty("nombre", n);
			f.addProperty("valor", pr.getProperty(n));
			filas.add(f);
		}
	}

	private void sembrar(Path archivo) throws IOException {
		JsonObject raiz;
		try (Reader r = Files.newBufferedReader(archivo, StandardCharsets.UTF_8)) {
			raiz = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> e : raiz.entrySet()) {
			if (e.getKey().equals("_suma") || e.getKey().equals("_serie") || e.getKey().equals("_clave")) {
				for (Map.Entry<String, JsonElement> g : e.getValue().getAsJsonObject().entrySet()) {
					(e.getKey().equals("_suma") ? gruposSuma : e.getKey().equals("_serie") ? series : clavesTabla)
							.put(g.getKey(), lista(g.getValue()));
				}
			} else if (e.getKey().equals("_defecto") || e.getKey().equals("_como") || e.getKey().equals("_vista")
					|| e.getKey().equals("_rango")) {
				for (Map.Entry<String, JsonElement> g : e.getValue().getAsJsonObject().entrySet()) {
					(e.getKey().equals("_defecto") ? defectos : e.getKey().equals("_como") ? nombres
							: e.getKey().equals("_vista") ? vistas : rangos).put(g.getKey(), g.getValue().getAsJsonObject());
				}
			} else if (!e.getKey().startsWith("_") && e.getValue().isJsonArray()) {
				List<JsonObject> filas = tabla(e.getKey());
				for (JsonElement f : e.getValue().getAsJsonArray()) {
					filas.add(f.getAsJsonObject());
				}
			}
		}
	}

	private static List<String> lista(JsonElement arreglo) {
		List<String> l = new ArrayList<String>();
		for (JsonElement c : arreglo == null ? new JsonArray() : arreglo.getAsJsonArray()) {
			l.add(c.getAsString());
		}
		return l;
	}

	List<JsonObject> tabla(String mod) {
		return tablas.computeIfAbsent(mod, k -> new ArrayList<JsonObject>());
	}

	/** Atiende una petición de la fuente de datos {@code mod} y da la respuesta completa. */
	synchronized JsonObject atender(String mod, Map<String, List<String>> recibidos) {
		Map<String, List<String>> p = new LinkedHashMap<String, List<String>>(recibidos);
		for (Map.Entry<String, JsonElement> n : nombres.getOrDefault(mod, new JsonObject()).entrySet()) {
			if (p.containsKey(n.getKey())) {
				p.put(n.getValue().getAsString(), p.remove(n.getKey()));
			}
		}
		String op = primero(p, "_operationType", "fetch");
		try {
			if (mod.equals("autenticar")) {
				return exito(List.of(autenticar(p)), 0, 1);
			}
			if (mod.equals("autenticacion_publico")) {
				return exito(List.of(autenticarPublico(p)), 0, 1);
			}
			if (mod.equals("admin_cuenta")) {
				return exito(List.of(cambiarCuenta(p)), 0, 1);
			}
			// las operaciones de liquidación, intereses e históricos (OperacionesLiquidacion) y las de
			// notificaciones, revisión, alarmas y tablero (OperacionesNotificacion) calculan su respuesta
			List<JsonObject> calculadas = liquidacion.atender(mod, op, p);
			if (calculadas == null) {
				calculadas = notificacion.atender(mod, op, p);
			}
			if (calculadas != null) {
				return exito(calculadas, 0, calculadas.size());
			}
			op = primero(p, "_operationType", op);
			List<String> pk = clavesTabla.containsKey(mod) ? clavesTabla.get(mod) : claves(p);
			switch (op) {
				case "fetch":
					List<JsonObject> filas = "SUM".equalsIgnoreCase(primero(p, "_tipo", "")) ? sumar(mod, p, pk) : filas(mod, p);
					int total = filas.size();
					int inicio = Math.max(0, Math.min(entero(primero(p, "_startRow", "0"), 0), total));
					int fin = Math.max(inicio, Math.min(entero(primero(p, "_endRow", ""), total), total));
					return exito(filas.subList(inicio, fin), inicio, total);
				case "add":
					return exito(List.of(agregar(mod, p, pk)), 0, 1);
				case "update":
					return exito(List.of(actualizar(mod, p, pk)), 0, 1);
				case "remove":
					return exito(List.of(eliminar(mod, p, pk)), 0, 1);
				default:
					return error("Operación desconocida: " + op);
			}
		} catch (IllegalArgumentException e) {
			return error(e.getMessage());
		}
	}

	/** Filas de {@code mod} que coinciden con los criterios, ordenadas por {@code _sortBy}. */
	synchronized List<JsonObject> filas(String mod, Map<String, List<String>> p) {
		JsonObject vista = vistas.get(mod);
		Map<String, List<String>> criterios = new LinkedHashMap<String, List<String>>(p);
		List<JsonObject> todas = tabla(mod);
		if (vista != null) {
			if (vista.has("sobre")) {
				todas = filas(vista.get("sobre").getAsString(), new LinkedHashMap<String, List<String>>());
			} else if (vista.has("de")) {
				todas = new ArrayList<JsonObject>();
				for (String t : vista.get("de").isJsonArray() ? lista(vista.get("de")) : List.of(vista.get("de").getAsString())) {
					todas.addAll(tabla(t));
				}
			}
			todas = unir(vista, todas, criterios);
			if (vista.has("canon")) {
				liquidacion.valorar(todas);
			}
			JsonObject filtro = vista.has("filtro") ? vista.getAsJsonObject("filtro") : new JsonObject();
			for (Map.Entry<String, JsonElement> c : filtro.entrySet()) {
				criterios.put(c.getKey(), List.of(texto(c.getValue())));
			}
		}
		TreeSet<String> columnas = new TreeSet<String>();
		for (JsonObject f : todas) {
			columnas.addAll(f.keySet());
		}
		String estilo = primero(p, "_textMatchStyle", "exact");
		JsonObject rango = rangos.getOrDefault(mod, new JsonObject());
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (JsonObject f : todas) {
			boolean ok = true;
			for (Map.Entry<String, List<String>> c : criterios.entrySet()) {
				String campo = c.getKey();
				if (campo.startsWith("_") || campo.startsWith("isc_")) {
					continue;
				}
				if (campo.equals("input")) {
					ok = contieneAlguna(f, c.getValue());
				} else if (rango.has(campo)) {
					List<String> r = lista(rango.get(campo));
					String v = primero(criterios, campo, "");
					ok = enRango(f.get(r.get(0)), r.size() < 3 ? v : logico(v).equals("1") ? r.get(2) : "", r.get(1));
				} else if (columnas.contains(campo)) {
					ok = coincide(f.get(campo), c.getValue(), estilo);
				}
				if (!ok) {
					break;
				}
			}
			if (ok) {
				res.add(f.deepCopy());
			}
		}
		ordenar(res, p, vista == null ? List.of() : lista(vista.get("orden")));
		return res;
	}

	/**
	 * Copias de las filas unidas según la vista (ver la cabecera); los criterios usados en una
	 * unión se quitan de {@code criterios}.
	 */
	private List<JsonObject> unir(JsonObject vista, List<JsonObject> base, Map<String, List<String>> criterios) {
		List<JsonObject> res = new ArrayList<JsonObject>();
		TreeSet<String> usados = new TreeSet<String>();
		// las filas de cada unión (las de su tabla o, con "vista", las de su vista) se leen una vez
		Map<JsonElement, List<JsonObject>> fuentes = new LinkedHashMap<JsonElement, List<JsonObject>>();
		for (JsonElement u : vista.getAsJsonArray("unir")) {
			String otraTabla = u.getAsJsonObject().get("tabla").getAsString();
			fuentes.put(u, u.getAsJsonObject().has("vista") ? filas(otraTabla, new LinkedHashMap<String, List<String>>()) : tabla(otraTabla));
		}
		JsonObject copia = vista.has("copia") ? vista.getAsJsonObject("copia") : new JsonObject();
		for (JsonObject original : base) {
			JsonObject f = original.deepCopy();
			for (Map.Entry<String, JsonElement> c : copia.entrySet()) {
				f.add(c.getKey(), original.has(c.getValue().getAsString()) ? original.get(c.getValue().getAsString()).deepCopy() : JsonNull.INSTANCE);
			}
			for (JsonElement u : vista.getAsJsonArray("unir")) {
				JsonObject union = u.getAsJsonObject();
				if (union.has("si") && !criterios.containsKey(union.get("si").getAsString())) {
					continue;
				}
				JsonObject unida = null;
				JsonObject fijos = union.has("filtro") ? union.getAsJsonObject("filtro") : new JsonObject();
				for (JsonObject otra : fuentes.get(u)) {
					boolean ok = true;
					for (Map.Entry<String, JsonElement> c : fijos.entrySet()) {
						ok = ok && coincide(otra.get(c.getKey()), List.of(texto(c.getValue())), "exact");
					}
					JsonObject porComo = union.get("por").isJsonObject() ? union.getAsJsonObject("por") : null;
					for (String c : porComo != null ? new ArrayList<String>(porComo.keySet()) : lista(union.get("por"))) {
						String o = porComo != null ? porComo.get(c).getAsString() : c;
						List<String> v = f.has(c) ? List.of(texto(f.get(c))) : criterios.get(c);
						if (!f.has(c) && v != null) {
							usados.add(c);
						}
						ok = ok && v != null && !v.isEmpty() && !v.get(0).isEmpty() && otra.has(o) && coincide(otra.get(o), v, "exact");
					}
					if (ok) {
						unida = otra;
						if (!(union.has("ultima") && union.get("ultima").getAsBoolean())) break;
					}
				}
				if (union.has("existe")) {
					f.addProperty(union.get("existe").getAsString(), unida != null);
				} else if (unida == null && !(union.has("opcional") && union.get("opcional").getAsBoolean())) {
					f = null;
					break;
				}
				JsonObject como = union.has("trae") && union.get("trae").isJsonObject() ? union.getAsJsonObject("trae") : null;
				List<String> trae = como != null ? new ArrayList<String>(como.keySet()) : union.has("trae") ? lista(union.get("trae"))
						: new ArrayList<String>(unida == null ? List.of() : unida.keySet());
				for (String c : trae) {
					String origen = como != null ? como.get(c).getAsString() : c;
					if (unida != null && unida.has(origen)) {
						f.add(c, unida.get(origen).deepCopy());
					} else if (unida == null && !f.has(c)) {
						f.add(c, JsonNull.INSTANCE);
					}
				}
			}
			if (f != null) {
				res.add(f);
			}
		}
		criterios.keySet().removeAll(usados);
		return res;
	}

	/** La fila guardada como la muestra la vista de {@code mod} sobre su misma tabla, si la tiene. */
	private JsonObject mostrar(String mod, JsonObject f) {
		JsonObject vista = vistas.get(mod);
		if (vista == null || vista.has("de") || vista.has("sobre")) {
			return f.deepCopy();
		}
		List<JsonObject> unida = unir(vista, List.of(f), new LinkedHashMap<String, List<String>>());
		return unida.isEmpty() ? f.deepCopy() : unida.get(0);
	}

	/**
	 * Suma de las filas que coinciden: una fila por grupo (columnas de {@code _suma} en la semilla
	 * para ese mod_name; sin ellas, una sola fila de totales) con el total de cada columna de
	 * valores decimales (montos, áreas: números escritos con punto) que no es identificador
	 * ({@code id_...}), ni clave ({@code _pk}), ni de agrupación. Los enteros (años, anualidades,
	 * secuencias) no se suman.
	 */
	List<JsonObject> sumar(String mod, Map<String, List<String>> p, List<String> pk) {
		List<String> grupo = gruposSuma.getOrDefault(mod, List.of());
		Map<List<String>, JsonObject> totales = new LinkedHashMap<List<String>, JsonObject>();
		Map<List<String>, Map<String, BigDecimal>> sumas = new LinkedHashMap<List<String>, Map<String, BigDecimal>>();
		for (JsonObject f : filas(mod, p)) {
			List<String> llave = new ArrayList<String>();
			for (String g : grupo) {
				llave.add(texto(f.get(g)));
			}
			if (!totales.containsKey(llave)) {
				JsonObject t = new JsonObject();
				for (String g : grupo) {
					t.add(g, f.has(g) ? f.get(g) : JsonNull.INSTANCE);
				}
				totales.put(llave, t);
				sumas.put(llave, new LinkedHashMap<String, BigDecimal>());
			}
			for (Map.Entry<String, JsonElement> e : f.entrySet()) {
				String c = e.getKey();
				JsonElement v = e.getValue();
				if (c.startsWith("id_") || grupo.contains(c) || pk.contains(c) || !decimal(v)) {
					continue;
				}
				sumas.get(llave).merge(c, v.getAsBigDecimal(), BigDecimal::add);
			}
		}
		List<JsonObject> res = new ArrayList<JsonObject>();
		for (Map.Entry<List<String>, JsonObject> t : totales.entrySet()) {
			for (Map.Entry<String, BigDecimal> s : sumas.get(t.getKey()).entrySet()) {
				t.getValue().addProperty(s.getKey(), s.getValue());
			}
			res.add(t.getValue());
		}
		ordenar(res, p, grupo);
		return res;
	}

	private JsonObject agregar(String mod, Map<String, List<String>> p, List<String> pk) {
		List<JsonObject> filas = tabla(mod);
		JsonObject f = new JsonObject();
		for (Map.Entry<String, List<String>> c : p.entrySet()) {
			if (!c.getKey().startsWith("_") && !c.getKey().startsWith("isc_")) {
				f.add(c.getKey(), valor(filas, c.getKey(), String.join(",", c.getValue())));
			}
		}
		for (Map.Entry<String, JsonElement> d : defectos.getOrDefault(mod, new JsonObject()).entrySet()) {
			if (!f.has(d.getKey())) {
				f.add(d.getKey(), d.getValue().deepCopy());
			}
		}
		List<String> numeradas = new ArrayList<String>(pk);
		numeradas.addAll(series.getOrDefault(mod, List.of()));
		for (String k : numeradas) {
			if (!f.has(k) || texto(f.get(k)).isEmpty()) {
				f.addProperty(k, siguiente(filas, k));
			}
		}
		if (!pk.isEmpty() && buscar(filas, pk, f) != null) {
			throw new IllegalArgumentException("Ya existe un registro con la clave " + clave(pk, f) + " en " + mod);
		}
		// un título tiene una sola fila actual de cada clase (norma, área, competencia, modalidad,
		// etapa): la que se agrega como actual deja de serlo a la anterior del título
		if (f.has("id_titulo") && logico(texto(f.get("actual"))).equals("1")) {
			for (JsonObject otra : filas) {
				if (igual(otra.get("id_titulo"), f.get("id_titulo")) && logico(texto(otra.get("actual"))).equals("1")) {
					otra.add("actual", valor(filas, "actual", "0"));
				}
			}
		}
		filas.add(f);
		return mostrar(mod, f);
	}

	private JsonObject actualizar(String mod, Map<String, List<String>> p, List<String> pk) {
		JsonObject f = encontrar(mod, p, pk);
		// la clave nueva no puede ser la de otra fila
		JsonObject llave = new JsonObject();
		boolean completa = !pk.isEmpty();
		for (String k : pk) {
			llave.add(k, p.containsKey(k) ? valor(tabla(mod), k, primero(p, k, "")) : f.get(k));
			completa = completa && !texto(llave.get(k)).isEmpty();
		}
		JsonObject otra = completa ? buscar(tabla(mod), pk, llave) : null;
		if (otra != null && otra != f) {
			throw new IllegalArgumentException("Ya existe un registro con la clave " + clave(pk, llave) + " en " + mod);
		}
		for (Map.Entry<String, List<String>> c : p.entrySet()) {
			// las marcas "$..." que la grilla pone en su registro no son columnas
			if (!c.getKey().startsWith("_") && !c.getKey().startsWith("isc_") && !c.getKey().startsWith("$")) {
				f.add(c.getKey(), valor(tabla(mod), c.getKey(), String.join(",", c.getValue())));
			}
		}
		return mostrar(mod, f);
	}

	private JsonObject eliminar(String mod, Map<String, List<String>> p, List<String> pk) {
		List<String> parte = new ArrayList<String>();
		for (String k : pk) {
			if (primero(p, k, "").length() > 0) parte.add(k);
		}
		if (!parte.isEmpty() && parte.size() < pk.size()) {
			// sólo parte de la clave: se borran todas las filas con esos valores
			JsonObject llave = new JsonObject();
			for (String k : parte) {
				llave.addProperty(k, primero(p, k, ""));
			}
			tabla(mod).removeIf(x -> buscar(List.of(x), parte, llave) != null);
			return llave;
		}
		JsonObject f = encontrar(mod, p, pk);
		tabla(mod).removeIf(x -> x == f);
		JsonObject llave = new JsonObject();
		for (String k : pk) {
			llave.add(k, f.get(k));
		}
		return llave;
	}

	/**
	 * La fila de {@code mod} con los valores de clave de la petición, o un error. Sin clave
	 * declarada, la señalan sus identificadores ({@code id_...}) tomados de los valores anteriores
	 * ({@code _oldValues}) si vienen, o de los enviados.
	 */
	private JsonObject encontrar(String mod, Map<String, List<String>> p, List<String> pk) {
		String anteriores = primero(p, "_oldValues", null);
		if (anteriores != null && anteriores.trim().startsWith("{")) {
			// un cambio puede cambiar la clave: la fila se busca por la que tenía
			p = pk.isEmpty() ? new LinkedHashMap<String, List<String>>() : new LinkedHashMap<String, List<String>>(p);
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(anteriores).getAsJsonObject().entrySet()) {
				p.put(e.getKey(), List.of(texto(e.getValue())));
			}
		}
		if (pk.isEmpty()) {
			pk = new ArrayList<String>();
			for (String k : p.keySet()) {
				if (k.startsWith("id_")) pk.add(k);
			}
			if (pk.isEmpty()) {
				throw new IllegalArgumentException("La fuente " + mod + " no declara clave primaria (_pk)");
			}
		}
		// una clave compuesta de la que la petición no envía todas las columnas se busca por las
		// que envía (p.ej. el detalle que actualiza su etapa sin la columna hist)
		JsonObject buscada = new JsonObject();
		List<String> enviadas = new ArrayList<String>();
		for (String k : pk) {
			String v = primero(p, k, null);
			if (v != null) {
				buscada.addProperty(k, v);
				enviadas.add(k);
			}
		}
		if (enviadas.isEmpty()) {
			throw new IllegalArgumentException("Falta el valor de la clave " + String.join(", ", pk) + " para " + mod);
		}
		JsonObject f = buscar(tabla(mod), enviadas, buscada);
		if (f == null) {
			throw new IllegalArgumentException("No existe el registro " + clave(enviadas, buscada) + " en " + mod);
		}
		return f;
	}

	private static JsonObject buscar(List<JsonObject> filas, List<String> pk, JsonObject llave) {
		for (JsonObject f : filas) {
			boolean ok = true;
			for (String k : pk) {
				ok = ok && coincide(f.get(k), List.of(texto(llave.get(k))), "exact");
			}
			if (ok) {
				return f;
			}
		}
		return null;
	}

	private static String clave(List<String> pk, JsonObject f) {
		StringBuilder s = new StringBuilder();
		for (String k : pk) {
			s.append(s.length() == 0 ? "" : ", ").append(k).append("=").append(texto(f.get(k)));
		}
		return "(" + s + ")";
	}

	/** El siguiente entero para la columna {@code campo}: el mayor existente más uno. */
	static long siguiente(List<JsonObject> filas, String campo) {
		long max = 0;
		for (JsonObject f : filas) {
			BigDecimal n = numero(texto(f.get(campo)));
			if (n != null) {
				max = Math.max(max, n.longValue());
			}
		}
		return max + 1;
	}

	/**
	 * Valor recibido como texto, guardado con el tipo JSON que la columna ya tiene en la tabla
	 * (número entero o decimal, lógico o texto). Sin filas de referencia, "true"/"false" son
	 * lógicos y los identificadores numéricos ({@code id_...}) son números.
	 */
	static JsonElement valor(List<JsonObject> filas, String campo, String texto) {
		if (texto.equals("null")) {
			return JsonNull.INSTANCE;
		}
		JsonPrimitive tipo = null;
		for (JsonObject f : filas) {
			if (f.has(campo) && f.get(campo).isJsonPrimitive()) {
				tipo = f.getAsJsonPrimitive(campo);
				break;
			}
		}
		String l = logico(texto);
		boolean palabraLogica = texto.equalsIgnoreCase("true") || texto.equalsIgnoreCase("false");
		if ((tipo != null && tipo.isBoolean()) || (tipo == null && palabraLogica)) {
			if (texto.isEmpty()) return JsonNull.INSTANCE;
			if (l.equals("1") || l.equals("0")) return new JsonPrimitive(l.equals("1"));
		}
		if ((tipo != null && tipo.isNumber()) || (tipo == null && campo.startsWith("id_"))) {
			if (texto.isEmpty()) return JsonNull.INSTANCE;
			BigDecimal n = numero(texto);
			// una columna de decimales sigue siendo decimal (1500000 se guarda 1500000.0)
			if (n != null && tipo != null && decimal(tipo) && n.scale() == 0) n = n.setScale(1);
			if (n != null) return new JsonPrimitive(n);
		}
		return new JsonPrimitive(texto);
	}

	/**
	 * Compara el valor de una columna con los valores de un criterio (basta uno): como texto, sin
	 * mayúsculas, con true/t/1 y false/f/0 iguales (falso también para la columna ausente) y los números por su valor; con estilo
	 * substring o startsWith, los textos por contenido o por inicio. Un criterio vacío o TODOS
	 * sobre una columna lógica no filtra.
	 */
	private static boolean coincide(JsonElement v, List<String> criterios, String estilo) {
		String texto = texto(v);
		boolean esTexto = v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString();
		for (String c : criterios) {
			if (c.isEmpty() || c.equals("null")) return true;
			// los valores escogidos en una selección múltiple llegan juntos ("2022,2024"): vale cualquiera
			if (VARIOS.matcher(c).matches()) {
				if (coincide(v, List.of(c.split(",")), estilo)) return true;
				continue;
			}
			if (c.equals(TODOS) && v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) return true;
			// una fila guardada sin esa columna (o con null) cuenta como falso, como el valor por
			// defecto de una columna lógica
			if ((v == null || v.isJsonNull()) && logico(c).equals("0")) return true;
			if (logico(texto).equals(logico(c))) return true;
			BigDecimal a = numero(texto), b = numero(c);
			if (a != null && b != null && a.compareTo(b) == 0) return true;
			if (esTexto && estilo.equalsIgnoreCase("substring") && texto.toLowerCase().contains(c.toLowerCase())) return true;
			if (esTexto && estilo.equalsIgnoreCase("startsWith") && texto.toLowerCase().startsWith(c.toLowerCase())) return true;
		}
		return false;
	}

	/**
	 * Compara el valor de una columna con un criterio de {@code _rango}: {@code =} como
	 * {@link #coincide}; {@code >=}, {@code <=} y {@code >} los números por su valor y las fechas (yyyy-M-d,
	 * con la hora o sin ella) por el día. Un criterio vacío no filtra; una fila sin valor no cumple
	 * un rango.
	 */
	private static boolean enRango(JsonElement v, String c, String op) {
		if (op.equals("=")) return coincide(v, List.of(c), "exact");
		if (c.isEmpty() || c.equals("null")) return true;
		String texto = texto(v);
		if (texto.isEmpty()) return false;
		BigDecimal a = numero(texto), b = numero(c.trim());
		int cmp = a != null && b != null ? a.compareTo(b) : dia(texto).compareTo(dia(c.trim()));
		return op.equals(">=") ? cmp >= 0 : op.equals(">") ? cmp > 0 : cmp <= 0;
	}

	private static final Pattern VARIOS = Pattern.compile("-?[\\d.]+(,-?[\\d.]+)+");

	private static final Pattern DIA = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})");

	/** El día yyyy-MM-dd de una fecha yyyy-M-d (con la hora o sin ella); otro texto queda igual. */
	private static String dia(String s) {
		Matcher m = DIA.matcher(s);
		return m.find() ? String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : s;
	}

	/** La primera fila de la tabla con ese valor en la columna, o null. */
	JsonObject primera(String tabla, String columna, JsonElement valor) {
		for (JsonObject f : tabla(tabla)) {
			if (igual(f.get(columna), valor)) {
				return f;
			}
		}
		return null;
	}

	/** El salario mínimo de la vigencia, o el último anterior; null si no hay. */
	JsonObject salario(JsonElement vigencia) {
		JsonObject salario = null;
		for (JsonObject s : tabla("salario_minimo")) {
			if (comparar(s.get("vigencia"), vigencia) <= 0 && (salario == null || comparar(s.get("vigencia"), salario.get("vigencia")) > 0)) {
				salario = s;
			}
		}
		return salario;
	}

	/** Igualdad como texto o, si ambos son números, por valor; un valor vacío no es igual a nada. */
	static boolean igual(JsonElement a, JsonElement b) {
		String x = texto(a), y = texto(b);
		BigDecimal n = numero(x), m = numero(y);
		return !x.isEmpty() && (x.equals(y) || (n != null && m != null && n.compareTo(m) == 0));
	}

	/** Fecha "yyyy-M-d" (con la hora detrás o no) o "dd/MM/yyyy"; otra cosa da null. */
	static LocalDate fecha(String texto) {
		String t = texto.trim();
		if (t.matches("\\d{4}-\\d{1,2}-\\d{1,2}([ T].*)?")) {
			String[] a = t.split("[ T]")[0].split("-");
			return LocalDate.of(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
		}
		if (t.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
			String[] a = t.split("/");
			return LocalDate.of(Integer.parseInt(a[2]), Integer.parseInt(a[1]), Integer.parseInt(a[0]));
		}
		return null;
	}

	/**
	 * Para {@code input} de las listas de selección: algún valor de la fila, como texto, contiene
	 * el buscado.
	 */
	private static boolean contieneAlguna(JsonObject f, List<String> criterios) {
		for (String c : criterios) {
			if (c.isEmpty()) return true;
			for (Map.Entry<String, JsonElement> e : f.entrySet()) {
				if (texto(e.getValue()).toLowerCase().contains(c.toLowerCase())) return true;
			}
		}
		return false;
	}

	private static String logico(String s) {
		String l = s.trim().toLowerCase();
		if (l.equals("true") || l.equals("t") || l.equals("1")) return "1";
		if (l.equals("false") || l.equals("f") || l.equals("0")) return "0";
		return l;
	}

	/** Ordena por {@code _sortBy} (uno o varios, separados por coma; "-" delante es descendente). */
	private static void ordenar(List<JsonObject> filas, Map<String, List<String>> p, List<String> porDefecto) {
		List<String> campos = new ArrayList<String>();
		for (String s : p.getOrDefault("_sortBy", List.of())) {
			for (String c : s.split(",")) {
				if (!c.isBlank()) campos.add(c.trim());
			}
		}
		if (campos.isEmpty()) campos.addAll(porDefecto);
		Comparator<JsonObject> orden = null;
		for (String c : campos) {
			boolean desc = c.startsWith("-");
			String campo = desc ? c.substring(1) : c;
			Comparator<JsonObject> uno = (x, y) -> comparar(x.get(campo), y.get(campo));
			if (desc) uno = uno.reversed();
			orden = orden == null ? uno : orden.thenComparing(uno);
		}
		if (orden != null) {
			Collections.sort(filas, orden);
		}
	}

	static int comparar(JsonElement x, JsonElement y) {
		String a = texto(x), b = texto(y);
		if (a.isEmpty() || b.isEmpty()) return a.isEmpty() ? (b.isEmpty() ? 0 : -1) : 1;
		BigDecimal na = numero(a), nb = numero(b);
		if (na != null && nb != null) return na.compareTo(nb);
		return a.compareToIgnoreCase(b);
	}

	/**
	 * Ingreso: busca en "usuarios" el usuario (sin mayúsculas) y compara la contraseña; un usuario
	 * con estado falso no entra.
	 */
	private JsonObject autenticar(Map<String, List<String>> p) {
		String usuario = primero(p, "username", "");
		String clave = primero(p, "password", "");
		JsonObject res = new JsonObject();
		for (JsonObject u : tabla("usuarios")) {
			if (texto(u.get("username")).equalsIgnoreCase(usuario) && !usuario.isEmpty()
					&& texto(u.get("password")).equals(clave) && !logico(texto(u.get("estado"))).equals("0")) {
				res.addProperty("autenticacion", true);
				res.add("id_usuario", u.get("id_usuario"));
				res.add("username", u.get("username"));
				res.add("nombre_completo", u.get("nombre"));
				res.add("num_doc", u.get("documento"));
				return res;
			}
		}
		res.addProperty("autenticacion", false);
		res.addProperty("username", usuario);
		return res;
	}

	/**
	 * Cambio de cuenta: en "usuarios", la fila de {@code id_usuario} toma la contraseña nueva
	 * ({@code pass_nueva}) y los datos personales enviados; si llega la contraseña actual
	 * ({@code password}) debe coincidir, y una contraseña nueva la exige.
	 */
	private JsonObject cambiarCuenta(Map<String, List<String>> p) {
		for (JsonObject u : tabla("usuarios")) {
			if (!texto(u.get("id_usuario")).equals(primero(p, "id_usuario", ""))) {
				continue;
			}
			String clave = primero(p, "password", null);
			String nueva = primero(p, "pass_nueva", "");
			if ((clave != null || !nueva.isEmpty()) && !texto(u.get("password")).equals(clave)) {
				throw new IllegalArgumentException("Password incorrecto");
			}
			for (String c : List.of("nombre", "documento", "email")) {
				if (p.containsKey(c)) {
					u.addProperty(c, primero(p, c, ""));
				}
			}
			if (!nueva.isEmpty()) {
				u.addProperty("password", nueva);
			}
			JsonObject res = u.deepCopy();
			res.remove("password");
			return res;
		}
		throw new IllegalArgumentException("No existe el usuario " + primero(p, "id_usuario", ""));
	}

	/**
	 * Ingreso público: el expediente ({@code cod_exp} de "rmn_titulo", sin mayúsculas) y un
	 * titular suyo en "rmn_titulo_persona" con ese {@code num_doc}.
	 */
	private JsonObject autenticarPublico(Map<String, List<String>> p) {
		String codExp = primero(p, "cod_exp", "").trim();
		String numDoc = primero(p, "num_doc", "").trim();
		JsonObject res = new JsonObject();
		for (JsonObject t : tabla("rmn_titulo")) {
			if (codExp.isEmpty() || !texto(t.get("cod_exp")).equalsIgnoreCase(codExp)) {
				continue;
			}
			for (JsonObject tp : tabla("rmn_titulo_persona")) {
				if (texto(tp.get("id_titulo")).equals(texto(t.get("id_titulo"))) && !numDoc.isEmpty()
						&& texto(tp.get("num_doc")).equals(numDoc)) {
					res.addProperty("autenticacion", true);
					res.add("cod_exp", t.get("cod_exp"));
					res.addProperty("num_doc", numDoc);
					res.add("id_titulo", t.get("id_titulo"));
					return res;
				}
			}
		}
		res.addProperty("autenticacion", false);
		res.addProperty("cod_exp", codExp);
		res.addProperty("num_doc", numDoc);
		return res;
	}

	/** Nombres de la clave primaria enviados en {@code _pk}, separados por coma. */
	private static List<String> claves(Map<String, List<String>> p) {
		List<String> pk = new ArrayList<String>();
		for (String c : primero(p, "_pk", "").split(",")) {
			if (!c.isBlank()) pk.add(c.trim());
		}
		return pk;
	}

	static String texto(JsonElement v) {
		if (v == null || v.isJsonNull()) return "";
		return v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	/** Número decimal: un número JSON escrito con punto, como 1500000.0. */
	private static boolean decimal(JsonElement v) {
		return v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsString().contains(".");
	}

	static BigDecimal numero(String s) {
		if (s.isEmpty() || !s.matches("-?\\d+(\\.\\d+)?")) return null;
		return new BigDecimal(s);
	}

	private static int entero(String s, int defecto) {
		BigDecimal n = numero(s.trim());
		return n == null ? defecto : n.intValue();
	}

	static String primero(Map<String, List<String>> p, String nombre, String defecto) {
		List<String> v = p.get(nombre);
		return v == null || v.isEmpty() ? defecto : v.get(0);
	}

	private static JsonObject exito(List<JsonObject> datos, int inicio, int total) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 0);
		r.addProperty("startRow", inicio);
		r.addProperty("endRow", inicio + datos.size());
		r.addProperty("totalRows", total);
		JsonArray a = new JsonArray();
		for (JsonObject d : datos) {
			a.add(d);
		}
		r.add("data", a);
		JsonObject o = new JsonObject();
		o.add("response", r);
		return o;
	}

	/** Respuesta de fallo que WinModalError muestra: status -1 y el mensaje en data. */
	static JsonObject error(String mensaje) {
		JsonObject r = new JsonObject();
		r.addProperty("status", -1);
		r.addProperty("data", mensaje);
		JsonObject o = new JsonObject();
		o.add("response", r);
		return o;
	}
}

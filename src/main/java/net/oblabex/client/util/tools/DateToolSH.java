package net.oblabex.client.util.tools;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.Date;

import net.oblabex.client.util.cc.CcDateItem;

/**
 * Utilidades de fechas. Las fechas viajan hacia y desde el servidor como texto "yyyy-MM-dd"; en
 * pantalla se muestran como "dd/MM/yyyy".
 */
public class DateToolSH {

	/**
	 * Formato con que las fechas viajan al servidor.
	 */
	public static final String FORMATO_SERVIDOR = "yyyy-MM-dd";

	/**
	 * Formato con que se muestran las fechas.
	 */
	public static final String FORMATO_PANTALLA = "dd/MM/yyyy";

	private DateToolSH() {
	}

	/**
	 * Fecha como texto "yyyy-MM-dd"; null da null.
	 */
	public static String formatDate(Date fecha) {
		if (fecha == null) {
			return null;
		}
		return getYear(fecha) + "-" + getMonth(fecha) + "-" + getDay(fecha);
	}

	/**
	 * Fecha con el patron dado (por ejemplo "dd/MM/yyyy"); null da "".
	 */
	public static String formatDate(Date fecha, String patron) {
		if (fecha == null) {
			return "";
		}
		return DateTimeFormat.getFormat(patron).format(fecha);
	}

	/**
	 * Convierte un texto "yyyy-MM-dd" (tambien "yyyy-M-d" o con la hora detras) en fecha. Acepta
	 * ademas "dd/MM/yyyy" y el texto de una fecha de JavaScript. null, vacio o un texto que no es
	 * fecha dan null.
	 */
	@SuppressWarnings("deprecation")
	public static Date invertFormat(String texto) {
		if (texto == null) {
			return null;
		}
		String limpio = texto.trim();
		if (limpio.length() == 0) {
			return null;
		}
		if (limpio.matches("^\\d{4}-\\d{1,2}-\\d{1,2}([ T].*)?$")) {
			String[] partes = limpio.split("[ T]")[0].split("-");
			return crearFecha(Integer.parseInt(partes[0]), Integer.parseInt(partes[1]), Integer.parseInt(partes[2]));
		}
		if (limpio.matches("^\\d{1,2}/\\d{1,2}/\\d{4}$")) {
			String[] partes = limpio.split("/");
			return crearFecha(Integer.parseInt(partes[2]), Integer.parseInt(partes[1]), Integer.parseInt(partes[0]));
		}
		double milisegundos = parseFechaJS(limpio);
		if (Double.isNaN(milisegundos)) {
			return null;
		}
		Date fecha = new Date((long) milisegundos);
		return crearFecha(fecha.getYear() + 1900, fecha.getMonth() + 1, fecha.getDate());
	}

	/**
	 * Anio de la fecha, cuatro digitos ("2023").
	 */
	@SuppressWarnings("deprecation")
	public static String getYear(Date fecha) {
		return String.valueOf(fecha.getYear() + 1900);
	}

	/**
	 * Mes de la fecha, dos digitos ("07").
	 */
	@SuppressWarnings("deprecation")
	public static String getMonth(Date fecha) {
		return dosDigitos(fecha.getMonth() + 1);
	}

	/**
	 * Dia del mes de la fecha, dos digitos ("05").
	 */
	@SuppressWarnings("deprecation")
	public static String getDay(Date fecha) {
		return dosDigitos(fecha.getDate());
	}

	/**
	 * Ultimo dia del mes de la fecha dada: 2023-02-10 da 2023-02-28. null da null.
	 */
	@SuppressWarnings("deprecation")
	public static Date getLastOfMonth(Date fecha) {
		if (fecha == null) {
			return null;
		}
		return mediodia(fecha.getYear(), fecha.getMonth() + 1, 0);
	}

	/**
	 * Primer dia del mes de la fecha dada. null da null.
	 */
	@SuppressWarnings("deprecation")
	public static Date getFirstOfMonth(Date fecha) {
		if (fecha == null) {
			return null;
		}
		return mediodia(fecha.getYear(), fecha.getMonth(), 1);
	}

	/**
	 * Suma un anio a la fecha. Con restarDia el resultado es el dia anterior, es decir el fin de
	 * una anualidad que empieza en la fecha dada: 2020-03-15 da 2021-03-14 y 2020-02-29 da
	 * 2021-02-28 (sin restarDia, 2021-03-15 y 2021-02-28). null da null.
	 */
	@SuppressWarnings("deprecation")
	public static Date addYearToDate(Date fecha, boolean restarDia) {
		if (fecha == null) {
			return null;
		}
		if (restarDia) {
			return mediodia(fecha.getYear() + 1, fecha.getMonth(), fecha.getDate() - 1);
		}
		Date resultado = mediodia(fecha.getYear() + 1, fecha.getMonth(), fecha.getDate());
		// 29 de febrero pasaria al 1 de marzo; se deja en el 28 de febrero
		if (resultado.getMonth() != fecha.getMonth()) {
			resultado = mediodia(fecha.getYear() + 1, fecha.getMonth() + 1, 0);
		}
		return resultado;
	}

	/**
	 * Copia del registro con cada fecha convertida en texto "yyyy-MM-dd", lista para enviarla al
	 * servidor o usarla como criterio. Los demas atributos se copian igual.
	 */
	public static Record mapDateToRecord(Record record) {
		if (record == null) {
			return null;
		}
		return new Record(copiarConFechasTexto(record.getJsObj()));
	}

	/**
	 * Enlaza dos fechas de un rango: si la inicial queda despues de la final se avisa ("Fecha no
	 * puede ser mayor a ...") y la inicial toma la final; si la final queda antes de la inicial se
	 * avisa ("Fecha no puede ser menor a ...") y la final toma la inicial.
	 */
	public static void validarRangoFechas(final CcDateItem inicial, final CcDateItem fin) {
		inicial.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				Date desde = inicial.getValueAsDate();
				Date hasta = fin.getValueAsDate();
				if (desde == null || hasta == null || desde.compareTo(hasta) <= 0) {
					return;
				}
				SC.confirm(inicial.getTitle(), "Fecha no puede ser mayor a " + fin.getValueAsStringOblaBex(), new BooleanCallback() {

					public void execute(Boolean value) {
						inicial.setValue(fin.getValueAsDate());
						inicial.focusInItem();
					}
				});
			}
		});
		fin.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				Date desde = inicial.getValueAsDate();
				Date hasta = fin.getValueAsDate();
				if (desde == null || hasta == null || hasta.compareTo(desde) >= 0) {
					return;
				}
				SC.confirm(fin.getTitle(), "Fecha no puede ser menor a " + inicial.getValueAsStringOblaBex(), new BooleanCallback() {

					public void execute(Boolean value) {
						fin.setValue(inicial.getValueAsDate());
						fin.focusInItem();
					}
				});
			}
		});
	}

	/**
	 * Fecha del anio, mes (1 a 12) y dia dados. Un dia o mes fuera de rango da null.
	 */
	@SuppressWarnings("deprecation")
	private static Date crearFecha(int anio, int mes, int dia) {
		if (mes < 1 || mes > 12 || dia < 1 || dia > 31) {
			return null;
		}
		Date fecha = mediodia(anio - 1900, mes - 1, dia);
		if (fecha.getMonth() != mes - 1) {
			return null;
		}
		return fecha;
	}

	/**
	 * Fecha a las 12:00, como las fechas sin hora de los formularios, para que se comparen bien
	 * con ellas y el dia no cambie con la zona horaria. Recibe los valores de java.util.Date
	 * (anio menos 1900, mes desde 0); un dia o mes fuera de rango pasa al mes que corresponde.
	 */
	@SuppressWarnings("deprecation")
	static Date mediodia(int anio, int mes, int dia) {
		return new Date(anio, mes, dia, 12, 0, 0);
	}

	private static String dosDigitos(int numero) {
		return numero < 10 ? "0" + numero : String.valueOf(numero);
	}

	private static native double parseFechaJS(String texto) /*-{
		return Date.parse(texto);
	}-*/;

	private static native JavaScriptObject copiarConFechasTexto(JavaScriptObject objeto) /*-{
		var copia = {};
		for (var nombre in objeto) {
			if (nombre == "__ref" || nombre == "__module") {
				continue;
			}
			var valor = objeto[nombre];
			if ($wnd.isc.isA.Date(valor)) {
				var mes = valor.getMonth() + 1;
				var dia = valor.getDate();
				valor = valor.getFullYear() + "-" + (mes < 10 ? "0" : "") + mes + "-" + (dia < 10 ? "0" : "") + dia;
			}
			copia[nombre] = valor;
		}
		return copia;
	}-*/;
}

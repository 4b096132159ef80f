package net.oblabex.client.util.tools.conversiones;

import java.math.BigDecimal;

/**
 * Conversion de areas entre metros cuadrados y hectareas: 1 ha = 10000 m2.
 */
public class UmLongitud {

	private static final BigDecimal METROS_POR_HECTAREA = new BigDecimal(10000);

	private UmLongitud() {
	}

	/**
	 * Metros cuadrados a hectareas, como texto simple sin separador de miles: "25000" da "2.5".
	 * null, vacio o un texto que no es numero dan "".
	 */
	public static String metrosToHectareas(String metros) {
		BigDecimal valor = leer(metros);
		if (valor == null) {
			return "";
		}
		return escribir(valor.divide(METROS_POR_HECTAREA));
	}

	/**
	 * Hectareas a metros cuadrados, como texto simple: "2.5" da "25000". null, vacio o un texto
	 * que no es numero dan "".
	 */
	public static String hectareasToMetros(String hectareas) {
		BigDecimal valor = leer(hectareas);
		if (valor == null) {
			return "";
		}
		return escribir(valor.multiply(METROS_POR_HECTAREA));
	}

	/**
	 * Metros cuadrados a hectareas.
	 */
	public static float metrosToHectareas(float metros) {
		return metros / 10000f;
	}

	/**
	 * Hectareas a metros cuadrados.
	 */
	public static float hectareasToMetros(float hectareas) {
		return hectareas * 10000f;
	}

	/**
	 * Lee un numero simple ("2.5") o con coma decimal ("2,5"); null si no es numero.
	 */
	private static BigDecimal leer(String texto) {
		if (texto == null) {
			return null;
		}
		String limpio = texto.trim();
		if (limpio.length() == 0) {
			return null;
		}
		if (limpio.indexOf(',') >= 0) {
			limpio = limpio.replace(".", "").replace(',', '.');
		}
		try {
			return new BigDecimal(limpio);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String escribir(BigDecimal valor) {
		if (valor.signum() == 0) {
			return "0";
		}
		return valor.stripTrailingZeros().toPlainString();
	}
}

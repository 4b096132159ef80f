package net.oblabex.client.util.tools;

import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * Formato de numeros y celdas de grilla. Los numeros se muestran con punto como separador de
 * miles y coma como separador decimal, con la cantidad de decimales fijada (2 por defecto):
 * 1234.5 se muestra 1.234,50.
 */
public class CellFormat {

	/**
	 * Formatos que se aplican a una celda, en el orden dado.
	 */
	public enum Format {
		/**
		 * Valor numerico con separador de miles y los decimales fijados.
		 */
		MONEY,
		/**
		 * Encierra el texto en &lt;strong&gt;...&lt;/strong&gt;.
		 */
		TOKEN_STRONG,
		/**
		 * Encierra el texto entre las etiquetas fijadas con setPersonalTag().
		 */
		TOKEN_PERSONAL
	}

	private static final int DECIMALES_DEFECTO = 2;

	private int decimals = DECIMALES_DEFECTO;
	private String tagInicio = "";
	private String tagFin = "";

	public CellFormat() {
	}

	/**
	 * Cantidad de decimales por defecto de MONEY y de parseToString sin precision.
	 */
	public void setDecimals(int decimals) {
		this.decimals = decimals < 0 ? 0 : decimals;
	}

	public int getDecimals() {
		return decimals;
	}

	/**
	 * Etiquetas que TOKEN_PERSONAL pone antes y despues del texto.
	 */
	public void setPersonalTag(String inicio, String fin) {
		this.tagInicio = inicio == null ? "" : inicio;
		this.tagFin = fin == null ? "" : fin;
	}

	/**
	 * Construye un formateador de celda que aplica los formatos en el orden dado. Una celda sin
	 * valor queda vacia.
	 */
	public CellFormatter buildCellFormatter(final Format... formatos) {
		return new CellFormatter() {

			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				return formatear(value, formatos);
			}
		};
	}

	/**
	 * Aplica los formatos a un valor.
	 */
	public String formatear(Object value, Format... formatos) {
		if (value == null) {
			return "";
		}
		String texto = value.toString();
		if (formatos == null) {
			return texto;
		}
		for (Format formato : formatos) {
			if (formato == null) {
				continue;
			}
			switch (formato) {
			case MONEY:
				texto = parseToString(texto);
				break;
			case TOKEN_STRONG:
				texto = "<strong>" + texto + "</strong>";
				break;
			case TOKEN_PERSONAL:
				texto = tagInicio + texto + tagFin;
				break;
			}
		}
		return texto;
	}

	/**
	 * Numero con los decimales por defecto; un texto que no es numero se devuelve igual.
	 */
	public String parseToString(String value) {
		return parseToString(value, decimals);
	}

	/**
	 * Numero con la cantidad de decimales dada: "2.5" con 4 da "2,5000". Un texto que no es numero
	 * se devuelve igual y null da "".
	 */
	public String parseToString(String value, int decimales) {
		if (value == null) {
			return "";
		}
		String limpio = value.trim();
		if (limpio.length() == 0) {
			return "";
		}
		double numero;
		try {
			numero = parseToDouble(limpio);
		} catch (NumberFormatException e) {
			return value;
		}
		return parseToString(numero, decimales);
	}

	/**
	 * Numero con los decimales por defecto.
	 */
	public String parseToString(double value) {
		return parseToString(value, decimals);
	}

	/**
	 * Numero con la cantidad de decimales dada, redondeado: 1234.567 con 2 da "1.234,57".
	 */
	public String parseToString(double value, int decimales) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		if (decimales < 0) {
			decimales = 0;
		}
		boolean negativo = value < 0;
		double escala = Math.pow(10, decimales);
		double redondeado = Math.round(Math.abs(value) * escala);
		String digitos = numeroSinExponente(redondeado);
		while (digitos.length() <= decimales) {
			digitos = "0" + digitos;
		}
		String entero = digitos.substring(0, digitos.length() - decimales);
		String fraccion = digitos.substring(digitos.length() - decimales);

		StringBuilder agrupado = new StringBuilder();
		int cuenta = 0;
		for (int i = entero.length() - 1; i >= 0; i--) {
			if (cuenta > 0 && cuenta % 3 == 0) {
				agrupado.insert(0, '.');
			}
			agrupado.insert(0, entero.charAt(i));
			cuenta++;
		}
		String resultado = agrupado.toString();
		if (decimales > 0) {
			resultado += "," + fraccion;
		}
		if (negativo && redondeado != 0) {
			resultado = "-" + resultado;
		}
		return resultado;
	}

	/**
	 * Convierte a numero un texto simple ("1234.56") o con formato ("1.234,56", "$ 1.234,56").
	 * Cuando el texto tiene coma, los puntos son separadores de miles y la coma el decimal.
	 * null o vacio dan 0.
	 * @throws NumberFormatException si el texto no es un numero
	 */
	public double parseToDouble(String value) {
		if (value == null) {
			return 0;
		}
		String limpio = value.replace("$", "").replace(" ", "").trim();
		if (limpio.length() == 0) {
			return 0;
		}
		if (limpio.indexOf(',') >= 0) {
			limpio = limpio.replace(".", "").replace(',', '.');
		}
		return Double.parseDouble(limpio);
	}

	/**
	 * Digitos de un entero no negativo guardado en un double, sin notacion exponencial.
	 */
	private static String numeroSinExponente(double entero) {
		if (entero < 1e15) {
			return String.valueOf((long) entero);
		}
		StringBuilder digitos = new StringBuilder();
		double resto = entero;
		while (resto >= 1) {
			double cociente = Math.floor(resto / 10);
			int digito = (int) Math.round(resto - cociente * 10);
			digitos.insert(0, (char) ('0' + Math.max(0, Math.min(9, digito))));
			resto = cociente;
		}
		return digitos.length() == 0 ? "0" : digitos.toString();
	}
}

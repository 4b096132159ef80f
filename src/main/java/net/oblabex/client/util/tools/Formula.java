package net.oblabex.client.util.tools;

import com.smartgwt.client.data.Record;

/**
 * Evaluador de las formulas de liquidacion guardadas en FormulaDS.
 * <p>
 * Una formula es una expresion aritmetica con numeros (punto decimal), los operadores + - * /,
 * signo unario y parentesis, y variables. Una variable se escribe por su nombre
 * ({@code area * valor_mensual / 30}) o por su id entre llaves ({@code {3} * {5} / 30}).
 * Cada variable se resuelve asi:
 * <ul>
 * <li>si el registro de variables (id_variable -&gt; nombre, de VariableDS) tiene un atributo con ese
 * id o nombre, su valor es el nombre del atributo del registro que se lee; si el registro no tiene
 * ese atributo y el valor es un numero (constantes alias -&gt; valor), se usa ese numero;</li>
 * <li>si no, se lee del registro el atributo con ese mismo nombre.</li>
 * </ul>
 * Una variable sin valor numerico, un error de sintaxis o una division por cero dan "NaN".
 */
public class Formula {

	private final String texto;
	private final Record variables;
	private final Record registro;
	private int pos;

	private Formula(String texto, Record variables, Record registro) {
		this.texto = texto;
		this.variables = variables;
		this.registro = registro;
		this.pos = 0;
	}

	/**
	 * Evalua la formula con las variables y los atributos del registro. Devuelve el resultado como
	 * texto (sin decimales cuando es entero, por ejemplo "1500" o "1234.5"), o "NaN" cuando no se
	 * puede calcular.
	 */
	public static String valueOfFormula(String formula, Record variables, Record registro) {
		if (formula == null || formula.trim().length() == 0) {
			return "NaN";
		}
		double valor;
		try {
			Formula evaluador = new Formula(formula, variables, registro);
			valor = evaluador.expresion();
			evaluador.saltarEspacios();
			if (evaluador.pos < evaluador.texto.length()) {
				// Sobra texto despues de una expresion completa
				return "NaN";
			}
		} catch (RuntimeException e) {
			return "NaN";
		}
		if (Double.isNaN(valor) || Double.isInfinite(valor)) {
			return "NaN";
		}
		if (valor == Math.floor(valor) && Math.abs(valor) < 1e15) {
			return String.valueOf((long) valor);
		}
		return String.valueOf(valor);
	}

	// expresion := termino (('+' | '-') termino)*
	private double expresion() {
		double valor = termino();
		while (true) {
			saltarEspacios();
			if (siguiente('+')) {
				valor = valor + termino();
			} else if (siguiente('-')) {
				valor = valor - termino();
			} else {
				return valor;
			}
		}
	}

	// termino := factor (('*' | '/') factor)*
	private double termino() {
		double valor = factor();
		while (true) {
			saltarEspacios();
			if (siguiente('*')) {
				valor = valor * factor();
			} else if (siguiente('/')) {
				double divisor = factor();
				if (divisor == 0) {
					throw new IllegalArgumentException("Division por cero");
				}
				valor = valor / divisor;
			} else {
				return valor;
			}
		}
	}

	// factor := ('+' | '-') factor | '(' expresion ')' | numero | variable | '{' variable '}'
	private double factor() {
		saltarEspacios();
		if (pos >= texto.length()) {
			throw new IllegalArgumentException("Formula incompleta");
		}
		if (siguiente('+')) {
			return factor();
		}
		if (siguiente('-')) {
			return -factor();
		}
		if (siguiente('(')) {
			double valor = expresion();
			saltarEspacios();
			if (!siguiente(')')) {
				throw new IllegalArgumentException("Falta )");
			}
			return valor;
		}
		if (siguiente('{')) {
			int cierre = texto.indexOf('}', pos);
			if (cierre < 0) {
				throw new IllegalArgumentException("Falta }");
			}
			String nombre = texto.substring(pos, cierre).trim();
			pos = cierre + 1;
			return valorVariable(nombre);
		}
		char c = texto.charAt(pos);
		if (Character.isDigit(c) || c == '.') {
			int inicio = pos;
			while (pos < texto.length() && (Character.isDigit(texto.charAt(pos)) || texto.charAt(pos) == '.')) {
				pos++;
			}
			return Double.parseDouble(texto.substring(inicio, pos));
		}
		if (Character.isLetter(c) || c == '_') {
			int inicio = pos;
			while (pos < texto.length() && (Character.isLetterOrDigit(texto.charAt(pos)) || texto.charAt(pos) == '_')) {
				pos++;
			}
			return valorVariable(texto.substring(inicio, pos));
		}
		throw new IllegalArgumentException("Caracter no valido: " + c);
	}

	/**
	 * Valor numerico de una variable, segun las reglas de la clase.
	 */
	private double valorVariable(String nombre) {
		String mapeado = variables != null ? variables.getAttribute(nombre) : null;
		if (mapeado != null) {
			String valorRegistro = registro != null ? registro.getAttribute(mapeado) : null;
			if (valorRegistro != null) {
				return numero(valorRegistro);
			}
			// Constante: la variable guarda directamente su valor
			return numero(mapeado);
		}
		String valor = registro != null ? registro.getAttribute(nombre) : null;
		if (valor == null) {
			throw new IllegalArgumentException("Variable sin valor: " + nombre);
		}
		return numero(valor);
	}

	private static double numero(String valor) {
		return Double.parseDouble(valor.trim());
	}

	private void saltarEspacios() {
		while (pos < texto.length() && Character.isWhitespace(texto.charAt(pos))) {
			pos++;
		}
	}

	/**
	 * Si el caracter actual es c, lo consume y devuelve true.
	 */
	private boolean siguiente(char c) {
		if (pos < texto.length() && texto.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}
}

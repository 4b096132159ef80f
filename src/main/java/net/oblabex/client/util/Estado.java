package net.oblabex.client.util;

/**
 * Valores de un estado booleano tal como viajan en los criterios y registros hacia el servidor:
 * TRUE es "1", FALSE es "0" y TODOS es "-1", que el servidor entiende como "sin filtrar por
 * ese campo".
 */
public enum Estado {

	TRUE("1"),
	FALSE("0"),
	TODOS("-1");

	private final String estado;

	private Estado(String estado) {
		this.estado = estado;
	}

	/**
	 * Valor que se envia al servidor.
	 */
	public String getEstado() {
		return estado;
	}
}

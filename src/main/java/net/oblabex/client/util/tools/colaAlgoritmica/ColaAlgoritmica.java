package net.oblabex.client.util.tools.colaAlgoritmica;

import java.util.LinkedList;

import net.oblabex.client.util.PostSecuencia;

/**
 * Cola de pasos que se ejecutan uno tras otro: cada paso encolado corre solo cuando alguien llama
 * deColar(), normalmente al final de la respuesta del paso anterior. Asi las peticiones al servidor
 * quedan en serie y no todas a la vez.
 */
public class ColaAlgoritmica {

	private LinkedList<PostSecuencia> cola = new LinkedList<PostSecuencia>();

	/**
	 * Agrega un paso al final de la cola, sin ejecutarlo.
	 */
	public void enColar(PostSecuencia paso) {
		if (paso != null) {
			cola.addLast(paso);
		}
	}

	/**
	 * Saca el primer paso de la cola y lo ejecuta. Con la cola vacia no hace nada.
	 */
	public void deColar() {
		if (cola.isEmpty()) {
			return;
		}
		PostSecuencia paso = cola.removeFirst();
		paso.accionesPostSecuencia();
	}

}

package net.oblabex.client.util.transactions;

import com.smartgwt.client.widgets.Canvas;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Arma una pantalla CeBasic con opciones: si se adiciona y edita, si se elimina y si la grilla
 * muestra la fila de filtro. La pantalla se obtiene con getComponent().
 */
public class CeBasicTR {

	private CeBasic ceBasic;

	/**
	 * Pantalla sin fila de filtro.
	 *
	 * @param permitirEditar con false la pantalla solo lista
	 * @param permitirEliminar con false los registros no se pueden eliminar
	 */
	public CeBasicTR(BaseDataSource ds, boolean permitirEditar, boolean permitirEliminar) {
		this(ds, permitirEditar, permitirEliminar, false);
	}

	/**
	 * @param permitirEditar con false la pantalla solo lista
	 * @param permitirEliminar con false los registros no se pueden eliminar
	 * @param mostrarFiltro con true la grilla muestra la fila de filtro
	 */
	public CeBasicTR(BaseDataSource ds, boolean permitirEditar, boolean permitirEliminar, boolean mostrarFiltro) {
		ceBasic = new CeBasic(ds, permitirEditar, permitirEliminar, mostrarFiltro);
	}

	public Canvas getComponent() {
		return ceBasic;
	}
}

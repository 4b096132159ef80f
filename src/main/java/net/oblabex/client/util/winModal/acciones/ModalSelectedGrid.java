package net.oblabex.client.util.winModal.acciones;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;

/**
 * Acciones de una ventana modal con una grilla para escoger un registro. Al Aceptar con
 * una fila seleccionada se cierra la ventana y se llama a
 * {@link #seleccionoRecord(ListGridRecord)}.
 */
public abstract class ModalSelectedGrid implements WinModalAcciones {

	private ListGrid grid;
	private String titulo = "";
	private Criteria criteria;
	private boolean seleccionObligatoria = false;

	/**
	 * Registro escogido por el usuario.
	 */
	protected abstract void seleccionoRecord(ListGridRecord selectedRecord);

	public void setGrid(ListGrid grid) {
		this.grid = grid;
	}

	public ListGrid getGrid() {
		return grid;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	/**
	 * Criterio con que se consulta la grilla cuando esta tiene un data source.
	 */
	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	/**
	 * true: el usuario debe escoger la fila; false: la primera fila llega seleccionada.
	 */
	public void setSeleccionObligatoria(boolean seleccionObligatoria) {
		this.seleccionObligatoria = seleccionObligatoria;
	}

	public void postDraw() {
		if (grid.getDataSource() != null) {
			DSCallback seleccionarPrimera = new DSCallback() {
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					if (!seleccionObligatoria && grid.getTotalRows() > 0)
						grid.selectRecord(0);
				}
			};
			if (criteria != null)
				grid.fetchData(criteria, seleccionarPrimera);
			else
				grid.fetchData(null, seleccionarPrimera);
		} else if (!seleccionObligatoria && grid.getRecords() != null && grid.getRecords().length > 0) {
			grid.selectRecord(0);
		}
	}

	/**
	 * Sin cancelar: quien abre la ventana sigue su flujo solo con el registro escogido.
	 */
	public boolean permiteCancelar() {
		return false;
	}

	public void eventoCancelar() {
	}

	public void eventoAceptar(WinModal winModal) {
		ListGridRecord seleccionado = grid.getSelectedRecord();
		if (seleccionado == null) {
			SC.warn("Debe seleccionar un registro");
			return;
		}
		winModal.winModalDestroy();
		seleccionoRecord(seleccionado);
	}

	public String defineTituloWinModal() {
		return titulo;
	}

	/**
	 * La grilla, con el titulo de la grilla encima cuando lo tiene.
	 */
	public Canvas defineCuerpoWinModal() {
		grid.setSelectionType(SelectionStyle.SINGLE);
		VLayout cuerpo = new VLayout();
		cuerpo.setAutoHeight();
		cuerpo.setWidth(grid.getWidth());
		cuerpo.setMembersMargin(5);
		if (grid.getTitle() != null && grid.getTitle().length() > 0) {
			Label texto = new Label(grid.getTitle());
			texto.setAutoHeight();
			cuerpo.addMember(texto);
		}
		// en un layout de alto automatico la grilla sin alto propio quedaria en cero
		if (grid.getHeight() == null)
			grid.setHeight(150);
		cuerpo.addMember(grid);
		return cuerpo;
	}
}

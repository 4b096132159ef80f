package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Consulta sobre una grilla que arma la subclase en defineListGrid() (se llama desde el
 * constructor; null deja una pantalla que solo ofrece informes). Si la grilla tiene autoFetchData
 * se consulta con los criterios del filtro al dibujarse la pantalla. "Filtrar" valida el filtro y
 * consulta la grilla con getCriteriaFilter(). Los botones 1 a 5 empiezan ocultos: la subclase
 * muestra los que usa. El formulario de edicion (editForm) no tiene data source: la subclase le
 * asigna uno antes de mostrarlo con showEditLayout(); "Guardar" lo guarda y vuelve a consultar.
 */
public abstract class ConsultaFijaTR extends GenericTransaction {

	private ListGrid listGrid;
	private boolean consultaInicial;

	public ConsultaFijaTR() {
		super();
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		// El formulario se crea ya para que al asignarle un data source genere sus campos y
		// getFields() los devuelva antes de dibujarse.
		editForm.getOrCreateJsObj();
		listGrid = defineListGrid();
		if (listGrid != null) {
			listGrid.setWidth100();
			listGrid.setHeight100();
			// Una grilla que se consulta sola lo hace al dibujarse con los criterios del filtro
			// (que la subclase puede fijar despues del constructor), no sin criterios. Se cambia
			// antes de agregarla, que la crea y ya no admite el cambio.
			if (Boolean.TRUE.equals(listGrid.getAutoFetchData())) {
				listGrid.setAutoFetchData(false);
				getComponent().addDrawHandler(new DrawHandler() {

					public void onDraw(DrawEvent event) {
						if (!consultaInicial) {
							consultaInicial = true;
							eventoFiltrarTransaction();
						}
					}
				});
			}
			getResultados().addMember(listGrid);
		}
	}

	/**
	 * Grilla de la consulta, con su data source y campos, o null si la pantalla no tiene grilla.
	 */
	public abstract ListGrid defineListGrid();

	@Override
	public void eventoFiltrarTransaction() {
		if (listGrid == null) {
			return;
		}
		showResultadosLayout(null);
		listGrid.invalidateCache();
		listGrid.fetchData(getCriteriaFilter(), new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
			}
		}, peticionConErrores());
	}

	@Override
	protected DataSource getDataSourceReporte() {
		if (listGrid != null && listGrid.getDataSource() != null) {
			return listGrid.getDataSource();
		}
		return super.getDataSourceReporte();
	}
}

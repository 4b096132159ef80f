package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Pantalla de filtro con grilla de administracion. Arriba el formulario de filtro con "Filtrar",
 * "Imprimir", "Excel" y "PDF"; en los resultados la grilla de defineAdminGrid() (por defecto una
 * ListGridSH con el data source dado al constructor y sus defineListGridFields()); debajo los
 * botones 1 a 4 (visibles, sin accion propia) y el 5 (oculto).
 * <p>
 * "Filtrar" valida el filtro y consulta la grilla con getCriteriaFilter(); una pantalla principal
 * sin items de filtro lista sus registros al abrirse. Al cambiar la fila seleccionada se llama
 * cambiaSelectedRecord(), que por defecto la deja como registro de la transaccion (getRecordItem)
 * cuando esta tiene hijas. Los informes listan las filas del data source de la grilla.
 */
public abstract class FiltroGeneralTR extends GenericTransaction {

	private ListGridSH adminGrid;
	private boolean consultaDS;
	private boolean useAditionalDatasource;
	private boolean useAditionalLabels;
	private boolean listadoInicial;

	public FiltroGeneralTR(BaseDataSource dataSource) {
		this(dataSource, false);
	}

	/**
	 * @param dataSource data source de la grilla; puede ser null si defineAdminGrid() da el suyo
	 * @param consultaDS con true la grilla consulta con el data source de consulta
	 *        (getConsultaDS()) del data source dado
	 */
	public FiltroGeneralTR(BaseDataSource dataSource, boolean consultaDS) {
		super(dataSource);
		this.consultaDS = consultaDS;
		construirGrilla();
	}

	private void construirGrilla() {
		adminGrid = defineAdminGrid();
		if (adminGrid == null) {
			adminGrid = new ListGridSH();
		}
		ListGrid grilla = adminGrid.getListGrid();
		// La grilla sin data source toma el de la transaccion, salvo que la subclase use uno
		// adicional; si tampoco trae campos toma los del data source.
		if (getDataSourceGrilla() != null && !useAditionalDatasource && grilla.getDataSource() == null) {
			grilla.setDataSource(getDataSourceGrilla());
			if (!useAditionalLabels && !tieneCampos(grilla) && getDataSourceTransaccion().defineListGridFields() != null) {
				grilla.setFields(getDataSourceTransaccion().defineListGridFields());
			}
		}
		grilla.addSelectionChangedHandler(new SelectionChangedHandler() {

			public void onSelectionChanged(SelectionEvent event) {
				ListGridRecord seleccionado = getListGrid().getSelectedRecord();
				// Al pasar de una fila a otra llegan dos eventos; se atiende la seleccion y la
				// deseleccion que deja la grilla sin fila.
				if (event.getState() || seleccionado == null) {
					cambiaSelectedRecord(seleccionado);
				}
			}
		});
		getResultados().addMember(adminGrid.getComponent());
		// Sin items de filtro no hay nada que elegir: la pantalla principal lista sus registros al
		// dibujarse.
		getComponent().addDrawHandler(new DrawHandler() {

			public void onDraw(DrawEvent event) {
				if (!listadoInicial && !isTieneFormItems() && getPadre() == null && getListGrid().getDataSource() != null) {
					listadoInicial = true;
					eventoFiltrarTransaction();
				}
			}
		});
	}

	/**
	 * true si la grilla ya tiene campos definidos.
	 */
	private static boolean tieneCampos(ListGrid grilla) {
		if (grilla.isCreated()) {
			return grilla.getFields().length > 0;
		}
		return JSOHelper.getAttributeAsJavaScriptObject(grilla.getConfig(), "fields") != null;
	}

	/**
	 * Data source con el que consulta la grilla por defecto: el de la transaccion, o su data
	 * source de consulta si asi se pidio en el constructor.
	 */
	protected DataSource getDataSourceGrilla() {
		BaseDataSource dataSource = getDataSourceTransaccion();
		if (dataSource == null) {
			return null;
		}
		if (consultaDS && !dataSource.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			return dataSource.getConsultaDS();
		}
		return dataSource;
	}

	/**
	 * Grilla de administracion. Por defecto una ListGridSH con el data source de la transaccion y
	 * sus defineListGridFields(). Se llama desde el constructor.
	 */
	protected ListGridSH defineAdminGrid() {
		ListGridSH grilla = new ListGridSH();
		if (getDataSourceGrilla() != null) {
			grilla.getListGrid().setDataSource(getDataSourceGrilla());
			ListGridField[] campos = getDataSourceTransaccion().defineListGridFields();
			if (campos != null) {
				grilla.getListGrid().setFields(campos);
			}
		}
		return grilla;
	}

	/**
	 * Con true la grilla conserva el data source que le dio defineAdminGrid() y, despues de
	 * guardar o eliminar, se vuelve a consultar explicitamente.
	 */
	public void setUseAditionalDatasource(boolean useAditionalDatasource) {
		this.useAditionalDatasource = useAditionalDatasource;
	}

	public boolean isUseAditionalDatasource() {
		return useAditionalDatasource;
	}

	/**
	 * Con true la grilla conserva los campos que le dio defineAdminGrid().
	 */
	public void setUseAditionalLabels(boolean useAditionalLabels) {
		this.useAditionalLabels = useAditionalLabels;
	}

	public ListGridSH getAdminGrid() {
		return adminGrid;
	}

	public ListGrid getListGrid() {
		return adminGrid.getListGrid();
	}

	/**
	 * Grilla de los registros de la transaccion (la misma de getListGrid()).
	 */
	public ListGrid getListGridItem() {
		return getListGrid();
	}

	public ListGridRecord getSelectedRecord() {
		return getListGrid().getSelectedRecord();
	}

	/**
	 * Se llama cuando cambia la fila seleccionada (null: ninguna). Por defecto, si la transaccion
	 * tiene hijas, la fila pasa a ser su registro (el que reciben las hijas al invocarlas).
	 */
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		if (tieneHijos()) {
			setRecordItem(listGridRecord);
		}
	}

	/**
	 * Consulta la grilla con los criterios del filtro y muestra los resultados.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		showResultadosLayout(null);
		getListGrid().invalidateCache();
		getListGrid().fetchData(getCriteriaFilter(), new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (getListGrid().getSelectedRecord() == null) {
					cambiaSelectedRecord(null);
				}
			}
		}, peticionConErrores());
	}

	/**
	 * Una transaccion sin padre vuelve a consultar cuando recibe ACTUALIZAR (por ejemplo al
	 * regresar de una hija que cambio datos).
	 */
	@Override
	public void actualizarEstadoItem() {
		if (getPadre() == null && getAccionItem() == ConstanteItem.ACTUALIZAR) {
			eventoFiltrarTransaction();
		}
	}

	/**
	 * Quita el registro de la grilla sin ir al servidor (cuando el servidor ya lo cambio por otra
	 * via).
	 */
	public void removeRecord(Record record) {
		DataSource dataSource = getListGrid().getDataSource();
		if (record == null || dataSource == null) {
			return;
		}
		DSResponse respuesta = new DSResponse();
		respuesta.setData(new Record[] { record });
		DSRequest peticion = new DSRequest();
		peticion.setOperationType(DSOperationType.REMOVE);
		dataSource.updateCaches(respuesta, peticion);
		if (getListGrid().getSelectedRecord() == null) {
			cambiaSelectedRecord(null);
		}
	}

	@Override
	protected DataSource getDataSourceReporte() {
		DataSource dataSource = getListGrid().getDataSource();
		return dataSource != null ? dataSource : super.getDataSourceReporte();
	}
}

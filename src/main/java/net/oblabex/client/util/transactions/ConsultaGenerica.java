package net.oblabex.client.util.transactions;

import net.oblabex.client.util.detail.DetailWindowVisualizer;

/**
 * Consulta cuyo resultado se abre en una ventana: cada "Filtrar" valida el filtro, aumenta el
 * contador de consultas (getNumFiltro) y abre la ventana que arma eventoFiltrar(), que se puede
 * arrastrar si se llamo setDrag(true). "Imprimir", "Excel" y "PDF" abren el informe de
 * defineServicioJasper() con los criterios del filtro. La barra de botones de la transaccion no se
 * usa y empieza oculta.
 */
public abstract class ConsultaGenerica extends GenericTransaction {

	/**
	 * Formatos en que se abren los informes.
	 */
	public static enum FormatJasper {
		PDF("pdf"), XLS("xls");

		private String formato;

		private FormatJasper(String formato) {
			this.formato = formato;
		}

		/**
		 * Valor del parametro formato en la direccion del informe.
		 */
		public String getFormato() {
			return formato;
		}
	}

	private static final String PROPIEDAD_JASPER_ADMIN = "jasper_url_admin";

	private int numFiltro;
	private boolean urlAdmin;

	public ConsultaGenerica() {
		super();
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		hideResultadosLayout(null);
	}

	/**
	 * Arma la ventana con el resultado de la consulta para los criterios actuales del filtro.
	 */
	protected abstract DetailWindowVisualizer eventoFiltrar();

	@Override
	public void eventoFiltrarTransaction() {
		numFiltro++;
		DetailWindowVisualizer ventana = eventoFiltrar();
		if (ventana != null) {
			ventana.setCanDragReposition(isDrag());
		}
	}

	/**
	 * Numero de consultas hechas en la pantalla; distingue las ventanas de resultado.
	 */
	public int getNumFiltro() {
		return numFiltro;
	}

	/**
	 * Con true los informes de la consulta usan la direccion de informes de administracion
	 * (propiedad jasper_url_admin) cuando el servidor la envia.
	 */
	public void setUrlAdmin(boolean urlAdmin) {
		this.urlAdmin = urlAdmin;
	}

	@Override
	protected String getUrlJasper() {
		if (urlAdmin && valorPropiedad(PROPIEDAD_JASPER_ADMIN) != null) {
			return valorPropiedad(PROPIEDAD_JASPER_ADMIN);
		}
		return super.getUrlJasper();
	}
}

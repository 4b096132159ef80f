/*
 * Builds the general web-service log query screen: a required date pair and five free-text filters
 * for user, client, service, process end and error reason. eventoFiltrar opens a detail window
 * over LogGeneralWebserviceDS with the form's current criteria. Items are created in
 * generarFilterItems, and then the constructor body marks the dates required and sets the title,
 * drag, width and admin URL. This works only because generarFilterItems has already run by then.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import net.oblabex.canon.client.ds.log.LogGeneralWebserviceDS;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.detail.DetailWindowVisualizer;
import net.oblabex.client.util.transactions.ConsultaGenerica;

/**
 * Consulta Log Webservice General.
 */
public class ConsultaWebGen extends ConsultaGenerica {

	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	private TextItem usuario;
	private TextItem cliente;
	private TextItem servicio;
	private TextItem termino_proceso;
	private TextItem motivo_error;
	/**
	 * Unlike the form items this field has an initializer, so it is set after superclass
	 * construction. It is read only in iniciarlizar, which runs after that.
	 */
	private String titulo = "Consulta Log General Webservice";

	private int sizeWin;
	private LogGeneralWebserviceDS logDS = LogGeneralWebserviceDS.getInstance();

	public ConsultaWebGen() {
		iniciarlizar();
	}

	/**
	 * Inicializar componentes
	 */
	private void iniciarlizar() {
		// Both date items must already exist here, since they are created in generarFilterItems.
		fecha_ini.setRequired(true);
		fecha_fin.setRequired(true);
		setDrag(true);
		sizeWin = 850;
		setTitulo(titulo);
		getFiltrarButton().setWidth(150);
		setUrlAdmin(true);
	}

	@Override
	protected FormItem[] generarFilterItems() {
		fecha_ini = new CcDateItem("fecha_ini", "Fecha inicial", true, true);
		fecha_fin = new CcDateItem("fecha_fin", "Fecha final", false, true);
		// The five text filters are plain free text with no picker, each 300 wide.
		usuario = new TextItem("usuario", "Usuario");
		usuario.setWidth(300);
		cliente = new TextItem("cliente", "Cliente");
		cliente.setWidth(300);
		servicio = new TextItem("servicio", "Servicio");
		servicio.setWidth(300);
		termino_proceso = new TextItem("termino_proceso",
				"Termino proceso");
		termino_proceso.setWidth(300);
		motivo_error = new TextItem("motivo_error","Motivo error");
		motivo_error.setWidth(300);
		
		FormItem[] array = {fecha_ini, fecha_fin, usuario, cliente, servicio, termino_proceso,
				motivo_error};
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fecha_ini, fecha_fin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return LogGeneralWebserviceDS.getInstance().JASPER_NAME;
	}

	@Override
	protected DetailWindowVisualizer eventoFiltrar() {
		DetailHolder compHolder = new DetailHolder(logDS, null,
				logDS.getFieldsLabel());
		compHolder.setCriteria(getCriteriaFilter());
		// getNumFiltro() is appended to the title, and sizeWin (850) is passed as the size
		// argument.
		DetailWindowVisualizer win = new DetailWindowVisualizer(
				"Log General Webservice " + getNumFiltro(), 0, compHolder,
				sizeWin);
		return win;
	}
}

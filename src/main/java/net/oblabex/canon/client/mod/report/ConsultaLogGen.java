/*
 * Builds the general operations-log query screen on top of ConsultaGenerica. generarFilterItems
 * creates seven filter items: a required date pair, access, record number, user, operation and
 * observation. filterFechas exposes the date pair, and eventoFiltrar opens a detail window over
 * LogGeneralDS filtered by the form's current criteria. The form fields are assigned only in
 * generarFilterItems, yet the constructor body already uses them, so that method must run while
 * the superclass is being built.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import net.oblabex.canon.client.ds.ingreso.AccesosDS;
import net.oblabex.canon.client.ds.log.LogGeneralDS;
import net.oblabex.canon.client.mod.cc.CcAccesos;
import net.oblabex.canon.client.mod.cc.CcOpeBd;
import net.oblabex.canon.client.mod.cc.CcUsuarios;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.detail.DetailWindowVisualizer;
import net.oblabex.client.util.transactions.ConsultaGenerica;

/**
 * Consulta Log Operaciones General.
 */
public class ConsultaLogGen extends ConsultaGenerica {

	/**
	 * Assigned only in generarFilterItems. These item fields have no initializer, so a value set
	 * while the superclass is being built is not reset before the constructor body runs.
	 */
	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	private CcAccesos accesos;
	private TextItem numRegistro;
	private CcUsuarios usuario;
	private CcOpeBd operacion;
	private TextItem observaciones;

	private int sizeWin;
	private LogGeneralDS logDS = LogGeneralDS.getInstance();

	public ConsultaLogGen() {
		iniciarlizar();
	}

	/**
	 * Inicializar componentes
	 */
	private void iniciarlizar() {
		// Dereferences items created in generarFilterItems, so this needs that method to have run
		// already or it would fail on null.
		fecha_ini.setRequired(true);
		fecha_fin.setRequired(true);
		setDrag(true);
		sizeWin = 850;
		setTitulo("Consulta Log General");
		getFiltrarButton().setWidth(150);
		setUrlAdmin(true);
	}

	@Override
	protected FormItem[] generarFilterItems() {
		fecha_ini = new CcDateItem("fecha_ini", "Fecha inicial", true, true);
		fecha_fin = new CcDateItem("fecha_fin", "Fecha final", false, true);
		accesos = new CcAccesos();
		// Named comando_informe rather than by default, and the selected value comes from the
		// cod_func field of AccesosDS, not from the shown text.
		accesos.setName("comando_informe");
		accesos.setValueField(AccesosDS.Fields.cod_func.toString());
		accesos.setOnClickClear(true);
		numRegistro = new TextItem("noRegistro","Numero Registro");
		numRegistro.setWidth(300);
		usuario = new CcUsuarios();
		usuario.setOnClickClear(true);
		operacion = new CcOpeBd();
		operacion.setOnClickClear(true);
		observaciones = new TextItem("observacion",
				"Observaci\u00f3n");
		observaciones.setWidth(300);
		
		FormItem[] array = { fecha_ini, fecha_fin, accesos, numRegistro,usuario, operacion,
				observaciones };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fecha_ini, fecha_fin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return LogGeneralDS.getInstance().JASPER_NAME;
	}

	@Override
	protected DetailWindowVisualizer eventoFiltrar() {
		// Column labels come from the data source itself. The criteria are read from the form each
		// time the filter runs, so every window shows the filters as they were at that moment.
		DetailHolder compHolder = new DetailHolder(logDS, null,
				logDS.getFieldsLabel());
		compHolder.setCriteria(getCriteriaFilter());
		// The title gets getNumFiltro() appended, and sizeWin (850) is passed as the size
		// argument.
		DetailWindowVisualizer win = new DetailWindowVisualizer("Log General "
				+ getNumFiltro(), 0, compHolder, sizeWin);
		return win;
	}
}

/*
 * Builds a fixed report screen of notifications per procedure type, with its filters, a result
 * grid and a Jasper export. generarFilterItems creates the filter items and keeps them in fields.
 * inicializar then adjusts those same items, and filterFechas hands the date pair back to the
 * superclass. defineListGrid builds the result grid over InfGenNotifTramiteDS, and
 * defineServicioJasper returns the export name that the same data source exposes.
 */
package net.oblabex.canon.client.mod.report.notificador;

import com.smartgwt.client.types.ExpansionMode;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.notificador.CabeceraNotDS;
import net.oblabex.canon.client.ds.notificador.InfGenNotifTramiteDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTipoTramite;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.canon.client.mod.cc.notificaciones.CcExpediente;
import net.oblabex.canon.client.mod.cc.notificaciones.CcPersonaSolicitud;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;

public class InfGenNotifTramiteTR extends ConsultaFijaTR {

	/**
	 * Start and end of the date filter: the start is built with true as its third argument and the
	 * end with false, and inicializar links the two as a range.
	 */
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTipoTramite tipoTramite;
	private CcExpediente codExp;
	private CcPersonaSolicitud persona;
	private CcTextItem numPlanilla;
	private CcCompetencias competencia;
	private CheckboxItem anulado;
	
	public InfGenNotifTramiteTR() {
		inicializar();
	}

	/**
	 * Dereferences fields that only generarFilterItems assigns, so that method must already have
	 * run when the constructor body calls this; otherwise these calls throw NullPointerException.
	 */
	private void inicializar() {
		setTitulo("Informe Específico de Notificaciones");
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		numPlanilla.setOnClickClear(true);
		tipoTramite.setOnClickClear(true);
		codExp.setOnClickClear(true);
		persona.setOnClickClear(true);
		setDrag(true);
	}

	@Override
	protected FormItem[] generarFilterItems() {
		fechaIni = new CcDateItem("fecha_ini", "Desde", true);
		fechaFin = new CcDateItem("fecha_fin", "Hasta", false);
		
		numPlanilla = new CcTextItem(CabeceraNotDS.Fields.num_plan.toString(),"No. Planilla");
		tipoTramite = new CcTipoTramite();
		codExp = new CcExpediente();
		codExp.setName("cod_exp");
		persona = new CcPersonaSolicitud();
		persona.setName("id_titular");
		// Taken from the single CompetenciaManager instance rather than built here.
		competencia = CompetenciaManager.getInstance().getCcCompetencia();		
		anulado = new CheckboxItem("anulado", "Detalle (Anulado/Todos)");
		FormItem[] array = {fechaIni, fechaFin, numPlanilla, tipoTramite, codExp, persona,competencia,anulado};
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = {fechaIni, fechaFin};
		return array;
	}
	
	@Override
	protected String defineServicioJasper() {
		return InfGenNotifTramiteDS.getInstance().JASPER_NAME;
	}
	
	public ListGrid defineListGrid() {

		final BaseDataSource ds = InfGenNotifTramiteDS.getInstance();
		// Subclassed only to put a 5 pixel margin around each expansion canvas that the grid
		// builds.
		ListGrid grid = new ListGrid() {
			@Override
			protected Canvas getExpansionComponent(ListGridRecord record) {
				Canvas canvas = super.getExpansionComponent(record);
				canvas.setMargin(5);
				return canvas;
			}
		};
		grid.setDataSource(ds);
		grid.setFields(ds.defineListGridFields());
		grid.setShowRecordComponents(true);
		grid.setShowRecordComponentsByCell(true);
		// Nothing loads when the grid is created; rows arrive only when a fetch is issued, and
		// they come in pages of 200.
		grid.setAutoFetchData(false);
		grid.setSelectionType(SelectionStyle.SINGLE);
		grid.setShowAllRecords(false);
		grid.setShowRowNumbers(true);
		grid.setAlternateRecordStyles(true);
		grid.setDataPageSize(200);
		// Expanding a row shows its observaciones field beneath it, so long notes stay out of the
		// columns.
		grid.setCanExpandRecords(true);
		grid.setExpansionMode(ExpansionMode.DETAIL_FIELD);
		grid.setDetailField(InfGenNotifTramiteDS.Fields.observaciones.toString());

		return grid;
	}
}

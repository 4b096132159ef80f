/*
 * Builds the general notifications report: a filter form, a grid of notification sheet headers
 * whose rows expand into detail rows, and per-row PDF and Excel export buttons. The user picks
 * labels in the estadoLiquidacion picker. A change handler turns those labels into Estado values
 * in the hidden estado and anulado items, and those items are what the criteria use.
 * visualizarComponent builds both DetailHolder levels from getCriteriaFilter. The row buttons
 * place the row's id_plan_not into the filter form only for the duration of one export.
 */
package net.oblabex.canon.client.mod.report.notificador;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.canon.client.ds.notificador.CabeceraNotDS;
import net.oblabex.canon.client.ds.notificador.DetalleNotificacionDS;
import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTipoTramite;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.ADHButton;
import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.ConsultaTR;

public class InformeGeneralNotificaciones extends ConsultaTR {

	public static final String NOMBRE = "Informe General de Notificaciones";

	private CcDateItem fechaini;
	private CcDateItem fechafin;

	/**
	 * Hidden items that carry the picked states to the query; only the estadoLiquidacion handler
	 * writes to them.
	 */
	private CcTextItem estado;
	private CcTextItem anulado;
	private SelectItem estadoLiquidacion;
	private CcCompetencias competencia;
	/**
	 * The names are both the picker labels and the texts that the Estado column shows.
	 */
	protected enum Estados {

		ABIERTA("Abierta"), 
		CERRADA("Cerrada"), 
		ANULADA("Anulada");

		private String nombre;

		private Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}

	}

	public InformeGeneralNotificaciones() {
		init();
	}

	/**
	 * Uses items that generarFilterItems creates, so that method must have run before the
	 * constructor reaches this point.
	 */
	private void init() {
		setTitulo(NOMBRE);
		eventoFiltrarTransaction();
		DateToolSH.validarRangoFechas(fechaini, fechafin);
		estadoLiquidacion.setRedrawOnChange(true);
		// Fails when the picker holds no values, so a search cannot run with all three states
		// deselected.
		CustomValidator val = new CustomValidator() {
			
			@Override
			protected boolean condition(Object value) {
				return InformeGeneralNotificaciones.this.estadoLiquidacion.getValues().length == 0  ? false :true;
				 
			}
        };
        estadoLiquidacion.setValidators(new Validator[]{val});
        
		estadoLiquidacion.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {

				String s = estadoLiquidacion.getValueAsString();
				// A cleared picker is treated as an empty string, which sets anulado to FALSE and
				// estado to an empty string.
				if (s == null) { s = ""; }

				if (s.contains(Estados.ANULADA.getNombre())) {
					if (s.contains(Estados.ABIERTA.getNombre())
							|| s.contains(Estados.CERRADA.getNombre())) {
						anulado.setValue(Estado.TODOS.getEstado());
					} else {

						anulado.setValue(Estado.TRUE.getEstado());
					}
				} else {
					anulado.setValue(Estado.FALSE.getEstado());
				}

				// This block is independent of the anulado block above, so one selection can set
				// both fields.
				if (s.contains(Estados.ABIERTA.getNombre())
						&& s.contains(Estados.CERRADA.getNombre())) {
					estado.setValue(Estado.TODOS.getEstado());
				} else if (s.contains(Estados.ABIERTA.getNombre())) {
					estado.setValue(Estado.TRUE.getEstado());
				} else if (s.contains(Estados.CERRADA.getNombre())) {
					estado.setValue(Estado.FALSE.getEstado());
				} else {
					estado.setValue("");
				}

			}
		});

	}

	@Override
	public Canvas visualizarComponent() {

		// These field names are passed with the child holder to setChild, so detail rows are tied
		// to a header row by id_plan_not and id_tipo_tramite.
		Collection<String> moviQueryFields = new ArrayList<String>();
		moviQueryFields.add("id_plan_not");
		moviQueryFields.add("id_tipo_tramite");
		DetailHolder compHolder = new DetailHolder(
				DetalleNotificacionDS.getInstance(), null,
				DetalleNotificacionDS.getInstance().defineListGridFields());
		compHolder.setCriteria(getCriteriaFilter());

		ListGridField nombre = new ListGridField(
				CabeceraNotDS.Fields.nombre.toString(), "Competencia");

		ListGridField notificacion = new ListGridField(
				CabeceraNotDS.Fields.num_plan.toString(), "Planilla No.", 80);
		notificacion.setAlign(Alignment.CENTER);

		ListGridField vigencia = new ListGridField(
				CabeceraNotDS.Fields.vigencia.toString(), "Vigencia", 60);
		vigencia.setAlign(Alignment.CENTER);

		ListGridField fecha = new ListGridField(
				CabeceraNotDS.Fields.fecha_notificacion.toString(),
				"Fecha Notificación", 100);
		fecha.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fecha.setAlign(Alignment.CENTER);

		ListGridField estado = new ListGridField(
				CabeceraNotDS.Fields.estado.toString(), "Estado", 100);
		// The anulado flag wins over estado: a voided sheet shows Anulada whatever its estado.
		// Otherwise estado true shows Abierta and false shows Cerrada.
		estado.setCellFormatter(new CellFormatter() {

			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {

				if (record.getAttributeAsBoolean(CabeceraNotDS.Fields.anulado
						.toString())) {
					return Estados.ANULADA.getNombre();
				} else if (record.getAttributeAsBoolean(CabeceraNotDS.Fields.estado
						.toString())) {
					return Estados.ABIERTA.getNombre();
				} else {
					return Estados.CERRADA.getNombre();
				}

			}
		});
		estado.setAlign(Alignment.CENTER);

		ListGridField cant = new ListGridField(
				CabeceraNotDS.Fields.cantidad.toString(), "Cant. Solicitudes",
				100);
		cant.setAlign(Alignment.CENTER);
		
		ListGridField pdf = new ListGridField(
				"pdf", "Informe Estado",
				100);
		pdf.setAlign(Alignment.CENTER);

		ListGridField exc = new ListGridField("excel", "EXCEL",60);
		exc.setAlign(Alignment.CENTER);

		ListGridField[] array = { nombre, notificacion, vigencia, fecha,
				estado, cant, pdf };

		ArrayList<ADHButton> arr = new ArrayList<ADHButton>();

		// The button's replacement name, pdf, matches a grid column name, so the button is drawn
		// in that column.
		ADHButton t = new ADHButton(ADHButton.TYPE.IBUTTON) {

			@Override
			protected void executeAction(Record rec) {
				// Copies the row's id_plan_not into the filter form so the export covers only this
				// sheet. The value is cleared from the form after the export.
				String deb = rec.getAttribute("id_plan_not");
				getFilterForm().setValue("id_plan_not", deb);
				buttonFormat(ConsultaGenerica.FormatJasper.PDF, "notif_det_h",
						null);
				getFilterForm().clearValue("id_plan_not");
			}
		};

		t.setSrc("buttons/pdf.png");
		t.setReemplazo("pdf");

		ADHButton o = new ADHButton(ADHButton.TYPE.IBUTTON) {

			@Override
			protected void executeAction(Record rec) {
				// Same steps as the PDF button, but the export format is XLS; the value is cleared
				// afterwards for the same reason.
				String deb = rec.getAttribute("id_plan_not");
				getFilterForm().setValue("id_plan_not", deb);
				buttonFormat(ConsultaGenerica.FormatJasper.XLS,
						"notif_det_h", null);
				getFilterForm().clearValue("id_plan_not");
			}
		};

		o.setSrc("buttons/xls.png");
		o.setReemplazo("excel");
		
		arr.add(t);
		arr.add(o);

		// Top level of the screen: header rows from CabeceraNotDS, filtered with the same criteria
		// as the detail level, and collapsed until the user expands them.
		DetailHolder expa = new DetailHolder(CabeceraNotDS.getInstance(), null,
				array);
		expa.setCriteria(getCriteriaFilter());
		expa.setChild(moviQueryFields, compHolder);
		expa.setAutoExpand(false);
		// These names must match the setReemplazo values of the two buttons, given here in the
		// same order as the buttons in arr.
		expa.setButtonNamesGrid(new String[] { "pdf", "excel" });
		expa.setButtonsGrid(arr);

		compHolder.setCriteria(getCriteriaFilter());
		return expa;
	}

	@Override
	protected FormItem[] generarFilterItems() {

		fechaini = new CcDateItem("fecha_ini", "Desde", true);
		fechafin = new CcDateItem("fecha_fin", "Hasta", false);
		String[] estados = { Estados.ABIERTA.getNombre(),
				Estados.CERRADA.getNombre(), Estados.ANULADA.getNombre() };
		estadoLiquidacion = BuilSelectItem.buildSelectItemMultiplePickList(
				"estadoLiq", "Estado", estados, Estados.ABIERTA.getNombre());
		estadoLiquidacion.setRequired(true);
		// The hidden defaults TRUE for estado and FALSE for anulado correspond to the picker's
		// default Abierta, so a first search with no change still filters to open, non-voided
		// sheets.
		estado = new CcTextItem(LiqCanonDS.Fields.estado.toString(), "Estado");
		estado.setDefaultValue(Estado.TRUE.getEstado());
		estado.setVisible(false);
		anulado = new CcTextItem(LiqCanonDS.Fields.anulado.toString(),
				"Anulado");
		anulado.setDefaultValue(Estado.FALSE.getEstado());
		anulado.setVisible(false);
		competencia = CompetenciaManager.getInstance().getCcCompetencia();		
		CcTextItem numPlanilla = new CcTextItem(CabeceraNotDS.Fields.num_plan.toString(),
				"Número Planilla");
		CcTipoTramite tramite = new CcTipoTramite();
		tramite.setOnClickClear(true);
		FormItem[] array = { fechaini, fechafin,numPlanilla,tramite,estadoLiquidacion, estado, anulado, competencia };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fechaini, fechafin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// A fixed report name, unlike the other screens here, which read it from their data
		// source.
		return "inf_general_notif";
	}
}

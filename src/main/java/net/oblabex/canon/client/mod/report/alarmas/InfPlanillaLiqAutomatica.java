/*
 * Builds a search screen over automatic liquidation sheets, read from LiqCanonDS and filtered by
 * year, month, competence, state and sheet number. The visible multi-select of states is turned by
 * a change handler into hidden estado and anulado values that travel with the filter. Picking a
 * grid row decides which buttons are enabled; "Ver Detalle" opens the detail child transaction
 * with that row. "Envío de Informe" asks for confirmation, sends the filter values to
 * EnvioAlarmasDS with id_alarma 3, then refilters the grid. Each row also has a download button
 * that requests a per-sheet Jasper report.
 */
package net.oblabex.canon.client.mod.report.alarmas;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.alarmas.EnvioAlarmasDS;
import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcAnho;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcMes;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;

public class InfPlanillaLiqAutomatica extends FiltroGeneralTR {
	public final static String TITULO = "Informe Planillas Liquidación Automática";
	private CcTextItem nombre_reporte;

	private DetalleInfPlanillaLiqAutomaticaTR detalleLiquidacion = new DetalleInfPlanillaLiqAutomaticaTR();

	private Record recordSelected;
	private ListGridSH adminGrid;

	private CcAnho vigencia;
	private CcMes mes;
	private SelectItem estadoLiquidacion;

	private CcTextItem estado;
	private CcTextItem anulado;
	private CcCompetencias competencia;
	private CcTextItem historico;
	private CcTextItem planilla;
	private CcTextItem automatico;

	/**
	 * Display labels for the state multi-select; the change handler matches them by substring,
	 * which works because no label contains another.
	 */
	protected static enum Estados {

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

	/**
	 * Only generarFilterItems assigns the filter fields, so inicializar depends on it having
	 * already run inside the superclass constructor; giving those fields an initializer would
	 * reset them to null after super returns.
	 */
	public InfPlanillaLiqAutomatica() {
		super(null);
		addTransaction(detalleLiquidacion);
		inicializar();
	}

	private void inicializar() {
		setTitulo(TITULO);
		setDrag(true);
		getButton1().setVisible(true);
		getButton1().setTitle("Envío de Informe");
		getButton1().setWidth(200);
		getButton1().setIcon("./icon/email.png".toString());
		getButton2().setVisible(false);
		getButton3().setVisible(false);

		// Ver detalle por boton
		getButton4().setVisible(true);
		getButton4().setTitle("Ver Detalle");
		getButton4().setWidth(150);
		getButton4().setIcon("./icon/view.png");

		condicionesItems();

		cambiaSelectedRecord(null);
		nombre_reporte.setVisible(false);

	}

	// Habilita o deshabilita botones segun el registro seleccionado
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

		// The record is kept so that eventoBoton4 can hand it to the detail transaction.
		recordSelected = listGridRecord;

		// All three buttons are disabled first, so a null or annulled selection leaves every one
		// of them disabled.
		getButton2().disable();
		getButton3().disable();
		getButton4().disable();

		if (recordSelected == null) {
			return;
		}

		// Annulled sheets cannot be viewed or acted on, even if their estado flag is still true.
		if (recordSelected.getAttributeAsBoolean(LiqCanonDS.Fields.anulado.toString())) {
			return;
		}

		getButton4().enable();

		// Open sheets (estado true) also enable buttons 2 and 3; closed sheets only get "Ver
		// Detalle".
		if (recordSelected.getAttributeAsBoolean(LiqCanonDS.Fields.estado.toString())) {
			getButton2().enable();
			getButton3().enable();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {

		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(TITULO);

		vigencia = new CcAnho();
		vigencia.setRequired(true);
		vigencia.setRequired(true);
		// The field is named id_vigencia_auto, so the year is sent under that key, which is also
		// shown as the "Vigencia Titulos" column.
		vigencia.setName(LiqCanonDS.Fields.id_vigencia_auto.toString());

		mes = new CcMes();
		mes.setName(LiqCanonDS.Fields.id_meses_auto.toString());
		mes.setRequired(true);

		String[] estados = { Estados.ABIERTA.getNombre(), Estados.CERRADA.getNombre(), Estados.ANULADA.getNombre() };
		// The default selection is "Abierta", which matches the hidden defaults below: estado TRUE
		// and anulado FALSE mean open, non-annulled sheets.
		estadoLiquidacion = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado", estados,
				Estados.ABIERTA.getNombre());
		estadoLiquidacion.setRequired(true);

		estado = new CcTextItem(LiqCanonDS.Fields.estado.toString(), "Estado");
		estado.setDefaultValue(Estado.TRUE.getEstado());
		estado.setVisible(false);

		anulado = new CcTextItem(LiqCanonDS.Fields.anulado.toString(), "Anulado");
		anulado.setDefaultValue(Estado.FALSE.getEstado());
		anulado.setVisible(false);

		competencia = CompetenciaManager.getInstance().getCcCompetencia();

		// Hidden item with the fixed value 1 under the name afecta_cartera.
		historico = new CcTextItem("afecta_cartera", "afecta_cartera");
		historico.setDefaultValue(1);
		historico.setVisible(false);

		planilla = new CcTextItem(LiqCanonDS.Fields.id_liq_canon.toString(), "No. Planilla");
		// Only digits can be typed, because the sheet number is numeric.
		planilla.setKeyPressFilter("[0-9]");
		planilla.setWidth(150);
		planilla.setOnClickClear(true);

		// Hidden constant 1 under the name automatico.
		automatico = new CcTextItem("automatico", "automatico");
		automatico.setDefaultValue(1);
		automatico.setVisible(false);

		FormItem array[] = { nombre_reporte, vigencia, mes, competencia, estadoLiquidacion, estado, anulado, planilla,
				historico, automatico };
		return array;
	}

	private void condicionesItems() {
		estadoLiquidacion.setRedrawOnChange(true);

		CustomValidator val = new CustomValidator() {

			@Override
			protected boolean condition(Object value) {
				// Rejects the form when no state is selected, so a filter with no state cannot be
				// submitted.
				return estadoLiquidacion.getValues().length != 0;
			}
		};

		estadoLiquidacion.setValidators(val);

		estadoLiquidacion.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// A null value becomes "", which falls through to anulado FALSE and estado "".
				String s = estadoLiquidacion.getValueAsString();
				if (s == null) {
					s = "";
				}

				if (s.contains(Estados.ANULADA.getNombre())) {
					if (s.contains(Estados.ABIERTA.getNombre()) || s.contains(Estados.CERRADA.getNombre())) {
						anulado.setValue(Estado.TODOS.getEstado());
					} else {
						anulado.setValue(Estado.TRUE.getEstado());
					}
				} else {
					anulado.setValue(Estado.FALSE.getEstado());
				}
				if (s.contains(Estados.ABIERTA.getNombre()) && s.contains(Estados.CERRADA.getNombre())) {
					estado.setValue(Estado.TODOS.getEstado());
				} else if (s.contains(Estados.ABIERTA.getNombre())) {
					estado.setValue(Estado.TRUE.getEstado());

				} else if (s.contains(Estados.CERRADA.getNombre())) {
					estado.setValue(Estado.FALSE.getEstado());
				} else
					estado.setValue("");
			}
		});
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return "alarma2_plan_auto";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		adminGrid = new ListGridSH();
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setTituloColJasper("Descarga");
		adminGrid.setTituloGrilla("PLANILLAS");
		adminGrid.getListGrid().setFields(defineListGridFields());
		adminGrid.getListGrid().setDataSource(LiqCanonDS.getInstance());
		// Each row's download button gets a handler that builds its own record instead of using
		// the form filter.
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {

			@Override
			public void jasperRecordConfiguration(final ImgButton button, final ConsultaGenerica.FormatJasper f,
					final Record r) {

				button.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {

						Record record = new Record();
						record.setAttribute(LiqCanonDS.Fields.id_liq_canon.toString(),
								r.getAttribute(LiqCanonDS.Fields.id_liq_canon.toString()));
						// The row's vigencia is sent under the key id_vigencia, alongside the
						// sheet id.
						record.setAttribute("id_vigencia", r.getAttribute(LiqCanonDS.Fields.vigencia.toString()));

						// This per-row report uses its own report name, separate from the one
						// returned by defineServicioJasper.
						jasperService(f, "informe_planilla_de_liquidacion", record);
					}

				});
			}
		});
		return adminGrid;
	}

	protected void eventoBoton4() {

		// This button is only enabled for a non-null, non-annulled record, so recordSelected is
		// set here.
		setRecordItem(recordSelected);
		setAccionItem(ConstanteItem.ACTUALIZAR);

		invocarHijo(detalleLiquidacion);
	}

	protected void eventoBoton1() {

		// Returns early without a prompt if any required filter, or the state validator, fails.
		if (!getFilterForm().validate()) {
			return;
		}

		SC.confirm("Este proceso puede tardar varios minutos.", new BooleanCallback() {

			@Override
			public void execute(Boolean value) {
				if (Boolean.TRUE.equals(value)) {

					Criteria cri = new Criteria();
					// The current filter values are the criteria; id_alarma 3 is added so the send
					// service knows which alarm to run.
					cri = getFilterForm().getValuesAsCriteria();
					cri.addCriteria("id_alarma", "3");
					EnvioAlarmasDS.getInstance().fetchData(cri, new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							// The error window is shown first; on any status other than success
							// nothing else happens.
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
								return;
							}
							AlertMessagePanel.getInstance().successfulMessage("Envio exitoso.");
							// On success the grid is filtered again with the current form values.
							eventoFiltrarTransaction();
						}
					});

				}
			}
		});
	}

	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		CellFormat format = new CellFormat();
		ListGridField f = new ListGridField(LiqCanonDS.Fields.nombre_competencia.toString(), "Competencia");
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// A missing competence name is shown as "-".
				if (value == null)
					return "-";
				else
					return value + "";

			}
		});

		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(LiqCanonDS.Fields.id_liq_canon.toString(), "No. Planilla");
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(LiqCanonDS.Fields.vigencia.toString(), "Vigencia");
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(LiqCanonDS.Fields.fecha.toString(), "Fecha Creación", 120);
		f.setAlign(Alignment.CENTER);
		f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		fields.add(f);

		f = new ListGridField(LiqCanonDS.Fields.cant_titulos.toString(), "Nº Títulos");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(LiqCanonDS.Fields.total_montos.toString(), "Total Monto");
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(LiqCanonDS.Fields.estado.toString(), "Estado", 100);
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// Annulled takes priority over estado, the same order cambiaSelectedRecord uses,
				// so an annulled sheet shows "Anulada" whatever its estado flag says.
				if (record.getAttributeAsBoolean(LiqCanonDS.Fields.anulado.toString())) {
					return "Anulada";
				} else if (record.getAttributeAsBoolean(LiqCanonDS.Fields.estado.toString())) {
					return "Abierta";
				} else {
					return "Cerrada";
				}
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(LiqCanonDS.Fields.automatico.toString(), "Automática", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(LiqCanonDS.Fields.id_vigencia_auto.toString(), "Vigencia Titulos", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(LiqCanonDS.Fields.nombre_periodo_auto.toString(), "Periodo Titulos", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// Columns appear in the order they were added.
		return fields.toArray(new ListGridField[0]);
	}
}

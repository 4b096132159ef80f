/*
 * Drives a two-grid screen that adds, approves and annuls the detail rows of one canon
 * liquidation. Grid A lists títulos found by the filter form, and its amount column evaluates each
 * título's formula against the variables loaded from VariableDS. Grid B lists the detail rows of
 * the parent liquidation and counts the non-annulled ones against a configurable limit.
 * actualizarEstadoItem must run first: it records the parent liquidation, loads the details and
 * variables, and only then enables filtering. liquidarAnualidad saves a new detail from the
 * selected título and then advances that título's stage. secuenciaTransaction annuls or closes
 * every detail of the liquidation at once.
 */
package net.oblabex.canon.client.mod.transaction.liquidaciones;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RecordList;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.util.ValueCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.parametricas.SalarioMinimoDS;
import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.parametricas.VariableDS;
import net.oblabex.canon.client.ds.report.ValidarTituloTerminadoDS;
import net.oblabex.canon.client.ds.transaction.ActualizarEtapaTitDS;
import net.oblabex.canon.client.ds.transaction.DetLiqCanonDS;
import net.oblabex.canon.client.ds.transaction.HistTituloLiquidacionDS;
import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.ds.transaction.TituloLiquidacionDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma2;
import net.oblabex.canon.client.mod.cc.CcNormaCanon;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.canon.client.mod.transaction.liquidaciones.subtransaction.GenerarRecibosConcurrente;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.Formula;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.conversiones.UmLongitud;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.WinModalProgressBar;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;

/**
 * Takes the grid A / grid B transfer layout from TransferirTR and binds it to títulos and
 * liquidation details. Instance fields carry shared state between the asynchronous callbacks: the
 * parent liquidation, the variables map, the annulled-view mode and the limit flag.
 */
public class DetalleLiquidacionTR extends TransferirTR {
	/**
	 * Maximum number of non-annulled details allowed on one liquidation. It defaults to 20 and
	 * inicializar may replace it from the limite_detliq property. actualizarDetalles compares with
	 * >=, so with 20 the twentieth valid detail already blocks further additions.
	 */
	protected int TITULOS_PERMITIDOS = 20;
	/**
	 * Shared by seleccionRecordA and actualizarDetalles, so both places show the same text when
	 * the limit blocks a new detail.
	 */
	protected final String MENSAJE_LIMITE_TITULOS = "ESTA PLANILLA LLEGO AL LIMITE DE LIQUIDACIONES ACTIVAS ";
	/**
	 * Summary label in the head layout. It is removed before each rebuild so that only one summary
	 * is shown at a time.
	 */
	Canvas tabCanvas;
	HTMLTable table;

	private CcDateItem ini;
	private CcDateItem fin;
	private CcModalidadNorma2 modalidad;
	private CcNormaCanon norma;
	private CcTextItem areaIni;
	private CcTextItem areaFin;
	private CcEtapa etapa;
	private CcTitular titular;
	private CcTextItem idLiquidacion;

	private Estado estadoAnulados;
	private CheckboxItem opcionFecha;
	// almaceno informacion de la liquidacion al entrar al registro
	private Record recordInfoLiquidacion;
	/**
	 * Maps each variable's id_variable to its nombre, for Formula.valueOfFormula. It stays null
	 * until the VariableDS fetch in actualizarEstadoItem succeeds.
	 */
	private Record variablesDB;
	private CcTitulo cod_rmn;

	private CheckboxItem verAnulados;
	private IButton aprobarButton;
	private IButton anularButton;
	private CheckboxItem aprobarDirectoCheck;
	private CcCompetencias competencia;

	/**
	 * Vigencia of the parent liquidation. actualizarDetalles adds it to the criteria, so grid B
	 * only shows details of that vigencia.
	 */
	private String vigenciaLiquidacion;
	private Label controlCantidadTitulos;

	/**
	 * Starts false and is set by actualizarDetalles each time the details are counted.
	 * seleccionRecordA refuses to enable the pass button while it is false.
	 */
	protected boolean permiteAdicionarTitulos;

	/**
	 * All setup is in inicializar.
	 */
	public DetalleLiquidacionTR() {
		inicializar();
	}

	/**
	 * condicionesItems dereferences ini, fin, opcionFecha and the other filter items, so
	 * generarFilterItems must already have built them before this method runs.
	 */
	private void inicializar() {
		setTitulo("");
		try {
			// Any exception here, such as a missing property or a non-numeric value, is swallowed
			// and the default limit stays in force.
			TITULOS_PERMITIDOS = Integer.valueOf(AppPropertiesHolder.getInstance().getPropiedadAplicacion("limite_detliq").getValue());
		} catch (Exception e) {		}
		getFilterForm().setGroupTitle("Filtro Títulos");
		setVisibleVolverButton(true);
		hideEditLayout(null);
		orientacion(Orientacion.VERTICAL);
		getFiltrarButton().setTitle("Filtrar Titulos");
		// The inherited buttons 1 to 4 are retitled but hidden. The custom aprobar and anular
		// buttons and the verAnulados checkbox in grid B's aux section call the same eventoBoton
		// handlers instead.
		getButton1().setTitle("Aprobar");
		getButton1().setVisible(false);
		getButton2().setTitle("Anular");
		getButton2().setVisible(false);
		getButton3().setTitle("Con Anulados");
		getButton3().setVisible(false);
		getButton3().setPrompt("Permite ver u ocultar los detalles de la liquidación con estado ANULADO");
		getButton4().setVisible(false);
		// parte del control de aprobados
		aprobarButton = new IButton();
		aprobarButton.setTitle("Aprobar");
		aprobarButton.setIcon("./icon/ok.png");
		aprobarButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoBoton1();
			}
		});
		anularButton = new IButton();
		anularButton.setTitle("Anular");
		anularButton.setIcon("./icon/cancel.png");
		anularButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoBoton2();
			}
		});
		// Each change calls eventoBoton3, which flips estadoAnulados without reading the box's
		// value. Both start off (unchecked and FALSE), so a checked box means annulled details are
		// included.
		verAnulados = new CheckboxItem("verAnulados", "Ver Anulados");
		verAnulados.setRedrawOnChange(true);
		verAnulados.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				eventoBoton3();
			}
		});
		// liquidarAnualidad copies this box's value into the aprobado field of every new detail,
		// so a checked box saves details already approved.
		aprobarDirectoCheck = new CheckboxItem("aprobarDirecto", "Aprobar Directo");
		aprobarDirectoCheck.setRedrawOnChange(true);
		aprobarDirectoCheck.setPrompt("Al crear un Detalle queda con estado Aprobado en forma Directa");
		getPasarBoton().setPrompt("Crea un Detalle a partir de un título Seleccionado");

		/*
		 * la cantidad de items q se mostraran en el auxControl son 2(checkbox)y 2(images, canvas);!! investigar
		 * comportamiento de numCols encontre que si agrego el checkbox en un dynamic form cooperan
		 */
		DynamicForm auxForm = new DynamicForm();
		// Putting the two checkboxes in their own form lets them sit in the aux section beside the
		// buttons; numCols 8 leaves room for each item's title and value cells on one row.
		auxForm.setItems(new FormItem[] { verAnulados, aprobarDirectoCheck });
		auxForm.setNumCols(8);
		controlCantidadTitulos = new Label();
		HLayout layoutControlCantTitulos = new HLayout(2);
		layoutControlCantTitulos.setWidth(50);
		layoutControlCantTitulos.addMember(controlCantidadTitulos);

		// Grid A is held to 150 px so that grid B has most of the vertical space in the vertical
		// orientation.
		getAdminGridA().getComponent().setHeight(150);
		getAdminGridA().setDefaultHeight(150);
		getAdminGridB().setVisibleAuxControl(true);
		getAdminGridB().setSectionAuxAlignment(Alignment.CENTER);
		getAdminGridB().addAuxControl(aprobarButton);
		getAdminGridB().addAuxControl(anularButton);
		getAdminGridB().addAuxControl(auxForm);
		getAdminGridB().addAuxControl(layoutControlCantTitulos);

		// no se puede eliminar 1 detalle liquidacion
		setVisibleEliminarButton(false);

		// Grid A uses the columns built by defineListGridFields, which compute the liquidation
		// amount. Grid B uses the data source's own field list.
		getListGridA().setDataSource(TituloLiquidacionDS.getInstance());
		getListGridA().setFields(defineListGridFields());
		getListGridB().setCriteria(getCriteriaFilter());
		getListGridB().setDataSource(DetLiqCanonDS.getInstance());
		getListGridB().setFields(DetLiqCanonDS.getInstance().defineListGridFields());
		// Hides the date range and wires the filter item handlers before any user input can reach
		// them.
		condicionesItems();

		// Cell clicks drive the enabled state of the action buttons, because both selection
		// methods read the row that has just been selected.
		getListGridB().addCellClickHandler(new CellClickHandler() {

			@Override
			public void onCellClick(CellClickEvent event) {
				seleccionRecordB(getListGridB().getSelectedRecord());
			}
		});
		getListGridA().addCellClickHandler(new CellClickHandler() {

			@Override
			public void onCellClick(CellClickEvent event) {
				seleccionRecordA();
			}
		});
		// With nothing selected, these calls disable approve, annul and pass, so no action is
		// possible until a row is clicked.
		seleccionRecordB(null);
		seleccionRecordA();
		// para visualizar los que no estan anulados
		estadoAnulados = Estado.FALSE;
		setPermiteEliminar(false);
		// Filtering stays off until actualizarEstadoItem has loaded variablesDB, because the
		// amount column cannot evaluate formulas without it.
		getFiltrarButton().disable();
	}

	/**
	 * Builds grid A's columns. The last column not only displays the amount but also writes the
	 * computed value back into each row.
	 */
	private ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		ListGridField f;
		f = new ListGridField(TituloLiquidacionDS.Fields.cod_titulo.toString(), "Cod. Expediente", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(TituloLiquidacionDS.Fields.fecha_inscripcion_rmn.toString(), "Fecha Registro", 120);
		// invertFormat turns the stored text into a Date, which is then shown as dd/MM/yyyy. Any
		// exception, such as an empty attribute, leaves the cell blank (null).
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(
							DateToolSH.invertFormat(record.getAttribute(TituloLiquidacionDS.Fields.fecha_inscripcion_rmn.toString())),
							"dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				}
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(TituloLiquidacionDS.Fields.fecha_contrato.toString(), "Fecha Contrato", 120);
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(
							DateToolSH.invertFormat(record.getAttribute(TituloLiquidacionDS.Fields.fecha_contrato.toString())),
							"dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				}
			}
		});
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(TituloLiquidacionDS.Fields.descripcion_nor.toString(), "Norma");
		fields.add(f);
		f = new ListGridField(TituloLiquidacionDS.Fields.area.toString(), "Área", 90);
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// The stored area is in square metres and is shown in hectares with 4 decimals, so
				// 12500 m² appears as 1.25 ha. A null value shows an empty cell.
				return value != null ? format.parseToString(UmLongitud.metrosToHectareas(value.toString()), 4) + " ha"
						: "";
			}
		});
		fields.add(f);
		f = new ListGridField(TituloLiquidacionDS.Fields.nombre_eta.toString(), "Etapa");
		fields.add(f);
		f = new ListGridField(TituloLiquidacionDS.Fields.vig_anu.toString(), "Vig. Anu.", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(TituloLiquidacionDS.Fields.anualidad.toString(), "Anualidad", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		f = new ListGridField(TituloLiquidacionDS.Fields.fecha_inicio.toString(), "Vence Anualidad", 130);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(
							DateToolSH.invertFormat(record.getAttribute(TituloLiquidacionDS.Fields.fecha_inicio.toString())), "dd/MM/yyyy");
				} catch (Exception e) {
					return null;
				}
			}
		});
		fields.add(f);
		f = new ListGridField(TituloLiquidacionDS.Fields.valor_mensual.toString(), "Salario Minimo", 100);
		f.setAlign(Alignment.RIGHT);
		// The minimum salary uses the shared MONEY formatter from CellFormat.
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		fields.add(f);
		f = new ListGridField(TituloLiquidacionDS.Fields.valor_calculado_formula.toString(), "Monto Anualidad", 150);
		f.setAlign(Alignment.RIGHT);

		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// tendria q obtener directamente el valor obtenido por la
				// formula
				Record r = record;
				// With no formula, the previous liquidation value valor_liq_ant is used as the
				// amount. With a formula, the formula result replaces it, evaluated with the row's
				// own attributes and variablesDB.
				String formula = r.getAttribute(TituloLiquidacionDS.Fields.formula.toString());
				String valorFormula = r.getAttribute(TituloLiquidacionDS.Fields.valor_liq_ant.toString());

				if (formula != null && formula.length() != 0) {
					valorFormula = Formula.valueOfFormula(formula, variablesDB, r);
					// valor que retorna formula, puede ser NaN
					if (valorFormula.contains("NaN")) {
						// PARA QUE AL FINAL SE VERIFIQUE SI VALOR ES NaN DONDE SE SETEO ESTE VALOR POR DEFECTO
						r.setAttribute(TituloLiquidacionDS.Fields.valor_calculado_formula.toString(), "NaN");
						return "NaN";
					}
				}
				// Math.pow(10, 0) is 1, so this only rounds to the nearest whole number; 1234.5
				// becomes 1235 and is stored as the string "1235.0". The result is written
				// back into the record, so drawing this column is what fills
				// valor_calculado_formula for seleccionRecordA.
				double tempoValue = (Math.round((Double.parseDouble(valorFormula) * (Math.pow(10, 0)))) / (Math
						.pow(10, 0)));
				valorFormula = tempoValue + "";
				r.setAttribute(TituloLiquidacionDS.Fields.valor_calculado_formula.toString(), valorFormula);
				return format.parseToString(valorFormula);
			}
		});
		fields.add(f);
		return fields.toArray(new ListGridField[0]);
	}

	/** selecciona un registro en la grilla A */
	protected void seleccionRecordA() {
		getPasarBoton().disable();
		if (getListGridA().getSelectedRecord() == null) {
			return;
		}
		// Even with a row selected, the button stays off once actualizarDetalles has found the
		// liquidation at its limit.
		if(!permiteAdicionarTitulos){
			SC.warn(MENSAJE_LIMITE_TITULOS );
			return;
		}
		// solo x precaucion
		String num = getListGridA().getSelectedRecord().getAttribute(TituloLiquidacionDS.Fields.valor_calculado_formula.toString());
		// The empty branch means a "NaN" amount leaves the pass button disabled; any other value
		// enables it.
		if (num.equalsIgnoreCase("NaN"))
			;
		else
			getPasarBoton().enable();
	}

	@Override
	public void actualizarEstadoItem() {

		// Grid A is emptied and the pass button disabled on every state change, so títulos from a
		// previous liquidation cannot be reused.
		super.actualizarEstadoItem();
		// limpia la grilla
		getListGridA().setData(new RecordList());
		seleccionRecordA();
		// The loading below runs only when the screen is opened in ACTUALIZAR mode with a parent,
		// whose record item is the liquidation.
		if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0 && getPadre() != null) {

			// Filtering is disabled again until the variables for this visit have been loaded.
			getFiltrarButton().disable();
			if (tabCanvas != null) {
				getHeadLayout().removeMember(tabCanvas);
			}
			// recibe como padre el registro de la liquidacion (puede estar
			// abierta o cerrada)
			// actualiza textf id liquidacion
			if (getRecordItem() != null) {
				// Reads the id and vigencia from the parent's record; actualizarDetalles uses both
				// as grid B criteria.
				idLiquidacion.setValue(getPadre().getRecordItem()
						.getAttribute(net.oblabex.canon.client.ds.transaction.LiqCanonDS.Fields.id_liq_canon.toString()));
				vigenciaLiquidacion = getPadre().getRecordItem()
						.getAttribute(net.oblabex.canon.client.ds.transaction.LiqCanonDS.Fields.vigencia.toString());
				// almaceno informacion en caso de adicionar detallegeneracion de anualidad
				recordInfoLiquidacion = getPadre().getRecordItem();

				Criteria criteria = null;
				// The salary rows fetched here are not read. The callback only puts
				// actualizarDetalles and the variables fetch after this request completes.
				SalarioMinimoDS.getInstance().fetchData(criteria, new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						actualizarDetalles();
						// Clearing the map first means that, until the new fetch succeeds,
						// formulas are not evaluated with values left over from an earlier visit.
						variablesDB = null;
						// Variables
						VariableDS.getInstance().fetchData(null, new DSCallback() {

							public void execute(DSResponse response, Object rawData, DSRequest request) {
								WinModalError.mostrarMensaje(response, rawData, request);
								if (response.getStatus() != DSResponse.STATUS_SUCCESS)
									return;

								variablesDB = new Record();
								for (Record r : response.getData()) {
									// Each variable row becomes one attribute keyed by its
									// id_variable. If two rows share an id, the later row's nombre
									// wins.
									variablesDB.setAttribute(
											r.getAttribute(net.oblabex.canon.client.ds.parametricas.VariableDS.Fields.id_variable
													.toString()),
											r.getAttributeAsString(net.oblabex.canon.client.ds.parametricas.VariableDS.Fields.nombre
													.toString()));
								}
								// se habilita la posibilidad de filtrar los titulos por las condiciones
								getFiltrarButton().enable();
							}
						});// variable db

					}
				});

				// A true estado shows the filter, grid A and the pass button and enables grid B.
				// Otherwise they are hidden and grid B is disabled, so no detail can be added,
				// approved or annulled.
				if (getPadre().getRecordItem()
						.getAttributeAsBoolean(net.oblabex.canon.client.ds.transaction.LiqCanonDS.Fields.estado.toString())) {
					getFilterLayout().setVisible(true);
					getAdminGridA().getComponent().setVisible(true);
					getAdminGridB().getComponent().enable();
					getPasarBoton().setVisible(true);
				} else {
					getFilterLayout().setVisible(false);
					getAdminGridA().getComponent().setVisible(false);
					getAdminGridB().getComponent().disable();
					orientacion(Orientacion.VERTICAL);
					getPasarBoton().setVisible(false);
				}

			} else {
				// Without a record item no liquidation is kept, and liquidarAnualidad then has no
				// vigencia or id to copy.
				recordInfoLiquidacion = null;
			}
		}
	}

	/**
	 * The item names become the keys of getCriteriaFilter, such as id_liq_canon, area_ini,
	 * area_fin, id_titular, fecha_ini and fecha_fin. The array order is the display order.
	 */
	protected FormItem[] generarFilterItems() {
		idLiquidacion = new CcTextItem(net.oblabex.canon.client.ds.transaction.LiqCanonDS.Fields.id_liq_canon.toString(),
				"Id liquidacion");

		norma = new CcNormaCanon();
		// modalidad is built around norma, so its choices depend on the chosen norma; the norma
		// click handler clears both together.
		modalidad = new CcModalidadNorma2(norma);
		areaIni = new CcTextItem("area_ini", "Área Inicial");
		areaFin = new CcTextItem("area_fin", "Área Final");
		etapa = new CcEtapa();
		titular = new CcTitular();
		titular.setName("id_titular");

		ini = new CcDateItem("fecha_ini", "Desde", false);
		fin = new CcDateItem("fecha_fin", "Hasta", false);
		opcionFecha = new CheckboxItem("rango", "Rango Fechas Anualidad");
		cod_rmn = new CcTitulo();
		cod_rmn.setTitle("Cod. Expediente");
		
		// The competencia item comes from the shared CompetenciaManager, not from a new instance.
		competencia = CompetenciaManager.getInstance().getCcCompetencia();

		ini.setUseTextField(true);
		fin.setUseTextField(true);

		FormItem[] array = new FormItem[] { idLiquidacion, norma, modalidad, areaIni, areaFin, etapa, titular,
				opcionFecha, cod_rmn, ini, fin, competencia };
		return array;
	}
	/** condiciones para otros items, ajuste de eventos */
	private void condicionesItems() {
		ini.setVisible(false);
		ini.clearValue();
		fin.setVisible(false);
		fin.clearValue();
		cod_rmn.setOnClickClear(true);

		// permite controla vision de item rango
		opcionFecha.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Unchecking turns both dates back into text fields, clears them and hides them.
				// Checking shows the date pickers, sets ini through updateFirstDay and leaves fin
				// empty.
				if (!opcionFecha.getValueAsBoolean()) {
					ini.setUseTextField(true);
					ini.clearValue();
					ini.setVisible(false);
					fin.setUseTextField(true);
					fin.clearValue();
					fin.setVisible(false);
				} else {
					ini.setUseTextField(false);
					ini.updateFirstDay();
					ini.setVisible(true);
					fin.setUseTextField(false);
					fin.clearValue();
					fin.setVisible(true);
				}
			}

		});
		opcionFecha.setRedrawOnChange(true);
		// eventos formlitems
		idLiquidacion.setVisible(false);
		norma.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {

			@Override
			public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
				// Clicking norma clears it together with modalidad, so a modalidad from the old
				// norma is never left with a new one.
				norma.clearValue();
				modalidad.clearValue();
			}
		});
		modalidad.setOnClickClear(true);

		ini.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// If Desde is later than Hasta, ini is set back to fin however the dialog is
				// answered, because the callback ignores its Boolean. For example, Desde 15/03
				// with Hasta 10/03 becomes 10/03. No check is made while Hasta is empty.
				if (fin.getValueAsDate() != null && ini.getValueAsDate().compareTo(fin.getValueAsDate()) > 0) {
					SC.confirm(ini.getTitle(), "Fecha no puede ser mayor a " + fin.getValueAsStringOblaBex(),
							new BooleanCallback() {

								@Override
								public void execute(Boolean value) {
									ini.setValue(fin.getValueAsDate());
									ini.focusInItem();
								}
							});
				}
			}
		});

		fin.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// This mirrors the ini check: a Hasta earlier than Desde is raised to Desde once
				// the dialog closes.
				if (fin.getValueAsDate().compareTo(ini.getValueAsDate()) < 0) {
					SC.confirm(fin.getTitle(), "Fecha no puede ser menor a " + ini.getValueAsStringOblaBex(),
							new BooleanCallback() {

								@Override
								public void execute(Boolean value) {
									fin.setValue(ini.getValueAsDate());
									fin.focusInItem();
								}
							});
				}
			}
		});
	}

	/**
	 * Returns the two range items as a pair.
	 */
	protected FormItem[] filterFechas() {
		FormItem[] array = new FormItem[] { ini, fin };
		return array;
	}

	@Override
	public void eventoFiltrarTransaction() {
		getPasarBoton().disable();
		getListGridA().invalidateCache();
		getListGridA().fetchData(getCriteriaFilter(), new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				// The pass button is re-evaluated only after the new rows arrive, because it was
				// disabled at the start of this method.
				seleccionRecordA();
			}
		});

		ValidarTituloTerminadoDS.getInstance().fetchData(
				new Criteria(ValidarTituloTerminadoDS.Fields.id_titulo.toString(), getCriteriaFilter()
						.getAttribute(TituloDS.Fields.id_titulo.toString())),
				new DSCallback() {
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						// Only the first returned row is inspected. A titulo_terminado of "1"
						// shows a message that the annuality starts after the título's end date,
						// and grid A's rows are left as they are.
						if (response.getStatus() == DSResponse.STATUS_SUCCESS && response.getData().length != 0) {
							String termino = response
									.getData()[0].getAttribute(ValidarTituloTerminadoDS.Fields.titulo_terminado
											.toString());
							String fecha_terminacion = response
									.getData()[0].getAttribute(ValidarTituloTerminadoDS.Fields.fecha_ter.toString());
							String fecha_inicio_anu = response
									.getData()[0].getAttribute(ValidarTituloTerminadoDS.Fields.fecha_inicio.toString());
							String anualidad = response.getData()[0]
									.getAttribute(ValidarTituloTerminadoDS.Fields.anualidad.toString());
							String nombre = response.getData()[0]
									.getAttribute(ValidarTituloTerminadoDS.Fields.nombre.toString());
							if (termino.equals("1"))
								SC.say("La fecha de inicio (" + fecha_inicio_anu + ") de la anualidad " + anualidad
										+ " de " + nombre + " es mayor a la fecha de terminación del título ("
										+ fecha_terminacion + "), por lo que ésta no podrá ser liquidada.");
						}
					}
				});
	}

	/**
	 * Reloads grid B for the current liquidation and vigencia, counts its valid details against
	 * TITULOS_PERMITIDOS, and rebuilds the summary table in the head layout.
	 */
	protected void actualizarDetalles() {
		getListGridB().invalidateCache();
		Criteria criteria = new Criteria();
		criteria.addCriteria(DetLiqCanonDS.Fields.id_liq_canon.toString(), idLiquidacion.getValueAsString());
		criteria.addCriteria(DetLiqCanonDS.Fields.vigencia.toString(), vigenciaLiquidacion);

		criteria.addCriteria(DetLiqCanonDS.Fields.anulado.toString(), estadoAnulados.getEstado());

		getListGridB().fetchData(criteria, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				int cantidadTitulosValidos = 0;
				//contar la cantidad de liquidaciones validas(anulado = false)
				for(Record r : response.getData()){
					if(!r.getAttributeAsBoolean(DetLiqCanonDS.Fields.anulado.toString())){
						cantidadTitulosValidos++;
					}
				}
				if(cantidadTitulosValidos >= TITULOS_PERMITIDOS ){//se puede adicionar hasta cantidad maxima
					getPasarBoton().disable();
					permiteAdicionarTitulos = false;
					SC.warn(MENSAJE_LIMITE_TITULOS );
				}else{
					permiteAdicionarTitulos = true;
				}
				// The previous summary is removed before the new one is added, so reloads do not
				// stack labels in the head layout.
				if (tabCanvas != null) {
					getHeadLayout().removeMember(tabCanvas);
				}

				table = new HTMLTable();
				// Planilla number, vigencia and fecha come from this screen's record item, the
				// liquidation.
				String[] tem = { "Planilla No", getRecordItem().getAttribute(LiqCanonDS.Fields.id_liq_canon.toString()) };
				String[] tem2 = { "Vigencia: ", getRecordItem().getAttribute(LiqCanonDS.Fields.vigencia.toString()) };
				String[] tem1 = {
						"Fecha",
						DateToolSH.formatDate(
								getRecordItem().getAttributeAsDate(LiqCanonDS.Fields.fecha.toString()), "dd/MM/yyyy") };
				// Shows usage as "count de limit", for example "19 de 20".
				String[] tem3 = {"Liquidaciones",
						cantidadTitulosValidos+ " de "
								+ TITULOS_PERMITIDOS };
				table.addRow(tem);
				table.addRow(tem2);
				table.addRow(tem1);
				table.addRow(tem3);
				// The red warning row is added only when the limit has been reached.
				if(!permiteAdicionarTitulos){
					String[] tem4 = {"Advertencia","<FONT COLOR=\"red\">ESTA PLANILLA LLEGO AL LIMITE DE LIQUIDACIONES ACTIVAS "
								+ "</FONT>"};
					table.addRow(tem4);
					
				}

				// The table is rendered as a label with a light background, and auto height lets
				// it grow with the extra warning row.
				tabCanvas = table.renderAsLabel("#d7e6ec");
				tabCanvas.setAutoHeight();
				getHeadLayout().addMember(tabCanvas);
			}
		});
		// This runs as soon as the fetch is sent, not when it finishes, so approve and annul stay
		// disabled until a grid B row is clicked again.
		seleccionRecordB(null);
	}

	/**
	 * Returns null, so no Jasper service is defined for this screen.
	 */
	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * Creates a detail from the título selected in grid A. For a título in its first anualidad and
	 * etapa 1, the user may first choose another vigencia, whose minimum salary then replaces the
	 * título's own.
	 */
	protected void eventoAsignar() {
		if (getListGridA().getSelectedRecord() == null) {
			SC.warn("Debe asociar un Título");
			return;
		}
		final Record detalleLiquidacionNuevo = new Record();
		final Record titulo = getListGridA().getSelectedRecord();
		// getYear counts years from 1900, so adding 1900 gives the calendar year in which the
		// anualidad starts. That year is only shown in the question below.
		int vigenciaAnu1 = DateToolSH.invertFormat(titulo.getAttributeAsString(TituloLiquidacionDS.Fields.fecha_inicio.toString()))
				.getYear() + 1900;
		
		// Only anualidad "1" together with id_etapa "1" triggers the question; every other título
		// goes straight to liquidarAnualidad.
		if (titulo.getAttributeAsString(TituloLiquidacionDS.Fields.anualidad.toString()).equals("1") && 
				titulo.getAttributeAsString(TituloLiquidacionDS.Fields.id_etapa.toString()).equals("1")){

			SC.ask("Vigencia Primera Anualidad", "Desea cambiar la vigencia de liquidación para la primera anualidad?. Actualmente el título tiene "
					+ "en su primera anualidad vigencia de liquidación: " + vigenciaAnu1
					, new BooleanCallback() {
				public void execute(Boolean valueB2) {
					if (valueB2) {
						SC.askforValue("Registar vigencia de liquidación primera anualidad", "Por favor registre la nueva vigencia de liquidación <br>canon para la primera anualidad. <br>", new ValueCallback() {
							public void execute(String valueS2) {
								try {
									// A non-numeric entry, or a cancelled prompt that yields null,
									// makes parseInt throw. The catch then shows the invalid-value
									// message and no detail is created.
									final int newVig = Integer.parseInt(valueS2); 
									
									Criteria crit = new Criteria("vigencia", newVig + "");
									SalarioMinimoDS.getInstance().fetchData(crit, new DSCallback() {
												
												public void execute(DSResponse response, Object rawData,
														DSRequest request) {
													WinModalError.mostrarMensaje(response, rawData, request);
													if (response.getStatus() != DSResponse.STATUS_SUCCESS)
														return;

													// A vigencia without a minimum-salary row stops the
													// process, and no detail is saved.
													if(response.getData().length == 0){
														SC.say("La vigencia " + newVig + " no tiene salario mínimo parametrizado!");
														return;
													}

													// Only the first salary row is used. Its id and
													// monthly value overwrite the selected título's
													// record in memory, so the formula and the new
													// detail use the chosen vigencia's salary.
													int smdlv = response.getData()[0].getAttributeAsInt(SalarioMinimoDS.Fields.id_smdlv.toString());
													double valorMensual = response.getData()[0].getAttributeAsInt(SalarioMinimoDS.Fields.valor_mensual.toString());
													
													titulo.setAttribute(TituloLiquidacionDS.Fields.id_smdlv.toString(), smdlv);
													titulo.setAttribute(TituloLiquidacionDS.Fields.valor_mensual.toString(), valorMensual);
													
													liquidarAnualidad(detalleLiquidacionNuevo, titulo);
												}
											});
								} catch (Exception e) {
									SC.say("El valor ingresado es invalido!");
								}
							}
						});
					} else {
						// Declining keeps the título's own salary and vigencia.
						liquidarAnualidad(detalleLiquidacionNuevo, titulo);
					}
				}
			});
		} else {
			liquidarAnualidad(detalleLiquidacionNuevo, titulo);
		}
		
	}

	/*
	 * Eventos
	 */
	@Override
	protected void eventoBoton2() {
		super.eventoBoton2();
		WinModal modalAnular = new WinModal();
		modalAnular.setHeight(200);
		TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
		item.setWidth(250);

		AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Detalle", item) {

			@Override
			public void postDraw() {
			}

			@Override
			protected void razon(String valueAsString) {
				final Record r = getListGridB().getSelectedRecord();
				// The detail is marked annulled and unapproved, with the reason and the current
				// user, before anything is sent.
				r.setAttribute(net.oblabex.canon.client.ds.transaction.DetLiqCanonDS.Fields.anulado.toString(), "1");
				r.setAttribute(net.oblabex.canon.client.ds.transaction.DetLiqCanonDS.Fields.aprobado.toString(), "0");
				r.setAttribute(net.oblabex.canon.client.ds.transaction.DetLiqCanonDS.Fields.motivo_anu.toString(), valueAsString);
				r.setAttribute(LiqCanonDS.Fields.id_usuario_anula.toString(),
						AppPropertiesHolder.getInstance().getProperty("id_usuario"));
				// A copy of every attribute is sent to the stage removal, so that request is built
				// from a record separate from the grid row.
				Record valoresAuxDetalle = new Record();
				for (String s : r.getAttributes())
					valoresAuxDetalle.setAttribute(s, r.getAttribute(s));

				// elimina en titulo etapa
				// como el titulo etapa esta asociado al detalle no hay mas
				ActualizarEtapaTitDS.getInstance().removeData(valoresAuxDetalle, new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						// elimina en la grilla el detalle
						getListGridB().removeData(r, new DSCallback() {

							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								WinModalError.mostrarMensaje(response, rawData, request);
								if (response.getStatus() != DSResponse.STATUS_SUCCESS)
									return;
								// After both removals the parent is told to refresh on return, and
								// both grids reload, which also recounts the limit.
								setActualizarAlVolver(true);
								eventoFiltrarTransaction();
								actualizarDetalles();
							}
						});
					}
				});
			}
		};
		modalAnular.setWinModalAcciones(anular);
		modalAnular.iniciarWinModal();
	}

	@Override
	protected void eventoBoton1() {
		super.eventoBoton1();
		SC.confirm("Confirma APROBAR Detalle de la Liquidación", new BooleanCallback() {

			@Override
			public void execute(Boolean value) {
				if (value != null && value) {
					final Record record = getListGridB().getSelectedRecord();
					// Only aprobado and the approving user are changed on the grid row before
					// updateData sends it.
					record.setAttribute(net.oblabex.canon.client.ds.transaction.DetLiqCanonDS.Fields.aprobado.toString(), "1");
					record.setAttribute(net.oblabex.canon.client.ds.transaction.DetLiqCanonDS.Fields.id_usuario_aprueba
							.toString(), AppPropertiesHolder.getInstance().getProperty("id_usuario"));
					getListGridB().updateData(record, new DSCallback() {

						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() != DSResponse.STATUS_SUCCESS)
								return;
							// Reloading the details refreshes the summary and, through
							// seleccionRecordB(null), disables the buttons again.
							actualizarDetalles();
						}
					});
				}
			}
		});
	}

	/**
	 * Both buttons start disabled. A null or annulled row keeps them disabled, an approved row
	 * enables only annul, and an unapproved valid row enables both.
	 */
	protected void seleccionRecordB(ListGridRecord selectedRecord) {
		aprobarButton.disable();
		anularButton.disable();
		if (selectedRecord == null) {
			return;
		}
		if (selectedRecord.getAttributeAsBoolean(net.oblabex.canon.client.ds.transaction.DetLiqCanonDS.Fields.anulado.toString()))
			return;
		if (!selectedRecord.getAttributeAsBoolean(net.oblabex.canon.client.ds.transaction.DetLiqCanonDS.Fields.aprobado
				.toString()))
			aprobarButton.enable();
		anularButton.enable();
	}

	@Override
	protected void eventoBoton3() {
		super.eventoBoton3();
		// cambio de estado Booleano para limitar vision de detalles de la liquidacion
		if (estadoAnulados.compareTo(Estado.FALSE) == 0) {
			getButton3().setTitle("Sin Anulados");
			estadoAnulados = Estado.TODOS;
			actualizarDetalles();
		} else {
			getButton3().setTitle("Con Anulados");
			estadoAnulados = Estado.FALSE;
			actualizarDetalles();
		}
	}

	@Override
	public void secuenciaTransaction(ConstanteItem accion, PostSecuencia postSecuencia) {
		// secuenciaTransaccion cuando edita una liquidacion (anular/cerrar)
		final PostSecuencia postSec = postSecuencia;
		switch (accion) {
		case ANULAR:
			// debe anular los detalles de la liquidacion con estado verdadero(1)(solo anularse detalles validos)
			// recibe como record la liquidacion
			if (getRecordItem() != null) {
				// The id and vigencia come from this screen's record item. Integer.valueOf throws
				// if the id is missing or not numeric.
				int id_liq_canon = Integer.valueOf(getRecordItem().getAttribute(
						DetLiqCanonDS.Fields.id_liq_canon.toString()));
				String vigenciaLiq = getRecordItem().getAttribute(net.oblabex.canon.client.ds.transaction.DetLiqCanonDS.Fields.vigencia.toString());
				getListGridB().invalidateCache();
				Criteria criteria = new Criteria();
				criteria.addCriteria(DetLiqCanonDS.Fields.id_liq_canon.toString(), id_liq_canon);
				criteria.addCriteria(DetLiqCanonDS.Fields.vigencia.toString(), vigenciaLiq);
				// detalles validos(no anulados)
				criteria.addCriteria(DetLiqCanonDS.Fields.anulado.toString(), Estado.FALSE.getEstado());

				getListGridB().fetchData(criteria, new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						final RecordList records = response.getDataAsRecordList();
						// The progress bar is sized to the number of details, and each detail is
						// sent separately and asynchronously.
						final WinModalProgressBar bar = new WinModalProgressBar();
						if (records.getLength() > 0) {
							// recorre cada detalle y envia al servlet a anular
							bar.progressBarInit("Anular Liquidación", "Anulando Detalles ", records.getLength(), false,
									false);
							for (Record r : records.toArray()) {
								r.setAttribute(DetLiqCanonDS.Fields.anulado.toString(), true);
								r.setAttribute(DetLiqCanonDS.Fields.aprobado.toString(), 0);
								// Every detail gets the same annulment reason, the one the parent
								// passed as the objeto item.
								r.setAttribute(DetLiqCanonDS.Fields.motivo_anu.toString(), (String) getObjetoItem());
								// debe anular titulo etapa
								final Record valoresAuxDetalle = r;
								// As in eventoBoton2, the stage removal comes first and the detail
								// is removed only if that succeeds. A failure marks the bar with
								// an error.
								ActualizarEtapaTitDS.getInstance().removeData(valoresAuxDetalle, new DSCallback() {

									@Override
									public void execute(DSResponse response, Object rawData, DSRequest request) {
										WinModalError.mostrarMensaje(response, rawData, request);
										if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
											bar.progressBarError("FALLA ANULAR ETAPA.", false);
											return;
										}
										// elimina en la grilla el detalle
										getListGridB().removeData(r, new DSCallback() {

											@Override
											public void execute(DSResponse response, Object rawData, DSRequest request) {
												WinModalError.mostrarMensaje(response, rawData, request);
												if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
													bar.progressBarError("FALLA ANULAR DETALLE.", false);
													return;
												}

											}
										});
										// The bar is incremented as soon as a stage removal
										// succeeds, without waiting for the detail removal.
										// postSec runs when the increment returns true.
										if (bar.progressBarIncremento(null)) {
											if (postSec != null)
												postSec.accionesPostSecuencia();
										}
									}
								});
							}
						} else if (postSec != null) {
							postSec.accionesPostSecuencia();
						}
					}
				});
			} else {
				SC.say("record es null");
			}
			break;
		// Fetches the approved, non-annulled details and hands them to GenerarRecibosConcurrente
		// to create their receipts. postSec is called here only when there are no such details.
		case CERRAR:
			/*
			 * debe traer todos los detalles con aprobado verdadero(1) y no anulados, y generar sus recibos
			 */
			if (getObjetoItem() != null) {
				Record datosLiq = (Record) getObjetoItem();
				int id_liq_canon = Integer.valueOf(datosLiq.getAttribute(LiqCanonDS.Fields.id_liq_canon.toString()));
				String vigenciaLiq = datosLiq.getAttribute(LiqCanonDS.Fields.vigencia.toString());
				getListGridB().invalidateCache();
				Criteria criteria = new Criteria();
				criteria.addCriteria(DetLiqCanonDS.Fields.id_liq_canon.toString(), id_liq_canon);
				criteria.addCriteria(DetLiqCanonDS.Fields.vigencia.toString(), vigenciaLiq);
				criteria.addCriteria(DetLiqCanonDS.Fields.aprobado.toString(), Estado.TRUE.getEstado());
				criteria.addCriteria(DetLiqCanonDS.Fields.anulado.toString(), Estado.FALSE.getEstado());

				getListGridB().fetchData(criteria, new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
							// The warning text assumes the liquidation has already been closed
							// before this sequence runs; only receipts and anualidades are
							// reported as missing.
							SC.warn("Liquidación paso a estado CERRADA pero no se generaron los recibos ni se actualizaron anualidades.");
							return;
						}
						final RecordList records = response.getDataAsRecordList();
						if (records.getLength() > 0) {
							// recorre cada detalle y envia al servlet a generar recibo
							GenerarRecibosConcurrente reciboConcurrente = new GenerarRecibosConcurrente();
							// The whole list goes to GenerarRecibosConcurrente at once, and this
							// method neither waits for it nor passes postSec on.
							reciboConcurrente.generarRecibos(records);
						} else {
							SC.warn("Liquidación se cierra pero no tenia detalles asociados");
							if (postSec != null)
								postSec.accionesPostSecuencia();
						}
					}
				});
			} else {
				SC.say("Objeto es null");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected ListGridSH defineAdminGridA() {
		// Keeps the base grid and only sets its title.
		ListGridSH gridA = super.defineAdminGridA();
		gridA.setTituloGrilla("TÍTULOS");
		return gridA;
	}

	@Override
	protected ListGridSH defineAdminGridB() {
		ListGridSH gridB = super.defineAdminGridB();
		gridB.setTituloGrilla("DETALLE LIQUIDACIÓN");
		return gridB;
	}

	/**
	 * Recomputes the título's amount the same way as grid A's amount column and saves a new detail
	 * built from the stored liquidation and the título. The título's stage is updated only after
	 * that save succeeds.
	 */
	final void liquidarAnualidad(final Record detalleLiquidacionNuevo, final Record titulo){
		String formula = titulo.getAttribute(net.oblabex.canon.client.ds.transaction.HistTituloLiquidacionDS.Fields.formula.toString());
		String valorFormula = titulo.getAttribute(net.oblabex.canon.client.ds.transaction.HistTituloLiquidacionDS.Fields.valor_liq_ant.toString());

		if (formula != null && formula.length() != 0) {
			// Uses the same variablesDB as the grid column, so the value saved matches the one
			// shown when the variables have not changed.
			valorFormula = Formula.valueOfFormula(formula, variablesDB, titulo);
			if (valorFormula.contains("NaN")) {
				// PARA QUE AL FINAL SE VERIFIQUE SI VALOR ES NaN DONDE SE SETEO ESTE VALOR POR DEFECTO
				titulo.setAttribute(HistTituloLiquidacionDS.Fields.valor_calculado_formula.toString(), "NaN");
			}
		}
		// Rounds to a whole number because Math.pow(10, 0) is 1: 987.4 becomes 987 and is stored
		// as "987.0".
		double tempoValue = (Math.round((Double.parseDouble(valorFormula) * (Math.pow(10, 0)))) / (Math.pow(10,
				0)));
		valorFormula = tempoValue + "";
		titulo.setAttribute(HistTituloLiquidacionDS.Fields.valor_calculado_formula.toString(), valorFormula);

		// construccion del detalle de liquidacion para ser agregado, se toma valores
		// de la liquidacion al entrar
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.vigencia.toString(),
				recordInfoLiquidacion.getAttribute(LiqCanonDS.Fields.vigencia.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.id_liq_canon.toString(),
				recordInfoLiquidacion.getAttribute(LiqCanonDS.Fields.id_liq_canon.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.id_titulo.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.id_titulo.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.id_etapa.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.id_etapa.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.id_anual_etapa.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.id_anual_etapa.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.area.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.area.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.anualidad.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.anualidad.toString()));
		// valor is read back from the attribute set just above, so the rounded amount is what gets
		// saved.
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.valor.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.valor_calculado_formula.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.aprobado.toString(),
				aprobarDirectoCheck.getValueAsBoolean());
		// id_smdlv is either the título's own or the one chosen for a new first-anualidad vigencia
		// in eventoAsignar.
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.id_smdlv.toString(), 
				titulo.getAttribute(TituloLiquidacionDS.Fields.id_smdlv.toString()));


		// The stage update receives the first row of the add response, so it works on the detail
		// as it was saved.
		getListGridB().addData(detalleLiquidacionNuevo, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				// si se adiciona(agrega) en el LIstGridB necesitamos que se pase a segunda anualidad
				ActualizarEtapaTitDS.getInstance().updateData(response.getData()[0], new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						// Reloads grid B (recounting the limit), clears grid A's selection so the
						// pass button is disabled, marks the parent for refresh and filters again
						// so grid A reflects the stage update.
						actualizarDetalles();
						getListGridA().deselectAllRecords();
						seleccionRecordA();
						setActualizarAlVolver(true);
						eventoFiltrarTransaction();// para q actualize todos los datos
					}
				});
			}
		});
	}
}

/*
 * Lists canon liquidation sheets filtered by year, date range, competence, state and sheet number,
 * and lets the user create, annul, close or inspect the selected sheet. The state picklist's
 * changed handler turns the chosen state names into hidden estado and anulado filter values, and
 * the year select pins both filter dates to that year. Closing first loads the debit parametrics,
 * then asks for a reason, updates the sheet and fetches its receipts. Each receipt is then queued
 * to request a debit and link it to the receipt, and the accounting interface runs once the
 * progress bar reaches its total. Annulling hands the sheet to the detail child's ANULAR sequence,
 * whose post-sequence saves the sheet and drops its row.
 */
package net.oblabex.canon.client.mod.transaction.liquidaciones;

import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Date;

import net.oblabex.canon.client.ds.cartera.EjecutaInterfacesContablesDS;
import net.oblabex.canon.client.ds.cartera.PrimerTitPersonaDS;
import net.oblabex.canon.client.ds.parametricas.ConstantesDebitoDS;
import net.oblabex.canon.client.ds.parametricas.ReciboDS;
import net.oblabex.canon.client.ds.transaction.DebitoCanonDS;
import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.ds.transaction.LiquidacionCierreDS;
import net.oblabex.canon.client.ds.transaction.ReciboDebitoDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.colaAlgoritmica.ColaAlgoritmica;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.WinModalProgressBar;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;

/**
 * Un cuadro administrativo para Transaccion
 * 
 */
public class AdminLiquidacionesTR extends FiltroGeneralTR {
	public static final String URL_RECIBO = "/reports/canon/recibo_2";
	/**
	 * Row last passed to cambiaSelectedRecord. Close and annul write their changes straight into
	 * this object before sending it to LiqCanonDS, so the grid row itself carries the new values.
	 */
	private Record recordSelected;
	private CcDateItem ini;
	private CcDateItem fin;
	/**
	 * Year select whose value is forced into the year part of ini and fin by the changed handlers
	 * in condicionesItems.
	 */
	private SelectItem vigencia;
	private SelectItem estadoLiquidacion;
	private FormularioLiquidacionTR formularioLiquidacion = new FormularioLiquidacionTR();
	private DetalleLiquidacionTR detalleLiquidacion;
	/**
	 * Hidden filter fields that carry the estado and anulado codes derived from the
	 * estadoLiquidacion selection, so the query filters on codes rather than on display names.
	 */
	private CcTextItem estado;
	private CcTextItem anulado;
	private ListGridSH adminGrid;
	private CcCompetencias competencia;
	/**
	 * Filled by the ConstantesDebitoDS fetch in eventoBoton3 before the close modal opens, and
	 * read by every queued receipt step to build the alias-to-value record.
	 */
	private Record[] parametricasDebito;
	/**
	 * Hidden filter field sent as afecta_cartera with a default of 1.
	 */
	private CcTextItem historico;
	private CcTextItem planilla;

	/**
	 * Holds the attribute name that ejecutaInterfazContable reads from the returned record to get
	 * the text it shows.
	 */
	public static enum Mensaje {
		MENSAJE("mensaje");

		String cad;

		Mensaje(String mensaje) {
			cad = mensaje;
		}

		public String getTitulo() {
			return cad;
		}

	}

	/**
	 * Display names offered in the state picklist; the changed handler tests the selected value
	 * string for each name with contains.
	 */
	protected static enum Estados {
		ABIERTA("Abierta"), CERRADA("Cerrada"), ANULADA("Anulada");

		private String nombre;

		Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}
	}

	/**
	 * inicializar reaches condicionesItems, which dereferences estadoLiquidacion, vigencia, ini
	 * and fin. Those fields are assigned only in generarFilterItems, so they must already be set
	 * when the constructor gets here.
	 */
	public AdminLiquidacionesTR() {
		super(LiqCanonDS.getInstance());
		// Both children are registered before inicializar runs, so the button handlers can open
		// them through invocarHijo.
		addTransaction(formularioLiquidacion);
		detalleLiquidacion = new DetalleLiquidacionTR();
		addTransaction(detalleLiquidacion);
		inicializar();
	}

	private void inicializar() {
		setTitulo("Planilla de Canon Superficiario");
		getButton1().setTitle("Nueva");
		getButton1().setIcon("./icon/add.png");
		getButton2().setTitle("Anular");
		getButton2().setIcon("./buttons/cancel.png");
		getButton3().setTitle("Cerrar");
		getButton3().setIcon("./icon/start.png");
		getButton3().setTooltip(
				"Liquidación de títulos según concepto parametrizado.");
		getButton4().setTitle("Ver Detalle");
		getButton4().setIcon("./icon/view.png");
		condicionesItems();
		// Starting with no selection leaves Anular, Cerrar and Ver Detalle disabled; Nueva is
		// never disabled here.
		cambiaSelectedRecord(null);

	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// All three record buttons are disabled first and then re-enabled by state. With no row,
		// or an annulled row, they stay off. Any other row enables Ver Detalle, and only a row
		// whose estado is true (open) also gets Anular and Cerrar. For example, a closed row with
		// estado false and anulado false allows only Ver Detalle.
		recordSelected = listGridRecord;
		getButton2().disable();
		getButton3().disable();
		getButton4().disable();
		if (recordSelected == null) {
			return;
		}
		if (recordSelected.getAttributeAsBoolean(LiqCanonDS.Fields.anulado
				.toString())) {
			return;
		}

		getButton4().enable();
		// Mientras este Abierta
		if (recordSelected.getAttributeAsBoolean(LiqCanonDS.Fields.estado
				.toString())) {
			getButton2().enable();
			getButton3().enable();
		}

	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Year select built from 2000 onward; it spans four columns in the filter form.
		vigencia = BuilSelectItem.buildVigencia(
				LiqCanonDS.Fields.vigencia.toString(), "Vigencia", 2000, false);
		ini = new CcDateItem("fecha_ini", "Desde", true, true);
		fin = new CcDateItem("fecha_fin", "Hasta", false, true);
		String[] estados = { Estados.ABIERTA.getNombre(),
				Estados.CERRADA.getNombre(), Estados.ANULADA.getNombre() };
		// Multiple-choice state picklist, required and preselected with Abierta.
		estadoLiquidacion = BuilSelectItem.buildSelectItemMultiplePickList(
				"estadoLiq", "Estado", estados, Estados.ABIERTA.getNombre());
		estadoLiquidacion.setRequired(true);

		vigencia.setColSpan(4);
		// The defaults, estado TRUE and anulado FALSE, are the same values the changed handler
		// produces for Abierta alone, so the first query matches the preselected state.
		estado = new CcTextItem(LiqCanonDS.Fields.estado.toString(), "Estado");
		estado.setDefaultValue(Estado.TRUE.getEstado());
		estado.setVisible(false);
		anulado = new CcTextItem(LiqCanonDS.Fields.anulado.toString(), "Anulado");
		anulado.setDefaultValue(Estado.FALSE.getEstado());
		anulado.setVisible(false);

		competencia = CompetenciaManager.getInstance().getCcCompetencia();
		historico = new CcTextItem("afecta_cartera", "afecta_cartera");
		historico.setDefaultValue(1);
		historico.setVisible(false);
		// Sheet number filter on id_liq_canon; keystrokes are limited to digits and the field
		// clears when clicked.
		planilla = new CcTextItem(LiqCanonDS.Fields.id_liq_canon.toString(),
				"No. Planilla");
		planilla.setKeyPressFilter("[0-9]");
		planilla.setWidth(150);
		planilla.setOnClickClear(true);
		// The array order is the order in which the filter items are returned.
		FormItem[] array = { vigencia, ini, fin, competencia,
				estadoLiquidacion, estado, anulado, planilla, historico };
		return array;
	}

	private void condicionesItems() {
		estadoLiquidacion.setRedrawOnChange(true);
		// The validator ignores its argument and reads the picklist directly, failing only when no
		// state is selected.
		CustomValidator val = new CustomValidator() {

			@Override
			protected boolean condition(Object value) {
				return (estadoLiquidacion.getValues().length != 0);
			}
		};
		estadoLiquidacion.setValidators(new Validator[] { val });

		estadoLiquidacion.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				String s = estadoLiquidacion.getValueAsString();
				if (s == null) {
					s = "";
				}
				// Anulada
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

		vigencia.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Rebuilds each date as year-month-day using the newly chosen year and the month
				// and day the date already had, so changing the year shifts both dates into it
				// without changing their calendar position.
				String year = vigencia.getValueAsString();
				ini.setValue(DateToolSH.invertFormat(year
						+ "-"
						+ DateToolSH.getMonth(ini.getValueAsDate()) + "-"
						+ DateToolSH.getDay(ini.getValueAsDate())));
				fin.setValue(DateToolSH.invertFormat(year
						+ "-"
						+ DateToolSH.getMonth(fin.getValueAsDate()) + "-"
						+ DateToolSH.getDay(fin.getValueAsDate())));
			}
		});

		ini.updateYearFirstDay();
		ini.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Whatever year the user types is replaced by the selected vigencia, so only the
				// month and day can really change. If the start then falls after the end, a
				// confirm dialog opens, and its callback ignores which button was pressed and
				// copies fin into ini.
				ini.setValue(DateToolSH.invertFormat(vigencia
						.getValueAsString()
						+ "-"
						+ DateToolSH.getMonth(ini.getValueAsDate())
						+ "-"
						+ DateToolSH.getDay(ini.getValueAsDate())));
				if (ini.getValueAsDate().compareTo(fin.getValueAsDate()) > 0) {

					SC.confirm(ini.getTitle(), "Fecha no puede ser mayor a "
							+ fin.getValueAsStringOblaBex(),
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
				// Mirror of the start-date handler. The year is forced to vigencia, and if the end
				// falls before the start, either dialog button resets fin to ini.
				fin.setValue(DateToolSH.invertFormat(vigencia
						.getValueAsString()
						+ "-"
						+ DateToolSH.getMonth(fin.getValueAsDate())
						+ "-"
						+ DateToolSH.getDay(fin.getValueAsDate())));
				if (fin.getValueAsDate().compareTo(ini.getValueAsDate()) < 0) {
					SC.confirm(fin.getTitle(),
							"La fecha no puede ser menor a "
									+ ini.getValueAsStringOblaBex(),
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

	@Override
	protected FormItem[] filterFechas() {
		// Exposes the two date items to the superclass as the date pair of the filter.
		FormItem[] array = { ini, fin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton1() {
		// Clears the record and action so the form child opens empty for a new sheet.
		setRecordItem(null);
		setAccionItem(null);
		invocarHijo(formularioLiquidacion);
	}

	@Override
	protected void eventoBoton4() {
		// Opens the detail child on the selected row in update mode.
		setRecordItem(recordSelected);
		setAccionItem(ConstanteItem.ACTUALIZAR);
		invocarHijo(detalleLiquidacion);
	}

	@Override
	protected void eventoBoton3() {
		super.eventoBoton3();
		// If the grid lost its selection, buttons are reset and nothing is opened.
		if (getAdminGrid().getListGrid().getSelectedRecord() == null) {
			this.cambiaSelectedRecord(null);
			return;
		}
		final WinModal modalCerrar = new WinModal();
		modalCerrar.setHeight(200);

		// The modal collects a single text value and passes it to razon when the user confirms.
		TextAreaItem item = new TextAreaItem("razon", "Motivo Cierre");
		item.setWidth(250);
		AccionesWinModalCampoUnico cerrar = new AccionesWinModalCampoUnico(
				"CERRAR Liquidacion", item) {

			@Override
			public void postDraw() {
			}

			@Override
			protected void razon(String valueAsString) {
				// r is the same object as recordSelected. Setting estado to "0" is what marks the
				// sheet closed, and the cierre user id is read from the application properties.
				final Record r = recordSelected;
				r.setAttribute(LiqCanonDS.Fields.estado.toString(), "0");
				r.setAttribute(LiqCanonDS.Fields.motivo_cierre.toString(),
						valueAsString);
				r.setAttribute(LiqCanonDS.Fields.id_usuario_cierre.toString(),
						AppPropertiesHolder.getInstance().getProperty(
								"id_usuario"));
				// MODIFICAR CARTERA
				r.setAttribute(LiqCanonDS.Fields.afecta_cartera.toString(), 1);
				LiqCanonDS.getInstance().updateData(r, new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {

						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() == DSResponse.STATUS_SUCCESS) {

							// Every attribute of the updated sheet becomes a criterion for
							// fetching the receipts generated by the close.
							Criteria criteria = new Criteria();

							for (String s : r.getAttributes()) {
								criteria.setAttribute(s,
										r.getAttribute(s));
							}

							LiquidacionCierreDS.getInstance().fetchData(
									criteria, new DSCallback() {

										private WinModalProgressBar bar;
										private ColaAlgoritmica cola;

										@Override
										public void execute(
												final DSResponse response,
												Object rawData,
												DSRequest request) {
											WinModalError.mostrarMensaje(
													response, rawData, request);
											// A failed response, null data or an empty list all
											// refresh the grid and stop; only the empty case warns
											// that no receipts were generated.
											if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
												eventoFiltrarTransaction();
												return;
											}
											if (response.getData() == null) {
												eventoFiltrarTransaction();
												return;
											}
											if (response.getData().length == 0) {
												eventoFiltrarTransaction();
												SC.warn("NO se generaron recibos.");
												return;
											}
											final Record[] respuestaRecibos = response
													.getData();

											// The bar's total is the number of receipts. It
											// advances only after a receipt's debit link is saved,
											// so it reaches the total only if every receipt
											// completes.
											bar = new WinModalProgressBar();
											bar.progressBarInit("Cierre de Liquidación",
													"Espere por favor ",
													respuestaRecibos.length,
													true, false);

											// Each receipt's work is wrapped in a PostSecuencia
											// and queued with enColar. deColar is called once
											// after the loop, and once more only in a successful
											// debit callback that returned data.
											cola = new ColaAlgoritmica();
											for (final Record rAux : respuestaRecibos) {
												// Cada recibo se procesa con su propio registro
												final Record r = rAux;
												cola.enColar(new PostSecuencia() {

													@Override
													public void accionesPostSecuencia() {
														// The debit request starts as a copy of all the
														// receipt's attributes; the addCriteria and
														// setAttribute calls below add or replace keys on
														// it.
														Criteria criteria = new Criteria();
														for (String s : r
																.getAttributes()) {
															criteria.setAttribute(
																	s,
																	r.getAttribute(s));
														}

														// OBTENIENDO PARAMETRICAS

														Record rParametricasReducido = new Record();
														// Flattens the parametric rows into one record keyed
														// by each row's alias and holding its valor. Later
														// lookups such as id_punto_venta or id_tipo_debito
														// read it by alias, and if an alias repeats, the
														// last row wins.
														for (Record recordParametricas : parametricasDebito) {
															rParametricasReducido
																	.setAttribute(
																			recordParametricas
																					.getAttribute(ConstantesDebitoDS.Fields.alias
																							.toString()),
																			recordParametricas
																					.getAttribute(ConstantesDebitoDS.Fields.valor
																							.toString()));
														}

														criteria.addCriteria(
																"id_punto_venta",
																rParametricasReducido
																		.getAttribute("id_punto_venta"));
														criteria.addCriteria(
																"id_tipo_debito",
																rParametricasReducido
																		.getAttribute("id_tipo_debito"));
														// Validando los dias
														// de pago
														Date fin = DateToolSH
																.invertFormat(r
																		.getAttributeAsString(ReciboDS.Fields.fecha_vence_rec
																				.toString()));
														Date ini = DateToolSH
																.invertFormat(r
																		.getAttributeAsString(ReciboDS.Fields.fecha_exped_rec
																				.toString()));
														int diasPago = CalendarUtil
																.getDaysBetween(
																		ini,
																		fin);
														if (diasPago < 0) {
															diasPago = 0;
														}
														criteria.addCriteria(
																"dias_pago",
																diasPago);
														criteria.addCriteria(
																ReciboDS.Fields.fecha_vence_rec
																		.toString(),
																r.getAttributeAsString(ReciboDS.Fields.fecha_vence_rec
																		.toString()));

														// The receipt's single valor is sent as the gross,
														// total, currency and unit values; quantity and
														// exchange rate are fixed at "1".
														criteria.addCriteria(
																"valor_bruto",
																r.getAttribute(LiquidacionCierreDS.Fields.valor
																		.toString()));
														criteria.addCriteria(
																"valor_total",
																r.getAttribute(LiquidacionCierreDS.Fields.valor
																		.toString()));
														criteria.addCriteria(
																"valor_moneda",
																r.getAttribute(LiquidacionCierreDS.Fields.valor
																		.toString()));
														// Description built from the period start and end,
														// the title code, the stage abbreviation and the
														// annuity. The estrev text is appended directly
														// after the annuity with no separator.
														criteria.addCriteria(
																"observaciones",
																"Canon Superficiario, desde "
																		+ r.getAttributeAsString(LiquidacionCierreDS.Fields.fecha_inicio.toString())
																		+ " hasta "
																		+ r.getAttributeAsString(LiquidacionCierreDS.Fields.fecha_fin.toString())
																		+ ", titulo minero "
																		+ r.getAttributeAsString(LiquidacionCierreDS.Fields.cod_titulo.toString())
																		+ ", etapa: "
																		+ r.getAttributeAsString(LiquidacionCierreDS.Fields.abreviacion.toString())
																		+ ", anualidad: "
																		+ r.getAttributeAsString(LiquidacionCierreDS.Fields.anualidad.toString())
																		+ r.getAttributeAsString(LiquidacionCierreDS.Fields.text_estrev.toString()));
														criteria.addCriteria(
																"id_tip_mon",
																rParametricasReducido
																		.getAttribute("id_tip_mon"));
														criteria.addCriteria(
																"trm_debito",
																"1");

														// The product is looked up indirectly: the receipt's
														// id_producto_param holds an alias, and the
														// parametric value stored under that alias is sent.
														criteria.addCriteria(
																"id_producto",
																rParametricasReducido
																		.getAttribute(r
																				.getAttributeAsString("id_producto_param")));
														criteria.addCriteria(
																"cantidad", "1");
														criteria.addCriteria(
																"valor_unitario",
																r.getAttribute(LiquidacionCierreDS.Fields.valor
																		.toString()));
														criteria.addCriteria(
																"valor_total",
																r.getAttribute(LiquidacionCierreDS.Fields.valor
																		.toString()));
														criteria.addCriteria(
																"id_referencia2",
																r.getAttribute(LiquidacionCierreDS.Fields.cod_titulo
																		.toString()));
														criteria.addCriteria(
																"periodo_ini",
																r.getAttribute(LiquidacionCierreDS.Fields.fecha_inicio
																		.toString()));
														criteria.addCriteria(
																"periodo_fin",
																r.getAttribute(LiquidacionCierreDS.Fields.fecha_fin
																		.toString()));
														criteria.addCriteria(
																"id_pr_tipo_ingre",
																rParametricasReducido
																		.getAttribute("id_pr_tipo_ingre"));

														// The first holder's identity fields are written
														// with setAttribute so they replace any same-named
														// keys copied from the receipt.
														criteria.setAttribute(
																"id_persona",
																r.getAttribute(PrimerTitPersonaDS.Fields.id_titular
																		.toString()));
														criteria.setAttribute(
																"pnombre",
																r.getAttribute(PrimerTitPersonaDS.Fields.nombre
																		.toString()));
														criteria.setAttribute(
																"papellido",
																r.getAttribute(PrimerTitPersonaDS.Fields.primer_apellido
																		.toString()));
														criteria.setAttribute(
																"sapellido",
																r.getAttribute(PrimerTitPersonaDS.Fields.segundo_apellido
																		.toString()));
														criteria.setAttribute(
																"razon_soc",
																r.getAttribute(PrimerTitPersonaDS.Fields.raz_soc
																		.toString()));
														criteria.setAttribute(
																"num_doc",
																r.getAttribute(PrimerTitPersonaDS.Fields.num_doc
																		.toString()));
														// The document number is parsed as a double to
														// classify the holder. Values from 800,000,000 to
														// 999,999,999, or from 8,000,000,000 to
														// 9,999,999,999, take the _jur parametrics;
														// 900123456 does, while 12345678 falls through to
														// the _nat parametrics.
														double num_doc = Double
																.valueOf(r
																		.getAttribute(PrimerTitPersonaDS.Fields.num_doc
																				.toString()));
														if ((num_doc >= 8E8 && num_doc <= 9.99999999E8)
																|| (num_doc >= Double
																		.valueOf("8000000000") && (num_doc <= Double
																		.valueOf("9999999999")))) {
															// JURIDICA
															criteria.setAttribute(
																	"id_nat_jur",
																	rParametricasReducido
																			.getAttribute("id_nat_jur_jur"));
															criteria.setAttribute(
																	"id_tip_ter",
																	rParametricasReducido
																			.getAttribute("id_tip_ter_jur"));
															criteria.setAttribute(
																	"id_tipo_doc",
																	rParametricasReducido
																			.getAttribute("id_tipo_doc_jur"));

														} else {
															// NATURAL
															criteria.setAttribute(
																	"id_nat_jur",
																	rParametricasReducido
																			.getAttribute("id_nat_jur_nat"));
															criteria.setAttribute(
																	"id_tip_ter",
																	rParametricasReducido
																			.getAttribute("id_tip_ter_nat"));
															criteria.setAttribute(
																	"id_tipo_doc",
																	rParametricasReducido
																			.getAttribute("id_tipo_doc_nat"));
														}

														// Alias of the queued receipt kept for the nested
														// callbacks, which attach the debit data to it.
														final Record recordReciboActu = rAux;
														bar.progressAdicionarDetalle("Solicitud debito del recibo "
																+ rAux.getAttribute(ReciboDS.Fields.id_recibo
																		.toString()));
														DebitoCanonDS
																.getInstance()
																.fetchData(
																		criteria,
																		new DSCallback() {

																			@Override
																			public void execute(
																					DSResponse response,
																					Object rawData,
																					DSRequest request) {
																				WinModalError
																						.mostrarMensaje(
																								response,
																								rawData,
																								request);
																				// A failed status marks the bar with an error, null
																				// data returns silently, and an empty list only
																				// warns. In all three cases the callback returns
																				// before deColar, so the remaining queued receipts
																				// are not started from here.
																				if (response
																						.getStatus() != DSResponse.STATUS_SUCCESS) {
																					bar.progressBarError(
																							"Error al recibir respuesta del recibo "
																									+ recordReciboActu
																											.getAttribute(ReciboDS.Fields.id_recibo
																													.toString()),
																							true);
																					return;
																				}
																				if (response
																						.getData() == null) {
																					return;
																				}

																				if (response
																						.getData().length == 0) {
																					SC.warn("NO se genero débito");
																					return;
																				}
																				// Only the first returned debit's id and sequence
																				// are written onto the receipt record, together with
																				// a generar_recibo flag of "1".
																				recordReciboActu
																						.setAttribute(
																								ReciboDS.Fields.id_debito
																										.toString(),
																								response.getData()[0]
																										.getAttribute(DebitoCanonDS.Fields.id_debito
																												.toString()));
																				recordReciboActu
																						.setAttribute(
																								ReciboDS.Fields.sec_debito
																										.toString(),
																								response.getData()[0]
																										.getAttribute(DebitoCanonDS.Fields.sec_debito
																												.toString()));

																				recordReciboActu
																						.setAttribute(
																								"generar_recibo",
																								"1");
																				// The queue is advanced before the link record is
																				// sent, so the next receipt's debit request can run
																				// while this receipt's addData is still pending.
																				cola.deColar();
																				String notasDeb = "";
																				String secDeb = "";
																				// Joins every returned debit id and sequence with
																				// commas, then strips the last comma; debits 10 and
																				// 11 give "10,11". The empty-list check above means
																				// there is always a trailing comma to remove.
																				for (int i = 0; i < response
																						.getData().length; i++) {
																					notasDeb += response
																							.getData()[i]
																							.getAttribute(DebitoCanonDS.Fields.id_debito
																									.toString())
																							+ ",";
																					secDeb += response
																							.getData()[i]
																							.getAttribute(DebitoCanonDS.Fields.sec_debito
																									.toString())
																							+ ",";

																				}
																				notasDeb = notasDeb
																						.substring(
																								0,
																								notasDeb.length() - 1);
																				secDeb = secDeb
																						.substring(
																								0,
																								secDeb.length() - 1);
																				// Link record tying the receipt id and its vigencia
																				// to the comma-separated debit ids and sequences.
																				Record temp = new Record();
																				temp.setAttribute(
																						ReciboDebitoDS.Fields.notas_debito
																								.toString(),
																						notasDeb);
																				temp.setAttribute(
																						ReciboDebitoDS.Fields.secs_debito
																								.toString(),
																						secDeb);
																				temp.setAttribute(
																						ReciboDebitoDS.Fields.id_recibo
																								.toString(),
																						recordReciboActu
																								.getAttribute(ReciboDS.Fields.id_recibo
																										.toString()));
																				temp.setAttribute(
																						ReciboDebitoDS.Fields.vigencia
																								.toString(),
																						recordReciboActu
																								.getAttribute(ReciboDS.Fields.vigencia
																										.toString()));
																				ReciboDebitoDS
																						.getInstance()
																						.addData(
																								temp,
																								new DSCallback() {
																									@Override
																									public void execute(
																											DSResponse response,
																											Object rawData,
																											DSRequest request) {
																										WinModalError
																												.mostrarMensaje(
																														response,
																														rawData,
																														request);
																										if (response
																												.getStatus() != DSResponse.STATUS_SUCCESS) {
																											return;
																										}
																										// Counts this receipt as done only after its link is
																										// stored. When parcial equals total, the accounting
																										// interface runs once; a failed link leaves parcial
																										// short of total, so it is not run.
																										bar.progressBarIncremento("Solicitud actualizacion y pdf del recibo "
																												+ recordReciboActu
																														.getAttribute(ReciboDS.Fields.id_recibo
																																.toString()));
																										int parcial = bar
																												.getParcial();
																										int total = bar
																												.getTotal();

																										if (parcial == total) {
																											ejecutaInterfazContable();
																										}
																									}
																								});
																			}

																		});
													}
												});

											}
											cola.deColar();
										}
									});

						} else {
							eventoFiltrarTransaction();
							return;

						}

					}
				});

			}
		};

		modalCerrar.setWinModalAcciones(cerrar);

		// The parametrics are fetched before the modal is shown, and the modal opens only when at
		// least one row arrives, so parametricasDebito is set by the time razon can run.
		ConstantesDebitoDS.getInstance().fetchData(null, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				if (response.getData() == null) {
					return;
				}
				if (response.getData().length == 0) {
					SC.warn("Cantidad de PARAMETRICAS recibidas igual a CERO");
					return;
				}

				parametricasDebito = response.getData();
				modalCerrar.iniciarWinModal();

			}
		});

	}

	@Override
	protected void eventoBoton2() {
		super.eventoBoton2();
		// Same guard as Cerrar: without a grid selection, the buttons are reset and no modal
		// opens.
		if (getAdminGrid().getListGrid().getSelectedRecord() == null) {
			this.cambiaSelectedRecord(null);
			return;
		}
		final WinModal modalAnular = new WinModal();
		modalAnular.setHeight(200);

		TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
		item.setWidth(250);
		AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico(
				"Anular Liquidación", item) {

			@Override
			public void postDraw() {
			}

			@Override
			protected void razon(String valueAsString) {

				final Record r = recordSelected;
				// The detail child receives the row and, through setObjetoItem, the typed reason
				// before its ANULAR sequence starts.
				detalleLiquidacion.setRecordItem(recordSelected);
				// Annulment sets anulado to "1", records the reason and the current user, and
				// flags afecta_cartera, all on the row object itself.
				r.setAttribute(LiqCanonDS.Fields.anulado.toString(), "1");
				r.setAttribute(LiqCanonDS.Fields.motivo_anu.toString(),
						valueAsString);
				r.setAttribute(LiqCanonDS.Fields.id_usuario_anula.toString(),
						AppPropertiesHolder.getInstance().getProperty(
								"id_usuario"));
				// MODIFICAR CARTERA
				r.setAttribute(LiqCanonDS.Fields.afecta_cartera.toString(), 1);
				detalleLiquidacion.setObjetoItem(valueAsString);
				detalleLiquidacion.secuenciaTransaction(ConstanteItem.ANULAR,
						new PostSecuencia() {

							@Override
							public void accionesPostSecuencia() {
								// The annulled liquidation is stored and the row leaves the grid
								// only through the post-sequence passed to the detail.
								LiqCanonDS.getInstance().updateData(r);
								removeRecord(r);
							}
						});

			}
		};

		modalAnular.setWinModalAcciones(anular);
		modalAnular.iniciarWinModal();
	}

	@Override
	public void secuenciaTransaction(ConstanteItem accion,
			PostSecuencia postSecuencia) {
		// Only ACCION is handled, and only when a record item is set. In that case the grid is
		// refreshed, the children are hidden and the detail reopens in update mode. Every other
		// action is ignored.
		switch (accion) {
		case ACCION:
			if (getRecordItem() != null) {
				eventoFiltrarTransaction();
				ocultarHijos();
				setAccionItem(ConstanteItem.ACTUALIZAR);
				invocarHijo(detalleLiquidacion);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// Grid with a download column. Each row's button sends that row's id_liq_canon, plus its
		// vigencia renamed to id_vigencia, to the informe_planilla_de_liquidacion report in the
		// format of the clicked button.
		adminGrid = new ListGridSH();
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setTituloColJasper("Descarga");
		adminGrid.setTituloGrilla("PLANILLAS");
		adminGrid.setJasperConfiguration(new JasperRecordComponent() {

			@Override
			public void jasperRecordConfiguration(ImgButton button, ConsultaGenerica.FormatJasper format,
					Record record) {
				// The record and format are copied into final locals so the click handler created
				// later still refers to this row.
				final Record finalRecord = record;
				final ConsultaGenerica.FormatJasper f = format;
				button.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(ClickEvent event) {
						Record record = new Record();
						record.setAttribute(
								LiqCanonDS.Fields.id_liq_canon.toString(),
								finalRecord
										.getAttribute(LiqCanonDS.Fields.id_liq_canon
												.toString()));
						record.setAttribute("id_vigencia", finalRecord
								.getAttribute(LiqCanonDS.Fields.vigencia
										.toString()));
						jasperService(f,
								"informe_planilla_de_liquidacion", record);
					}
				});

			}
		});
		return adminGrid;
	}

	/**
	 * Static so the close flow can call it without an instance. It sends today's date, formatted
	 * by DateToolSH, with fixed id_mae_ter and movement-type criteria. Only a response status of 3
	 * leads to a message; any other status is ignored silently.
	 */
	public static void ejecutaInterfazContable() {
		Date fechaEjecucion = new Date();
		String fechaProceso = DateToolSH.formatDate(fechaEjecucion);
		Criteria criteria = new Criteria();
		criteria.addCriteria("fecha_proceso", fechaProceso);
		criteria.addCriteria("id_mae_ter", 946);
		criteria.addCriteria("mov_ejecutado", "Notas Debito");

		EjecutaInterfacesContablesDS.getInstance().fetchData(criteria,
				new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						if (response.getStatus() == 3) {
							String mensaje = "";
							Record[] data = response.getData();
							// The message is read from the last returned record. The replacements
							// turn "&amp;lt;b&amp;gt;" into "<b>".
							mensaje = data[data.length - 1]
									.getAttribute(Mensaje.MENSAJE.getTitulo());
							mensaje = mensaje.replace("&amp;lt;", "<");
							mensaje = mensaje.replace("&amp;gt;", ">");
							mensaje = mensaje.replace("&amp;quot;", "\"");
							SC.warn(mensaje);

						}

					}
				});
	}

	/**
	 * Same request as the overload without arguments, with an added id_movimiento criterion
	 * carrying the given debit id.
	 */
	public static void ejecutaInterfazContable(int id_debito) {
		Date fechaEjecucion = new Date();
		String fechaProceso = DateToolSH.formatDate(fechaEjecucion);
		Criteria criteria = new Criteria();
		criteria.addCriteria("fecha_proceso", fechaProceso);
		criteria.addCriteria("id_mae_ter", 946);
		criteria.addCriteria("mov_ejecutado", "Notas Debito");
		criteria.addCriteria("id_movimiento", id_debito);

		EjecutaInterfacesContablesDS.getInstance().fetchData(criteria,
				new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						// As in the other overload, the text of the last returned record is
						// unescaped and shown only when the status equals 3.
						if (response.getStatus() == 3) {
							String mensaje = "";
							Record[] data = response.getData();
							mensaje = data[data.length - 1]
									.getAttribute(Mensaje.MENSAJE.getTitulo());
							mensaje = mensaje.replace("&amp;lt;", "<");
							mensaje = mensaje.replace("&amp;gt;", ">");
							mensaje = mensaje.replace("&amp;quot;", "\"");
							SC.warn(mensaje);

						}

					}
				});
	}

}

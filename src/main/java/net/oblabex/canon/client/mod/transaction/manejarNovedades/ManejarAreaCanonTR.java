/*
 * Screen for changing a mining title's canon area. It lists the title's TituloAreaDS rows and
 * records each change as a novedad of type 12. On INICIALIZAR it fills the hidden filter with the
 * parent's id_titulo, draws a header table and loads the grid. A grid click stores recordSelected
 * and enables button 1. Button 1 opens a form for a new area row, prefilled from that record, in
 * which only the area can be edited. Saving asks for observations, inserts the novedad, puts its
 * id on the form, converts hectares to square metres and saves the row.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.util.ValueCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.RequiredIfFunction;
import com.smartgwt.client.widgets.form.validator.RequiredIfValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;

import java.util.Date;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.ds.transaction.TituloAreaDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.conversiones.UmLongitud;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;
import net.oblabex.client.util.winModal.WinModalError;

public class ManejarAreaCanonTR extends ConsultaFijaTR {

	// ---
	// Tipo de novedad para el cambio de area canon
	// ---
	public static final int TIPO_NOVEDAD_AREA_CANON = 12;

	/**
	 * Created by defineListGrid; inicializar registers its click handler, so defineListGrid must
	 * have run before inicializar.
	 */
	private ListGrid grid;
	private Canvas tabCanvas;
	private HTMLTable table;
	private CcTextItem idTitulo;
	private CcTextItem actual;

	/**
	 * Row last clicked in the grid; eventoBoton1 reads its id_titulo, areas and dates to prefill
	 * the new row.
	 */
	private ListGridRecord recordSelected;

	public ManejarAreaCanonTR() {

		inicializar();
	}

	private void inicializar() {
		// -------------
		// Titulo
		// -------------
		setTitulo("Novedad Áreas Canon");

		setVisibleVolverButton(true);

		// Each cell click passes the grid's current selection, which may be null.
		grid.addCellClickHandler(new CellClickHandler() {

			@Override
			public void onCellClick(CellClickEvent event) {
				seleccionRecordGrilla(grid.getSelectedRecord());

			}
		});
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);
		getButton1().setVisible(true);
		getButton1().setTitle("Cambiar Área Canon");
		getButton1().setWidth(150);
		getButton1().disable();

	}

	/**
	 * Button 1 is disabled first and re-enabled only for a non-null record, so passing null, as
	 * actualizarEstadoItem does, always leaves it disabled.
	 */
	protected void seleccionRecordGrilla(ListGridRecord selectedRecord) {
		recordSelected = selectedRecord;

		getButton1().disable();

		if (recordSelected == null) {
			return;
		}

		getButton1().enable();
	}

	public ListGrid defineListGrid() {
		grid = new ListGrid();
		grid.setDataSource(TituloAreaDS.getInstance());
		grid.setFields(TituloAreaDS.getInstance().defineListGridFields());

		grid.setShowRecordComponents(true);
		grid.setShowRecordComponentsByCell(true);
		grid.setShowAllRecords(false);

		grid.setShowRowNumbers(true);

		grid.setCanHover(true);
		grid.setShowHover(true);
		grid.setShowHoverComponents(true);

		return grid;
	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Both filter items are required, but the filter form is hidden, so they act only as fixed
		// criteria: the parent's title and actual = 1.
		idTitulo = new CcTextItem("id_titulo", "Id Titulo");
		idTitulo.setRequired(true);

		actual = new CcTextItem("actual", "Actual");
		actual.setRequired(true);
		actual.setDefaultValue(1);
		FormItem[] array = { idTitulo, actual };

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {

		return null;
	}

	@Override
	protected String defineServicioJasper() {

		return null;
	}

	@Override
	public void actualizarEstadoItem() {
		super.actualizarEstadoItem();

		seleccionRecordGrilla(null);

		if (getAccionItem() != null
				&& getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0) {

			// Without a parent or a record item the header is not rebuilt and the grid is not
			// reloaded.
			if (getPadre() == null || getRecordItem() == null)
				return;

			idTitulo.setValue(getPadre().getRecordItem()
					.getAttribute("id_titulo"));

			// Drops the previous header table so that repeated initialisations do not stack
			// copies.
			if (tabCanvas != null) {
				getHeadLayout().removeMember(tabCanvas);
			}

			table = new HTMLTable();
			String fecha_ins = "";

			String cod = getRecordItem().getAttribute(
					TituloDS.Fields.cod_titulo.toString());
			String fecha_con = DateToolSH.formatDate(getRecordItem()
					.getAttributeAsDate(
							TituloDS.Fields.fecha_contrato.toString()),
					"dd/MM/yyyy");

			fecha_ins = DateToolSH.formatDate(getRecordItem()
					.getAttributeAsDate(
							TituloDS.Fields.fecha_inscripcion_rmn.toString()),
					"dd/MM/yyyy");

			String[] filaCodigo = { "Código Expediente", cod };
			String[] filaFechaContrato = { "Fecha Contrato: ", fecha_con };
			String[] filaFechaRegistro = { "Fecha Registro", fecha_ins };

			// A row is added only when its value is not null.
			if (cod != null) {
				table.addRow(filaCodigo);
			}

			if (fecha_con != null) {
				table.addRow(filaFechaContrato);
			}

			if (fecha_ins != null) {
				table.addRow(filaFechaRegistro);
			}

			tabCanvas = table.renderAsLabel("#d7e6ec");

			tabCanvas.setAutoHeight();
			getHeadLayout().addMember(tabCanvas);

			// The grid is filtered only after idTitulo has been filled.
			eventoFiltrarTransaction();
		}
		else if (getAccionItem() != null
				&& getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {

			eventoFiltrarTransaction();
		}

	}

	@Override
	protected void eventoBoton1() {

		// Every field is disabled in the loop, and only area is enabled again, so it is the only
		// value the user can change.
		editForm.setDataSource(TituloAreaDS.getInstance());

		for (int i = 0; i < editForm.getFields().length; i++) {

			editForm.getFields()[i].setDisabled(true);

			if (editForm.getFields()[i].getName().equals(
					TituloAreaDS.Fields.area_total.toString())) {
				// The selected record holds area_total in square metres; the form shows it in
				// hectares.
				editForm.getFields()[i]
						.setDefaultValue(
								UmLongitud.metrosToHectareas(recordSelected
										.getAttribute("area_total")));

			}

			if (editForm.getFields()[i].getName().equals(
					TituloAreaDS.Fields.area.toString())) {
				final FormItem area = editForm.getFields()[i];

				area.setDisabled(false);
				area.setRequired(true);
				area.setValidateOnChange(true);

				RequiredIfValidator val = new RequiredIfValidator();

				// The expression returns true for an empty value or for a number with at most four
				// decimals. Anything else makes validarAreaTotal throw; the entered value is then
				// cleared and false is returned.
				val.setExpression(new RequiredIfFunction() {
					@Override
					public boolean execute(FormItem formItem, Object value) {
						try {
							return this.validarAreaTotal(value);
						} catch (Exception e) {

							area.clearValue();
							return false;
						}

					}

					private boolean validarAreaTotal(Object value)
							throws Exception {

						if (value != null) {
							Float.parseFloat(value.toString());
							String valor = value.toString();
							if (valor.contains(".")) {
								int num = valor.indexOf(".");

								// The substring keeps the dot, so "12.3456" gives ".3456" (length
								// 5, accepted), while "12.34567" gives length 6 and throws.
								String decimal = valor.substring(num);
								if (decimal.length() > 5) {
									throw new Exception("Excede el largo");
								}
							}

						}

						return true;
					}
				});

				area.setValidators(new Validator[] { val });
			}

			if (editForm.getFields()[i].getName().equals(
					TituloAreaDS.Fields.actual.toString())) {
				// The new row is marked actual and estado 1, like aprobada below.
				editForm.getFields()[i].setDefaultValue(1);

			}

			if (editForm.getFields()[i].getName().equals(
					TituloAreaDS.Fields.estado.toString())) {
				editForm.getFields()[i].setDefaultValue(1);

			}

			if (editForm.getFields()[i].getName().equals(
					TituloAreaDS.Fields.id_novedad.toString())) {
				editForm.getFields()[i].setVisible(false);

			}

			if (editForm.getFields()[i].getName().equals(
					TituloAreaDS.Fields.id_titulo.toString())) {
				// The title id and both dates come from the selected row, so the new row keeps its
				// title and validity period.
				editForm.getFields()[i].setVisible(false);
				editForm.getFields()[i].setDefaultValue(recordSelected
						.getAttribute("id_titulo"));

			}

			if (editForm.getFields()[i].getName().equals(
					TituloAreaDS.Fields.fecha_asignacion.toString())) {
				editForm.getFields()[i].setDefaultValue(recordSelected
						.getAttributeAsDate(TituloAreaDS.Fields.fecha_asignacion
								.toString()));

			}

			if (editForm.getFields()[i].getName().equals(
					TituloAreaDS.Fields.fecha_fin.toString())) {
				editForm.getFields()[i].setDefaultValue(recordSelected
						.getAttribute(TituloAreaDS.Fields.fecha_fin.toString()));

			}

			if (editForm.getFields()[i].getName().equals(
					TituloAreaDS.Fields.aprobada.toString())) {
				editForm.getFields()[i].setVisible(false);
				editForm.getFields()[i].setDefaultValue(1);

			}

		}

		editForm.clearErrors(true);
		// Starts a new record, so the defaults set above become its values and saveData adds a row
		// instead of changing the selected one.
		editForm.editNewRecord();
		showEditLayout(null);
	}

	@Override
	protected void eventoGuardar() {

		// The novedad is built before the prompt, from the screen's record item, not from the
		// selected grid row.
		final Record novedad = this.novedadForm();

		SC.askforValue("Observaciones para el cambio de Área Canon",
				new ValueCallback() {

					public void execute(String value) {
						// A null value means the prompt was cancelled, and nothing is saved.
						if (value == null) {
							return;
						}
						// An empty answer keeps the default observation text set in novedadForm.
						if (!value.equals("")) {
							novedad.setAttribute("observaciones", value);
						}

						NovedadDS.getInstance().addData(novedad,
								new DSCallback() {
									@Override
									public void execute(DSResponse response,
											Object rawData, DSRequest request) {
										if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
											WinModalError.mostrarMensaje(
													response, rawData, request);
										} else {
											// Links the area row to the novedad just created.
											editForm.setValue("id_novedad",
															response.getData()[0]
																	.getAttribute("id_novedad"));
											// The form shows hectares and the areas are stored in
											// square metres. An empty area is left for the
											// required check.
											final String areaHa = editForm.getValueAsString(TituloAreaDS.Fields.area.toString());
											// Both hectare strings are kept so that they can be
											// put back if the save fails.
											final String areaTotalHa = editForm.getValueAsString(TituloAreaDS.Fields.area_total.toString());
											if (!editForm.validate()) {
												return;
											}
											// Both fields are converted to square metres together,
											// but only when an area was entered.
											if (editForm.getValue(TituloAreaDS.Fields.area.toString()) != null) {
												editForm.setValue(TituloAreaDS.Fields.area.toString(), UmLongitud.hectareasToMetros(editForm.getValueAsString(TituloAreaDS.Fields.area.toString())));
												editForm.setValue(TituloAreaDS.Fields.area_total.toString(), UmLongitud.hectareasToMetros(editForm.getValueAsString(TituloAreaDS.Fields.area_total.toString())));
											}

											editForm.saveData(new DSCallback() {

												@Override
												public void execute(
														DSResponse response,
														Object rawData,
														DSRequest request) {

													if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
														// Puts the hectare values back so that the form does
														// not show metres after a failed save.
														editForm.setValue(TituloAreaDS.Fields.area.toString(), areaHa);
														editForm.setValue(TituloAreaDS.Fields.area_total.toString(), areaTotalHa);
														WinModalError
																.mostrarMensaje(
																		response,
																		rawData,
																		request);
													} else {
														// After a successful save the form is closed, the
														// grid reloaded and button 1 disabled until a new
														// row is clicked.
														hideEditLayout(null);
														eventoFiltrarTransaction();
														getButton1().disable();

													}

												}
											});

										}

									}
								});
					}
				});
	}

	@Override
	protected void eventoCancelar() {
		hideEditLayout(null);

	}

	/**
	 * Builds the novedad record: the title's id, type 12, the current time, aprobada 1 and a
	 * default observation.
	 */
	private Record novedadForm() {
		Record temp = new Record();

		temp.setAttribute("id_titulo", getRecordItem()
				.getAttribute("id_titulo"));
		temp.setAttribute("id_tipo_novedad", TIPO_NOVEDAD_AREA_CANON);
		temp.setAttribute("fecha_registro", new Date());
		temp.setAttribute("aprobada", 1);
		temp.setAttribute("observaciones",
				"Requerimiento de cambio de Área Canon");

		return temp;
	}

}

/*
 * Lists the norm records of one title and lets the user add a norm or edit one whose change
 * request is not yet approved. Each change starts by creating a change-request record in
 * NovedadDS; it then fetches the title's modality and opens an edit form bound to TituloNormaDS.
 * When the screen is initialized with a parent title record, that record fills the hidden id
 * filter and a summary table in the header, and the grid is then refetched. The parent record, the
 * grid selection and recordSelected are shared by the button handlers, and saving refetches the
 * grid before closing the form.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.ds.transaction.TituloModalidadDS;
import net.oblabex.canon.client.ds.transaction.TituloNormaDS;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.ConsultaFijaTR;
import net.oblabex.client.util.winModal.WinModalError;

public class ManejarNormasTR extends ConsultaFijaTR {

	private ListGrid grid;
	private Canvas tabCanvas;
	private HTMLTable table;
	/**
	 * Sent as id_tipo_novedad in every change request built by novedadForm.
	 */
	public static final int TIPO_NOVEDAD_NORMA = TipoNovedad.NORMA.getOrdinal();
	/**
	 * Required filter field, created in generarFilterItems and set in actualizarEstadoItem, so
	 * that method must have run before an INICIALIZAR update or the setValue call fails.
	 */
	private CcTextItem idTitulo;

	/**
	 * Row last passed to seleccionRecordGrilla; eventoBoton2 makes it the current record item
	 * before editing.
	 */
	private ListGridRecord recordSelected;

	public ManejarNormasTR() {

		super();
		// grid is dereferenced here, so defineListGrid must already have assigned it during
		// super().
		inicializar();
	}

	private void inicializar() {

		setTitulo("Normas");

		setVisibleVolverButton(true);

		grid.addCellClickHandler(new CellClickHandler() {

			@Override
			public void onCellClick(CellClickEvent event) {

				seleccionRecordGrilla(grid.getSelectedRecord());

			}
		});

		// The filter form stays hidden because the title id is filled from the parent record, not
		// typed by the user.
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);
		getButton1().setVisible(true);
		getButton1().setTitle("Crear Novedad");

		getButton2().setTitle("Editar");
		getButton2().setVisible(false);
		// Editar starts disabled; only seleccionRecordGrilla enables it.
		getButton2().disable();

	}

	/**
	 * Disables Editar first so that every early return leaves it disabled. It then enables the
	 * button only when the row carries an id_novedad and aprobada is false. For example, a row
	 * with id_novedad 7 and aprobada false enables it, while the same row with aprobada true keeps
	 * it disabled.
	 */
	protected void seleccionRecordGrilla(ListGridRecord selectedRecord) {

		recordSelected = selectedRecord;

		getButton2().disable();

		if(recordSelected == null) {
			return;
		}

		if(recordSelected.getAttributeAsInt(TituloDS.Fields.id_novedad.toString()) == null) {
			return;
		}

		if(recordSelected.getAttributeAsBoolean(NovedadDS.Fields.aprobada.toString())) {
			return;
		}

		getButton2().enable();

	}

	public ListGrid defineListGrid() {

		grid = new ListGrid();
		grid.setDataSource(TituloNormaDS.getInstance());
		grid.setFields(TituloNormaDS.getInstance().defineListGridFields());
		grid.setShowRecordComponents(true);
		grid.setShowRecordComponentsByCell(true);

		// Only rows in view are drawn rather than the whole result set.
		grid.setShowAllRecords(false);

		grid.setShowRowNumbers(true);

		grid.setCanHover(true);
		grid.setShowHover(true);
		grid.setShowHoverComponents(true);

		return grid;

	}

	protected FormItem[] generarFilterItems() {

		idTitulo = new CcTextItem("id_titulo","Id Titulo");
		idTitulo.setRequired(true);

		FormItem[] array = {idTitulo};

		return array;

	}

	/**
	 * Returns null because this screen defines no date filters.
	 */
	protected FormItem[] filterFechas() {

		return null;

	}

	protected String defineServicioJasper() {

		return null;
	}

	@Override
	public void actualizarEstadoItem() {

		super.actualizarEstadoItem();

		// Clears the selection on every state change, which also disables Editar.
		seleccionRecordGrilla(null);

		if(getAccionItem() != null && getAccionItem().compareTo(ConstanteItem.INICIALIZAR) == 0) {
			// Without a parent screen and a title record there is nothing to filter on or
			// summarize.
			if(getPadre()==null || getRecordItem() == null){
				return;
			}

			idTitulo.setValue(getRecordItem().getAttribute("id_titulo"));

			// Removes the previous summary table so that repeated initializations do not stack
			// tables in the header.
			if(tabCanvas != null) {
				getHeadLayout().removeMember(tabCanvas);
			}

			table = new HTMLTable();
			String fecha_ins = "";

			String cod  = getRecordItem().getAttribute(TituloDS.Fields.cod_titulo.toString());
			String fecha_con  = DateToolSH.formatDate(getRecordItem().getAttributeAsDate(TituloDS.Fields.fecha_contrato.toString()),"dd/MM/yyyy");
			fecha_ins  = DateToolSH.formatDate(getRecordItem().getAttributeAsDate(TituloDS.Fields.fecha_inscripcion_rmn.toString()),"dd/MM/yyyy");

			String[] tem = {"Código Expediente",cod};
			String[] tem2 = {"Fecha Contrato: ", fecha_con};
			String[] tem1 = {"Fecha Registro", fecha_ins};

			// A row is added only when its value is non-null. For example, with no formatted
			// contract date the table shows only the code and registration rows.
			if(cod != null) table.addRow(tem);

			if(fecha_con != null) table.addRow(tem2);

			if(fecha_ins != null) table.addRow(tem1);

			tabCanvas = table.renderAsLabel("#d7e6ec");
			tabCanvas.setAutoHeight();
			getHeadLayout().addMember(tabCanvas);

			// Refetches the grid using the title id just placed in the filter.
			eventoFiltrarTransaction();
		} else if(getAccionItem() != null && getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {

			eventoFiltrarTransaction();

		}
	}

	/**
	 * Chains three steps: create a change request, fetch the title's modality, then open a blank
	 * TituloNorma form. Any failed response shows the error window and stops the chain.
	 */
	protected void eventoBoton1() {

		// AddData de NovedadDS
		// Criterio TituloModalidadDS
		// Raise new GUI

		NovedadDS.getInstance().addData(novedadForm(), new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {

				if(response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
					return;
				}

				// Looks up modalities by the id_titulo of the parent title record.
				Criteria temporal = new Criteria(TituloModalidadDS.Fields.id_titulo.toString(),
						getRecordItem().getAttribute(TituloModalidadDS.Fields.id_titulo.toString()));

				TituloModalidadDS.getInstance().fetchData(temporal,new DSCallback() {

					@Override
					public void execute(DSResponse response2, Object rawData, DSRequest request) {

						if(response2.getStatus() != DSResponse.STATUS_SUCCESS) {
							WinModalError.mostrarMensaje(response2, rawData, request);
							return;
						}

						Collection<FormItem> items = new ArrayList<FormItem>();

						CcTextItem item2 = new CcTextItem(TituloNormaDS.Fields.id_titulo_norma.toString(),"Id");
						item2.setVisible(false);
						items.add(item2);

						item2 = new CcTextItem(TituloNormaDS.Fields.id_titulo.toString(),"Título");
						item2.setDefaultValue(getRecordItem().getAttributeAsInt(TituloNormaDS.Fields.id_titulo.toString()));
						item2.setVisible(false);
						items.add(item2);

						CcBasic item = new CcModalidadNorma();
						item.setOnClickClear(true);

						// The first modality row is preselected; if the title has none, the
						// modality is left unset.
						if(response2.getData() != null && response2.getData().length > 0) {
							((CcModalidadNorma) item).setModalidad(response2.getData()[0].getAttributeAsInt(TituloModalidadDS.Fields.id_modalidad.toString()));
						}

						items.add(item);

						CcDateItem item3 = new CcDateItem(TituloNormaDS.Fields.fecha_inscripcion.toString(),"Fecha Inscripción",false);
						items.add(item3);

						// The novedad id comes from the record just created in NovedadDS
						item2 = new CcTextItem(TituloNormaDS.Fields.id_novedad.toString(),"Id Nov");
						item2.setDefaultValue(response.getData()[0].getAttribute(TituloNormaDS.Fields.id_novedad.toString()));
						item2.setVisible(false);
						items.add(item2);

						CheckboxItem item4 = new CheckboxItem(TituloNormaDS.Fields.actual.toString(),"Actual");
						// A new norm is always marked current and the user cannot untick it.
						item4.setDefaultValue(true);
						item4.setDisabled(true);





						items.add(item4);

						// GUARDAR together with editNewRecord makes the later save an insert.
						setAccionItem(ConstanteItem.GUARDAR);
						editForm.setDataSource(TituloNormaDS.getInstance());
						editForm.setFields(items.toArray(new FormItem[0]));

						editForm.editNewRecord();

						showEditLayout(null);


					}
				});



			}
		});


	}

	protected void eventoBoton2() {

		// Like eventoBoton1, this creates a change request first, but the new request's id is not
		// put in the form; the hidden id_novedad comes from the edited row.
		NovedadDS.getInstance().addData(novedadForm(), new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {

				if(response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
					return;
				}

				Criteria temporal = new Criteria(TituloModalidadDS.Fields.id_titulo.toString(),
						getRecordItem().getAttribute(TituloModalidadDS.Fields.id_titulo.toString()));

				TituloModalidadDS.getInstance().fetchData(temporal,new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData, DSRequest request) {

						if(response.getStatus() != DSResponse.STATUS_SUCCESS) {
							WinModalError.mostrarMensaje(response, rawData, request);
							return;
						}

						Collection<FormItem> items = new ArrayList<FormItem>();
						final CcModalidadNorma mod = new CcModalidadNorma();

						CcTextItem item2 = new CcTextItem(TituloNormaDS.Fields.id_titulo_norma.toString(),"Id");
						item2.setVisible(false);
						items.add(item2);

						CcBasic item = new CcTitulo();
						item.setOnClickClear(true);
						items.add(item);

						// Each click clears the modality and reapplies the title's first modality,
						// when one exists.
						mod.addClickHandler(new ClickHandler() {

							@Override
							public void onClick(ClickEvent event) {

								mod.clearValue();

								if(response.getData() != null && response.getData().length > 0) {
									mod.setModalidad(response.getData()[0].getAttributeAsInt(TituloModalidadDS.Fields.id_modalidad.toString()));
								}

							}
						});

						items.add(mod);

						CcDateItem item3 = new CcDateItem(TituloNormaDS.Fields.fecha_inscripcion.toString(),"Fecha Registro",true);
						items.add(item3);

						item2 = new CcTextItem(TituloNormaDS.Fields.id_novedad.toString(),"Id Nov");
						item2.setVisible(false);
						items.add(item2);

						CheckboxItem item4 = new CheckboxItem(TituloNormaDS.Fields.actual.toString(),"Actual");
						items.add(item4);

						// ACTUALIZAR plus editRecord on the grid selection makes the save an
						// update of that row.
						setRecordItem(recordSelected);
						setAccionItem(ConstanteItem.ACTUALIZAR);
						editForm.setDataSource(TituloNormaDS.getInstance());
						editForm.setFields(items.toArray(new FormItem[0]));
						editForm.editRecord(grid.getSelectedRecord());

						showEditLayout(null);

					}
				});

			}
		});


	}

	@Override
	protected void eventoCancelar() {

		super.eventoCancelar();
		// Hides the edit form after the base cancel logic runs.
		hideEditLayout(null);

	}

	protected void eventoGuardar() {

		// Invalid input stops the save before any request is sent.
		if (!editForm.validate()) {
			return;
		}

		editForm.saveData(new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {

				// A missing response is handled the same way as a failed one.
				if (response == null || response.getStatus() != DSResponse.STATUS_SUCCESS) {

					WinModalError.mostrarMensaje(response, rawData, request);

				} else {

					// Refreshes the grid so the saved norm appears, then returns to the list.
					eventoFiltrarTransaction();
					hideEditLayout(null);
				}

			}
		});

	}

	/**
	 * Builds the change-request record from the parent title's id_titulo, the norm change type,
	 * the current time, aprobada set to 1 and a fixed observation text.
	 */
	private Record novedadForm() {

		Record temp = new Record();

		temp.setAttribute("id_titulo", getRecordItem().getAttributeAsInt(TituloDS.Fields.id_titulo.toString()));
		temp.setAttribute("id_tipo_novedad", TIPO_NOVEDAD_NORMA);

		temp.setAttribute("fecha_registro",new Date());
		temp.setAttribute("aprobada",1);
		temp.setAttribute("observaciones","Requerimiento de modificación de norma");

		return temp;

	}

}

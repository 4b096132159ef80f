/*
 * Lets the user change a title's registration date through a compound editor, then logs an
 * approved novelty for that change. Button 2 is the only visible action. It opens the edit form
 * with the novelty type locked to FECHA_REGISTRO. The pre-save callback stores the form values in
 * editing, and the post-CRUD callback copies them into a new NovedadDS record and adds it. The
 * header is rebuilt from the record item whenever actualizarEstadoItem runs with a record item
 * set.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.ds.transaction.TituloFechaRegistroDS;
import net.oblabex.canon.client.mod.cc.CcTipoNovedad;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;

public class ManejarFechaRegistroTR extends CompoundEditorTR {

	/**
	 * Filter item created in generarFilterItems; actualizarEstadoItem dereferences it, so that
	 * method must have run first.
	 */
	private CcTextItem titulo;
	/**
	 * Shared between the two callbacks: written before saving and read after the CRUD step, so it
	 * holds the values just submitted.
	 */
	private Record editing;

	public ManejarFechaRegistroTR() {
		super(TituloFechaRegistroDS.getInstance());
		init();
	}

	private void init() {

		// The filter form is hidden because the title id reaches the titulo item through
		// actualizarEstadoItem rather than through user input.
		getButton1().setVisible(false);

		getButton2().setVisible(true);
		getButton2().setTitle("Editar Fecha");
		getButton2().setWidth(150);

		getButton3().setVisible(false);

		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);
		setTitulo("Manejar Fecha Registro");

		setVisibleVolverButton(true);

		setAccionesPreGuardado(new PostSecuencia() {

			@Override
			public void accionesPostSecuencia() {
				// The snapshot is taken here because the post-CRUD callback has no other copy of
				// the submitted values.
				editing = editForm.getValuesAsRecord();

			}
		});

		setAccionesPostCRUD(new PostSecuencia() {

			@Override
			public void accionesPostSecuencia() {
				// Passes editing through DateToolSH.mapDateToRecord before any field is copied, so
				// fecha_doc_sop is sent as returned by that call.
				editing = DateToolSH.mapDateToRecord(editing);

				Record nov = new Record();
				//Id novedad es null x insercion primera vez
				nov.setAttribute(NovedadDS.Fields.id_titulo.toString(), editing.
						getAttribute(NovedadDS.Fields.id_titulo.toString()));
				nov.setAttribute(NovedadDS.Fields.id_tipo_novedad.toString(), editing.
						getAttribute(NovedadDS.Fields.id_tipo_novedad.toString()));
				nov.setAttribute(NovedadDS.Fields.doc_soporte.toString(), editing
						.getAttribute(NovedadDS.Fields.doc_soporte.toString()));
				nov.setAttribute(NovedadDS.Fields.fecha_doc_sop.toString(), editing
						.getAttribute(NovedadDS.Fields.fecha_doc_sop.toString()));
				nov.setAttribute(NovedadDS.Fields.id_tipo_doc.toString(), editing
						.getAttribute(NovedadDS.Fields.id_tipo_doc.toString()));
				nov.setAttribute(NovedadDS.Fields.observaciones.toString(), editing.
						getAttribute(NovedadDS.Fields.observaciones.toString()));
				// The novelty is inserted already marked as approved, with no separate approval
				// step.
				nov.setAttribute(NovedadDS.Fields.aprobada.toString(), true);

				NovedadDS.getInstance().addData(nov, new DSCallback() {

					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						// Every response goes to the error window first. The success message
						// appears only when the status is STATUS_SUCCESS.
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
							return;
						}
						AlertMessagePanel.getInstance().successfulMessage(
								"La fecha de registro fue cambiada exitosamente");
					}

				});
			}

		});

	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Disabled first and re-enabled only when getSelectedRecord is non-null, so a deselection
		// leaves it disabled. The listGridRecord argument is not consulted.
		getButton2().disable();
		if (getSelectedRecord() == null) {
			return;
		}
		getButton2().enable();
	}

	@Override
	public void actualizarEstadoItem() {

		// With no record item, neither the default value, the header nor the reload is touched.
		if (getRecordItem() != null) {
			titulo.setDefaultValue(getRecordItem().getAttribute(
					TituloDS.Fields.id_titulo.toString()));
			String fecha_con, fecha_ins = "";
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("Código Expediente", TituloDS.Fields.cod_titulo.toString());
			// Both dates use the pattern dd/MM/yyyy, so day and month always take two digits.
			fecha_con = DateToolSH.formatDate(getRecordItem().
					getAttributeAsDate(TituloDS.Fields.fecha_contrato.toString()),
					"dd/MM/yyyy");
			fecha_ins = DateToolSH.formatDate(getRecordItem().
					getAttributeAsDate(TituloDS.Fields.fecha_inscripcion_rmn.
							toString()), "dd/MM/yyyy");
			map.put("Fecha Contrato", fecha_con);
			map.put("Fecha Registro", fecha_ins);
			// LinkedHashMap keeps the three labels in insertion order for createHtmlHead.
			createHtmlHead(map, 2);
			eventoFiltrarTransaction();
		}
	}

	@Override
	protected void eventoBoton2() {
		// The parent prepares the form first, and only then are its fields adjusted.
		super.eventoBoton2();
		FormItem item = editForm.getField(TituloFechaRegistroDS.Fields.observaciones.
				toString());
		item.clearValue();
		CcTipoNovedad tip = (CcTipoNovedad) editForm.getField(
				TituloFechaRegistroDS.Fields.id_tipo_novedad.toString());
		// Locking and disabling the type stops this screen from saving any novelty type other than
		// FECHA_REGISTRO.
		tip.setValue(TipoNovedad.FECHA_REGISTRO.getOrdinal());
		tip.setDisabled(true);
	}

	protected FormItem[] generarFilterItems() {
		titulo = new CcTextItem(TituloDS.Fields.id_titulo.toString(), "Id Titulo");
		titulo.setRequired(true);
		FormItem[] array = {titulo};
		return array;
	}

	protected FormItem[] filterFechas() {
		return null;
	}

	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * Builds eight fields. id_titulo is the primary key, the next three are visible, and
	 * fecha_ter, motivo_ter, cod_exp and id_novedad are hidden.
	 */
	public DataSourceField[] defineDataSourceFieldsTit() {

		Collection<DataSourceField> fieldsDS = new ArrayList<>();
		DataSourceField f = new DataSourceField(TituloDS.Fields.id_titulo.
				toString(), FieldType.INTEGER, "Id Titulo");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		f = new DataSourceField(TituloDS.Fields.cod_titulo.toString(),
				FieldType.TEXT, "Codigo Expediente", 128);
		f.setRequired(true);
		fieldsDS.add(f);
		f = new DataSourceField(TituloDS.Fields.fecha_contrato.toString(),
				FieldType.DATE, "Fecha Contrato");
		fieldsDS.add(f);
		f = new DataSourceField(
				TituloDS.Fields.fecha_inscripcion_rmn.toString(),
				FieldType.DATE, "Fecha Registro");
		fieldsDS.add(f);
		f = new DataSourceField(TituloDS.Fields.fecha_ter.toString(),
				FieldType.DATE, "Fecha Terminación");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(TituloDS.Fields.motivo_ter.toString(),
				FieldType.TEXT, "Motivo Terminación", 100);
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(TituloDS.Fields.cod_exp.toString(),
				FieldType.TEXT, "Código Expediente");
		f.setHidden(true);
		fieldsDS.add(f);
		f = new DataSourceField(TituloDS.Fields.id_novedad.toString(),
				FieldType.INTEGER, "Id Novedad");
		f.setHidden(true);
		fieldsDS.add(f);
		// A zero-length array lets toArray allocate one of the right size.
		return fieldsDS.toArray(new DataSourceField[0]);
	}

}

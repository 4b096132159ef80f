/*
 * Defines the CRUD data source over "det_plan_not" for notification detail lines, with its grid
 * columns and the linked form items used to enter a line. In the form, the chosen tramite decides
 * which expedientes can be picked and whether area and norma are required. The chosen expediente
 * then narrows the titular choices, fills the area and sets the norma's modalidad. Blur handlers
 * carry these choices forward, and click handlers clear the items downstream so values picked
 * under an earlier choice are not kept. The expediente list stays restricted until a tramite is
 * selected.
 */
package net.oblabex.canon.client.ds.notificador;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.FocusEvent;
import com.smartgwt.client.widgets.form.fields.events.FocusHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.canon.client.ds.parametricas.TipoTramitesDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma;
import net.oblabex.canon.client.mod.cc.CcTipoTramite;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.canon.client.mod.cc.notificaciones.CcExpediente;
import net.oblabex.canon.client.mod.cc.notificaciones.CcPersonaSolicitud;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.conversiones.UmLongitud;

public class DetalleNotificacionDS extends BaseDataSource {



	public enum Fields{

		id_det_plan_not,id_plan_not,id_tipo_tramite,cod_exp,id_titular, fs, fecha_doc,acto ,observaciones, area,  id_norma, vigencia,  num_plan, fecha_notificacion, estado, descripcion, notifica, estado_tra, nombre, primer_apellido, segundo_apellido, telefono, celular, correo, correo_alt, raz_soc, num_doc, completo,
		descripcion_nor, fecha_vigencia, estado_nor;

	}



	private static DetalleNotificacionDS instance;

	private DetalleNotificacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);

	}

	public static DetalleNotificacionDS getInstance() {
		if (instance == null) {
			instance = new DetalleNotificacionDS(TypeDS.CRUD, "det_plan_not", null);
		}
		return instance;
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fields = new ArrayList<DataSourceField>();
		// Hidden primary key; every other field except area and id_norma is marked required.
		DataSourceField f = new DataSourceField(Fields.id_det_plan_not.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fields.add(f);

		f = new DataSourceField(Fields.id_plan_not.toString(), FieldType.INTEGER, "Notificación");
		f.setRequired(true);
		fields.add(f);

		f = new DataSourceField(Fields.id_tipo_tramite.toString(), FieldType.INTEGER, "Tramite");
		f.setRequired(true);
		fields.add(f);

		// Text lengths are 20 for cod_exp and fs, 40 for acto and 3000 for observaciones, which
		// matches the 3000-character limit set on the observaciones text area in the form.
		f = new DataSourceField(Fields.cod_exp.toString(), FieldType.TEXT, "Cod Exp", 20);
		f.setRequired(true);
		fields.add(f);

		f = new DataSourceField(Fields.id_titular.toString(), FieldType.INTEGER, "Titular");
		f.setRequired(true);
		fields.add(f);

		f = new DataSourceField(Fields.fs.toString(), FieldType.TEXT, "Número Folio", 20);
		f.setRequired(true);
		fields.add(f);

		f = new DataSourceField(Fields.fecha_doc.toString(), FieldType.DATE, "Fecha");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		f.setRequired(true);
		fields.add(f);

		f = new DataSourceField(Fields.acto.toString(), FieldType.TEXT, "Acto", 40);
		f.setRequired(true);
		fields.add(f);

		f = new DataSourceField(Fields.area.toString(), FieldType.FLOAT, "Area");
		fields.add(f);

		f = new DataSourceField(Fields.id_norma.toString(), FieldType.INTEGER, "Norma");
		fields.add(f);

		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 3000);
		f.setRequired(true);
		fields.add(f);

		return fields.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		final CellFormat format = new CellFormat();
		ListGridField f = new ListGridField(Fields.num_plan.toString(), "Notificacion");

		f = new ListGridField(Fields.descripcion.toString(), "Tramite");
		fields.add(f);

		f = new ListGridField(Fields.cod_exp.toString(), "Cod Expe", 100);
		fields.add(f);

		f = new ListGridField(Fields.num_doc.toString(), "No. Doc", 120);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.completo.toString(), "Titular");
		fields.add(f);

		f = new ListGridField(Fields.area.toString(), "Area");
		// A row with no area attribute shows an empty cell. Otherwise the value goes through
		// UmLongitud.metrosToHectareas, is formatted to 4 decimals by CellFormat and gets an " ha"
		// suffix.
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if(record.getAttribute(Fields.area.toString()) == null)
					return "";
				return format.parseToString(UmLongitud.metrosToHectareas(value.toString()), 4)+" ha";
			}
		});
		fields.add(f);

		f = new ListGridField(Fields.fecha_doc.toString(), "Fecha " + "Documento", 120);
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		f.setAlign(Alignment.CENTER);

		fields.add(f);


		f = new ListGridField(Fields.fs.toString(), "Número Folio");
		fields.add(f);




		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		// The competencia selector comes from the shared CompetenciaManager instance and is not
		// built here.
		final CcCompetencias competencias = CompetenciaManager.getInstance().getCcCompetencia();

		final CcExpediente codExp = new CcExpediente();
		CcDateItem fecha = new CcDateItem(Fields.fecha_doc.toString(), "Fecha Doc",false);

		final CcTipoTramite tramite = new CcTipoTramite();

		final TextAreaItem observaciones = new TextAreaItem(Fields.observaciones.toString(), "Observaciones");


		final CcPersonaSolicitud persona = new CcPersonaSolicitud();

		final CcTextItem area = new CcTextItem(Fields.area.toString(), "Área");

		final CcModalidadNorma norma = new CcModalidadNorma();


		// Area cannot be edited by the user; the expediente blur handler fills it from the
		// selected record's area_definitiva.
		area.setDisabled(true);
		// The expediente list starts with a "data" = "-1" filter, and only the tramite blur
		// handler removes it, once a tramite record is selected.
		codExp.addAttributeFilter("data", "-1");

		// Titular choices start filtered on codigo_expediente "0"; the expediente blur handler
		// replaces this with the code of the chosen expediente.
		persona.addAttributeFilter(SolicitudDS.Fields.codigo_expediente.toString(), "0");

		tramite.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {

				// Clicking the tramite clears it along with every item that depends on it, so the
				// expediente, titular, area and norma never keep values chosen under a previous
				// tramite.
				tramite.clearValue();
				area.clearValue();
				persona.clearValue();
				codExp.clearValue();
				norma.clearValue();
			}
		});

		tramite.addAttributeFilterBoolean(TipoTramitesDS.Fields.estado.toString(), Estado.TRUE);
		tramite.setRedrawOnChange(true);
		tramite.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {

				// Requirements and expediente filters are reset first. Without this, a tramite
				// chosen earlier with notifica set would leave area and norma required and the
				// notifica filter in place.
				area.setRequired(false);
				norma.setRequired(false);

				codExp.addAttributeFilter("data", "-1");
				codExp.removeAttributeFilter("notifica");
				// With no selected record the "data" filter stays in place. With a selected
				// tramite whose notifica is true, area and norma become required and notifica =
				// "1" is added. When notifica is false, the code only drops the "data" filter.
				if(tramite.getSelectedRecord() != null){
					if(tramite.getSelectedRecord().getAttributeAsBoolean(TipoTramitesDS.Fields.notifica.toString())){
						area.setRequired(true);
						norma.setRequired(true);
						codExp.addAttributeFilter("notifica", "1");
					}
					codExp.removeAttributeFilter("data");
				}


			}
		});

		observaciones.setColSpan(4);
		observaciones.setWidth(725);
		observaciones.setLength(3000);

		// Named id_titular, so the chosen person's value goes in that required attribute of the
		// record.
		persona.setName(Fields.id_titular.toString());
		persona.setOnClickClear(true);

		area.setMoney(true,4);
		area.setPrompt("Área de referencia para Liquidación");

		// Modalidad 0 is the starting value; the expediente blur handler resets to it and then
		// switches to the selected record's id_modalidad when present.
		norma.setModalidad(0);
		norma.setOnClickClear(true);

		codExp.setName(Fields.cod_exp.toString());
		codExp.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {


				area.clearValue();
				persona.clearValue();
				codExp.clearValue();
				norma.clearValue();
			}
		});
		codExp.setRedrawOnChange(true);
		codExp.addBlurHandler(new BlurHandler() {

			@Override
			public void onBlur(BlurEvent event) {			

				// Dependent values and titular filters go back to their starting state before the
				// new selection is read. Leaving the field with nothing selected therefore clears
				// area and titular and restores the "0" filters.
				area.clearValue();
				persona.clearValue();
				persona.addAttributeFilter("id_solicitud", "0");
				persona.addAttributeFilter(SolicitudDS.Fields.codigo_expediente.toString(), "0");
				persona.removeAttributeFilter("notifica");
				norma.setModalidad(0);

				if(codExp.getSelectedRecord() == null)
					return;

				// Titular choices are narrowed to the chosen expediente's id_solicitud and
				// codigo_expediente. When the expediente record has notifica true, they are also
				// limited to notifica = "1".
				persona.addAttributeFilter("id_solicitud", codExp.getSelectedRecord().getAttribute(TitSolicitudCodExpedDS.Fields.id_solicitud.toString()));
				persona.addAttributeFilter(SolicitudDS.Fields.codigo_expediente.toString(), codExp.getSelectedRecord().getAttribute(SolicitudDS.Fields.codigo_expediente.toString()));
				if(codExp.getSelectedRecord().getAttributeAsBoolean(TitSolicitudCodExpedDS.Fields.notifica.toString()))
					persona.addAttributeFilter("notifica", "1");
				
				
				// The stored area_definitiva is converted with UmLongitud.metrosToHectareas before
				// it is placed in the area item; a missing value leaves the item empty.
				String valor = codExp.getSelectedRecord().getAttribute(TitSolicitudCodExpedDS.Fields.area_definitiva.toString());
				if(valor == null )
					area.clearValue();
				else
					area.setValue(UmLongitud.metrosToHectareas( valor ));	
				// Modalidad is parsed from the record's id_modalidad string; when that attribute
				// is absent, the norma keeps modalidad 0.
				String idModalidad = codExp.getSelectedRecord().getAttribute(TitSolicitudCodExpedDS.Fields.id_modalidad.toString());
				if(idModalidad != null)
					norma.setModalidad(Integer.valueOf(idModalidad));

			}
		});

		codExp.addFocusHandler(new FocusHandler() {

			@Override
			public void onFocus(FocusEvent event) {

			}
		});


		FormItem[] array = {competencias, tramite, fecha, persona, observaciones, codExp, area, norma};
		return array;
	}

}

/*
 * Report screen on CompoundEditorTR over NovedadDS that filters novedades by registration date
 * range, title, novedad type, annotation type, document type, supporting document text and a
 * required multi-select of approval states. Output goes to PDF and Excel under the data source's
 * Jasper name. generarFilterItems creates the filter items; inicializar, run after the superclass
 * constructor, hides or locks several edit form fields and attaches a change handler that maps the
 * picked states onto the hidden aprobadas item.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;

import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.mod.cc.CcTipoAnotacion;
import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.canon.client.mod.cc.CcTipoNovedad;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class InformeGeneralNovedades extends CompoundEditorTR {

	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	private CcTitulo titulo;
	private CcTipoNovedad novedad;
	private CcTipoAnotacion tipoAnotacion;
	private CcTipoDoc tipoDoc;
	private CcTextItem docSoporte;
	private SelectItem selection;
	private CcTextItem aprobadas;

	/**
	 * Gives the picker its labels Aprobadas and Sin Aprobar; the handler matches on the Sin
	 * Aprobar text.
	 */
	protected enum Estados {
		PAGADA("Aprobadas"),
		NO_PAGADA("Sin Aprobar");
		private String nombre;

		Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}
	}

	public InformeGeneralNovedades() {
		super(NovedadDS.getInstance());
		inicializar();
	}

	/**
	 * fecha_fin, selection and aprobadas are assigned only in generarFilterItems, and editForm
	 * must already be built, so both have to happen before this runs.
	 */
	private void inicializar(){
		setTitulo("Informe General de Novedades");
		getFiltrarButton().setWidth(150);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getPdfButton().setVisible(true);
		getExcelButton().setVisible(true);

		//Deshabilita los campos
		editForm.getItem(NovedadDS.Fields.aprobada.toString()).setVisible(false);
		// These calls look up edit form items by the names in NovedadDS.Fields, so each such field
		// must be present in the form. aprobada is hidden, while title, novedad type and
		// registration date stay visible but cannot be edited.
		editForm.getItem(NovedadDS.Fields.id_titulo.toString()).setDisabled(true);
		editForm.getItem(NovedadDS.Fields.id_tipo_novedad.toString()).setDisabled(true);
		editForm.getItem(NovedadDS.Fields.fecha_registro.toString()).setDisabled(true);
		editForm.getItem(NovedadDS.Fields.fecha_registro.toString()).setColSpan(4);

		fecha_fin.updateLastDay();

		selection.setRedrawOnChange(true);
		// It starts at the value the change handler gives the picker's first choice (Aprobadas).
		aprobadas.setDefaultValue(Estado.TRUE.getEstado());

		CustomValidator validator = new CustomValidator() {
			protected boolean condition(Object paramObject) {
				// Holds only while at least one state is picked.
				return selection.getValues().length != 0;
			}
		};
		selection.setValidators(validator);

		selection.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent paramChangedEvent) {
				String value = selection.getValueAsString();
				if(value == null){
					return;
				}

				if(value.contains(Estados.NO_PAGADA.getNombre())){
					if(value.contains(",")){
						aprobadas.setValue(Estado.TODOS.getEstado());
					}else{
						aprobadas.setValue(Estado.FALSE.getEstado());
					}
				}else{
					aprobadas.setValue(Estado.TRUE.getEstado());
				}
			}
		});

	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Clearing is turned on for each picker and the doc_soporte item as soon as it is created.
		titulo = new CcTitulo();
		titulo.setOnClickClear(true);
		novedad = new CcTipoNovedad();
		novedad.setOnClickClear(true);
		tipoAnotacion = new CcTipoAnotacion();
		tipoAnotacion.setOnClickClear(true);
		tipoDoc = new CcTipoDoc();
		tipoDoc.setOnClickClear(true);
		docSoporte = new CcTextItem("doc_soporte", "Doc. Soporte");
		docSoporte.setOnClickClear(true);
		fecha_ini = new CcDateItem("fecha_ini", "Fecha Inicial Registro", true);
		fecha_fin = new CcDateItem("fecha_fin", "Fecha Final Registro", true);

		String[] array = {Estados.PAGADA.getNombre(),Estados.NO_PAGADA.getNombre()};

		selection = BuilSelectItem.buildSelectItemMultiplePickList("selecEstado", "Estado", array, Estados.PAGADA.getNombre());
		selection.setRequired(true);

		// Hidden item named aprobada, set only by its default and the change handler.
		aprobadas = new CcTextItem("aprobada", "Aprobadas");
		aprobadas.setVisible(false);



		FormItem[] search = {
				fecha_ini,
				fecha_fin,
				titulo,
				novedad,
				tipoAnotacion,
				tipoDoc,
				docSoporte,
				selection,
				aprobadas
		};

		return search;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = {fecha_ini, fecha_fin};
		return array;
	}


	@Override
	protected String defineServicioJasper() {
		// NovedadDS supplies the report name, the same data source passed to the superclass.
		return NovedadDS.getInstance().JASPER_NAME;
	}

}

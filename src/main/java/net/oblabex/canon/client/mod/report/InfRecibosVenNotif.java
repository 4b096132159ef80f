/*
 * Filter screen for the inf_recibos_vencidos_notifi Jasper report over InfRecibosVenNotifDS,
 * offering a due-date range, competence and modality pickers, an expediente picker stored in the
 * titulo field, a required multi-select of payment states and a hidden pago item.
 * generarFilterItems builds the items; init, which runs after the superclass constructor,
 * configures them and maps each change of the state picker onto pagos.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.report.InfRecibosVenNotifDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcModalidad;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.canon.client.mod.cc.notificaciones.CcExpediente;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;

public class InfRecibosVenNotif extends FiltroGeneralTR {

	private CcDateItem fecha_vence_ini;
	private CcDateItem fecha_vence_fin;
	private CcCompetencias competencias;
	/**
	 * Holds the CcExpediente item, renamed to cod_exp in generarFilterItems.
	 */
	private CcExpediente titulo;
	private CcModalidad modalidad;
	private SelectItem selection;
	private CcTextItem pagos;

	/**
	 * The labels Pagados and Sin Pagar feed both the picker's choices and the text matching in the
	 * change handler.
	 */
	protected enum Estados {
		PAGADA("Pagados"),
		NO_PAGADA("Sin Pagar");
		private String nombre;

		Estados(String nombre) {
			this.nombre = nombre;
		}

		public String getNombre() {
			return nombre;
		}
	}

	public InfRecibosVenNotif() {
		super(InfRecibosVenNotifDS.getInstance());
		init();
	}

	/**
	 * Every item it touches is assigned only in generarFilterItems; if that has not run, the first
	 * dereference throws a NullPointerException.
	 */
	private void init(){
		setTitulo("Informe Recibos Vencidos Notificaciones");
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		//Configura los botones de limpiar para las busquedas relacionadas
		competencias.setOnClickClear(true);
		titulo.setOnClickClear(true);
		modalidad.setOnClickClear(true);

		selection.setRedrawOnChange(true);
		// TRUE matches the picker's default choice of Pagados; the change handler does not fire
		// for that initial value.
		pagos.setDefaultValue(Estado.TRUE.getEstado());

		CustomValidator validator = new CustomValidator() {
			protected boolean condition(Object paramObject) {
				// Passes only when at least one state is selected.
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
						pagos.setValue(Estado.TODOS.getEstado());
					}else{
						pagos.setValue(Estado.FALSE.getEstado());
					}
				}else{
					pagos.setValue(Estado.TRUE.getEstado());
				}
			}
		});

	}


	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

	}

	@Override
	protected FormItem[] generarFilterItems() {
		fecha_vence_ini = new CcDateItem("fecha_ini", "Fecha Vencimiento Inicial", true);
		fecha_vence_fin = new CcDateItem("fecha_fin", "Fecha Vencimiento Final", false);
		competencias = CompetenciaManager.getInstance().getCcCompetencia();
		titulo = new CcExpediente();
		// Gives the expediente item the name cod_exp, so its value sits under that key among the
		// filter values.
		titulo.setName("cod_exp");
		modalidad = new CcModalidad();

		String[] array = {Estados.PAGADA.getNombre(),Estados.NO_PAGADA.getNombre()};

		selection = BuilSelectItem.buildSelectItemMultiplePickList("selecEstado", "Estado", array, Estados.PAGADA.getNombre());
		selection.setRequired(true);

		// Hidden and never typed by the user; only its default and the change handler set it.
		pagos = new CcTextItem("pago", "Activos");
		pagos.setVisible(false);

		FormItem[] arra={
				fecha_vence_ini,
				fecha_vence_fin,
				competencias,
				titulo,
				modalidad,
				selection,
				pagos,		
		};

		return arra;
	}


	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = {fecha_vence_ini,fecha_vence_fin};
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_recibos_vencidos_notifi";
	}

}

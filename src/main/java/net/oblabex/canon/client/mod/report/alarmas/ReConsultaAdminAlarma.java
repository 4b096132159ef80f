/*
 * Shows a filter screen over ConsultaAdminAlarmaDS data for alarm administration, selected by
 * alarm type and alarm, with every action button hidden. The alarm selector is linked to the type
 * selector, and clicking the type clears both. The hidden nombre_reporte item carries the screen
 * title, and reports use the "inf_perfil_alarmas" Jasper service.
 */
package net.oblabex.canon.client.mod.report.alarmas;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.report.alarmas.ConsultaAdminAlarmaDS;
import net.oblabex.canon.client.mod.cc.CcAlarma;
import net.oblabex.canon.client.mod.cc.CcTipoAlarma;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;

public class ReConsultaAdminAlarma extends FiltroGeneralTR {
	private final String titulo = "Consulta Administración Alarmas y Notificaciones";
	private CcTextItem nombre_reporte;

	CcTipoAlarma id_tipo_alarma;
	CcAlarma id_alarma;

	public ReConsultaAdminAlarma() {
		super(ConsultaAdminAlarmaDS.getInstance());
		inicializar();
	}

	public void inicializar() {

		setTitulo(titulo);
		setDrag(true);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		// The items used here are only created by generarFilterItems, so this code depends on it
		// having already run inside the superclass constructor.
		nombre_reporte.setVisible(false);

		id_tipo_alarma.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Clearing the alarm together with the type stops an alarm from a previous type
				// from staying selected.
				id_tipo_alarma.clearValue();
				id_alarma.clearValue();
			}
		});

		id_alarma.setOnClickClear(true);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

	}

	@Override
	protected FormItem[] generarFilterItems() {

		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);

		id_tipo_alarma = new CcTipoAlarma();
		id_alarma = new CcAlarma();
		// The alarm selector is filtered by the chosen type.
		id_alarma.addItemFiltro(id_tipo_alarma);

		FormItem array[] = { nombre_reporte, id_tipo_alarma, id_alarma };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_perfil_alarmas";
	}
}

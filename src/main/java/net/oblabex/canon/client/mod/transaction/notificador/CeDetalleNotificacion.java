/*
 * Edits the detail rows of one notification sheet, opened from the header screen with that header
 * as its record item. Each time it becomes active, it sets the hidden sheet filter and the edit
 * form's sheet default from the header, then rebuilds a small summary table of number, vigencia
 * and date. Around editing it converts the area field: shown in hectares, saved in meters.
 */
package net.oblabex.canon.client.mod.transaction.notificador;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.canon.client.ds.notificador.CabeceraNotDS;
import net.oblabex.canon.client.ds.notificador.DetalleNotificacionDS;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.conversiones.UmLongitud;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class CeDetalleNotificacion extends CompoundEditorTR {
		
	private Canvas tabCanvas;
	private HTMLTable table;
	private CcTextItem idPlanilla;
	
	public CeDetalleNotificacion() {
		super(DetalleNotificacionDS.getInstance(), true);
		inicializar();
	}

	private void inicializar() {
		setVisibleVolverButton(true);
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);
		setTitulo("");
		getButton3().setVisible(true);
		condicionesAreaDeTitulo();
	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Holds the parent sheet id; the filter form is hidden, so the value comes only from
		// actualizarEstadoItem.
		idPlanilla = new CcTextItem(DetalleNotificacionDS.Fields.id_plan_not.toString(), "Notificación No.");
		FormItem [] array={idPlanilla};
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
		
		setActualizarAlVolver(false);
		if(getRecordItem()!=null){
			
			// The previous summary is removed first, so repeated entries do not stack tables in
			// the header layout.
			if(tabCanvas!=null) getHeadLayout().removeMember(tabCanvas);
			table = new HTMLTable();
			idPlanilla.setValue(getRecordItem().getAttribute(CabeceraNotDS.Fields.id_plan_not.toString()));
			
			// The edit form may not exist yet, so the sheet id default and hiding are applied only
			// when the form and its field are present.
			if(editForm!=null
					&&editForm.getItem(DetalleNotificacionDS.Fields.id_plan_not.toString())!=null){
				editForm.getItem(DetalleNotificacionDS.Fields.id_plan_not.toString())
							.setDefaultValue(idPlanilla.getValueAsString());
				editForm.getItem(DetalleNotificacionDS.Fields.id_plan_not.toString()).setVisible(false);
			}
			
			String[] tem0 = new String[]{"Planilla Nº: ",getRecordItem().getAttribute(CabeceraNotDS.Fields.num_plan.toString())};
			
			String[] tem2 = new String[]	{"Vigencia: ",getRecordItem().getAttribute(CabeceraNotDS.Fields.vigencia.toString())};
			String[] tem1 = new String []	{"Fecha:",DateToolSH.formatDate(getRecordItem().getAttributeAsDate(CabeceraNotDS.Fields.fecha_notificacion.toString()),"dd/MM/yyyy")};
			
			table.addRow(tem0);
			table.addRow(tem2);
			table.addRow(tem1);
			
			tabCanvas= table.renderAsLabel("#d7e6ec");
			tabCanvas.setAutoHeight();
			getHeadLayout().addMember(tabCanvas);
			
		} else {
			// Without a header record the editor has nothing to show, so it warns and returns to
			// the parent.
			SC.warn("Error de comunicacion");
			invocarPadre();
		}
		
	}

	private void condicionesAreaDeTitulo() {
		setAccionesPreEditado(new PostSecuencia() {
			
			@Override
			public void accionesPostSecuencia() {
				// Before editing, the stored area is converted from meters to hectares for
				// display.
				String val = String.valueOf(editForm.getItem(DetalleNotificacionDS.Fields.area.toString()).getValue());
				val=UmLongitud.metrosToHectareas(val);
				editForm.getItem(DetalleNotificacionDS.Fields.area.toString()).setValue(val);
			}
		});
		
		setAccionesPreGuardado(new PostSecuencia() {
			
			@Override
			public void accionesPostSecuencia() {
				String val = String.valueOf(editForm.getItem(DetalleNotificacionDS.Fields.area.toString()).getValue());
				if(val==null) return;
				if(val.length()==0) return;
				// The entered hectares are turned back into meters; a result of 0 is saved as an
				// empty string rather than as zero.
				val=UmLongitud.hectareasToMetros(val);
				setActualizarAlVolver(true);
				
				if(format.parseToDouble(val)==0) {
					editForm.getItem(DetalleNotificacionDS.Fields.area.toString()).setValue("");
				} else {
					editForm.getItem(DetalleNotificacionDS.Fields.area.toString()).setValue(format.parseToDouble(val));
				}
				
			}
		});
	}
	
}

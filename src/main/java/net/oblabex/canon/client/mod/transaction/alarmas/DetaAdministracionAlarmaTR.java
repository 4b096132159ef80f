/*
 * Lets a user attach profiles to the alarm chosen in the parent screen. Grid A lists profiles from
 * PerfilDS, and grid B lists the profiles already linked to the alarm through AdminAlarmaDS.
 * actualizarEstadoItem reads the parent's record, shows its type and description in a header
 * table, and builds the two criteria that eventoBoton3 later reuses to refetch both grids.
 * eventoAsignar copies the selected profile, asks for an e-mail and run days in a modal window,
 * adds the result to grid B and then refreshes both grids.
 */
package net.oblabex.canon.client.mod.transaction.alarmas;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.alarmas.AdminAlarmaDS;
import net.oblabex.canon.client.ds.ingreso.PerfilDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;

public class DetaAdministracionAlarmaTR extends TransferirTR {

	public HTMLTable table;
	/**
	 * Holds the header label currently shown, so the previous one can be removed before a new one
	 * is added instead of stacking a header on each selection.
	 */
	private Canvas tabCanvas;
	/**
	 * Built by actualizarEstadoItem and reused by eventoBoton3; until then both are null and are
	 * passed to fetchData as they are.
	 */
	private Criteria criteriaB;
	private Criteria criteriaA;

	public DetaAdministracionAlarmaTR() {
		init();
	}

	private void init() {
		this.setTitulo("Asignar Perfiles a Alarmas");
		this.table = new HTMLTable();
		this.getListGridA().setDataSource(PerfilDS.getInstance());

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;

		f = new ListGridField(PerfilDS.Fields.nombre.toString(), 200);
		fields.add(f);

		f = new ListGridField(PerfilDS.Fields.descripcion.toString());
		fields.add(f);

		this.getListGridA().setFields(
				fields.toArray(new ListGridField[] {}));

		this.getListGridB().setDataSource(AdminAlarmaDS.getInstance());
		this.getListGridB().setFields(AdminAlarmaDS.getInstance().defineListGridFields());

		// Leaves only the grids and the Filtrar button usable; button 3 refetches both grids, and
		// the other actions are hidden.
		this.hideResultadosLayout(null);
		this.hideEditLayout(null);
		this.getExcelButton().setVisible(false);
		this.getJasperButton().setVisible(false);
		this.getPdfButton().setVisible(false);
		this.getButton1().setVisible(false);
		this.getButton2().setVisible(false);
		this.getButton3().setVisible(true);
		this.getButton3().setTitle("Filtrar");
		this.getButton3().setIcon("./icon/search.png");
		this.getButton4().setVisible(false);
		this.setVisibleVolverButton(true);
	}

	protected ListGridSH defineAdminGridA()
	{
		ListGridSH grillaA = super.defineAdminGridA();
		grillaA.setTituloGrilla("Perfiles CANON");
		grillaA.setAutoFetchData(true);
		return grillaA;
	}
	
	protected ListGridSH defineAdminGridB()
	{
		ListGridSH grillaB = super.defineAdminGridB();
		grillaB.setTituloGrilla("Perfiles Alarmas");
		grillaB.setAutoFetchData(true);
		return grillaB;
	}
	
	
	public void maximizar() {

		this.showHeadLayout(null);
	}

	@Override
	public void eventoFiltrarTransaction() {

	}

	@Override
	protected void eventoAsignar() 
	{
		
		final WinModal win = new WinModal();
		// Does nothing when no profile is selected in grid A.
		if(getListGridA().getSelectedRecord() != null)
		{
			// Created here but filled only when the user accepts, so a cancelled window adds
			// nothing.
			final ListGridRecord record = new ListGridRecord();
			ListGridRecord recordA = getListGridA().getSelectedRecord();
			// Rejects a profile that is already linked by comparing the id_perfil of each grid B
			// row with the selected profile, ignoring case and skipping rows where either value is
			// null; for example, a selected "7" against an existing "7" shows a warning and
			// returns before any window opens.
			for(ListGridRecord aux : getListGridB().getRecords())
			{
				if(aux.getAttributeAsString(AdminAlarmaDS.Fields.id_perfil.toString()) != null && recordA.getAttributeAsString(AdminAlarmaDS.Fields.id_perfil.toString()) != null)
				{
					if(aux.getAttributeAsString(AdminAlarmaDS.Fields.id_perfil.toString()).equalsIgnoreCase(recordA.getAttributeAsString(AdminAlarmaDS.Fields.id_perfil.toString())))
					{
						AlertMessagePanel.getInstance().warningMessage("Perfil ya adicionado");
						return;
					}
				}
			}

			WinModalAcciones acc = new WinModalAcciones() {

				DynamicForm dyn;
				CcTextItem correo, dias;
				public void postDraw() {
				}

				@Override
				public boolean permiteCancelar() {
					return true;

				}

				@Override
				public void eventoCancelar() {
					win.getWindow().destroy();
				}

				@Override
				public void eventoAceptar(WinModal winModal) {
					
					// Only a valid form is saved; if the required dias_ejecutar is empty, the
					// window stays open.
					if(dyn.validate()==true)
					{
						// Copies every attribute of the selected profile, then adds the alarm id
						// from the parent record and the two entered values, so the new grid B row
						// carries both keys.
						for (String r : getListGridA().getSelectedRecord().getAttributes())
						{
							record.setAttribute(r, getListGridA().getSelectedRecord().getAttribute(r));
						}
						record.setAttribute("id_alarma", getRecordItem().getAttribute("id_alarma"));
						record.setAttribute("correo_electronico", correo.getValue());
						record.setAttribute("dias_ejecutar", dias.getValue());
						
						DetaAdministracionAlarmaTR.this.getListGridB().addData(record, new DSCallback()
						{
			
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request)
							{
								// Refetches both grids once the server has answered, so grid B
								// shows the stored row.
								DetaAdministracionAlarmaTR.this.eventoBoton3();
							}
						});
						// Closes the window right after sending, without waiting for the add to
						// finish.
						win.getWindow().destroy();
					}
				}

				@Override
				public String defineTituloWinModal() {
					return "Valores del Perfil Alarma";
				}

				@Override
				public Canvas defineCuerpoWinModal()
				{
					correo = new CcTextItem("correo_electronico", "Correo Electrónico Defecto");
					correo.setTextAlign(Alignment.LEFT);
					correo.setWidth(300);
					
					dias = new CcTextItem("dias_ejecutar", "Días a Ejecutar");
					dias.setDefaultValue("1");
					dias.setTextAlign(Alignment.LEFT);
					dias.setWidth(300);
					dias.setRequired(true);
					// Days are entered as free comma-separated text, as the tooltip shows; only
					// their presence is checked here.
					dias.setTooltip("Días para ejecutar alarma, Ejemplo: 1,5,20");
					
					dyn = new DynamicForm();
					dyn.setNumCols(2);
					dyn.setFields(correo, dias);
					
					return dyn;

				}

			};
			win.setWinModalAcciones(acc);
			win.setWidth(500);
			win.setHeight(250);
			win.setEspacioTop("5%");
			win.iniciarWinModal();

		}
		
		
	}

	@Override
	protected FormItem[] generarFilterItems()
	{
		return null;
	}

	@Override
	protected FormItem[] filterFechas()
	{
		return null;
	}

	@Override
	protected String defineServicioJasper()
	{
		return null;
	}
	
	protected void eventoBoton3()
	{
		showResultadosLayout(null);
		getListGridB().invalidateCache();
		getListGridB().fetchData(criteriaB);
		getListGridA().invalidateCache();
		getListGridA().fetchData(criteriaA);
	}

	@Override
	public void actualizarEstadoItem()
	{
		// Skips all work when opened without a parent or a selected record, leaving the earlier
		// criteria in place.
		if(getPadre() != null && getRecordItem() != null)
		{
			if(tabCanvas != null)
			{
				getHeadLayout().removeMember(tabCanvas);
			}
			
			this.table = new HTMLTable();
			String[] tem1 =
			{	"Tipo Alarma:",
				this.getRecordItem().getAttribute("descripcion_tipalar"),
				"Alarma:",
				this.getRecordItem().getAttribute("descripcion")
			};
			table.addRow(tem1);
			
			tabCanvas = table.renderAsLabel("#d7e6ec");
			tabCanvas.setAutoHeight();
			this.getHeadLayout().addMember(tabCanvas);
			// Grid B is limited to the links of this alarm within the module read from
			// id_modulo_log; grid A is limited to the profiles of that module with estado 1.
			criteriaB = new Criteria("id_alarma", getRecordItem().getAttribute("id_alarma"));
			criteriaB.addCriteria("id_modulo", AppPropertiesHolder.getInstance().getProperty("id_modulo_log"));
			criteriaA = new Criteria("id_modulo", AppPropertiesHolder.getInstance().getProperty("id_modulo_log"));
			criteriaA.addCriteria("estado", 1);
			getListGridA().setCriteria(criteriaA);
			getListGridB().setCriteria(criteriaB);
			getListGridA().invalidateCache();
			getListGridB().invalidateCache();
			this.eventoBoton3();
		}
	}

	
	
}

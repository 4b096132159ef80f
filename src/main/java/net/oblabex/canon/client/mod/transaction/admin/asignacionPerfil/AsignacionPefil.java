/*
 * Shows two grids: grid A lists the profiles defined for the module and grid B lists the profiles
 * already assigned to the user passed in by the parent screen. actualizarEstadoItem draws a
 * username and email header and builds the criteria for both grids. eventoBoton3 then reloads both
 * grids with that stored criteria. eventoAsignar adds the selected profile to grid B for that user
 * and reloads both grids after the server responds.
 */
package net.oblabex.canon.client.mod.transaction.admin.asignacionPerfil;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.ingreso.PerfilDS;
import net.oblabex.canon.client.ds.ingreso.PerfilTerceroDS;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.TransferirTR;

public class AsignacionPefil extends TransferirTR {

	public HTMLTable table;
	private Canvas tabCanvas;
	/**
	 * Criteria used by eventoBoton3; both remain null until actualizarEstadoItem has run for a
	 * user.
	 */
	private Criteria criteriaB;
	private Criteria criteriaA;

	public AsignacionPefil() {
		init();
	}

	private void init() {

		setTitulo("Asignar Perfiles");
		table = new HTMLTable();
		getListGridA().setDataSource(PerfilDS.getInstance());
		// Grid A shows only the name column (200 pixels wide) and the description, instead of the
		// data source's default field list used for grid B.
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f = new ListGridField(PerfilDS.Fields.nombre.toString(), 200);
		fields.add(f);
		f = new ListGridField(PerfilDS.Fields.descripcion.toString());
		fields.add(f);
		getListGridA().setFields(fields.toArray(new ListGridField[0]));
		getListGridB().setDataSource(PerfilTerceroDS.getInstance());
		getListGridB().setFields(PerfilTerceroDS.getInstance().defineListGridFields());
		// The results area stays hidden until eventoBoton3 first runs.
		hideResultadosLayout(null);
		hideEditLayout(null);

		getExcelButton().setVisible(false);
		getJasperButton().setVisible(false);
		getPdfButton().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(true);
		// Button 3 is reused as the filter button; its handler refetches both grids.
		getButton3().setTitle("Filtrar");
		getButton3().setIcon("./icon/search.png");
		getButton4().setVisible(false);
		getButton1().setVisible(false);
		setVisibleVolverButton(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.oblabex.client.util.transactions.items.TransferirTR#defineAdminGridA
	 * ()
	 */
	@Override
	protected ListGridSH defineAdminGridA() {
		ListGridSH grillaA = super.defineAdminGridA();
		grillaA.setTituloGrilla("Perfiles CANON");
		grillaA.setAutoFetchData(true);
		return grillaA;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.oblabex.client.util.transactions.items.TransferirTR#defineAdminGridB
	 * ()
	 */
	@Override
	protected ListGridSH defineAdminGridB() {
		ListGridSH grillaB = super.defineAdminGridB();
		grillaB.setTituloGrilla("Perfiles Usuario");
		grillaB.setAutoFetchData(true);
		return grillaB;
	}

	public void maximizar() {
		showHeadLayout(null);
	}

	@Override
	public void eventoFiltrarTransaction() {
	}

	/**
	 * Acts only when a grid A row is selected. A profile whose nombre already appears in grid B,
	 * compared case-insensitively, is rejected with a warning. Otherwise all attributes of the
	 * selected row are copied into a new record tagged with the current user's id_usuario and
	 * added through grid B.
	 */
	protected void eventoAsignar() {
		if (getListGridA().getSelectedRecord() != null) {

			ListGridRecord record = new ListGridRecord();
			ListGridRecord recordA = getListGridA().getSelectedRecord();
			// evita asignar dos veces el mismo perfil al usuario
			for (ListGridRecord aux : getListGridB().getRecords()) {
				// Duplicates are detected by profile name, not by an id. Rows with a null name on
				// either side are never treated as matching.
				if ((aux.getAttributeAsString(PerfilDS.Fields.nombre.toString())) != null
						&& (recordA.getAttributeAsString(PerfilDS.Fields.nombre.toString())) != null) {
					if (aux.getAttributeAsString(PerfilDS.Fields.nombre.toString()).equalsIgnoreCase(
							recordA.getAttributeAsString(PerfilDS.Fields.nombre.toString()))) {
						AlertMessagePanel.getInstance().warningMessage("Perfil ya adicionado");

						return;
					}
				}
			}

			// The new record carries every field name of the PerfilDS row, which grid B's data
			// source receives as is.
			for (String r : getListGridA().getSelectedRecord().getAttributes()) {
				record.setAttribute(r, getListGridA().getSelectedRecord().getAttribute(r));

			}
			record.setAttribute("id_usuario", getRecordItem().getAttribute("id_usuario"));
			// Reloading inside the callback keeps both grids from refreshing before the insert has
			// completed.
			getListGridB().addData(record, new DSCallback() {

				public void execute(DSResponse response, Object rawData, DSRequest request) {
					eventoBoton3();
				}
			});

		}
	}

	protected FormItem[] generarFilterItems() {
		return null;
	}

	protected FormItem[] filterFechas() {

		return null;
	}

	protected String defineServicioJasper() {

		return null;
	}

	@Override
	protected void eventoBoton3() {
		showResultadosLayout(null);
		getListGridB().invalidateCache();
		getListGridB().fetchData(criteriaB);
		getListGridA().invalidateCache();
		getListGridA().fetchData(criteriaA);
	}

	@Override
	protected void eventoBoton1() {

	}

	protected void eventoBoton4() {
		invocarPadre();

	}

	@Override
	public void actualizarEstadoItem() {
		// Needs both a parent and a selected user; without them the header and criteria stay as
		// they were.
		if (getPadre() != null && getRecordItem() != null) {
			// Removing the old header first keeps only one user header in the layout across
			// repeated calls.
			if (tabCanvas != null)

				getHeadLayout().removeMember(tabCanvas);
			table = new HTMLTable();
			// An absent email is shown as an empty string.
			String email = "";
			if (getRecordItem().getAttribute("email") != null)
				email = getRecordItem().getAttribute("email");

			String[] tem1 = { "User Name:", getRecordItem().getAttribute("username"), "Email:",
					email };
			table.addRow(tem1);

			tabCanvas = table.renderAsLabel("#d7e6ec");
			tabCanvas.setAutoHeight();
			getHeadLayout().addMember(tabCanvas);

			// For example, with id_usuario 12, grid B lists only that user's profiles in the
			// module given by id_modulo_log, and only those with estado 1.
			criteriaB = new Criteria("id_usuario", getRecordItem().getAttribute("id_usuario"));
			criteriaB.addCriteria("id_modulo", AppPropertiesHolder.getInstance().getProperty(
					"id_modulo_log"));
			criteriaB.addCriteria("estado", 1);
			criteriaA = new Criteria("id_modulo", AppPropertiesHolder.getInstance().getProperty(
					"id_modulo_log"));
			// Grid A offers only profiles of the same module with estado 1.
			criteriaA.addCriteria("estado", 1);
			getListGridA().setCriteria(criteriaA);

			getListGridB().setCriteria(criteriaB);

			getListGridA().invalidateCache();
			getListGridB().invalidateCache();

			eventoBoton3();
		}
	}
}

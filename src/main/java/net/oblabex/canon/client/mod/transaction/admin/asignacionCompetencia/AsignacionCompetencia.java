/*
 * Shows two grids side by side: grid A lists the available competencies and grid B lists those
 * already assigned to the user picked in the parent screen. actualizarEstadoItem runs when a user
 * is passed in. It draws a header with the user's name and email and builds the criteria for both
 * grids. eventoBoton3 then reloads both grids with those criteria. eventoAsignar copies the
 * selected grid A row into grid B for that user and reloads both grids once the server replies.
 */
package net.oblabex.canon.client.mod.transaction.admin.asignacionCompetencia;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.ingreso.CompetenciaTerceroDS;
import net.oblabex.canon.client.ds.parametricas.CompetenciaDS;
import net.oblabex.canon.client.ds.parametricas.UsuarioCompetenciaDS;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.TransferirTR;

public class AsignacionCompetencia extends TransferirTR {

	public HTMLTable table;
	private Canvas tabCanvas;
	/**
	 * Criteria for grid B (user plus module) and grid A (module plus active flag). They stay null
	 * until actualizarEstadoItem runs, and eventoBoton3 fetches with whatever is stored here.
	 */
	private Criteria criteriaB;
	private Criteria criteriaA;

	public AsignacionCompetencia() {
		init();
	}

	private void init() {

		setTitulo("Asignar Competencias");
		table = new HTMLTable();
		// Grid A reads the competency catalogue, while grid B below reads the per-user
		// assignments; eventoAsignar writes new rows into grid B's data source.
		getListGridA().setDataSource(CompetenciaDS.getInstance());
		getListGridA()
				.setFields(CompetenciaDS.getInstance().defineListGridFields());
		getListGridB()
				.setDataSource(CompetenciaTerceroDS.getInstance());
		getListGridB().setFields(
				CompetenciaTerceroDS.getInstance().defineListGridFields());
		// Results and edit areas start hidden; eventoBoton3 shows the results area once a user has
		// been loaded.
		hideResultadosLayout(null);
		hideEditLayout(null);
		getExcelButton().setVisible(false);
		getJasperButton().setVisible(false);
		getPdfButton().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(true);
		// Button 3 is the only action button left visible, relabelled as a filter, and its handler
		// eventoBoton3 refetches both grids.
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
		grillaA.setTituloGrilla("Competencias CANON");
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
		grillaB.setTituloGrilla("Competencias Usuario");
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
	 * Does nothing unless a row is selected in grid A. It rejects a competency whose
	 * id_competencia already appears in grid B, comparing case-insensitively, with a warning.
	 * Otherwise it builds a new record from all of the selected row's attributes plus the current
	 * user's id_usuario.
	 */
	protected void eventoAsignar() {
		if (getListGridA().getSelectedRecord() != null) {

			ListGridRecord record = new ListGridRecord();
			ListGridRecord recordA = getListGridA().getSelectedRecord();
			// evita asignar dos veces la misma competencia al usuario
			for (ListGridRecord aux : getListGridB().getRecords()) {
				// Rows where either side lacks id_competencia are skipped rather than compared, so
				// they never count as duplicates.
				if ((aux.getAttributeAsString(UsuarioCompetenciaDS.Fields.id_competencia.toString())) != null
						&& (recordA
								.getAttributeAsString(UsuarioCompetenciaDS.Fields.id_competencia.toString())) != null) {
					if (aux.getAttributeAsString(
							UsuarioCompetenciaDS.Fields.id_competencia.toString()).equalsIgnoreCase(
							recordA.getAttributeAsString(UsuarioCompetenciaDS.Fields.id_competencia
									.toString()))) {
						AlertMessagePanel.getInstance()
								.warningMessage("Competencia ya adicionada");

						return;
					}
				}
			}
			// Copies every attribute of the selected catalogue row, so the new grid B record
			// carries the same field names as grid A.
			for (String r : getListGridA().getSelectedRecord().getAttributes()) {

				record.setAttribute(r, getListGridA().getSelectedRecord().getAttribute(r));

			}
			// Ties the new assignment to the user that the parent handed over through the record
			// item.
			record.setAttribute("id_usuario", getRecordItem().getAttribute("id_usuario"));
			// The refetch runs in the callback so both grids are reloaded only after the server
			// has stored the new row.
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
		// Runs only when opened from a parent that has supplied a selected user; otherwise nothing
		// is rebuilt.
		if (getPadre() != null && getRecordItem() != null) {
			// The previous header is removed so that opening the screen again for another user
			// replaces it instead of stacking a second one.
			if (tabCanvas != null)

				getHeadLayout().removeMember(tabCanvas);
			table = new HTMLTable();
			// A missing email shows as an empty cell rather than a null in the header.
			String email = "";
			if (getRecordItem().getAttribute("email") != null)
				email = getRecordItem().getAttribute("email");

			String[] tem1 = { "User Name:", getRecordItem().getAttribute("username"), "Email:",
					email };
			table.addRow(tem1);

			tabCanvas = table.renderAsLabel("#d7e6ec");
			tabCanvas.setAutoHeight();
			getHeadLayout().addMember(tabCanvas);

			// For example, with id_usuario 7, grid B shows only rows where id_usuario is 7 and
			// id_modulo equals the id_modulo_log property.
			criteriaB = new Criteria("id_usuario", getRecordItem().getAttribute("id_usuario"));
			criteriaB.addCriteria("id_modulo", AppPropertiesHolder.getInstance().getProperty(
					"id_modulo_log"));
			criteriaA = new Criteria("id_modulo", AppPropertiesHolder.getInstance().getProperty(
					"id_modulo_log"));
			// Grid A lists only competencies of the same module that have activo equal to 1.
			criteriaA.addCriteria("activo", 1);
			getListGridB().setCriteria(criteriaB);
			getListGridA().setCriteria(criteriaA);
			getListGridA().invalidateCache();
			getListGridB().invalidateCache();

			eventoBoton3();
		}
	}
}

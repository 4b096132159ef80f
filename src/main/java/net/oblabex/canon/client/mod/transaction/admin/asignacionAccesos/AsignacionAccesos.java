/*
 * Shows the access tree for one profile in a checkbox TreeGrid backed by PerfilAccesoDS and
 * filtered by id_perfil. When the data arrives every node is opened and the accesses already
 * linked to the profile are checked. Guardar replaces the profile's stored accesses with three
 * chained server calls: a delete, a root insert, then one insert per checked node. Cancelar
 * returns to the parent transaction.
 */
package net.oblabex.canon.client.mod.transaction.admin.asignacionAccesos;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;
import com.smartgwt.client.widgets.tree.events.DataArrivedEvent;
import com.smartgwt.client.widgets.tree.events.DataArrivedHandler;

import net.oblabex.canon.client.ds.ingreso.PerfilAccesoDS;
import net.oblabex.client.util.transactions.GenericTransaction;

public class AsignacionAccesos extends GenericTransaction {
	private TreeGrid treeGrid;

	public AsignacionAccesos(String idPerfil) {
		init(idPerfil);
	}

	private void init(String idPerfil) {
		setTitulo("Asignaci\u00f3n de Accesos");

		getExcelButton().setVisible(false);
		getJasperButton().setVisible(false);
		getPdfButton().setVisible(false);

		getButton1().setTitle("Guardar");
		getButton1().setIcon("./icon/add.png");
		getButton2().setTitle("Cancelar");
		getButton2().setIcon("./icon/cancel.png");
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		treeGrid = new TreeGrid();
		// The whole tree loads at once, so the data-arrived handler can open and select every node.
		treeGrid.setLoadDataOnDemand(false);
		treeGrid.setWidth(850);
		treeGrid.setHeight(450);
		treeGrid.setNodeIcon("icons/16/person.png");
		treeGrid.setFolderIcon("icons/16/person.png");
		treeGrid.setShowOpenIcons(false);
		treeGrid.setShowDropIcons(false);
		treeGrid.setClosedIconSuffix("");
		treeGrid.setDataSource(PerfilAccesoDS.getInstance());

		treeGrid.setSelectionAppearance(SelectionAppearance.CHECKBOX);
		treeGrid.setShowSelectedStyle(false);
		// Checking a folder checks all of its descendants, and partial states are not drawn, so a
		// folder shows only checked or unchecked.
		treeGrid.setCascadeSelection(true);
		treeGrid.setShowPartialSelection(false);
		treeGrid.setAutoFetchData(true);

		treeGrid.setShowConnectors(true);
		TreeGridField rotulo = new TreeGridField("rotulo");
		TreeGridField codigo = new TreeGridField("cod_func", 180);

		TreeGridField perfil = new TreeGridField("id_perfil", 70);
		TreeGridField funcion = new TreeGridField("es_funcion", 70);
		// Hidden but still loaded, because seleccionarPerfilesActivados reads it to pick the rows
		// to check.
		perfil.setHidden(true);
		treeGrid.setFields(rotulo, codigo, perfil, funcion);
		// The server returns the tree for this profile only; idPerfil comes from the row selected
		// in the parent list.
		Criteria crit = new Criteria("id_perfil", idPerfil);
		treeGrid.setCriteria(crit);
		// el arbol llega despues de dibujarse (la consulta es asincrona)
		treeGrid.addDataArrivedHandler(new DataArrivedHandler() {
			@Override
			public void onDataArrived(DataArrivedEvent event) {
				treeGrid.getTree().openAll();
				seleccionarPerfilesActivados();
			}
		});
		getResultados().addMember(treeGrid);

		showResultadosLayout(null);
		hideEditLayout(null);
	}

	@Override
	public void maximizar() {
		// The title gains the profile's nombre only when opened from a parent that has set a
		// record item.
		if (getPadre() != null) {
			if (getRecordItem() != null) {
				setTitulo("Asignaci\u00f3n de Accesos: " + getRecordItem().getAttribute("nombre"));
			}
		}
	}

	@Override
	public void eventoFiltrarTransaction() {
	}

	@Override
	protected FormItem[] generarFilterItems() {
		return null;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	public void actualizarEstadoItem() {
	}

	@Override
	protected void eventoBoton2() {
		invocarPadre();
	}

	@Override
	protected void eventoBoton1() {
		// An empty selection is refused with a message and nothing is deleted.
		if (treeGrid.getSelection().length != 0) {
			// Borra los accesos del perfil y vuelve a insertar la raiz y los seleccionados
			treeGrid.removeData(getRecordItem(), new DSCallback() {

				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					// Runs once the delete of the record item completes: a root row with id_acceso
					// 0 is inserted for the profile before any checked node.
					Record r = new Record();
					r.setAttribute("id_perfil", getRecordItem().getAttribute("id_perfil"));
					r.setAttribute("id_acceso", "0");

					treeGrid.addData(r, new DSCallback() {

						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							// Each checked node is stamped with the profile's id_perfil and
							// inserted without a callback of its own; getSelection is read again
							// on every pass.
							for (int i = 0; i < treeGrid.getSelection().length; i++) {
								treeGrid.getSelection()[i].setAttribute("id_perfil",
										getRecordItem().getAttribute("id_perfil"));
								treeGrid.addData(treeGrid.getSelection()[i]);
							}
						}
					});
				}
			});
			// Control goes back to the parent as soon as the delete is sent; the inserts finish
			// later inside the callbacks.
			invocarPadre();
		} else {
			SC.say("Debe seleccionar al menos un acceso!.");
		}
	}

	/**
	 * Checks a row only when it carries an id_perfil and its es_funcion value is the string true;
	 * a null or empty record list checks nothing.
	 */
	private void seleccionarPerfilesActivados() {
		if (treeGrid.getRecords() != null) {
			if (treeGrid.getRecords().length != 0) {
				for (int i = 0; i < treeGrid.getRecords().length; i++) {
					String res = treeGrid.getRecord(i).getAttribute("id_perfil");
					String func = treeGrid.getRecord(i).getAttribute("es_funcion");
					if (res != null && func.equals("true")) {
						treeGrid.selectRecord(i);
					}
				}
			}
		}
	}
}

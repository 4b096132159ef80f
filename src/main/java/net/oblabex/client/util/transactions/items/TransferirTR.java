package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Transferencia entre dos grillas: la A (origen, getListGridA) y la B (destino, getListGridB), con
 * el boton "Asignar" (getPasarBoton), que llama eventoAsignar() para pasar la fila seleccionada
 * de A a B, y el boton "Quitar", que elimina de B la fila seleccionada (si se permite, con
 * confirmacion). Las grillas se arman en defineAdminGridA() y defineAdminGridB() (se llaman
 * desde el constructor); la subclase les asigna data source y campos. Por defecto van lado a
 * lado; orientacion(Orientacion.VERTICAL) las pone una encima de la otra. "Filtrar" consulta la
 * grilla A con getCriteriaFilter().
 */
public abstract class TransferirTR extends GenericTransaction {

	/**
	 * Disposicion de las grillas.
	 */
	public static enum Orientacion {
		/** Grillas lado a lado. */
		HORIZONTAL,
		/** Grillas una encima de la otra. */
		VERTICAL
	}

	private ListGridSH adminGridA;
	private ListGridSH adminGridB;
	private IButton pasarBoton;
	private IButton eliminarBoton;
	private Layout contenedor;
	private Layout botonera;
	private boolean permiteEliminar;

	public TransferirTR() {
		super();
		permiteEliminar = true;
		adminGridA = defineAdminGridA();
		adminGridB = defineAdminGridB();
		pasarBoton = new IButton("Asignar");
		pasarBoton.setWidth(90);
		pasarBoton.setIcon("./icon/add.png");
		pasarBoton.setPrompt("Pasa el registro seleccionado de la primera grilla a la segunda");
		pasarBoton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				eventoAsignar();
			}
		});
		eliminarBoton = new IButton("Quitar");
		eliminarBoton.setWidth(90);
		eliminarBoton.setIcon("./icon/trash.png");
		eliminarBoton.setPrompt("Quita el registro seleccionado de la segunda grilla");
		eliminarBoton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				eventoEliminar();
			}
		});
		orientacion(Orientacion.HORIZONTAL);
	}

	/**
	 * Grilla origen. Por defecto una ListGridSH vacia.
	 */
	protected ListGridSH defineAdminGridA() {
		return new ListGridSH();
	}

	/**
	 * Grilla destino. Por defecto una ListGridSH vacia.
	 */
	protected ListGridSH defineAdminGridB() {
		return new ListGridSH();
	}

	/**
	 * Pasa a la grilla B lo seleccionado en la A.
	 */
	protected abstract void eventoAsignar();

	/**
	 * Boton "Quitar": con confirmacion elimina (en el servidor) la fila seleccionada de la grilla
	 * B; al volver, el padre se actualiza.
	 */
	protected void eventoEliminar() {
		if (!permiteEliminar) {
			AlertMessagePanel.getInstance().warningMessage("No se permite quitar registros.");
			return;
		}
		final Record seleccionado = getListGridB().getSelectedRecord();
		if (seleccionado == null) {
			SC.say("Seleccione el registro que desea quitar.");
			return;
		}
		SC.ask("Quitar", "\u00bfDesea quitar el registro seleccionado?", new BooleanCallback() {

			public void execute(Boolean value) {
				if (value == null || !value.booleanValue()) {
					return;
				}
				getListGridB().removeData(seleccionado, new DSCallback() {

					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
							return;
						}
						setActualizarAlVolver(true);
					}
				}, peticionConErrores());
			}
		});
	}

	/**
	 * Ubica las grillas lado a lado (HORIZONTAL) o una encima de la otra (VERTICAL).
	 */
	public void orientacion(Orientacion orientacion) {
		if (contenedor != null) {
			contenedor.removeMember(adminGridA.getComponent());
			contenedor.removeMember(adminGridB.getComponent());
			botonera.removeMember(pasarBoton);
			botonera.removeMember(eliminarBoton);
			getResultados().removeMember(contenedor);
		}
		if (orientacion == Orientacion.VERTICAL) {
			contenedor = new VLayout(6);
			botonera = new HLayout(6);
			botonera.setAutoHeight();
			botonera.setAlign(Alignment.CENTER);
		} else {
			contenedor = new HLayout(6);
			botonera = new VLayout(6);
			botonera.setWidth(100);
			botonera.setAlign(VerticalAlignment.CENTER);
		}
		contenedor.setWidth100();
		contenedor.setHeight100();
		botonera.addMember(pasarBoton);
		botonera.addMember(eliminarBoton);
		contenedor.addMember(adminGridA.getComponent());
		contenedor.addMember(botonera);
		contenedor.addMember(adminGridB.getComponent());
		getResultados().addMember(contenedor);
	}

	public ListGridSH getAdminGridA() {
		return adminGridA;
	}

	public ListGridSH getAdminGridB() {
		return adminGridB;
	}

	public ListGrid getListGridA() {
		return adminGridA.getListGrid();
	}

	public ListGrid getListGridB() {
		return adminGridB.getListGrid();
	}

	public IButton getPasarBoton() {
		return pasarBoton;
	}

	/**
	 * Muestra u oculta el boton "Quitar".
	 */
	public void setVisibleEliminarButton(boolean visible) {
		eliminarBoton.setVisible(visible);
	}

	/**
	 * Con false "Quitar" no elimina nada.
	 */
	public void setPermiteEliminar(boolean permiteEliminar) {
		this.permiteEliminar = permiteEliminar;
	}

	/**
	 * Consulta la grilla A con los criterios del filtro.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		showResultadosLayout(null);
		getListGridA().invalidateCache();
		getListGridA().fetchData(getCriteriaFilter(), new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
			}
		}, peticionConErrores());
	}

	@Override
	protected DataSource getDataSourceReporte() {
		if (getListGridB().getDataSource() != null) {
			return getListGridB().getDataSource();
		}
		return super.getDataSourceReporte();
	}
}

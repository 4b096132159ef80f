package net.oblabex.client.util.transactions;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;
import java.util.Map;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Pantalla de mantenimiento (listar, adicionar, editar y eliminar) sobre un solo BaseDataSource.
 * <p>
 * Arriba la grilla con los registros del data source (sus defineListGridFields(), o los campos
 * del data source cuando son null); debajo los botones "Nuevo", "Guardar" y "Eliminar" y el
 * formulario del registro, armado con los campos del data source donde los items de
 * defineReplaceFieldItem() reemplazan a los del mismo nombre (los campos ocultos no se muestran).
 * <ul>
 * <li>Adicionar: "Nuevo" (o al abrir la pantalla) deja el formulario vacio; se llena y "Guardar".</li>
 * <li>Editar: clic en una fila la carga en el formulario; se cambia y "Guardar".</li>
 * <li>Eliminar: clic en una fila, "Eliminar" y confirmar la pregunta.</li>
 * </ul>
 * Antes de guardar se validan los campos requeridos y los validadores de los campos del data
 * source. Los errores del servidor se muestran con WinModalError.
 */
public class CeBasic extends VLayout {

	private BaseDataSource ds;
	private boolean permitirEliminar;

	private ListGrid grid;
	private DynamicForm form;
	private IButton eliminarButton;

	/**
	 * Registro de la grilla cargado en el formulario; null cuando el formulario tiene uno nuevo.
	 */
	private Record registroEditado;

	public CeBasic(BaseDataSource ds) {
		this(ds, true, true, false);
	}

	/**
	 * @param ds data source de la pantalla
	 * @param permitirEditar con false solo se lista: no hay formulario ni botones Nuevo y Guardar
	 * @param permitirEliminar con false no hay boton Eliminar
	 * @param mostrarFiltro con true la grilla muestra la fila de filtro sobre sus columnas
	 */
	public CeBasic(BaseDataSource ds, boolean permitirEditar, boolean permitirEliminar, boolean mostrarFiltro) {
		this.ds = ds;
		this.permitirEliminar = permitirEliminar;
		setWidth100();
		setHeight100();
		setMembersMargin(6);
		setPadding(6);

		grid = new ListGrid();
		grid.setWidth100();
		grid.setHeight("*");
		grid.setDataSource(ds);
		ListGridField[] campos = ds.defineListGridFields();
		if (campos != null) {
			grid.setFields(campos);
		}
		grid.setSelectionType(SelectionStyle.SINGLE);
		grid.setCanEdit(false);
		grid.setShowFilterEditor(mostrarFiltro);
		grid.setEmptyMessage("No hay registros");
		grid.addRecordClickHandler(new RecordClickHandler() {

			public void onRecordClick(RecordClickEvent event) {
				editar(event.getRecord());
			}
		});
		addMember(grid);

		HLayout botones = new HLayout();
		botones.setMembersMargin(6);
		botones.setAutoHeight();
		if (permitirEditar) {
			IButton nuevoButton = new IButton("Nuevo");
			nuevoButton.addClickHandler(new ClickHandler() {

				public void onClick(ClickEvent event) {
					nuevo();
				}
			});
			botones.addMember(nuevoButton);

			IButton guardarButton = new IButton("Guardar");
			guardarButton.addClickHandler(new ClickHandler() {

				public void onClick(ClickEvent event) {
					guardar();
				}
			});
			botones.addMember(guardarButton);
		}
		if (permitirEliminar) {
			eliminarButton = new IButton("Eliminar");
			eliminarButton.setDisabled(true);
			eliminarButton.addClickHandler(new ClickHandler() {

				public void onClick(ClickEvent event) {
					eliminar();
				}
			});
			botones.addMember(eliminarButton);
		}
		addMember(botones);

		if (permitirEditar) {
			form = new DynamicForm();
			form.setDataSource(ds);
			form.setUseAllDataSourceFields(true);
			FormItem[] reemplazos = ds.defineReplaceFieldItem();
			if (reemplazos != null) {
				form.setFields(reemplazos);
			}
			form.setNumCols(4);
			form.setWidth100();
			form.setIsGroup(true);
			form.setGroupTitle("Nuevo registro");
			addMember(form);
			form.editNewRecord();
		}

		grid.fetchData(null, new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
			}
		}, propiedadesPeticion());
	}

	/**
	 * Deja el formulario con un registro nuevo y sin fila seleccionada.
	 */
	private void nuevo() {
		registroEditado = null;
		grid.deselectAllRecords();
		if (eliminarButton != null) {
			eliminarButton.setDisabled(true);
		}
		if (form != null) {
			form.clearErrors(true);
			form.editNewRecord();
			form.setGroupTitle("Nuevo registro");
		}
	}

	/**
	 * Carga en el formulario el registro pulsado en la grilla.
	 */
	private void editar(Record registro) {
		registroEditado = registro;
		if (eliminarButton != null) {
			eliminarButton.setDisabled(false);
		}
		if (form != null) {
			form.clearErrors(true);
			form.editRecord(registro);
			form.setGroupTitle("Editar registro");
		}
	}

	/**
	 * Valida el formulario y adiciona el registro nuevo o actualiza el editado.
	 */
	private void guardar() {
		if (form == null || !form.validate()) {
			return;
		}
		final boolean adicion = registroEditado == null;
		Record registro = limpiarRegistro(form.getValues());
		DSCallback respuesta = new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				AlertMessagePanel.getInstance().successfulMessage(adicion ? "Registro adicionado" : "Registro actualizado");
				refrescar();
			}
		};
		if (adicion) {
			ds.addData(registro, respuesta, propiedadesPeticion());
		} else {
			// los valores anteriores senalan la fila en los data source sin clave primaria
			DSRequest propiedades = propiedadesPeticion();
			propiedades.setOldValues(limpiarRegistro(registroEditado));
			ds.updateData(registro, respuesta, propiedades);
		}
	}

	/**
	 * Pide confirmacion y elimina el registro seleccionado.
	 */
	private void eliminar() {
		if (!permitirEliminar || registroEditado == null) {
			SC.warn("Seleccione el registro a eliminar");
			return;
		}
		final Record registro = limpiarRegistro(registroEditado);
		SC.ask("Eliminar", "¿Desea eliminar el registro seleccionado?", new BooleanCallback() {

			public void execute(Boolean value) {
				if (value == null || !value.booleanValue()) {
					return;
				}
				// sin clave primaria la baja no envia datos: los valores anteriores senalan la fila
				DSRequest propiedades = propiedadesPeticion();
				propiedades.setOldValues(registro);
				ds.removeData(registro, new DSCallback() {

					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
							return;
						}
						AlertMessagePanel.getInstance().successfulMessage("Registro eliminado");
						refrescar();
					}
				}, propiedades);
			}
		});
	}

	/**
	 * Vuelve a consultar la grilla y deja el formulario con un registro nuevo.
	 */
	private void refrescar() {
		grid.invalidateCache();
		nuevo();
	}

	/**
	 * Registro con los valores del formulario, sin las propiedades internas de la grilla y del
	 * formulario (las que empiezan con "_"), que no van al servidor.
	 */
	private static Record limpiarRegistro(Map valores) {
		Record limpio = new Record();
		for (Object clave : valores.keySet()) {
			String atributo = (String) clave;
			if (atributo.startsWith("_")) {
				continue;
			}
			Object valor = valores.get(clave);
			// Los valores multiples (listas) se pasan como arreglo
			if (valor instanceof List) {
				valor = JSOHelper.convertToJavaScriptArray(((List) valor).toArray());
			}
			limpio.setAttribute(atributo, valor);
		}
		return limpio;
	}

	/**
	 * Copia del registro de la grilla sin sus propiedades internas.
	 */
	private static Record limpiarRegistro(Record original) {
		Record limpio = new Record();
		for (String atributo : original.getAttributes()) {
			if (!atributo.startsWith("_")) {
				limpio.setAttribute(atributo, original.getAttributeAsObject(atributo));
			}
		}
		return limpio;
	}

	/**
	 * Las respuestas fallidas las muestra WinModalError, no el aviso por defecto de SmartGWT.
	 */
	private static DSRequest propiedadesPeticion() {
		DSRequest propiedades = new DSRequest();
		propiedades.setWillHandleError(true);
		return propiedades;
	}
}

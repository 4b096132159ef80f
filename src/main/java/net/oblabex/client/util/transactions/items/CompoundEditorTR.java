package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.List;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Editor compuesto: el filtro y la grilla de FiltroGeneralTR mas el formulario de edicion del
 * data source de la transaccion (editForm, armado en initForm() con los campos del data source,
 * donde los items de su defineReplaceFieldItem() reemplazan a los del mismo nombre).
 * <p>
 * Botones: 1 "Nuevo" (formulario vacio), 2 "Editar" (la fila seleccionada), 3 "Eliminar" (oculto
 * por defecto; pide confirmacion), 4 y 5 ocultos y sin accion. El formulario se guarda con
 * "Guardar" (validando) y se cierra con "Cancelar". Despues de guardar o eliminar la grilla se
 * vuelve a consultar y, si la transaccion es hija, el padre se actualiza al volver. Los pasos
 * opcionales se fijan con setAccionesInitForm, setAccionesPreEditado, setAccionesPreGuardado y
 * setAccionesPostCRUD. Con setTransaction(transaccion) "Nuevo" y "Editar" invocan esa transaccion
 * hija en lugar del formulario.
 */
public abstract class CompoundEditorTR extends FiltroGeneralTR {

	private PostSecuencia accionesInitForm;
	private PostSecuencia accionesPreEditado;
	private PostSecuencia accionesPreGuardado;
	private PostSecuencia accionesPostCRUD;
	private DSResponse responsePostGuardado;
	private GenericTransaction transaction;

	public CompoundEditorTR(BaseDataSource dataSource) {
		this(dataSource, false);
	}

	/**
	 * @param consultaDS con true la grilla consulta con el data source de consulta
	 *        (getConsultaDS()) del data source dado; el formulario siempre guarda con el dado
	 */
	public CompoundEditorTR(BaseDataSource dataSource, boolean consultaDS) {
		super(dataSource, consultaDS);
		getButton1().setTitle("Nuevo");
		getButton1().setIcon("./icon/add.png");
		getButton2().setTitle("Editar");
		getButton2().setIcon("./icon/edit.png");
		getButton3().setTitle("Eliminar");
		getButton3().setIcon("./icon/trash.png");
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getButton2().disable();
		getButton3().disable();
		initForm();
	}

	/**
	 * Arma editForm sobre el data source de la transaccion: un item por campo del data source, en
	 * su orden, tomado de defineReplaceFieldItem() cuando hay uno con el mismo nombre; los campos
	 * ocultos del data source quedan ocultos en el formulario.
	 */
	protected void initForm() {
		BaseDataSource dataSource = getDataSourceTransaccion();
		if (dataSource == null) {
			return;
		}
		editForm.setDataSource(dataSource);
		editForm.setItems(construirItems(dataSource, dataSource.defineReplaceFieldItem()));
	}

	/**
	 * Items de un formulario sobre el data source: por cada campo, el item de reemplazos con el
	 * mismo nombre (sin distinguir mayusculas) o uno por defecto segun su tipo; al final los
	 * reemplazos que no corresponden a ningun campo.
	 */
	public static FormItem[] construirItems(BaseDataSource dataSource, FormItem[] reemplazos) {
		List<FormItem> pendientes = new ArrayList<FormItem>();
		if (reemplazos != null) {
			for (FormItem item : reemplazos) {
				if (item != null) {
					pendientes.add(item);
				}
			}
		}
		List<FormItem> items = new ArrayList<FormItem>();
		DataSourceField[] campos = dataSource.getCamposDS();
		if (campos != null) {
			for (DataSourceField campo : campos) {
				if (campo == null || campo.getName() == null) {
					continue;
				}
				FormItem encontrado = null;
				for (FormItem item : pendientes) {
					if (campo.getName().equalsIgnoreCase(item.getName())) {
						encontrado = item;
						break;
					}
				}
				if (encontrado != null) {
					pendientes.remove(encontrado);
					items.add(encontrado);
				} else {
					items.add(itemPorDefecto(campo));
				}
			}
		}
		items.addAll(pendientes);
		return items.toArray(new FormItem[0]);
	}

	/**
	 * Item para un campo del data source sin reemplazo: casilla para booleanos, fecha para fechas y
	 * texto para lo demas.
	 */
	private static FormItem itemPorDefecto(DataSourceField campo) {
		FormItem item;
		FieldType tipo = campo.getType();
		if (tipo == FieldType.BOOLEAN) {
			item = new CheckboxItem(campo.getName());
		} else if (tipo == FieldType.DATE) {
			DateItem fecha = new DateItem(campo.getName());
			fecha.setUseTextField(true);
			item = fecha;
		} else {
			item = new TextItem(campo.getName());
		}
		if (campo.getTitle() != null) {
			item.setTitle(campo.getTitle());
		}
		if (Boolean.TRUE.equals(campo.getHidden())) {
			item.setVisible(false);
		}
		if (Boolean.TRUE.equals(campo.getRequired())) {
			item.setRequired(true);
		}
		return item;
	}

	public void setAccionesInitForm(PostSecuencia accionesInitForm) {
		this.accionesInitForm = accionesInitForm;
	}

	public void setAccionesPreEditado(PostSecuencia accionesPreEditado) {
		this.accionesPreEditado = accionesPreEditado;
	}

	public void setAccionesPreGuardado(PostSecuencia accionesPreGuardado) {
		this.accionesPreGuardado = accionesPreGuardado;
	}

	public void setAccionesPostCRUD(PostSecuencia accionesPostCRUD) {
		this.accionesPostCRUD = accionesPostCRUD;
	}

	/**
	 * Respuesta del ultimo guardado exitoso.
	 */
	public DSResponse getResponsePostGuardado() {
		return responsePostGuardado;
	}

	/**
	 * Transaccion hija que reemplaza al formulario en "Nuevo" (con INICIALIZAR y sin registro) y
	 * en "Editar" (con ACTUALIZAR y la fila seleccionada); null usa el formulario.
	 */
	public void setTransaction(GenericTransaction transaction) {
		this.transaction = transaction;
		if (transaction != null) {
			addTransaction(transaction);
		}
	}

	/**
	 * "Nuevo": formulario vacio.
	 */
	@Override
	protected void eventoBoton1() {
		if (transaction != null) {
			setRecordItem(null);
			setAccionItem(ConstanteItem.INICIALIZAR);
			invocarHijo(transaction);
			return;
		}
		editForm.clearErrors(true);
		editForm.editNewRecord();
		editForm.setGroupTitle("Nuevo");
		showEditLayout(null);
		if (accionesInitForm != null) {
			accionesInitForm.accionesPostSecuencia();
		}
	}

	/**
	 * "Editar": la fila seleccionada en el formulario.
	 */
	@Override
	protected void eventoBoton2() {
		ListGridRecord seleccionado = getSelectedRecord();
		if (seleccionado == null) {
			SC.say("Seleccione el registro que desea editar.");
			return;
		}
		if (transaction != null) {
			setRecordItem(seleccionado);
			setAccionItem(ConstanteItem.ACTUALIZAR);
			invocarHijo(transaction);
			return;
		}
		editForm.clearErrors(true);
		editForm.editRecord(seleccionado);
		editForm.setGroupTitle("Editar");
		showEditLayout(null);
		if (accionesPreEditado != null) {
			accionesPreEditado.accionesPostSecuencia();
		}
	}

	/**
	 * "Eliminar": pide confirmacion y elimina la fila seleccionada.
	 */
	@Override
	protected void eventoBoton3() {
		final ListGridRecord seleccionado = getSelectedRecord();
		if (seleccionado == null) {
			SC.say("Seleccione el registro que desea eliminar.");
			return;
		}
		SC.ask("Eliminar", "\u00bfDesea eliminar el registro seleccionado?", new BooleanCallback() {

			public void execute(Boolean value) {
				if (value == null || !value.booleanValue()) {
					return;
				}
				DSCallback respuesta = new DSCallback() {

					public void execute(DSResponse response, Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
							return;
						}
						AlertMessagePanel.getInstance().successfulMessage("Registro eliminado");
						hideEditLayout(null);
						terminarCRUD();
					}
				};
				Record registro = copiaSinInternos(seleccionado);
				// Con un data source adicional en la grilla se elimina con el de la transaccion
				DataSource dataSource = getListGrid().getDataSource();
				if (dataSource == null || (isUseAditionalDatasource() && getDataSourceTransaccion() != null)) {
					dataSource = getDataSourceTransaccion();
				}
				dataSource.removeData(registro, respuesta, peticionConErrores());
			}
		});
	}

	/**
	 * "Guardar" del formulario: valida, ejecuta las acciones previas y guarda con el data source
	 * del formulario (adiciona o actualiza segun se abrio con "Nuevo" o "Editar").
	 */
	@Override
	protected void eventoGuardar() {
		if (!editForm.validate()) {
			return;
		}
		if (accionesPreGuardado != null) {
			accionesPreGuardado.accionesPostSecuencia();
		}
		editForm.saveData(new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				responsePostGuardado = response;
				AlertMessagePanel.getInstance().successfulMessage("Registro guardado");
				hideEditLayout(null);
				terminarCRUD();
			}
		}, peticionConErrores());
	}

	/**
	 * Despues de guardar o eliminar: vuelve a consultar la grilla, marca al padre para
	 * actualizarse y ejecuta las acciones posteriores.
	 */
	private void terminarCRUD() {
		eventoFiltrarTransaction();
		setActualizarAlVolver(true);
		cambiaSelectedRecord(null);
		if (accionesPostCRUD != null) {
			accionesPostCRUD.accionesPostSecuencia();
		}
	}

	/**
	 * "Cancelar": cierra el formulario sin guardar y lo deja con un registro nuevo.
	 */
	@Override
	protected void eventoCancelar() {
		editForm.clearErrors(true);
		editForm.editNewRecord();
		hideEditLayout(null);
	}

	/**
	 * Por defecto hace lo de FiltroGeneralTR, cierra el formulario y habilita "Editar" y
	 * "Eliminar" solo con una fila seleccionada.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		super.cambiaSelectedRecord(listGridRecord);
		hideEditLayout(null);
		getButton2().setDisabled(listGridRecord == null);
		getButton3().setDisabled(listGridRecord == null);
	}

	/**
	 * Cierra el formulario; sin padre, vuelve a consultar al recibir ACTUALIZAR.
	 */
	@Override
	public void actualizarEstadoItem() {
		hideEditLayout(null);
		super.actualizarEstadoItem();
	}

	/**
	 * Una transaccion hija vuelve a consultar cada vez que se muestra, cuando ya recibio el
	 * registro del padre.
	 */
	@Override
	public void maximizar() {
		if (getPadre() != null) {
			eventoFiltrarTransaction();
		}
	}

	/**
	 * Copia del registro sin las propiedades internas de la grilla (las que empiezan con "_").
	 */
	private static Record copiaSinInternos(Record original) {
		Record copia = new Record();
		for (String atributo : original.getAttributes()) {
			if (!atributo.startsWith("_")) {
				copia.setAttribute(atributo, original.getAttributeAsObject(atributo));
			}
		}
		return copia;
	}
}

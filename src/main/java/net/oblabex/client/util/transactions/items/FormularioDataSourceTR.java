package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.List;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.interfaces.PostExecute;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Formulario que guarda con su data source. El formulario de filtro (getFilterForm()) lleva un
 * item por campo del data source: el de defineReplaceFieldItem() de la pantalla con el mismo
 * nombre, si no el del defineReplaceFieldItem() del data source, si no uno por defecto.
 * <p>
 * Al invocarla, actualizarEstadoItem() carga el registro recibido (getRecordItem) para editarlo, o
 * deja el formulario vacio si no hay registro. El boton "Guardar" (getFiltrarButton) valida,
 * ejecuta setAccionesPreGuardado y guarda (adiciona o actualiza). La respuesta va al callback de
 * setCallBackSecundario si se activo con setUsaCallBackSecundario(true); si no, a
 * setAccionesPostGuardar (que muestra el error si lo hay) o a WinModalError, y si el guardado fue
 * exitoso el formulario queda vacio y, si la transaccion es hija, vuelve al padre pidiendole
 * actualizar. Botones: 1 "Limpiar", 4 "Cancelar" (limpia y vuelve al padre); 2, 3 y 5 ocultos.
 */
public abstract class FormularioDataSourceTR extends GenericTransaction {

	private PostExecute accionesPostGuardar;
	private PostSecuencia accionesPreGuardado;
	private DSCallback callBackSecundario;
	private boolean usaCallBackSecundario;

	public FormularioDataSourceTR(BaseDataSource dataSource) {
		super(dataSource);
		getFiltrarButton().setTitle("Guardar");
		getFiltrarButton().setIcon("./icon/ok.png");
		getButton1().setTitle("Limpiar");
		getButton1().setIcon("./icon/trash.png");
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setTitle("Cancelar");
		getButton4().setIcon("./icon/cancel.png");
	}

	/**
	 * Items que reemplazan a los del data source con el mismo nombre; null usa los del data
	 * source. Se llama desde el constructor.
	 */
	protected FormItem[] defineReplaceFieldItem() {
		return null;
	}

	/**
	 * Arma el formulario sobre el data source de la transaccion.
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		getFilterForm().setGroupTitle("Nuevo");
		BaseDataSource dataSource = getDataSourceTransaccion();
		if (dataSource == null) {
			return defineReplaceFieldItem();
		}
		getFilterForm().setDataSource(dataSource);
		// Primero los items de la pantalla; despues los del data source que la pantalla no
		// reemplaza
		List<FormItem> reemplazos = new ArrayList<FormItem>();
		FormItem[] propios = defineReplaceFieldItem();
		if (propios != null) {
			for (FormItem item : propios) {
				if (item != null) {
					reemplazos.add(item);
				}
			}
		}
		FormItem[] delDataSource = dataSource.defineReplaceFieldItem();
		if (delDataSource != null) {
			for (FormItem item : delDataSource) {
				if (item != null && !contieneNombre(reemplazos, item.getName())) {
					reemplazos.add(item);
				}
			}
		}
		return CompoundEditorTR.construirItems(dataSource, reemplazos.toArray(new FormItem[0]));
	}

	private static boolean contieneNombre(List<FormItem> items, String nombre) {
		for (FormItem item : items) {
			if (item.getName() != null && item.getName().equalsIgnoreCase(nombre)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	/**
	 * Carga el registro recibido en el formulario, o lo deja vacio si no hay.
	 */
	@Override
	public void actualizarEstadoItem() {
		getFilterForm().clearErrors(true);
		if (getRecordItem() != null) {
			getFilterForm().editRecord(getRecordItem());
			getFilterForm().setGroupTitle("Editar");
		} else {
			getFilterForm().editNewRecord();
			getFilterForm().setGroupTitle("Nuevo");
		}
	}

	/**
	 * Boton "Guardar": guarda el formulario con su data source.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		if (!getFilterForm().validate()) {
			return;
		}
		if (accionesPreGuardado != null) {
			accionesPreGuardado.accionesPostSecuencia();
		}
		getFilterForm().saveData(new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {
				if (usaCallBackSecundario && callBackSecundario != null) {
					callBackSecundario.execute(response, rawData, request);
					return;
				}
				if (accionesPostGuardar != null) {
					accionesPostGuardar.postExecute(response, rawData, request);
				} else {
					WinModalError.mostrarMensaje(response, rawData, request);
				}
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				AlertMessagePanel.getInstance().successfulMessage("Registro guardado");
				setAccionItem(ConstanteItem.ACTUALIZAR);
				getFilterForm().editNewRecord();
				getFilterForm().setGroupTitle("Nuevo");
				if (getPadre() != null) {
					setActualizarAlVolver(true);
					invocarPadre();
				}
			}
		}, peticionConErrores());
	}

	/**
	 * "Limpiar": deja el formulario con un registro nuevo.
	 */
	@Override
	protected void eventoBoton1() {
		getFilterForm().clearErrors(true);
		getFilterForm().editNewRecord();
		getFilterForm().setGroupTitle("Nuevo");
	}

	/**
	 * "Cancelar": limpia el formulario y vuelve al padre, si lo hay.
	 */
	@Override
	protected void eventoBoton4() {
		eventoBoton1();
		if (getPadre() != null) {
			invocarPadre();
		}
	}

	/**
	 * Acciones con la respuesta de cada guardado (exitoso o no) cuando no se usa el callback
	 * secundario.
	 */
	public void setAccionesPostGuardar(PostExecute accionesPostGuardar) {
		this.accionesPostGuardar = accionesPostGuardar;
	}

	/**
	 * Acciones antes de guardar, despues de validar.
	 */
	public void setAccionesPreGuardado(PostSecuencia accionesPreGuardado) {
		this.accionesPreGuardado = accionesPreGuardado;
	}

	/**
	 * Callback que recibe la respuesta del guardado en lugar del tratamiento por defecto cuando se
	 * activa con setUsaCallBackSecundario(true).
	 */
	public void setCallBackSecundario(DSCallback callBackSecundario) {
		this.callBackSecundario = callBackSecundario;
	}

	public void setUsaCallBackSecundario(boolean usaCallBackSecundario) {
		this.usaCallBackSecundario = usaCallBackSecundario;
	}
}

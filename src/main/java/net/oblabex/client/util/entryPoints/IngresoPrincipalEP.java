package net.oblabex.client.util.entryPoints;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;

import java.util.List;
import java.util.Map;

import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Punto de entrada con ingreso. {@link #run()} lee los parametros de la URL, deja que la
 * aplicacion los ajuste y decide el ingreso: el privado pide el formulario de acceso en una
 * ventana modal y lo valida contra el data source de acceso; el publico arranca el modulo
 * directamente.
 */
public abstract class IngresoPrincipalEP implements EntryPoint {

	public enum TipoIngreso {INGRESO_PRIVADO,INGRESO_PUBLICO}

	private WinModal winModal;
	private Record parametrosUrl;
	private TipoIngreso tipoIngreso;
	/**
	 * Evita enviar dos veces la autenticacion (Enter y clic seguidos).
	 */
	private boolean autenticando = false;

	/**
	 * Ajustes de la aplicacion con los parametros de la URL, antes de decidir el ingreso.
	 */
	protected abstract void modificarAdicionalesApp(Record parametrosUrl);

	protected abstract TipoIngreso defineTipoIngreso();

	/**
	 * true: el ingreso se valida con {@link #defineDataSourceAcceso()}.
	 */
	protected abstract boolean defineUsaDataSource();

	/**
	 * Formulario de acceso. Puede asignar la ventana del ingreso con {@link #setWinModal(WinModal)}.
	 */
	protected abstract DynamicForm defineFormulario();

	/**
	 * Titulo de la ventana de ingreso.
	 */
	protected abstract String defineTitulo();

	/**
	 * Data source consultado con los valores del formulario como criterio.
	 */
	protected abstract DataSource defineDataSourceAcceso();

	/**
	 * Atributo booleano del registro de acceso que concede el ingreso.
	 */
	protected abstract String defineNombreAtributoAcceso();

	/**
	 * Modulo que arranca despues del ingreso.
	 */
	protected abstract InterfazModulo defineModulo();

	/**
	 * Arranca la aplicacion.
	 */
	public void run() {
		parametrosUrl = leerParametrosUrl();
		modificarAdicionalesApp(parametrosUrl);
		tipoIngreso = defineTipoIngreso();
		if (tipoIngreso == TipoIngreso.INGRESO_PRIVADO && defineUsaDataSource()) {
			mostrarIngreso();
		} else {
			defineModulo().iniciarModulo(parametrosUrl, parametrosUrl);
		}
	}

	/**
	 * Parametros de la URL en un registro (el primer valor de cada uno).
	 */
	private Record leerParametrosUrl() {
		Record parametros = new Record();
		Map<String, List<String>> mapa = Window.Location.getParameterMap();
		for (String nombre : mapa.keySet()) {
			List<String> valores = mapa.get(nombre);
			if (valores != null && !valores.isEmpty())
				parametros.setAttribute(nombre, valores.get(0));
		}
		return parametros;
	}

	/**
	 * Ventana modal con el formulario de acceso; no se cierra hasta un ingreso valido.
	 */
	private void mostrarIngreso() {
		final DynamicForm form = defineFormulario();
		if (winModal == null)
			winModal = new WinModal();
		winModal.setWinModalAcciones(new WinModalAcciones() {

			public void postDraw() {
				form.focusInItem(0);
			}

			public boolean permiteCancelar() {
				return false;
			}

			public void eventoCancelar() {
			}

			public void eventoAceptar(final WinModal winModal) {
				if (autenticando || !form.validate())
					return;
				Criteria criteria = new Criteria();
				Map valores = form.getValues();
				for (Object nombre : valores.keySet()) {
					Object valor = valores.get(nombre);
					if (valor != null)
						criteria.addCriteria(nombre.toString(), valor.toString());
				}
				autenticando = true;
				// el fallo lo muestra WinModalError en el callback
				DSRequest peticion = new DSRequest();
				peticion.setWillHandleError(true);
				defineDataSourceAcceso().fetchData(criteria, new DSCallback() {
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						autenticando = false;
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;
						Record[] datos = response.getData();
						if (datos != null && datos.length > 0
								&& Boolean.TRUE.equals(datos[0].getAttributeAsBoolean(defineNombreAtributoAcceso()))) {
							winModal.winModalDestroy();
							// el usuario que ingreso es la propiedad id_usuario que leen las pantallas
							AppPropertiesHolder.getInstance().putProperty("id_usuario", datos[0].getAttribute("id_usuario"),
									GruposHolder.ADICIONALES.toString());
							defineModulo().iniciarModulo(parametrosUrl, datos[0]);
						} else {
							SC.warn("Usuario o contrase\u00f1a incorrectos");
						}
					}
				}, peticion);
			}

			public String defineTituloWinModal() {
				return defineTitulo();
			}

			public Canvas defineCuerpoWinModal() {
				return form;
			}
		});
		winModal.iniciarWinModal();
	}

	public WinModal getWinModal() {
		return winModal;
	}

	public void setWinModal(WinModal winModal) {
		this.winModal = winModal;
	}

	public Record getParametrosUrl() {
		return parametrosUrl;
	}

	public TipoIngreso getTipoIngreso() {
		return tipoIngreso;
	}
}

package net.oblabex.client.util.tools;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window.Location;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.tools.interfaces.IaccionesPostCargaPropiedades;

/**
 * Propiedades de la aplicacion. Guarda las propiedades que envia el servidor
 * ({@link #getPropiedadAplicacion(String)}) y un mapa de propiedades del ingreso
 * ({@link #getProperty(String)}): los parametros de la URL y lo que la aplicacion agrega con
 * {@link #putProperty(String, String, String)}. Hay una sola instancia.
 */
public class AppPropertiesHolder {

	/**
	 * Direccion (relativa a la pagina) del servicio de propiedades.
	 */
	public static final String URL_PROPIEDADES = "servicios/propiedades";

	private static final String CAMPO_NOMBRE = "nombre";
	private static final String CAMPO_VALOR = "valor";

	private static AppPropertiesHolder instance;

	private Map<String, PropiedadAplicacion> propiedadesAplicacion = new LinkedHashMap<String, PropiedadAplicacion>();
	private Map<String, String> propiedades = new LinkedHashMap<String, String>();
	private Map<String, String> grupos = new LinkedHashMap<String, String>();
	private Map<String, String> titulosAlternos = new LinkedHashMap<String, String>();

	private AppPropertiesHolder() {
	}

	public static AppPropertiesHolder getInstance() {
		if (instance == null) {
			instance = new AppPropertiesHolder();
		}
		return instance;
	}

	/**
	 * Consulta las propiedades del servidor (registros nombre/valor), lee los parametros de la URL
	 * y despues llama {@link IaccionesPostCargaPropiedades#continuar()}. Si el servidor no responde
	 * bien se muestra el mensaje y la aplicacion no continua.
	 */
	public void cargarPropiedadesAplicacion(final IaccionesPostCargaPropiedades acciones) {
		RestDataSource ds = new RestDataSource();
		ds.setDataFormat(DSDataFormat.JSON);
		ds.setDataURL(URL_PROPIEDADES);
		DataSourceField nombre = new DataSourceField(CAMPO_NOMBRE, FieldType.TEXT);
		nombre.setPrimaryKey(true);
		ds.setFields(nombre, new DataSourceField(CAMPO_VALOR, FieldType.TEXT));

		DSRequest peticion = new DSRequest();
		peticion.setWillHandleError(true);
		ds.fetchData(null, new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					String mensaje = rawData instanceof String && ((String) rawData).length() > 0 ? (String) rawData
							: "No fue posible cargar las propiedades de la aplicaci\u00f3n.";
					SC.warn(mensaje);
					return;
				}
				Record[] registros = response.getData();
				if (registros != null) {
					for (Record registro : registros) {
						String nombre = registro.getAttribute(CAMPO_NOMBRE);
						if (nombre != null) {
							propiedadesAplicacion.put(nombre, new PropiedadAplicacion(nombre, registro.getAttribute(CAMPO_VALOR)));
						}
					}
				}
				leerParametrosUrl();
				if (acciones != null) {
					acciones.continuar();
				}
			}
		}, peticion);
	}

	/**
	 * Copia los parametros de la URL (el primer valor de cada uno) al mapa de propiedades.
	 */
	private void leerParametrosUrl() {
		Map<String, List<String>> parametros = Location.getParameterMap();
		for (String nombre : parametros.keySet()) {
			List<String> valores = parametros.get(nombre);
			if (valores != null && !valores.isEmpty()) {
				putProperty(nombre, valores.get(0), GruposHolder.PARAMETROS_URL.toString());
			}
		}
	}

	/**
	 * Propiedad enviada por el servidor, o null si no la envio.
	 */
	public PropiedadAplicacion getPropiedadAplicacion(String nombre) {
		return propiedadesAplicacion.get(nombre);
	}

	/**
	 * Valor de una propiedad del ingreso (parametro de la URL o agregada con putProperty), o
	 * null. Si la clave no esta pero tiene titulo alterno, se busca con el titulo alterno.
	 */
	public String getProperty(String key) {
		String valor = propiedades.get(key);
		if (valor == null && titulosAlternos.containsKey(key)) {
			valor = propiedades.get(titulosAlternos.get(key));
		}
		return valor;
	}

	/**
	 * Guarda una propiedad del ingreso en el grupo dado (ver {@link GruposHolder}).
	 */
	public void putProperty(String key, String value, String grupo) {
		propiedades.put(key, value);
		grupos.put(key, grupo);
	}

	/**
	 * Quita una propiedad del ingreso.
	 */
	public void removeProperty(String key) {
		propiedades.remove(key);
		grupos.remove(key);
	}

	/**
	 * Registra otro nombre para una clave: getProperty(key) lo usa cuando la clave no esta (por
	 * ejemplo el parametro de URL "comando" para la clave "cod_func") y la ventana de propiedades
	 * lo muestra junto a la clave.
	 */
	public void setKeyTituloAlterno(String key, String titulo) {
		titulosAlternos.put(key, titulo);
	}

	/**
	 * Muestra en una ventana las propiedades del servidor y las del ingreso, por grupo.
	 */
	public void verAplicacionPropiedades() {
		ListGrid grilla = new ListGrid();
		grilla.setWidth100();
		grilla.setHeight100();
		grilla.setCanEdit(false);
		grilla.setAlternateRecordStyles(true);
		ListGridField grupo = new ListGridField("grupo", "Grupo", 120);
		ListGridField nombre = new ListGridField("nombre", "Propiedad", 180);
		ListGridField valor = new ListGridField("valor", "Valor");
		grilla.setFields(grupo, nombre, valor);

		List<ListGridRecord> registros = new ArrayList<ListGridRecord>();
		for (PropiedadAplicacion propiedad : propiedadesAplicacion.values()) {
			registros.add(registro(GruposHolder.APLICACION.toString(), propiedad.getNombre(), propiedad.getValue()));
		}
		for (String clave : propiedades.keySet()) {
			registros.add(registro(grupos.get(clave), clave, propiedades.get(clave)));
		}
		grilla.setData(registros.toArray(new ListGridRecord[registros.size()]));

		final Window ventana = new Window();
		ventana.setTitle("Propiedades Aplicaci\u00f3n");
		ventana.setWidth(640);
		ventana.setHeight(420);
		ventana.setIsModal(true);
		ventana.setShowModalMask(true);
		ventana.setCanDragResize(true);
		ventana.setShowMinimizeButton(false);
		ventana.addItem(grilla);
		ventana.addCloseClickHandler(new CloseClickHandler() {

			public void onCloseClick(CloseClickEvent event) {
				ventana.destroy();
			}
		});
		ventana.centerInPage();
		ventana.show();
	}

	private ListGridRecord registro(String grupo, String clave, String valor) {
		ListGridRecord registro = new ListGridRecord();
		registro.setAttribute("grupo", escapar(grupo));
		String titulo = titulosAlternos.get(clave);
		registro.setAttribute("nombre", escapar(titulo != null ? clave + " (" + titulo + ")" : clave));
		registro.setAttribute("valor", escapar(valor));
		return registro;
	}

	private static String escapar(String texto) {
		return texto == null ? null : SafeHtmlUtils.htmlEscape(texto);
	}

	/**
	 * Una propiedad enviada por el servidor.
	 */
	public static class PropiedadAplicacion {

		private final String nombre;
		private final String valor;

		public PropiedadAplicacion(String nombre, String valor) {
			this.nombre = nombre;
			this.valor = valor;
		}

		public String getNombre() {
			return nombre;
		}

		public String getValue() {
			return valor;
		}
	}
}

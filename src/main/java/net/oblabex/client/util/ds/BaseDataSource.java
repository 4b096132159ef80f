package net.oblabex.client.util.ds;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.oblabex.client.util.tools.AppPropertiesHolder;

/**
 * Data source REST/JSON de un modulo del servidor. La direccion es la base (urlAlterna, o si no
 * la propiedad de aplicacion "service_url") seguida del nombre del modulo: "servicios/" +
 * "rmn_titulo". Las consultas van por GET con los criterios como parametros y las altas, cambios
 * y bajas por POST con los valores del registro, como los envia RestDataSource. Toda peticion
 * lleva ademas los parametros _tipo (el {@link TypeDS}) y _pk (los campos llave separados por
 * coma). Las fechas viajan como texto "yyyy-MM-dd".
 * <p>
 * Las respuestas fallidas llegan a los callbacks de quien llama (willHandleError), que muestran
 * el mensaje con WinModalError.
 * <p>
 * Las subclases se crean cuando ya estan cargadas las propiedades de la aplicacion (en su
 * getInstance()), porque la direccion se fija al construirlas.
 */
public abstract class BaseDataSource extends RestDataSource {

	/**
	 * CRUD: consulta, alta, cambio y baja. QUERY: solo consulta. SUM: totales de las filas que
	 * cumplen los criterios.
	 */
	public enum TypeDS {CRUD,QUERY,SUM}

	/**
	 * Propiedad de aplicacion con la direccion base de los servicios.
	 */
	public static final String PROPIEDAD_SERVICE_URL = "service_url";

	/**
	 * Tipo del data source; viaja como _tipo.
	 */
	public final TypeDS TYPE;

	/**
	 * Nombre del modulo del servidor (ultima parte de la direccion).
	 */
	public final String MOD_NAME;

	/**
	 * Nombre del informe Jasper del data source, o null.
	 */
	public final String JASPER_NAME;

	private final String urlAlterna;
	private DataSourceField[] camposDS;
	private BaseDataSource consultaDS;

	/**
	 * @param typeDS tipo del data source
	 * @param mod_name nombre del modulo del servidor
	 * @param jasper_name nombre del informe, o null
	 */
	public BaseDataSource(TypeDS typeDS, String mod_name, String jasper_name) {
		this(typeDS, mod_name, jasper_name, null);
	}

	/**
	 * @param typeDS tipo del data source
	 * @param mod_name nombre del modulo del servidor
	 * @param jasper_name nombre del informe, o null
	 * @param urlAlterna direccion base en lugar de service_url (por ejemplo la de
	 *        service_url_cartera); null usa service_url
	 */
	public BaseDataSource(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		super();
		this.TYPE = typeDS;
		this.MOD_NAME = mod_name;
		this.JASPER_NAME = jasper_name;
		this.urlAlterna = urlAlterna;
		configurar(defineDataSourceFields());
	}

	/**
	 * Gemelo de consulta de otro data source: mismo modulo, mismos campos, tipo QUERY.
	 */
	private BaseDataSource(BaseDataSource origen) {
		super();
		this.TYPE = TypeDS.QUERY;
		this.MOD_NAME = origen.MOD_NAME;
		this.JASPER_NAME = origen.JASPER_NAME;
		this.urlAlterna = origen.urlAlterna;
		configurar(origen.defineDataSourceFields());
	}

	/**
	 * Campos del data source (se llama una vez, al construirlo). Puede devolver null.
	 */
	public abstract DataSourceField[] defineDataSourceFields();

	/**
	 * Columnas con que se muestran sus registros en una grilla. Puede devolver null.
	 */
	public abstract ListGridField[] defineListGridFields();

	/**
	 * Items que reemplazan, en los formularios de edicion, a los del mismo nombre que se
	 * construirian desde los campos. Puede devolver null.
	 */
	public abstract FormItem[] defineReplaceFieldItem();

	private void configurar(DataSourceField[] campos) {
		String base = urlAlterna;
		if (base == null) {
			AppPropertiesHolder.PropiedadAplicacion propiedad = AppPropertiesHolder.getInstance().getPropiedadAplicacion(PROPIEDAD_SERVICE_URL);
			base = propiedad != null && propiedad.getValue() != null ? propiedad.getValue() : "";
		}
		setDataURL(base + MOD_NAME);
		setDataFormat(DSDataFormat.JSON);

		camposDS = campos;
		if (campos != null) {
			for (DataSourceField campo : campos) {
				if (campo != null) {
					addField(campo);
				}
			}
		}

		Map<String, String> parametros = new LinkedHashMap<String, String>();
		parametros.put("_tipo", TYPE.toString());
		parametros.put("_pk", llavesPrimarias());
		setDefaultParams(parametros);

		// los fallos llegan al callback de quien hace la peticion
		DSRequest propiedades = new DSRequest();
		propiedades.setWillHandleError(true);
		setRequestProperties(propiedades);
	}

	/**
	 * Nombres de los campos llave separados por coma ("" si no tiene).
	 */
	private String llavesPrimarias() {
		StringBuilder llaves = new StringBuilder();
		if (camposDS != null) {
			for (DataSourceField campo : camposDS) {
				if (campo != null && Boolean.TRUE.equals(campo.getPrimaryKey())) {
					if (llaves.length() > 0) {
						llaves.append(",");
					}
					llaves.append(campo.getName());
				}
			}
		}
		return llaves.toString();
	}

	/**
	 * Campos definidos por {@link #defineDataSourceFields()} (null si no tiene).
	 */
	public DataSourceField[] getCamposDS() {
		return camposDS;
	}

	/**
	 * Gemelo de solo consulta (TypeDS.QUERY) sobre el mismo modulo y con los mismos campos, para
	 * listas de seleccion y consultas que no deben compartir el estado del data source de
	 * edicion. Un data source QUERY se devuelve a si mismo.
	 */
	public BaseDataSource getConsultaDS() {
		if (TYPE == TypeDS.QUERY) {
			return this;
		}
		if (consultaDS == null) {
			consultaDS = new ConsultaDS(this);
		}
		return consultaDS;
	}

	/**
	 * Columnas de grilla del data source: las de {@link #defineListGridFields()} o, si no define,
	 * una por campo con su titulo.
	 */
	public ListGridField[] getFieldsLabel() {
		ListGridField[] columnas = defineListGridFields();
		if (columnas != null) {
			return columnas;
		}
		List<ListGridField> lista = new ArrayList<ListGridField>();
		if (camposDS != null) {
			for (DataSourceField campo : camposDS) {
				if (campo == null) {
					continue;
				}
				ListGridField columna = new ListGridField(campo.getName(), titulo(campo));
				if (Boolean.TRUE.equals(campo.getHidden())) {
					columna.setHidden(true);
				}
				lista.add(columna);
			}
		}
		return lista.toArray(new ListGridField[lista.size()]);
	}

	/**
	 * Solo las columnas nombradas, en el orden dado. Una columna que el data source no define se
	 * crea con el titulo de su campo.
	 */
	public ListGridField[] getDefineListGridFields(String[] nombres) {
		if (nombres == null) {
			return new ListGridField[0];
		}
		ListGridField[] columnas = getFieldsLabel();
		List<ListGridField> lista = new ArrayList<ListGridField>();
		for (String nombre : nombres) {
			ListGridField encontrada = null;
			for (ListGridField columna : columnas) {
				if (columna != null && nombre.equals(columna.getName())) {
					encontrada = columna;
					break;
				}
			}
			if (encontrada == null) {
				encontrada = new ListGridField(nombre, tituloDeCampo(nombre));
			}
			encontrada.setHidden(false);
			lista.add(encontrada);
		}
		return lista.toArray(new ListGridField[lista.size()]);
	}

	private String tituloDeCampo(String nombre) {
		if (camposDS != null) {
			for (DataSourceField campo : camposDS) {
				if (campo != null && nombre.equals(campo.getName())) {
					return titulo(campo);
				}
			}
		}
		return nombre;
	}

	private static String titulo(DataSourceField campo) {
		return campo.getTitle() != null ? campo.getTitle() : campo.getName();
	}

	/**
	 * Antes de enviar, las fechas de los datos pasan a texto "yyyy-MM-dd". En una consulta los
	 * criterios sin valor no se envian; en un alta o cambio un valor vacio se envia como "".
	 */
	@Override
	protected Object transformRequest(DSRequest dsRequest) {
		prepararDatos(dsRequest.getJsObj());
		return super.transformRequest(dsRequest);
	}

	private static native void prepararDatos(JavaScriptObject peticion) /*-{
		var datos = peticion.data;
		if (datos == null || typeof datos != "object" || $wnd.isc.isAn.Array(datos) || $wnd.isc.isA.Date(datos)) {
			return;
		}
		var consulta = peticion.operationType == "fetch";
		var copia = {};
		for (var nombre in datos) {
			var valor = datos[nombre];
			if (nombre == "__ref" || $wnd.isc.isA.Function(valor)) {
				continue;
			}
			if (valor == null) {
				if (!consulta) {
					copia[nombre] = "";
				}
			} else if ($wnd.isc.isA.Date(valor)) {
				var mes = valor.getMonth() + 1;
				var dia = valor.getDate();
				copia[nombre] = valor.getFullYear() + "-" + (mes < 10 ? "0" : "") + mes + "-" + (dia < 10 ? "0" : "") + dia;
			} else {
				copia[nombre] = valor;
			}
		}
		peticion.data = copia;
	}-*/;

	/**
	 * Gemelo de consulta de un data source CRUD o SUM.
	 */
	private static class ConsultaDS extends BaseDataSource {

		private final BaseDataSource origen;

		ConsultaDS(BaseDataSource origen) {
			super(origen);
			this.origen = origen;
		}

		public DataSourceField[] defineDataSourceFields() {
			return origen.defineDataSourceFields();
		}

		public ListGridField[] defineListGridFields() {
			return origen.defineListGridFields();
		}

		public FormItem[] defineReplaceFieldItem() {
			return origen.defineReplaceFieldItem();
		}
	}
}

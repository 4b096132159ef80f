package net.oblabex.client.util.transactions;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.core.DataClass;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.AnimationCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Base de todas las transacciones (pantallas). Es una plantilla: el constructor arma la pantalla y
 * llama los metodos que define cada transaccion, en este orden: generarFilterItems() (items del
 * filtro), filterFechas() (cuales de ellos son fechas) y, al pulsar los botones,
 * defineServicioJasper() (informe de la pantalla). Como generarFilterItems() corre dentro del
 * constructor de esta clase, los campos que asigna en la subclase no deben tener inicializador.
 * <p>
 * La pantalla (getComponent()) tiene, de arriba hacia abajo:
 * <ul>
 * <li>el titulo (setTitulo) y el recuadro de cabecera (getHeadLayout, createHtmlHead);</li>
 * <li>el filtro (getFilterLayout): el formulario getFilterForm() y los botones "Filtrar",
 * "Imprimir" (getJasperButton), "Excel" y "PDF";</li>
 * <li>el formulario de edicion (getFormLayout: editForm con "Guardar" y "Cancelar"), oculto;</li>
 * <li>los resultados (getResultados);</li>
 * <li>la barra de botones getButton1() a getButton5() (eventoBoton1 a eventoBoton5; el quinto
 * empieza oculto) y "Volver" (setVisibleVolverButton, eventoVolverTransaction);</li>
 * <li>el pie (getFootLayout).</li>
 * </ul>
 * "Filtrar" valida el formulario de filtro y llama eventoFiltrarTransaction(); sin items de filtro
 * el formulario y "Filtrar" no se muestran. "Imprimir" y "PDF" abren el informe en PDF y "Excel"
 * en XLS, con los criterios del filtro (ver abrirReporte). Si la transaccion no define informe,
 * esos tres botones se ocultan al dibujarse la pantalla.
 * <p>
 * Transacciones padre e hija: addTransaction registra la hija; invocarHijo la muestra en lugar del
 * contenido del padre (invocarHijoEnModal, en una ventana modal) pasandole el registro, la accion
 * y el objeto del padre, y llama su actualizarEstadoItem() y maximizar(). invocarPadre vuelve al
 * padre; si la hija marco setActualizarAlVolver(true), el padre recibe la accion ACTUALIZAR y se
 * llama su actualizarEstadoItem().
 */
public abstract class GenericTransaction {

	/** Formulario de edicion; las subclases lo usan directamente. */
	protected DynamicForm editForm;

	/** Formato de numeros y celdas para las subclases. */
	protected CellFormat format = new CellFormat();

	private static final String FORMATO_FECHA = "yyyy-MM-dd";
	private static final String PROPIEDAD_JASPER = "jasper_url";

	private BaseDataSource dataSourceTransaccion;

	private VLayout component;
	private Label tituloLabel;
	private VLayout headLayout;
	private VLayout cuerpoLayout;
	private VLayout filterLayout;
	private DynamicForm filterForm;
	private HLayout filterButtonLayout;
	private IButton filtrarButton;
	private IButton jasperButton;
	private IButton excelButton;
	private IButton pdfButton;
	private VLayout formLayout;
	private Label tituloFormLabel;
	private HLayout formButtonLayout;
	private IButton guardarFormButton;
	private IButton cancelarFormButton;
	private VLayout resultados;
	private HLayout buttonLayout;
	private IButton button1;
	private IButton button2;
	private IButton button3;
	private IButton button4;
	private IButton button5;
	private IButton volverButton;
	private VLayout footLayout;
	private Canvas cabeceraHtml;

	private String titulo = "";
	private String tituloAlterno;
	private String tituloForm = "Registro";
	private boolean drag;
	private boolean tieneFormItems;
	private boolean dibujada;
	private String urlAlternaJasper;

	private GenericTransaction padre;
	private List<GenericTransaction> hijos = new ArrayList<GenericTransaction>();
	/** Indica si el componente de esta transaccion ya es miembro del componente del padre. */
	private boolean enLayoutPadre;
	/** Ventana en la que se muestra esta transaccion cuando el padre la invoco en modal. */
	private com.smartgwt.client.widgets.Window ventanaModal;
	private PostSecuencia alCerrarModal;

	private ConstanteItem accionItem;
	private Record recordItem;
	private Object objetoItem;
	private boolean actualizarAlVolver;

	public GenericTransaction() {
		this(null);
	}

	/**
	 * @param dataSourceTransaccion data source principal de la transaccion; puede ser null
	 */
	public GenericTransaction(BaseDataSource dataSourceTransaccion) {
		this.dataSourceTransaccion = dataSourceTransaccion;
		construirLayout();
		construirFiltro();
	}

	// ---------------------------------------------------------------------------------------
	// Metodos que define cada transaccion
	// ---------------------------------------------------------------------------------------

	/**
	 * Items del formulario de filtro, en el orden en que se muestran; null o vacio oculta el
	 * formulario y el boton "Filtrar". Se llama desde el constructor de esta clase.
	 */
	protected abstract FormItem[] generarFilterItems();

	/**
	 * Items del filtro que son fechas; sus valores viajan como yyyy-MM-dd en getCriteriaFilter().
	 */
	protected abstract FormItem[] filterFechas();

	/**
	 * Nombre del informe Jasper de la pantalla, o null si no tiene.
	 */
	protected abstract String defineServicioJasper();

	/**
	 * Accion del boton "Filtrar", despues de validar el formulario de filtro. Por defecto solo
	 * muestra los resultados; las subclases consultan sus grillas.
	 */
	public void eventoFiltrarTransaction() {
		showResultadosLayout(null);
	}

	/**
	 * Se llama al invocar la transaccion desde su padre (despues de recibir registro y accion) y al
	 * volver a ella cuando la hija pidio actualizar. Por defecto no hace nada.
	 */
	public void actualizarEstadoItem() {
	}

	/**
	 * Se llama cada vez que la transaccion se vuelve a mostrar (al invocarla y al volver de una
	 * hija) para restaurar lo que deba verse. Por defecto no hace nada.
	 */
	public void maximizar() {
	}

	/**
	 * Se llama una vez, cuando la pantalla se dibuja por primera vez.
	 */
	public void postDraw() {
	}

	protected void eventoBoton1() {
	}

	protected void eventoBoton2() {
	}

	protected void eventoBoton3() {
	}

	protected void eventoBoton4() {
	}

	protected void eventoBoton5() {
	}

	/**
	 * Boton "Volver": regresa a la transaccion padre, si la hay.
	 */
	protected void eventoVolverTransaction() {
		if (padre != null) {
			invocarPadre();
		}
	}

	/**
	 * Boton "Guardar" del formulario de edicion: valida y guarda editForm con su data source; si
	 * sale bien oculta el formulario y vuelve a filtrar.
	 */
	protected void eventoGuardar() {
		if (editForm == null || !editForm.validate()) {
			return;
		}
		editForm.saveData(new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				hideEditLayout(null);
				setActualizarAlVolver(true);
				eventoFiltrarTransaction();
			}
		}, peticionConErrores());
	}

	/**
	 * Boton "Cancelar" del formulario de edicion: lo oculta sin guardar.
	 */
	protected void eventoCancelar() {
		if (editForm != null) {
			editForm.clearErrors(true);
		}
		hideEditLayout(null);
	}

	// ---------------------------------------------------------------------------------------
	// Construccion de la pantalla
	// ---------------------------------------------------------------------------------------

	private void construirLayout() {
		component = new VLayout();
		component.setWidth100();
		component.setHeight100();
		component.setOverflow(Overflow.AUTO);
		component.addDrawHandler(new DrawHandler() {

			public void onDraw(DrawEvent event) {
				if (dibujada) {
					return;
				}
				dibujada = true;
				ajustarBotonesInforme();
				postDraw();
			}
		});

		tituloLabel = new Label();
		tituloLabel.setWidth100();
		tituloLabel.setHeight(26);
		tituloLabel.setPadding(4);
		tituloLabel.setVisible(false);
		component.addMember(tituloLabel);

		headLayout = new VLayout(4);
		headLayout.setWidth100();
		headLayout.setAutoHeight();
		component.addMember(headLayout);

		cuerpoLayout = new VLayout(6);
		cuerpoLayout.setWidth100();
		cuerpoLayout.setHeight("*");
		cuerpoLayout.setPadding(4);
		component.addMember(cuerpoLayout);

		// Filtro
		filterLayout = new VLayout(4);
		filterLayout.setWidth100();
		filterLayout.setAutoHeight();
		filterForm = new DynamicForm();
		filterForm.setWidth100();
		filterForm.setNumCols(4);
		filterForm.setIsGroup(true);
		filterForm.setGroupTitle("Filtro");
		filterLayout.addMember(filterForm);

		filterButtonLayout = new HLayout(6);
		filterButtonLayout.setAutoHeight();
		filtrarButton = crearBoton("Filtrar", "./icon/search.png");
		filtrarButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				if (tieneFormItems && !filterForm.validate()) {
					return;
				}
				eventoFiltrarTransaction();
			}
		});
		jasperButton = crearBoton("Imprimir", "./icon/view.png");
		jasperButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				exportar(ConsultaGenerica.FormatJasper.PDF);
			}
		});
		excelButton = crearBoton("Excel", "buttons/xls.png");
		excelButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				exportar(ConsultaGenerica.FormatJasper.XLS);
			}
		});
		pdfButton = crearBoton("PDF", "buttons/pdf.png");
		pdfButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				exportar(ConsultaGenerica.FormatJasper.PDF);
			}
		});
		filterButtonLayout.addMember(filtrarButton);
		filterButtonLayout.addMember(jasperButton);
		filterButtonLayout.addMember(excelButton);
		filterButtonLayout.addMember(pdfButton);
		filterLayout.addMember(filterButtonLayout);
		cuerpoLayout.addMember(filterLayout);

		// Formulario de edicion
		formLayout = new VLayout(4);
		formLayout.setWidth100();
		formLayout.setAutoHeight();
		tituloFormLabel = new Label();
		tituloFormLabel.setAutoHeight();
		tituloFormLabel.setWidth100();
		tituloFormLabel.setVisible(false);
		formLayout.addMember(tituloFormLabel);
		initEditForm();
		formLayout.addMember(editForm);
		formButtonLayout = new HLayout(6);
		formButtonLayout.setAutoHeight();
		guardarFormButton = crearBoton("Guardar", "./icon/ok.png");
		guardarFormButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				eventoGuardar();
			}
		});
		cancelarFormButton = crearBoton("Cancelar", "./icon/cancel.png");
		cancelarFormButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				eventoCancelar();
			}
		});
		formButtonLayout.addMember(guardarFormButton);
		formButtonLayout.addMember(cancelarFormButton);
		formLayout.addMember(formButtonLayout);
		formLayout.setVisible(false);
		cuerpoLayout.addMember(formLayout);

		// Resultados
		resultados = new VLayout(4);
		resultados.setWidth100();
		resultados.setHeight("*");
		resultados.setMinHeight(120);
		cuerpoLayout.addMember(resultados);

		// Botones de la transaccion
		buttonLayout = new HLayout(6);
		buttonLayout.setWidth100();
		buttonLayout.setAutoHeight();
		button1 = crearBoton("Opci\u00f3n 1", null);
		button1.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				eventoBoton1();
			}
		});
		button2 = crearBoton("Opci\u00f3n 2", null);
		button2.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				eventoBoton2();
			}
		});
		button3 = crearBoton("Opci\u00f3n 3", null);
		button3.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				eventoBoton3();
			}
		});
		button4 = crearBoton("Opci\u00f3n 4", null);
		button4.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				eventoBoton4();
			}
		});
		button5 = crearBoton("Opci\u00f3n 5", null);
		button5.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				eventoBoton5();
			}
		});
		button5.setVisible(false);
		volverButton = crearBoton("Volver", "./icon/cancel.png");
		volverButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				eventoVolverTransaction();
			}
		});
		volverButton.setVisible(false);
		buttonLayout.addMember(button1);
		buttonLayout.addMember(button2);
		buttonLayout.addMember(button3);
		buttonLayout.addMember(button4);
		buttonLayout.addMember(button5);
		buttonLayout.addMember(volverButton);
		cuerpoLayout.addMember(buttonLayout);

		footLayout = new VLayout(4);
		footLayout.setWidth100();
		footLayout.setAutoHeight();
		footLayout.setVisible(false);
		cuerpoLayout.addMember(footLayout);
	}

	/**
	 * Llena el formulario de filtro con generarFilterItems().
	 */
	private void construirFiltro() {
		FormItem[] items = generarFilterItems();
		tieneFormItems = items != null && items.length > 0;
		if (tieneFormItems) {
			filterForm.setItems(items);
		} else {
			// Sin items no hay nada que filtrar: quedan solo los botones de informe
			filterForm.setVisible(false);
			filtrarButton.setVisible(false);
		}
	}

	private static IButton crearBoton(String tituloBoton, String icono) {
		IButton boton = new IButton(tituloBoton);
		boton.setWidth(110);
		if (icono != null) {
			boton.setIcon(icono);
		}
		return boton;
	}

	/**
	 * Crea (o vuelve a crear) el formulario de edicion vacio, sin data source ni items; quien lo
	 * llama lo agrega a getFormLayout().
	 */
	protected void initEditForm() {
		editForm = new DynamicForm();
		editForm.setWidth100();
		editForm.setNumCols(4);
		editForm.setIsGroup(true);
		editForm.setGroupTitle("Nuevo");
	}

	/**
	 * Oculta "Imprimir", "Excel" y "PDF" cuando la transaccion no define informe. Se decide al
	 * dibujar, cuando la subclase ya termino de construirse.
	 */
	private void ajustarBotonesInforme() {
		String servicio;
		try {
			servicio = defineServicioJasper();
		} catch (Exception e) {
			return;
		}
		if (servicio == null) {
			jasperButton.setVisible(false);
			excelButton.setVisible(false);
			pdfButton.setVisible(false);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Componentes
	// ---------------------------------------------------------------------------------------

	/**
	 * Pantalla completa de la transaccion, con sus hijas.
	 */
	public Canvas getComponent() {
		return component;
	}

	public VLayout getHeadLayout() {
		return headLayout;
	}

	public VLayout getFilterLayout() {
		return filterLayout;
	}

	public DynamicForm getFilterForm() {
		return filterForm;
	}

	public HLayout getFilterButtonLayout() {
		return filterButtonLayout;
	}

	public VLayout getResultados() {
		return resultados;
	}

	public VLayout getFootLayout() {
		return footLayout;
	}

	/**
	 * Contenedor del formulario de edicion: titulo del formulario, editForm y botones.
	 */
	public VLayout getFormLayout() {
		return formLayout;
	}

	public HLayout getFormButtonLayout() {
		return formButtonLayout;
	}

	public IButton getGuardarFormButton() {
		return guardarFormButton;
	}

	public IButton getFiltrarButton() {
		return filtrarButton;
	}

	public IButton getJasperButton() {
		return jasperButton;
	}

	public IButton getExcelButton() {
		return excelButton;
	}

	public IButton getPdfButton() {
		return pdfButton;
	}

	public IButton getButton1() {
		return button1;
	}

	public IButton getButton2() {
		return button2;
	}

	public IButton getButton3() {
		return button3;
	}

	public IButton getButton4() {
		return button4;
	}

	public IButton getButton5() {
		return button5;
	}

	public void setVisibleVolverButton(boolean visible) {
		volverButton.setVisible(visible);
	}

	/**
	 * Data source con el que se construyo la transaccion (puede ser null).
	 */
	public BaseDataSource getDataSourceTransaccion() {
		return dataSourceTransaccion;
	}

	/**
	 * true cuando generarFilterItems() devolvio al menos un item.
	 */
	public boolean isTieneFormItems() {
		return tieneFormItems;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo == null ? "" : titulo;
		tituloLabel.setContents("<b>" + this.titulo + "</b>");
		tituloLabel.setVisible(this.titulo.length() > 0);
	}

	public String getTitulo() {
		return titulo;
	}

	/**
	 * Titulo con el que se muestran los resultados (por ejemplo la pestana de una consulta).
	 */
	public void setTituloAlterno(String tituloAlterno) {
		this.tituloAlterno = tituloAlterno;
	}

	/**
	 * El titulo alterno, o el titulo cuando no se fijo uno.
	 */
	public String getTituloAlterno() {
		return tituloAlterno != null ? tituloAlterno : titulo;
	}

	/**
	 * Titulo que se muestra sobre el formulario de edicion.
	 */
	public void setTituloForm(String tituloForm) {
		this.tituloForm = tituloForm == null ? "" : tituloForm;
		tituloFormLabel.setContents("<b>" + this.tituloForm + "</b>");
		tituloFormLabel.setVisible(this.tituloForm.length() > 0);
	}

	public String getTituloForm() {
		return tituloForm;
	}

	/**
	 * Con true las ventanas de resultados de la transaccion se pueden arrastrar.
	 */
	public void setDrag(boolean drag) {
		this.drag = drag;
	}

	public boolean isDrag() {
		return drag;
	}

	// ---------------------------------------------------------------------------------------
	// Mostrar y ocultar secciones
	// ---------------------------------------------------------------------------------------

	private static void mostrar(Canvas canvas, boolean visible, AnimationCallback callback) {
		if (visible) {
			canvas.show();
		} else {
			canvas.hide();
		}
		if (callback != null) {
			callback.execute(true);
		}
	}

	public void showHeadLayout(AnimationCallback callback) {
		mostrar(headLayout, true, callback);
	}

	public void showFilterLayout(AnimationCallback callback) {
		mostrar(filterLayout, true, callback);
	}

	public void hideFilterLayout(AnimationCallback callback) {
		mostrar(filterLayout, false, callback);
	}

	public void showEditLayout(AnimationCallback callback) {
		mostrar(formLayout, true, callback);
	}

	public void hideEditLayout(AnimationCallback callback) {
		mostrar(formLayout, false, callback);
	}

	public void showResultadosLayout(AnimationCallback callback) {
		mostrar(resultados, true, callback);
	}

	public void hideResultadosLayout(AnimationCallback callback) {
		mostrar(resultados, false, callback);
	}

	public void showFootLayout(AnimationCallback callback) {
		mostrar(footLayout, true, callback);
	}

	/**
	 * Arma en la cabecera una tabla con el registro de la transaccion. Cada entrada del mapa es
	 * rotulo -> nombre del campo del registro; si el registro no trae ese campo se muestra el texto
	 * tal cual. Se ponen "columnas" pares rotulo/valor por fila. Reemplaza la tabla anterior.
	 */
	protected void createHtmlHead(LinkedHashMap<String, String> campos, int columnas) {
		if (cabeceraHtml != null) {
			headLayout.removeMember(cabeceraHtml);
			cabeceraHtml = null;
		}
		if (campos == null || campos.isEmpty()) {
			return;
		}
		if (columnas < 1) {
			columnas = 1;
		}
		HTMLTable tabla = new HTMLTable();
		List<String> fila = new ArrayList<String>();
		for (Map.Entry<String, String> campo : campos.entrySet()) {
			String valor = campo.getValue();
			if (recordItem != null && valor != null && recordItem.getAttribute(valor) != null) {
				valor = recordItem.getAttribute(valor);
			}
			fila.add(campo.getKey());
			fila.add(valor);
			if (fila.size() == columnas * 2) {
				tabla.addRow(fila.toArray(new String[0]));
				fila.clear();
			}
		}
		if (!fila.isEmpty()) {
			tabla.addRow(fila.toArray(new String[0]));
		}
		cabeceraHtml = tabla.renderAsLabel("#d7e6ec");
		headLayout.addMember(cabeceraHtml);
	}

	// ---------------------------------------------------------------------------------------
	// Criterios e informes
	// ---------------------------------------------------------------------------------------

	/**
	 * Criterios del formulario de filtro. Las fechas (las de filterFechas() y cualquier otro valor
	 * fecha) van como texto yyyy-MM-dd. Cada valor va con el nombre de su campo, tambien el de un
	 * selector que no se eligio de la lista (getValuesAsCriteria lo mandaria con el texto mostrado).
	 */
	public Criteria getCriteriaFilter() {
		if (!tieneFormItems) {
			return new Criteria();
		}
		DateTimeFormat formato = DateTimeFormat.getFormat(FORMATO_FECHA);
		Criteria criteria = new Criteria(valoresFiltro(filterForm.getOrCreateJsObj()));
		if (criteria == null) {
			return new Criteria();
		}
		for (String nombre : criteria.getAttributes()) {
			Object valor = criteria.getAttributeAsObject(nombre);
			if (valor instanceof Date) {
				criteria.setAttribute(nombre, formato.format((Date) valor));
			}
		}
		FormItem[] fechas = filterFechas();
		if (fechas != null) {
			for (FormItem item : fechas) {
				if (item == null || item.getName() == null) {
					continue;
				}
				Object valor = filterForm.getValue(item.getName());
				if (valor instanceof Date) {
					criteria.setAttribute(item.getName(), formato.format((Date) valor));
				}
			}
		}
		return criteria;
	}

	private static native JavaScriptObject valoresFiltro(JavaScriptObject form) /*-{
		var valores = form.getValues(), res = {};
		for (var n in valores) {
			if (valores[n] != null) {
				res[n] = valores[n];
			}
		}
		return res;
	}-*/;

	/**
	 * Cambia la direccion base de los informes (por defecto la propiedad jasper_url).
	 */
	public void setUrlAlternaJasper(String urlAlternaJasper) {
		this.urlAlternaJasper = urlAlternaJasper;
	}

	/**
	 * Direccion base de los informes: la alterna si se fijo, si no la propiedad jasper_url.
	 */
	protected String getUrlJasper() {
		if (urlAlternaJasper != null) {
			return urlAlternaJasper;
		}
		return valorPropiedad(PROPIEDAD_JASPER);
	}

	/**
	 * Valor de una propiedad de la aplicacion enviada por el servidor, o null.
	 */
	protected static String valorPropiedad(String nombre) {
		if (AppPropertiesHolder.getInstance().getPropiedadAplicacion(nombre) == null) {
			return null;
		}
		return AppPropertiesHolder.getInstance().getPropiedadAplicacion(nombre).getValue();
	}

	/**
	 * Data source cuyas filas lista el informe (su nombre viaja como mod_name). Por defecto el de
	 * la transaccion; las transacciones con grilla devuelven el de su grilla.
	 */
	protected DataSource getDataSourceReporte() {
		return dataSourceTransaccion;
	}

	/**
	 * Botones "Imprimir", "Excel" y "PDF": abre el informe de defineServicioJasper() con los
	 * criterios del filtro.
	 */
	protected void exportar(ConsultaGenerica.FormatJasper formato) {
		String servicio = defineServicioJasper();
		if (servicio == null) {
			SC.say("Esta pantalla no tiene un informe asociado.");
			return;
		}
		if (tieneFormItems && !filterForm.validate()) {
			return;
		}
		abrirReporte(formato, servicio, getCriteriaFilter());
	}

	/**
	 * Abre un informe con los valores del registro como parametros (sin los criterios del
	 * filtro).
	 */
	public void jasperService(ConsultaGenerica.FormatJasper formato, String jasperName, Record record) {
		abrirReporte(formato, jasperName, record);
	}

	/**
	 * Abre en una ventana nueva la direccion del informe: url base + reporte, formato, mod_name (el
	 * del data source del informe, o el nombre del informe si no hay data source) y cada parametro
	 * como nombre=valor (las fechas como yyyy-MM-dd).
	 */
	protected void abrirReporte(ConsultaGenerica.FormatJasper formato, String jasperName, DataClass parametros) {
		String base = getUrlJasper();
		if (base == null) {
			SC.warn("No est\u00e1 configurada la direcci\u00f3n de los informes (" + PROPIEDAD_JASPER + ").");
			return;
		}
		StringBuilder url = new StringBuilder(base);
		url.append("reporte=").append(URL.encodeQueryString(jasperName));
		url.append("&formato=").append(formato.getFormato());
		String modulo = modName(getDataSourceReporte());
		url.append("&mod_name=").append(URL.encodeQueryString(modulo.length() > 0 ? modulo : jasperName));
		if (parametros != null) {
			parametros = DateToolSH.mapDateToRecord(new Record(parametros.getJsObj()));
			for (String nombre : parametros.getAttributes()) {
				if (nombre.startsWith("_")) {
					continue;
				}
				String valor = parametros.getAttribute(nombre);
				if (valor == null) {
					continue;
				}
				url.append("&").append(URL.encodeQueryString(nombre)).append("=").append(URL.encodeQueryString(valor));
			}
		}
		Window.open(url.toString(), "_blank", "");
	}

	/**
	 * Nombre del modulo de un data source: su MOD_NAME, o la ultima parte de su direccion
	 * (servicios/titulo da titulo).
	 */
	protected static String modName(DataSource dataSource) {
		if (dataSource instanceof BaseDataSource && ((BaseDataSource) dataSource).MOD_NAME != null) {
			return ((BaseDataSource) dataSource).MOD_NAME;
		}
		if (dataSource == null || dataSource.getDataURL() == null) {
			return "";
		}
		String direccion = dataSource.getDataURL();
		int barra = direccion.lastIndexOf('/');
		return barra >= 0 ? direccion.substring(barra + 1) : direccion;
	}

	/**
	 * Propiedades de peticion para que las respuestas fallidas lleguen al callback (que las
	 * muestra con WinModalError) en lugar del aviso por defecto.
	 */
	protected static DSRequest peticionConErrores() {
		DSRequest peticion = new DSRequest();
		peticion.setWillHandleError(true);
		return peticion;
	}

	// ---------------------------------------------------------------------------------------
	// Registro, accion y objeto de la transaccion
	// ---------------------------------------------------------------------------------------

	public ConstanteItem getAccionItem() {
		return accionItem;
	}

	public void setAccionItem(ConstanteItem accionItem) {
		this.accionItem = accionItem;
	}

	public Record getRecordItem() {
		return recordItem;
	}

	public void setRecordItem(Record recordItem) {
		this.recordItem = recordItem;
	}

	public Object getObjetoItem() {
		return objetoItem;
	}

	public void setObjetoItem(Object objetoItem) {
		this.objetoItem = objetoItem;
	}

	/**
	 * Con true, al volver al padre este recibe la accion ACTUALIZAR y se llama su
	 * actualizarEstadoItem().
	 */
	public void setActualizarAlVolver(boolean actualizarAlVolver) {
		this.actualizarAlVolver = actualizarAlVolver;
	}

	/**
	 * Toma el registro de una hija (por ejemplo el que acaba de guardar).
	 */
	public void actualizarDesdeHijo(GenericTransaction hijo) {
		if (hijo != null) {
			setRecordItem(hijo.getRecordItem());
		}
	}

	/**
	 * Toma el registro y la accion del padre.
	 */
	public void actualizarDesdePadre() {
		if (padre != null) {
			setRecordItem(padre.getRecordItem());
			setAccionItem(padre.getAccionItem());
		}
	}

	/**
	 * Ejecuta una secuencia sobre el registro de la transaccion. Por defecto solo fija la accion y
	 * ejecuta postSecuencia; las transacciones que tienen secuencias la redefinen.
	 */
	public void secuenciaTransaction(ConstanteItem accion, PostSecuencia postSecuencia) {
		setAccionItem(accion);
		if (postSecuencia != null) {
			postSecuencia.accionesPostSecuencia();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Transacciones padre e hija
	// ---------------------------------------------------------------------------------------

	public GenericTransaction getPadre() {
		return padre;
	}

	/**
	 * Registra una transaccion hija. Se puede llamar mas de una vez con la misma.
	 */
	public void addTransaction(GenericTransaction hijo) {
		if (hijo == null || hijo == this) {
			return;
		}
		hijo.padre = this;
		if (!hijos.contains(hijo)) {
			hijos.add(hijo);
		}
	}

	/**
	 * true si la transaccion tiene hijas registradas.
	 */
	protected boolean tieneHijos() {
		return !hijos.isEmpty();
	}

	/**
	 * La hija recibe el registro, la accion y el objeto de esta transaccion.
	 */
	private void pasarDatos(GenericTransaction hijo) {
		addTransaction(hijo);
		hijo.setRecordItem(getRecordItem());
		hijo.setAccionItem(getAccionItem());
		hijo.setObjetoItem(getObjetoItem());
	}

	/**
	 * Muestra la hija en lugar del contenido de esta transaccion.
	 */
	public void invocarHijo(GenericTransaction hijo) {
		if (hijo == null) {
			return;
		}
		pasarDatos(hijo);
		ocultarHijos();
		ocultarContenido();
		if (!hijo.enLayoutPadre) {
			component.addMember(hijo.getComponent());
			hijo.enLayoutPadre = true;
		}
		hijo.ocultarHijos();
		hijo.mostrarContenido();
		hijo.getComponent().show();
		hijo.actualizarEstadoItem();
		hijo.maximizar();
	}

	/**
	 * Muestra la hija en una ventana modal sobre esta transaccion. Al cerrarla (con la X o con
	 * invocarPadre() de la hija) se ejecuta alCerrar, si no es null.
	 */
	public void invocarHijoEnModal(final GenericTransaction hijo, PostSecuencia alCerrar) {
		if (hijo == null) {
			return;
		}
		pasarDatos(hijo);
		if (hijo.ventanaModal != null) {
			hijo.ventanaModal.destroy();
		}
		if (hijo.enLayoutPadre) {
			component.removeMember(hijo.getComponent());
			hijo.enLayoutPadre = false;
		}
		com.smartgwt.client.widgets.Window ventana = new com.smartgwt.client.widgets.Window();
		ventana.setTitle(hijo.getTitulo());
		ventana.setWidth(900);
		ventana.setHeight(600);
		ventana.setIsModal(true);
		ventana.setShowModalMask(true);
		ventana.setAutoCenter(true);
		ventana.setCanDragReposition(true);
		ventana.setCanDragResize(true);
		ventana.setShowMinimizeButton(false);
		ventana.addCloseClickHandler(new CloseClickHandler() {

			public void onCloseClick(CloseClickEvent event) {
				hijo.invocarPadre();
			}
		});
		hijo.ventanaModal = ventana;
		hijo.alCerrarModal = alCerrar;
		hijo.ocultarHijos();
		hijo.mostrarContenido();
		hijo.getComponent().show();
		ventana.addItem(hijo.getComponent());
		ventana.show();
		hijo.actualizarEstadoItem();
		hijo.maximizar();
	}

	/**
	 * Regresa al padre: cierra la ventana modal o vuelve a mostrar el contenido del padre. Si se
	 * marco setActualizarAlVolver(true), el padre recibe ACTUALIZAR y actualiza su estado.
	 */
	public void invocarPadre() {
		if (padre == null) {
			return;
		}
		PostSecuencia alCerrar = null;
		if (ventanaModal != null) {
			com.smartgwt.client.widgets.Window ventana = ventanaModal;
			ventanaModal = null;
			alCerrar = alCerrarModal;
			alCerrarModal = null;
			ventana.removeItem(component);
			ventana.destroy();
		} else {
			component.hide();
			padre.mostrarContenido();
		}
		if (actualizarAlVolver) {
			actualizarAlVolver = false;
			padre.setAccionItem(ConstanteItem.ACTUALIZAR);
			padre.actualizarEstadoItem();
		}
		padre.maximizar();
		if (alCerrar != null) {
			alCerrar.accionesPostSecuencia();
		}
	}

	/**
	 * Oculta las hijas mostradas dentro de esta transaccion (no cierra las ventanas modales).
	 */
	public void ocultarHijos() {
		for (GenericTransaction hijo : hijos) {
			if (hijo.enLayoutPadre) {
				hijo.getComponent().hide();
			}
		}
	}

	private void ocultarContenido() {
		tituloLabel.hide();
		headLayout.hide();
		cuerpoLayout.hide();
	}

	private void mostrarContenido() {
		tituloLabel.setVisible(titulo.length() > 0);
		headLayout.show();
		cuerpoLayout.show();
	}
}

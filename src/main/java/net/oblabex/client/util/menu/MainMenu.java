package net.oblabex.client.util.menu;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.plantillas.PlantillaTab;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Menu principal del perfil escogido. Las raices se consultan en el data source raiz y
 * los hijos de cada opcion que no es hoja en el {@link MenuDSInterfaz}, ambos con el perfil
 * (propiedad id_perfil_menu) y el modulo (propiedad id_modulo_log). Escoger una hoja abre
 * su pantalla en la {@link PlantillaTab} que muestra el menu.
 */
public class MainMenu extends Menu {

	private BaseDataSource menuRootDS;
	private MenuDSInterfaz menuDS;
	private PlantillaTab plantilla;

	/**
	 * Crea el menu; sus opciones se cargan en segundo plano.
	 * @param menuRootDS data source de las opciones raiz
	 * @param menuDS data source de los hijos de una opcion
	 */
	public static Menu getInstanceArbol(BaseDataSource menuRootDS, MenuDSInterfaz menuDS) {
		MainMenu menu = new MainMenu(menuRootDS, menuDS);
		menu.cargarRaices();
		return menu;
	}

	private MainMenu(BaseDataSource menuRootDS, MenuDSInterfaz menuDS) {
		super();
		this.menuRootDS = menuRootDS;
		this.menuDS = menuDS;
		setShowShadow(true);
		setCanSelectParentItems(false);
		setEmptyMessage("Sin opciones");
	}

	/**
	 * Plantilla donde se abren las pantallas de las hojas.
	 */
	public void setPlantilla(PlantillaTab plantilla) {
		this.plantilla = plantilla;
	}

	/**
	 * Criterio comun: perfil y modulo del usuario.
	 */
	private Criteria criteriaPerfil() {
		Criteria criteria = new Criteria();
		criteria.addCriteria("id_perfil", AppPropertiesHolder.getInstance().getProperty("id_perfil_menu"));
		criteria.addCriteria("id_modulo", AppPropertiesHolder.getInstance().getProperty("id_modulo_log"));
		return criteria;
	}

	/**
	 * Peticion cuyo fallo muestra WinModalError en el callback.
	 */
	private static DSRequest peticion() {
		DSRequest peticion = new DSRequest();
		peticion.setWillHandleError(true);
		return peticion;
	}

	private void cargarRaices() {
		menuRootDS.fetchData(criteriaPerfil(), new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				agregarOpciones(MainMenu.this, response.getData());
			}
		}, peticion());
	}

	/**
	 * Consulta los hijos de la opcion padre con sus atributos de consulta.
	 */
	private void cargarHijos(final Menu submenu, Record padre) {
		Criteria criteria = criteriaPerfil();
		for (String atributo : menuDS.getAtributosDeConsulta())
			criteria.addCriteria(atributo, padre.getAttribute(atributo));
		menuDS.getDataSource().fetchData(criteria, new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				agregarOpciones(submenu, response.getData());
			}
		}, peticion());
	}

	/**
	 * Una opcion por registro activo, en el orden recibido: las hojas abren su pantalla,
	 * las demas llevan un submenu con sus hijos.
	 */
	private void agregarOpciones(Menu destino, Record[] registros) {
		if (registros == null)
			return;
		for (final Record registro : registros) {
			String estado = registro.getAttribute("estado");
			if (estado != null && !esVerdadero(estado))
				continue;
			final String titulo = registro.getAttribute(menuDS.getAtributoTitulo());
			MenuItem item = new MenuItem(titulo);
			if (esVerdadero(registro.getAttribute(menuDS.getAtributoHoja()))) {
				item.addClickHandler(new ClickHandler() {
					public void onClick(MenuItemClickEvent event) {
						if (plantilla != null)
							plantilla.abrirTransaccion(titulo, registro);
					}
				});
			} else {
				Menu submenu = new Menu();
				submenu.setShowShadow(true);
				submenu.setCanSelectParentItems(false);
				submenu.setEmptyMessage("Sin opciones");
				item.setSubmenu(submenu);
				cargarHijos(submenu, registro);
			}
			destino.addItem(item);
		}
	}

	/**
	 * Valor booleano tal como llega del servidor: true, 1 o t.
	 */
	private static boolean esVerdadero(String valor) {
		return valor != null && (valor.equalsIgnoreCase("true") || valor.equals("1") || valor.equalsIgnoreCase("t"));
	}
}

/*
 * Runs the startup of the logged-in module. It stores the user's identity in AppPropertiesHolder,
 * builds a PlantillaCanon and fetches the user's active profiles for the current module. With one
 * profile it uses that profile directly. With several it opens a modal grid whose selection
 * callback rejoins the same path. With none it warns and leaves the module. The chosen profile
 * then decides whether competencia selection is skipped (the admin profile and the profiles listed
 * in perfilSinCompetencias) or fetched from UsuarioCompetenciaDS. After that the profile's menu is
 * built and the template is drawn. The fields id_usuario, id_perfil and plantilla carry state
 * across these asynchronous callbacks, so iniciarModulo must run before any other method.
 */
package net.oblabex.canon.client;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.menu.Menu;

import java.util.Arrays;

import net.oblabex.canon.client.ds.alarmas.AlertaAutomaticaEnlaceDS;
import net.oblabex.canon.client.ds.ingreso.MenuDS;
import net.oblabex.canon.client.ds.ingreso.MenuRootDS;
import net.oblabex.canon.client.ds.ingreso.PerfilTerceroDS;
import net.oblabex.canon.client.ds.parametricas.UsuarioCompetenciaDS;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.menu.MainMenu;
import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.plantillas.PlantillaTab;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.ModalSelectedGrid;

public class ModuloCanon1 implements InterfazModulo{

	/**
	 * Created lazily by getInstance. GWT client code runs on a single thread, so the null check
	 * needs no locking.
	 */
	private static ModuloCanon1 instance;
	private String id_usuario;
	/**
	 * Set either by the profile picker's selection or from the single fetched profile, then read
	 * by verificarCompetencia.
	 */
	private String id_perfil;
	/**
	 * Built once in the constructor. verificarPerfiles replaces its criteria and grid on each run.
	 */
	private ModalSelectedGrid seleccionPerfil;
	private PlantillaTab plantilla;
	private WinModal ventana;
	private ListGridSH alertaEnlace;
	/**
	 * Filled from the perfilEnlace application property in mostrarPlantilla. When it matches the
	 * chosen profile, the alerts window is shown.
	 */
	private String perfilEnlace= "";
	
	public static ModuloCanon1 getInstance(){
		if (instance == null){
			instance = new ModuloCanon1();
		}
		return instance;
	}
	private ModuloCanon1(){
		// The selection hook sends a picked profile down the same path as the single-profile case:
		// store its id, then check competencia.
		seleccionPerfil = new ModalSelectedGrid() {
			
			@Override
			protected void seleccionoRecord(ListGridRecord selectedRecord) {
				id_perfil = selectedRecord.getAttribute("id_perfil");
				verificarCompetencia();
			}
		};
		seleccionPerfil.setTitulo("Seleccione un perfil");
	}
	@Override
	public void iniciarModulo(Record info, Record infoAutenticacion){
		id_usuario = infoAutenticacion.getAttribute("id_usuario");//Consultar el primer record que trae la autenticacion
		// These three properties are written before the null check, so they are stored even when
		// authentication gave no user id.
		AppPropertiesHolder.getInstance().putProperty("id_username", infoAutenticacion.getAttribute("id_usuario"),GruposHolder.ADICIONALES.toString());
		AppPropertiesHolder.getInstance().putProperty("id_usuario_log", infoAutenticacion.getAttribute("id_usuario"),GruposHolder.ADICIONALES.toString());
		AppPropertiesHolder.getInstance().putProperty("username_log", infoAutenticacion.getAttribute("username"),GruposHolder.ADICIONALES.toString());

		 if(id_usuario==null){
			 SC.warn("Sin parametro id de usuario");
			 return;
		 }
		 // Later methods cast plantilla to PlantillaCanon, so it must stay that concrete type.
		 plantilla = new PlantillaCanon();
		 ((PlantillaTab)plantilla).setMenuPrincipal(null);
		 
		 // Re-stores the current ip_address value under the ADICIONALES group.
		 String ip_address = AppPropertiesHolder.getInstance().getProperty("ip_address");
		 AppPropertiesHolder.getInstance().putProperty("ip_address", ip_address, GruposHolder.ADICIONALES.toString());
		 
		verificarPerfiles();
	}
	public void verificarPerfiles(){
		// Filters by user, by the module id held in id_modulo_log, and by estado 1.
		Criteria criteria = new Criteria(PerfilTerceroDS.Fields.id_usuario.toString(),id_usuario);
		 criteria.addCriteria(PerfilTerceroDS.Fields.id_modulo.toString(), 
			AppPropertiesHolder.getInstance().getProperty("id_modulo_log"));
		 criteria.addCriteria("estado",Integer.valueOf(1));
		 // The picker gets the same criteria as this fetch.
		 seleccionPerfil.setCriteria(criteria);
		 PerfilTerceroDS.getInstance().fetchData(criteria, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				// Errors from the response are shown before the status check decides whether to
				// continue.
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus()!=DSResponse.STATUS_SUCCESS){
					 return;
				}
				
				((PlantillaCanon)plantilla).setVariosPerfiles(false);
				// Branches on the row count: more than one opens the picker, zero warns and
				// leaves, and exactly one is used directly. For example, 3 rows go to the picker
				// and 1 row goes to record 0.
				if (response.getTotalRows()>1){
					((PlantillaCanon)plantilla).setVariosPerfiles(true);
					// Falls back to a plain WinModal when the Canon factory returns none.
					WinModal winModal = WinModalCanon.getInstance().modalSeleccionPerfil();
					if (winModal == null){
						winModal = new WinModal();
					}
					ListGrid grid = new ListGrid();
					grid.setWidth(430);
					grid.setHeight(100);
					grid.setData(response.getData());
					grid.setFields(PerfilTerceroDS.getInstance().defineListGridFields());
				
					seleccionPerfil.setGrid(grid);
					winModal.setWinModalAcciones(seleccionPerfil);
					winModal.iniciarWinModal();
				}else
				if (response.getTotalRows()==0){
					SC.warn("NO existe un perfil Asociado. Comuniquese con un administrador",new BooleanCallback()
					{
						@Override
						public void execute(Boolean value) {
							// Leaves the module once the user dismisses the warning.
							redirect("");							
						}
					});
				}else{
					id_perfil = response.getData()[0].getAttribute("id_perfil");
					verificarCompetencia();
				}
				
			}
		});
	}
	public void verificarCompetencia(){
		// Defaults to empty so that equalsIgnoreCase can run without a null check when the
		// property is absent.
		String perfilAdmin = "";
		String[] perfilSinCompetencias = null;
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdmin")!=null)
		perfilAdmin=AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdmin").getValue();
		 
		 if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilSinCompetencias")!=null)
		perfilSinCompetencias=AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilSinCompetencias").getValue().split(",");
		
		((PlantillaCanon)plantilla).setVariasCompetencias(false);
		//BUSCO SI ID PERFIL == ADMINISTRADOR
		if (perfilAdmin.equalsIgnoreCase(id_perfil) || (perfilSinCompetencias != null && Arrays.asList(perfilSinCompetencias).contains(id_perfil)))
		{
			// Exempt profiles get competencia and titulo 0 and full edit and visibility rights,
			// the competencia widget is hidden, and application properties are shown.
			CompetenciaManager.getInstance().setIdCompetencia(0);
			CompetenciaManager.getInstance().setIdTitulo(0);
			CompetenciaManager.getInstance().setPuedeEditarse(true);
			CompetenciaManager.getInstance().setPuedeSerVisible(true);
			((PlantillaCanon)plantilla).setVisibleCompetencia(false);
			((PlantillaCanon)plantilla).setVisiblePropiedadesAplicacion(true);
			mostrarPlantilla(id_perfil);	
		}else
		{
			// Other profiles start with editing and visibility off and must go through competencia
			// selection.
			CompetenciaManager.getInstance().setPuedeEditarse(false);
			CompetenciaManager.getInstance().setPuedeSerVisible(false);
			//SI NO = ADMINISTRADOR se busca la relacion de usuario con Competencia (usuario_competencia)
			((PlantillaCanon)plantilla).setVisibleCompetencia(true);
			((PlantillaCanon)plantilla).setVisiblePropiedadesAplicacion(false);
			seleccionarCompetencia(id_perfil);
		}
	}
	private void seleccionarCompetencia(final String id_perfil){
		// Fetches the user's active competencia links. The profile is not part of these criteria.
		Criteria cri = new Criteria(UsuarioCompetenciaDS.Fields.activo.toString(), Estado.TRUE.getEstado());
		cri.addCriteria(UsuarioCompetenciaDS.Fields.id_usuario.toString(), id_usuario);
		UsuarioCompetenciaDS.getInstance().fetchData(cri, new DSCallback() {
			
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus()!=DSResponse.STATUS_SUCCESS){
					return;
				}
				Record[] datos = response.getData();
				// Zero rows warn and reload the page, one row is used directly, and more rows open
				// a mandatory picker.
				switch (datos.length) {
					case 0:
						SC.warn("Usted aún no pertenece a una competencia o grupo de trabajo, por favor comuníquese con "
								+AppPropertiesHolder.getInstance().getPropiedadAplicacion("administrador").getValue()+
								" para que este inconveniente le sea solucionado",new BooleanCallback(){

									@Override
									public void execute(Boolean value) {
										
										Window.Location.reload();
									}
							
						});
						break;
					case 1:
						// With one competencia, its id and name go straight to CompetenciaManager
						// and the template, and no picker is shown.
						CompetenciaManager.getInstance().setIdCompetencia(datos[0].getAttributeAsInt(UsuarioCompetenciaDS.Fields.id_competencia.toString()));
						((PlantillaCanon)plantilla).setCompetenciaTitulo(datos[0].getAttributeAsString(UsuarioCompetenciaDS.Fields.nombre_comp.toString()));
						mostrarPlantilla(id_perfil);
						break;
						
					default:
						((PlantillaCanon)plantilla).setVariasCompetencias(true);
						
						// Picking a row does the same work as the single-competencia case.
						ModalSelectedGrid gridSelected = new ModalSelectedGrid() {
							@Override
							protected void seleccionoRecord(ListGridRecord selectedRecord) {
								CompetenciaManager.getInstance().setIdCompetencia(selectedRecord.getAttributeAsInt(UsuarioCompetenciaDS.Fields.id_competencia.toString()));
								((PlantillaCanon)plantilla).setCompetenciaTitulo(selectedRecord.getAttributeAsString(UsuarioCompetenciaDS.Fields.nombre_comp.toString()));
								mostrarPlantilla(id_perfil);
							}
						};
						ListGrid grilla = new ListGrid();
						grilla.setWidth(350);
		
						// Only the competencia name is shown in the picker.
						ListGridField nombre = new ListGridField(UsuarioCompetenciaDS.Fields.nombre_comp.toString(),"Nombre");
						
						ListGridField [] array = {nombre};
						
						grilla.setFields(array);
						grilla.setData(datos);
						grilla.setTitle("Por favor seleccione la competencia sobre la cual va a trabajar");
						// The picker cannot be closed without choosing a row.
						gridSelected.setSeleccionObligatoria(true);
						gridSelected.setTitulo("Competencias");
						gridSelected.setGrid(grilla);
						WinModal modal = WinModalCanon.getInstance().modalSeleccionCompetencia();
						modal.setWinModalAcciones(gridSelected);
						modal.iniciarWinModal();
						break;
				}
				
			}
		});
	}
	/**
	 * Integer.valueOf throws NumberFormatException if id_perfil is not numeric.
	 */
	protected void mostrarPlantilla(String id_perfil){
		 ((PlantillaTab)plantilla).setMenuPrincipal(getMenuPerfil(Integer.valueOf(id_perfil)));
		 plantilla.draw();
		 perfilEnlace  = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilEnlace").getValue();
		 // The comparison ignores case, against the chosen profile id.
		 if(perfilEnlace.equalsIgnoreCase(id_perfil)){
			 mostrarVentana();
		 }
	} 
	private void mostrarVentana(){
		
		ventana=  WinModalCanon.getInstance().modalAlertasEnlace();
		WinModalAcciones accion = new WinModalAcciones(){

			@Override
			public void postDraw() {
				
			}
			@Override
			public boolean permiteCancelar() {
				// The window cannot be cancelled. It closes through accept, or by itself from the
				// fetch callback.
				return false;
			}
			@Override
			public void eventoCancelar() {
				ventana.getWindow().destroy();			
			}
			
			@Override
			public void eventoAceptar(WinModal winModal) {
				ventana.getWindow().destroy();
				
			}
			
			@Override
			public String defineTituloWinModal() {
				return "Canones Próximos a Causarse";
			}
			@Override
			public Canvas defineCuerpoWinModal() {
				// Auto-fetch is off and the cache is invalidated, so rows come from the explicit
				// fetch filtered by the user each time the window is built.
				alertaEnlace = new ListGridSH();
				alertaEnlace.getListGrid().setFields(AlertaAutomaticaEnlaceDS.getInstance().defineListGridFields());
				alertaEnlace.getListGrid().setDataSource(AlertaAutomaticaEnlaceDS.getInstance());
				alertaEnlace.getListGrid().setWidth("700");
				alertaEnlace.getListGrid().setHeight("180");
				alertaEnlace.getListGrid().setAlign(Alignment.CENTER);
				alertaEnlace.getListGrid().setAutoFetchData(false);
				
			    Criteria criteria_per = new Criteria();
				criteria_per.addCriteria("id_usuario", id_usuario);
				
				alertaEnlace.getListGrid().invalidateCache();

				alertaEnlace.getListGrid().fetchData(criteria_per, new DSCallback() {
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						// Closes the window when the fetch fails or returns no rows, so it stays
						// open only when there are alerts to show.
						if (response.getStatus()!=DSResponse.STATUS_SUCCESS)
							ventana.getWindow().destroy();
						else if(response.getData().length==0)
							ventana.getWindow().destroy();
					}

				});
				return alertaEnlace.getListGrid();
			}
		};
		
		ventana.setWinModalAcciones(accion);
		ventana.iniciarWinModal();

		}
	
	/**
	 * Publishes the profile id as id_perfil_menu in the ADICIONALES group, then asks MainMenu for
	 * the tree built from MenuRootDS and MenuDS.
	 */
	private Menu getMenuPerfil(int id_perfil){
		 Menu menuPerfil = null;
		 AppPropertiesHolder.getInstance().putProperty("id_perfil_menu", String.valueOf(id_perfil), GruposHolder.ADICIONALES.toString());
		 menuPerfil = MainMenu.getInstanceArbol(MenuRootDS.getInstance(),MenuDS.getInstance());
		 return menuPerfil;
	}
	/**
	 * JSNI assignment to the top-level window's location, which navigates the page to url.
	 */
	native void redirect(String url) /*-{
		$wnd.location = url;
	}-*/;

}

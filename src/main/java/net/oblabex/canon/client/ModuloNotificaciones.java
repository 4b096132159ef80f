package net.oblabex.canon.client;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.menu.Menu;

import net.oblabex.canon.client.ds.ingreso.MenuDS;
import net.oblabex.canon.client.ds.ingreso.MenuRootDS;
import net.oblabex.canon.client.ds.ingreso.PerfilTerceroDS;
import net.oblabex.canon.client.ds.parametricas.UsuarioCompetenciaDS;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.menu.MainMenu;
import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.ModalSelectedGrid;

/**
 * Clase encargada de las funciones de inicio y control del modulo de Notificaciones
 * despues del logueo
 *
 */
public class ModuloNotificaciones implements InterfazModulo{

	/**
	 * Created lazily and then reused: PlantillaCanon's "Cambiar Perfil" button calls
	 * verificarPerfiles on this same object, so plantilla, id_usuario and id_perfil carry over
	 * between calls.
	 */
	private static ModuloNotificaciones instance=null;
	
	public static ModuloNotificaciones getInstance() {
		if(instance==null)
			instance=new ModuloNotificaciones();
		return instance;
	}	

		
	private PlantillaCanon plantilla;

	private String id_usuario;
	
	/**
	 * Constructor de la Clase, asigna el titulo de la seleccion de perfil.
	 */
	public ModuloNotificaciones () {
		super();		
		// seleccionPerfil is a field initializer, so Java runs it before this constructor body and
		// it is already non-null here.
		seleccionPerfil.setTitulo("Seleccione un perfil");
	}

	/**
	 * Acción ejecutada en la selección de un Perfil
	 */
	private ModalSelectedGrid seleccionPerfil=new ModalSelectedGrid(){
		protected void seleccionoRecord(ListGridRecord selectedRecord) {			
			// The chosen row must have id_perfil; verificarCompetencia uses it to choose the admin
			// path or the competence path.
			id_perfil=selectedRecord.getAttribute("id_perfil");
			verificarCompetencia();
		}
	};
	/**
	 * Almacena el ID del perfil seleccionado por el usuario que acceso
	 */
	private String id_perfil;	
		
	/**
	 * The user id is written to the properties before the null check, so the properties are set
	 * even when the start is refused.
	 */
	public void iniciarModulo(Record info,Record infoAutenticacion) {
		
		//Verificación inicial del ID_USUARIO
		id_usuario=infoAutenticacion.getAttribute("id_usuario");
		
		//Guardado de información del usuario autenticado en las variables constantes.
		AppPropertiesHolder.getInstance().putProperty("id_username", infoAutenticacion.getAttribute("id_usuario"), GruposHolder.ADICIONALES.toString());
		AppPropertiesHolder.getInstance().putProperty("id_usuario_log", infoAutenticacion.getAttribute("id_usuario"), GruposHolder.ADICIONALES.toString());
		AppPropertiesHolder.getInstance().putProperty("username_log", infoAutenticacion.getAttribute("username"), GruposHolder.ADICIONALES.toString());
		
		// plantilla is only created in the else branch, so verificarPerfiles and
		// verificarCompetencia need an earlier call with a non-null id_usuario.
		if (id_usuario == null) {
			SC.warn("Sin parametro id de usuario");
		} else {
			// A new template is built on every start; verificarCompetencia later overrides these
			// visibility flags.
			plantilla=new PlantillaCanon();
			plantilla.setMenuPrincipal(null);
			plantilla.setVisibleCompetencia(true);
			plantilla.setVariasCompetencias(true);
			
			verificarPerfiles();
			
		}
	}


	public void verificarPerfiles(){
		// Only active profiles (estado 1) of this user in the module stored in id_modulo_log are
		// fetched.
		Criteria criteria = new Criteria(PerfilTerceroDS.Fields.id_usuario.toString(),id_usuario);
		criteria.addCriteria(PerfilTerceroDS.Fields.id_modulo.toString(), AppPropertiesHolder.getInstance().getProperty("id_modulo_log"));
		criteria.addCriteria("estado", 1);
		
		seleccionPerfil.setCriteria(criteria);
		PerfilTerceroDS.getInstance().fetchData(criteria, new DSCallback(){
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				/*
				 * Mostramos en caso de existir algun error
				 */
				WinModalError.mostrarMensaje(response, rawData, request);
				// The error modal comes first; any status other than success ends the flow and
				// nothing is drawn.
				if (response.getStatus() != RPCResponse.STATUS_SUCCESS)
					return;
				
				// Reset on every fetch, so the change-profile button shows only when more than one
				// profile is found.
				plantilla.setVariosPerfiles(false);
				
				if (response.getTotalRows() > 1){
					//Varios perfiles para un mismo usuario
					//se debe entonces mostrar una ventana que permita seleccionar
					//entre los distintos perfiles existentes (rows) para que el usuario
					//se identifique por uno de ellos.
					plantilla.setVariosPerfiles(true);
					
					//Solicitar una ventana nueva para el modal
					WinModal winModal=WinModalCanon.getInstance().modalSeleccionPerfilNotificaciones();
					
					// Falls back to a plain WinModal if the factory returns null.
					if(winModal==null)//Si no hay ventana esta se crea por defecto
						winModal=new WinModal();
					
					//pantalla de seleccion de perfil
					ListGrid grid=new ListGrid();
					grid.setWidth(360);
					grid.setData(response.getData());
					grid.setFields(PerfilTerceroDS.getInstance().defineListGridFields());
					seleccionPerfil.setGrid(grid);
					
					winModal.setWinModalAcciones(seleccionPerfil);
					winModal.iniciarWinModal();
				}else if(response.getTotalRows()==0){
					SC.warn("NO existe un perfil Asociado. Comuniquese con un administrador", 
							new BooleanCallback() {
								public void execute(Boolean value) {
									redirect("");
								}
					});
				}else{
					// A single profile is used directly, with no selection window.
					id_perfil=response.getData()[0].getAttribute("id_perfil");
					verificarCompetencia();
				}			
			}
		});			
	}
	
	
	public void verificarCompetencia(){
		// An empty default gives the comparison below a non-null receiver when the property is
		// missing. A null id_perfil then makes it false.
		String perfilAdmin="";
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdminNotif")!=null){
			perfilAdmin=AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdminNotif").getValue();
		}
		
		//Se asume que no habrá varías competencias para los demás perfiles.
		plantilla.setVariasCompetencias(false);
		
		// Admin profile: competence and title 0 mean all, no competence fetch runs, and the
		// properties button is shown.
		if (perfilAdmin.equalsIgnoreCase(id_perfil)) {
			//Perfil identificado como ADMINISTRADOR					
			CompetenciaManager.getInstance().setIdCompetencia(0);//0 Todas las competencias
			CompetenciaManager.getInstance().setIdTitulo(0);//0 Todos los Títulos asignados a la competencia
			//El administrador puede ver y editar todo
			CompetenciaManager.getInstance().setPuedeEditarse(true);
			CompetenciaManager.getInstance().setPuedeSerVisible(true);
			
			//Como no debe permitirse ningún cambio de competencia se oculta el botón de la competencia
			plantilla.setVisibleCompetencia(false);
			
			plantilla.setVisiblePropiedadesAplicacion(true);
			mostrarPlantilla(id_perfil);
		}else{			
			//Demás perfiles: sin edición ni visibilidad global, se selecciona la competencia.
			CompetenciaManager.getInstance().setPuedeEditarse(false);
			CompetenciaManager.getInstance().setPuedeSerVisible(false);
			plantilla.setVisibleCompetencia(true);
			
			plantilla.setVisiblePropiedadesAplicacion(false);
			
			seleccionarCompetencia(id_perfil);
		}
	}
	
	/**
	 * The filter uses the user and active flag, not the profile. id_perfil is only passed on to
	 * mostrarPlantilla.
	 */
	private void seleccionarCompetencia(final String id_perfil){		
		Criteria cri=new Criteria(UsuarioCompetenciaDS.Fields.activo.toString(), Estado.TRUE.getEstado());
		cri.addCriteria(UsuarioCompetenciaDS.Fields.id_usuario.toString(), id_usuario);		

		UsuarioCompetenciaDS.getInstance().fetchData(cri, new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				/*
				 * Mostramos en caso de existir algun error
				 */
				WinModalError.mostrarMensaje(response, rawData, request);
				
				if (response.getStatus() != RPCResponse.STATUS_SUCCESS)
					return;
				
				Record[] datos=response.getData();
				
				// The number of active competences decides the flow: none, one used directly, or a
				// selection window.
				switch(datos.length){
				case 0:						
					// This reads the "administrador" application property for the message, and the
					// page reloads when the warning is closed.
					SC.warn("Usted a\u00fan no pertenece a una competencia o grupo de trabajo, por favor comun\u00edquese con "+AppPropertiesHolder.getInstance().getPropiedadAplicacion("administrador").getValue()+" para que este inconveniente le sea solucionado", new BooleanCallback() {
						
						@Override
						public void execute(Boolean value) {								
							Window.Location.reload();								
						}
					});
					break;
				case 1:
					CompetenciaManager.getInstance().setIdCompetencia(datos[0].getAttributeAsInt(UsuarioCompetenciaDS.Fields.id_competencia.toString()));
					plantilla.setCompetenciaTitulo(datos[0].getAttributeAsString(UsuarioCompetenciaDS.Fields.nombre_comp.toString()));
					
					//Acceso del terceo por un solo perfil y teniendo una sola competencia
					mostrarPlantilla(id_perfil);
					break;
				default:
					
					// With several competences the template is drawn only after a row is picked in
					// the window.
					plantilla.setVariasCompetencias(true);
					//El perfil tiene varias competencias asociadas
					ModalSelectedGrid gridSelected=new ModalSelectedGrid() {
						
						@Override
						protected void seleccionoRecord(ListGridRecord selectedRecord) {
							CompetenciaManager.getInstance().setIdCompetencia(selectedRecord.getAttributeAsInt(UsuarioCompetenciaDS.Fields.id_competencia.toString()));
							plantilla.setCompetenciaTitulo(selectedRecord.getAttributeAsString(UsuarioCompetenciaDS.Fields.nombre_comp.toString()));
							
							//Acceso del tercero por un solo perfil y varias competencias.
							mostrarPlantilla(id_perfil);
						}
					};
					
					ListGrid grilla=new ListGrid();
					grilla.setWidth(350);
					ListGridField nombre=new ListGridField(UsuarioCompetenciaDS.Fields.nombre_comp.toString(),"Nombre");
					ListGridField[] campos={nombre};
					grilla.setFields(campos);
					grilla.setData(datos);
					grilla.setTitle("Por favor seleccione la competencia sobre la cual va a trabajar");
					// The user must pick a row before the window can close with a choice.
					gridSelected.setSeleccionObligatoria(true);
					gridSelected.setTitulo("Competencias");
					gridSelected.setGrid(grilla);
					
					//Mostrado de la ventana Modal con el Grid de Selección
					WinModal modal=WinModalCanon.getInstance().modalSeleccionCompetencia();
					modal.setWinModalAcciones(gridSelected);
					modal.iniciarWinModal();
				}
			}
		});
	}
	
	
	
	
	
	/**
	 * Asigna el menu del perfil a la plantilla y la dibuja.
	 * @param id_perfil
	 */
	protected void mostrarPlantilla(String id_perfil) {
		// id_perfil must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. The menu is set before draw so it is shown.
		plantilla.setMenuPrincipal(getMenuPerfil(Integer.valueOf(id_perfil)));
		plantilla.draw();	
	}

	/**
	 * JSNI method that sets the location of the page's top window ($wnd).
	 */
	native void redirect(String url)/*-{
		$wnd.location = url;
   }-*/;

	/**
	 * Obtiene el menu del modulo asociado al perfil seleccionado
	 */
	private Menu getMenuPerfil(int id_perfil) {
		Menu menuPerfil = null;
		
		// The profile id goes out as the id_perfil_menu property before the tree is built, because
		// the menu call takes no profile argument.
		AppPropertiesHolder.getInstance().putProperty("id_perfil_menu", String.valueOf(id_perfil), GruposHolder.ADICIONALES.toString());
	
		menuPerfil=MainMenu.getInstanceArbol(MenuRootDS.getInstance(), MenuDS.getInstance());
		
		return menuPerfil;
	}
}

/*
 * Runs the public, login-free entry. A modal form asks for an expediente code and a document
 * number, and these are sent as criteria to AutenticacionPublicoDS. When the first returned record
 * has a true autenticacion flag, id_titulo and the upper-cased code are stored in
 * AppPropertiesHolder, and a PlantillaCanon is drawn with the menu of the profile named by
 * perfilPublico. A failed fetch, a refused login or a broken profile property each end in a page
 * reload. The modal and template are held in fields so that the form's key handler and the fetch
 * callback can reach them.
 */
package net.oblabex.canon.client;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.menu.Menu;

import net.oblabex.canon.client.ds.ingreso.AutenticacionPublicoDS;
import net.oblabex.canon.client.ds.ingreso.MenuDS;
import net.oblabex.canon.client.ds.ingreso.MenuRootDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.menu.MainMenu;
import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;
import net.oblabex.client.util.winModal.WinModalError;

public class ModuloCanonPublico implements InterfazModulo{
	
	/**
	 * Created lazily by getInstance.
	 */
	private static ModuloCanonPublico instance;
	private WinModal modalAccesoPublico;
	private PlantillaCanon plantilla;
	
	public static ModuloCanonPublico getInstance(){
		if (instance == null){
			instance = new ModuloCanonPublico();
		}
		return instance;
	}
	
	private ModuloCanonPublico(){
	}
	
	@Override
	public void iniciarModulo(Record info, 
			Record infoAutenticacion) {
		modalAccesoPublico = WinModalCanon.getInstance().modalAccesoPublico();
		// The actions are attached before iniciarWinModal opens the modal.
		generarAccionesAcceso();
		modalAccesoPublico.iniciarWinModal();
		
		// Used only after a later successful login fetch.
		plantilla = new PlantillaCanon();
		
		((PlantillaCanon)plantilla).setMenuPrincipal(null);
	}
	
	private void generarAccionesAcceso(){
		WinModalAcciones acciones = new WinModalAcciones() {
			
			// Created in defineCuerpoWinModal and read in eventoAceptar.
			private DynamicForm form;
			private CcTextItem codigoExp;
			private CcTextItem cedula;
			
			@Override
			public void postDraw() {}
			
			@Override
			public boolean permiteCancelar() {
				// The form cannot be cancelled. The only ways out are a login or a reload.
				return false;
			}
			
			@Override
			public void eventoCancelar() {	}
			
			@Override
			public void eventoAceptar(WinModal winModal) {
				// Captured in a final local so the fetch callback can close the modal.
				final WinModal auxWin = winModal; 
				// Fetches only when both required fields are filled.
				if(form.validate()){
					Criteria criteria = new Criteria(AutenticacionPublicoDS.Fields.cod_exp.toString(), codigoExp.getValueAsString());
					criteria.addCriteria(AutenticacionPublicoDS.Fields.num_doc.toString(), cedula.getValueAsString());
					
					AutenticacionPublicoDS.getInstance().fetchData(criteria, new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData,
								DSRequest request) {
							
							WinModalError.mostrarMensaje(response, rawData, request);
							if(response.getStatus()!=DSResponse.STATUS_SUCCESS){
								// A failed fetch reloads the page, which restarts the login.
								Window.Location.reload();
								
								return;
							}
							// The modal is closed before the flag is checked, so every later
							// branch starts without it.
							auxWin.winModalDestroy();
							// Only the first returned record is read.
							if(response.getData()[0].getAttributeAsBoolean(AutenticacionPublicoDS.Fields.autenticacion.toString())){
								String id_titulo = response.getData()[0].getAttribute(AutenticacionPublicoDS.Fields.id_titulo.toString());
								String cod_titulo = response.getData()[0].getAttribute(AutenticacionPublicoDS.Fields.cod_exp.toString());
								// The code is stored upper-cased, for example "ab12" becomes
								// "AB12".
								cod_titulo = cod_titulo.toUpperCase();
								AppPropertiesHolder.getInstance().putProperty(
										AutenticacionPublicoDS.Fields.id_titulo.toString(),id_titulo,GruposHolder.ADICIONALES.toString());
								AppPropertiesHolder.getInstance().putProperty(
										AutenticacionPublicoDS.Fields.cod_exp.toString(),cod_titulo,GruposHolder.ADICIONALES.toString());
								// Catches a missing perfilPublico property and a non-numeric value
								// rejected inside mostrarPlantilla. Both lead to a warning and a
								// reload.
								try{
									String perfil = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilPublico").getValue();
									mostrarPlantilla(perfil);
								}catch (Exception e) {
									SC.warn("Error al cargar Propiedad de Perfil Público",new BooleanCallback(){
										@Override
										public void execute(Boolean value) {
											Window.Location.reload();
										}});
								}
							}else{
								SC.warn("Ingreso NO permitido",new BooleanCallback(){
									@Override
									public void execute(Boolean value) {
										Window.Location.reload();
									}});
							}
						}
					});
				}
			}
			
			@Override
			public String defineTituloWinModal() {
				return "INGRESO CANON";
			}
			
			@Override
			public Canvas defineCuerpoWinModal() {
				form = new DynamicForm();
				
				codigoExp = new CcTextItem(AutenticacionPublicoDS.Fields.cod_exp.toString(), "Código Expediente");
				codigoExp.setRequired(true);
				codigoExp.setWidth(150);
				
				cedula = new CcTextItem(AutenticacionPublicoDS.Fields.num_doc.toString(), "Documento");
				cedula.setRequired(true);
				cedula.setWidth(150);
				cedula.addKeyPressHandler(new KeyPressHandler() {
					@Override
					public void onKeyPress(KeyPressEvent event) {
						// Enter (character 13) in the document field runs the same accept logic as
						// the button.
						if(event.getCharacterValue()!=null && event.getCharacterValue()==13)
							modalAccesoPublico.getWinModalAcciones().eventoAceptar(modalAccesoPublico);
					}
				});
				
				form.setFields(new FormItem[]{codigoExp,cedula});
				
				return form;
			}
		};
		modalAccesoPublico.setWinModalAcciones(acciones);
	}
	
	protected void mostrarPlantilla(String id_perfil){
		// Integer.valueOf throws on a non-numeric id. The caller's try block handles this.
		plantilla.setMenuPrincipal(getMenuPerfil(Integer.valueOf(id_perfil)));
		plantilla.draw();
	}
	
	private Menu getMenuPerfil(int id_perfil){
		 Menu menuPerfil = null;
		 // Publishes the profile id as id_perfil_menu, then builds the menu tree from MenuRootDS
		 // and MenuDS.
		 AppPropertiesHolder.getInstance().putProperty(
				 "id_perfil_menu", String.valueOf(id_perfil),GruposHolder.ADICIONALES.toString());
		 menuPerfil = MainMenu.getInstanceArbol(MenuRootDS.getInstance(),MenuDS.getInstance());
		 return menuPerfil;
	}
}

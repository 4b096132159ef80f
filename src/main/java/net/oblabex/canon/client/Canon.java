/*
 * Entry point of a GWT/SmartGWT client that loads the application properties and then builds a
 * login screen. The "id_modulo" and "admin" properties choose between the notifications module,
 * the admin module and a public module. onModuleLoad hands this object to AppPropertiesHolder, and
 * continuar installs ModuleHolderCanon and calls the inherited run(). The define* hooks read the
 * isAdmin and isNotificaciones flags set in modificarAdicionalesApp. Until that method has run,
 * both flags are false and the hooks give the public choices.
 */
package net.oblabex.canon.client;

import com.google.gwt.core.client.EntryPoint;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.PasswordItem;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;

import net.oblabex.canon.client.ds.ingreso.AutenticacionDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.entryPoints.IngresoPrincipalEP;
import net.oblabex.client.util.module.ModuleHolder;
import net.oblabex.client.util.plantillas.InterfazModulo;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.interfaces.GruposHolder;
import net.oblabex.client.util.tools.interfaces.IaccionesPostCargaPropiedades;

public class Canon extends IngresoPrincipalEP implements EntryPoint,IaccionesPostCargaPropiedades {
	
	public static final String FORMATO_DATE = "dd/MM/yyyy";
	public static final DateDisplayFormat DATE_DISPLAY_FORMAT = DateDisplayFormat.TOEUROPEANSHORTDATE;
	//cantidad de decimales para los campos de area
	public static final int DECIMALES_AREA = 4;
	public static final String ID_MODULO_CANON = "1";
	public static String ID_MODULO_NOTIFICACIONES = "2"; 
	private DynamicForm form;
	private String admin;
	private String modulo;
	private boolean isAdmin;
	private boolean isNotificaciones;
	
	public void onModuleLoad() {
		// Passes this object, as an IaccionesPostCargaPropiedades, to receive the actions that
		// follow property loading.
		AppPropertiesHolder.getInstance().cargarPropiedadesAplicacion(this);
		
	}
	
	public void continuar()
	{
		//setear el modulo del holder, y correr la aplicacion
		ModuleHolder.getInstance().setmHolder(new ModuleHolderCanon());
		// The module holder is set first so it is already in place when the inherited start-up
		// runs.
		run();
	}
	
	protected void modificarAdicionalesApp(Record parametrosUrl) {
		//admin
		admin = AppPropertiesHolder.getInstance().getProperty("admin");
		modulo = AppPropertiesHolder.getInstance().getProperty("id_modulo");
		//seteo a false
		this.isAdmin=false;
		this.isNotificaciones=false;
		
		
		
		
		// The log module is always stored as "id_modulo_log". A missing id_modulo gives "1" and
		// sets modulo to "1". A value of "2" selects notifications. Any other value, such as "7",
		// is logged as "1" while modulo keeps "7".
		if(modulo == null)
		{
			
			AppPropertiesHolder.getInstance().putProperty( "id_modulo_log", ID_MODULO_CANON,GruposHolder.ADICIONALES.toString() );
			modulo = ID_MODULO_CANON;
		}
		else if(modulo.equalsIgnoreCase(ID_MODULO_NOTIFICACIONES))
		{
			AppPropertiesHolder.getInstance().putProperty( "id_modulo_log", ID_MODULO_NOTIFICACIONES,GruposHolder.ADICIONALES.toString() );
			this.isNotificaciones=true;
		}
		else
		{
			AppPropertiesHolder.getInstance().putProperty( "id_modulo_log", ID_MODULO_CANON,GruposHolder.ADICIONALES.toString() );	
		}
		
		// Only a value equal to "true", ignoring case, grants admin; null or any other text leaves
		// it false.
		if(admin!=null && admin.equalsIgnoreCase("true"))
		{
			this.isAdmin=true;
		}
		//borro las propiedades
		AppPropertiesHolder.getInstance().removeProperty( "id_usuario" );
		AppPropertiesHolder.getInstance().removeProperty( "id_modulo" );
	}

	/**
	 * Notifications and admin both need a private login; every other case is public.
	 */
	protected TipoIngreso defineTipoIngreso() {
		if(isNotificaciones)
		{
			return TipoIngreso.INGRESO_PRIVADO;	
		}
		if(this.isAdmin)
		{
			return TipoIngreso.INGRESO_PRIVADO;	
		}
		else
		{
			return TipoIngreso.INGRESO_PUBLICO;
		}
	}

	protected DynamicForm defineFormulario() {
		if(isNotificaciones)
		{
			// The modal window is picked per module before the form fields are built.
			setWinModal(WinModalCanon.getInstance().modalUsuarioPasswordNotificaciones());
		}
		else
		{
			setWinModal(WinModalCanon.getInstance().modalUsuarioPassword());
			
		}
		
		
		form = new DynamicForm();
		CcTextItem usuario = new CcTextItem(AutenticacionDS.Fields.username.toString(),"Usuario");
		usuario.setRequired(true);
		usuario.setWidth(150);
		PasswordItem password = new PasswordItem(AutenticacionDS.Fields.password.toString(),"Contraseña");
		password.setRequired(true);
		password.setWidth(150);
		password.addKeyPressHandler(new KeyPressHandler()
		{
			   public void onKeyPress(KeyPressEvent event)
				{
				    // Character code 13 (Enter) in the password field runs the modal's accept
				    // action. The null check covers key presses that carry no character value.
				    if (event.getCharacterValue()!=null &&
				    		 event.getCharacterValue().intValue() == 13 ){
				    	getWinModal().getWinModalAcciones().eventoAceptar(getWinModal());
				    }
				}
			});
		
		form.setFields(new FormItem[]{usuario,password});

		return form;
	}

	protected String defineTitulo() {
		
		if(isNotificaciones)
		{
			return "MODULO NOTIFICACIONES"; 
		}
		else
		{
			return "MODULO LIQUIDACIONES";
		}
		
	}

	protected DataSource defineDataSourceAcceso() {
		return  AutenticacionDS.getInstance();
	}

	protected String defineNombreAtributoAcceso() {
		return AutenticacionDS.Fields.autenticacion.toString();
	}

	/**
	 * Notifications is checked first, so it wins even when admin is also true.
	 */
	protected InterfazModulo defineModulo() {
		
		if(isNotificaciones)
		{
			return ModuloNotificaciones.getInstance();
		}
		
		if(this.isAdmin)
		{
			return ModuloCanon1.getInstance();	
		}
		else
		{
			return ModuloCanonPublico.getInstance();
		}
		
	}

	protected boolean defineUsaDataSource()
	{	
		// The access data source is used exactly in the two cases that defineTipoIngreso treats as
		// private.
		if(isAdmin || isNotificaciones)
		{
			return true;	
		}
		else
		{
			return false;	
		}
		
	}

}

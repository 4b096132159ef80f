/*
 * Shows a form where the logged-in user edits their own account: a radio choice picks whether the
 * password, the personal data or both are updated, and verificarCheck shows and requires only the
 * matching fields. When the transaction has no parent, inicializar reads the user id from the app
 * properties and fills the form from UsuarioDS. The update is sent as a fetch on AdminCuentaDS
 * with the form's filter criteria. A successful reply clears the form and runs inicializar again
 * to restore the starting state.
 */
package net.oblabex.canon.client.mod.transaction.admin.UsuarioPassword;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.PasswordItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.MatchesFieldValidator;
import com.smartgwt.client.widgets.form.validator.RegExpValidator;

import net.oblabex.canon.client.ds.ingreso.AdminCuentaDS;
import net.oblabex.canon.client.ds.ingreso.UsuarioDS;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.winModal.WinModalError;

public class AdminCuentaTR extends GenericTransaction {

	/**
	 * Hidden, disabled item holding the logged user's id, used as the lookup key for the UsuarioDS
	 * fetch.
	 */
	private CcTextItem id_usuario;
	private CcTextItem username;
	private PasswordItem password;
	private PasswordItem newPassword;
	private PasswordItem confirmPassword;
	private CcTextItem email;
	private CcTextItem documento;
	private CcTextItem nombre;
	private RadioGroupItem check;
	/**
	 * Set once the radio group's ChangedHandler is added, because inicializar runs again after
	 * each successful update and would otherwise add one more handler per run.
	 */
	private boolean checkHandlerRegistrado;
	/**
	 * These three labels are both the radio group's values and the strings verificarCheck compares
	 * against, so renaming one changes the accepted value.
	 */
	private static final String PASSWORD = "Password";
	private static final String USUARIO_PASSWORD = "Datos Personales & Password";
	private static final String DATOS_PERSONALES = "Datos Personales";

	public AdminCuentaTR() {
		inicializar();
	}

	/**
	 * Expects generarFilterItems to have created every item already, since it dereferences them
	 * without null checks.
	 */
	private void inicializar() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		setTitulo("Cambio usuario/password");
		getFiltrarButton().setTitle("Actualizar");
		getFiltrarButton().setIcon("./icon/edit.png");
		hideEditLayout(null);
		getFilterForm().setGroupTitle("Editar");
		password.setColSpan(4);
		// Cargar el id del usuario logeado del appcontext en el textbox id_usuario
		if(getPadre()==null)
		{

		// Runs only for a standalone transaction, one opened without a parent; if the
		// id_usuario_log property is absent the default value is simply left unset.
		AppPropertiesHolder instancia=AppPropertiesHolder.getInstance();
		if(instancia.getProperty("id_usuario_log")!=null)
		{
			id_usuario.setDefaultValue(instancia.getProperty("id_usuario_log"));
		}
		id_usuario.disable();
		// llenar la informacion de busqueda para obtener los datos de parte del servidor
		Criteria crit=new Criteria();
		crit.addCriteria("id_usuario", id_usuario.getValueAsString());
		UsuarioDS.getInstance().fetchData(crit, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				// Only the first returned row is used; an error reply or an empty result leaves
				// the fields as they were, after WinModalError has been given the response.
				if(response.getStatus()==DSResponse.STATUS_SUCCESS&&response.getData().length!=0)
				{
				username.setValue(response.getData()[0].getAttributeAsString("username"));
				username.disable();
				email.setValue(response.getData()[0].getAttributeAsString("email"));
				documento.setValue(response.getData()[0].getAttributeAsString("documento"));
				nombre.setValue(response.getData()[0].getAttributeAsString("nombre"));
				}
			}
		});
		}
		id_usuario.setVisible(false);	
		username.setRequired(true);
		if(!checkHandlerRegistrado)
		{
		check.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				verificarCheck();
			}
		});
		checkHandlerRegistrado = true;
		}
		// Applies the current radio value at once, so the first display matches the default choice
		// instead of waiting for a change event.
		verificarCheck();
		check.setRedrawOnChange(true);
		RegExpValidator regExpValidator = new RegExpValidator();
		regExpValidator.setExpression("^([a-zA-Z0-9_.\\-+])+@(([a-zA-Z0-9\\-])+\\.)+[a-zA-Z0-9]{2,4}$");
		email.setValidators(regExpValidator);
	}
	/**
	 * DATOS_PERSONALES hides the three password items and the username and shows email, nombre and
	 * documento; USUARIO_PASSWORD shows all of them; any other value, in practice PASSWORD, shows
	 * the password items and hides the personal ones. The comparison ignores case.
	 */
	protected void verificarCheck()
	{
		if(check.getValueAsString().equalsIgnoreCase(DATOS_PERSONALES))
		{
			newPassword.setRequired(false);
			newPassword.setVisible(false);
			password.setVisible(false);
			username.setVisible(false);
			confirmPassword.setRequired(false);
			confirmPassword.setVisible(false);
			email.setVisible(true);
			nombre.setVisible(true);
			documento.setVisible(true);
		}
		else
		{
			// This branch leaves username visibility as the previous choice set it.
			if(check.getValueAsString().equalsIgnoreCase(USUARIO_PASSWORD))
			{
				password.setVisible(true);
				newPassword.setRequired(true);
				newPassword.setVisible(true);			
				confirmPassword.setRequired(true);
				confirmPassword.setVisible(true);
				email.setVisible(true);
				nombre.setVisible(true);
				documento.setVisible(true);
			}
			else // PASSWORD
			{
				password.setVisible(true);
				newPassword.setRequired(true);
				newPassword.setVisible(true);			
				confirmPassword.setRequired(true);
				confirmPassword.setVisible(true);
				email.setVisible(false);
				nombre.setVisible(false);
				documento.setVisible(false);
			}
		}
	}
	
	/**
	 * Restores the header and filter areas, which hold this transaction's whole form.
	 */
	@Override
	public void maximizar() {
		showHeadLayout(null);
		showFilterLayout(null);
	}

	@Override
	public void eventoFiltrarTransaction() {
		// Any status other than success is reported as a wrong current password whatever the
		// server's reason; on success the form is cleared and redrawn before inicializar reloads
		// the user data when standalone.
		AdminCuentaDS.getInstance().fetchData(getCriteriaFilter(), new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				System.out.println("Status: "+response.getStatus());
				if(response.getStatus()!=DSResponse.STATUS_SUCCESS)
				{
					SC.warn("Password incorrecto!.");
				}
				else
				{
					SC.say("Los datos fueron cambiados exitosamente.");
					getFilterForm().clearValues();
					getFilterForm().redraw();
					// VOLVER A INICIALIZAR  PARA DEJAR ESTADO INICIAL
					inicializar();
				}
			}
		});
	}

	/**
	 * Builds the items in display order; each item's name is the key its value is stored under in
	 * the form.
	 */
	@Override
	protected FormItem[] generarFilterItems() {
		username = new CcTextItem("username", "Username");
		password = new PasswordItem("password", "Password");
		newPassword = new PasswordItem("pass_nueva", "Nuevo Password");
		confirmPassword = new PasswordItem("confirmPassword", "Confirmar Password");
		id_usuario = new CcTextItem("id_usuario", "id Usuario");
		email = new CcTextItem("email", "Email");
		documento = new CcTextItem("documento", "Documento");
		nombre = new CcTextItem("nombre", "Nombre");
		check = new RadioGroupItem("combo", "Actualizar");
		check.setValueMap(USUARIO_PASSWORD,PASSWORD,DATOS_PERSONALES);
		// With USUARIO_PASSWORD as default, the form starts with every field shown and the
		// password fields required.
		check.setDefaultValue(USUARIO_PASSWORD);
		check.setVertical(false);
		check.setColSpan(5);
		// Attached to newPassword, so validation fails unless its value equals the confirmPassword
		// field's value.
		MatchesFieldValidator validator = new MatchesFieldValidator();
		validator.setOtherField("confirmPassword");
		
		newPassword.setRequired(true);
		password.setRequired(true);
		confirmPassword.setRequired(true);
		newPassword.setValidators(validator);
		FormItem[] array = { check, id_usuario,username, password,newPassword,confirmPassword, nombre ,documento,email};
		return array;
	}

	/**
	 * No date filter items and no Jasper report service are defined for this transaction.
	 */
	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}
}

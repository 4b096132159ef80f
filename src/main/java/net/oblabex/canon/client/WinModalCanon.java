/*
 * Builds preset WinModal dialogs for the login, public access, profile, competence and alert
 * screens. Each method returns a new window with its size, background image, alignment and
 * OK-button title already set. The caller then attaches its actions with setWinModalAcciones and
 * opens the window with iniciarWinModal.
 */
package net.oblabex.canon.client;

import com.smartgwt.client.types.Alignment;

import net.oblabex.client.util.winModal.WinModal;

/**
 * Clase Modelo encargada de crear todas las ventanas Modal a necesitar para 
 * la aplicación Canon.
 *
 */
public class WinModalCanon {
	
	/**
	 * Created lazily by getInstance and stays null until the first call.
	 */
	private static WinModalCanon instance;
	
	public static WinModalCanon getInstance(){
		if(instance==null)
			instance=new WinModalCanon();
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain the factory.
	 */
	private WinModalCanon(){
		
	}
	
	/**
	 * Every call builds a new window, so changes one caller makes never reach another.
	 */
	public WinModal modalUsuarioPassword(){
		WinModal winModal=new WinModal();
		winModal.setWidth(550);
		winModal.setHeight(380);
		winModal.setBackgroundImage("Ventanas/liq_window_back_002.png");
		winModal.setAlign(Alignment.RIGHT);
		winModal.setTituloBotonOK("Acceder");		
		return winModal;
	}
	
	public WinModal modalAccesoPublico(){
		WinModal winModal=new WinModal();
		winModal.setWidth(550);
		winModal.setHeight(380);
		winModal.setBackgroundImage("Ventanas/pub_window_back_002.png");
		winModal.setAlign(Alignment.RIGHT);
		winModal.setTituloBotonOK("Acceder");		
		return winModal;
	}
	
	public WinModal modalSeleccionPerfil(){
		WinModal winModal=new WinModal();
		winModal.setWidth(550);
		winModal.setHeight(380);
		winModal.setBackgroundImage("Ventanas/liq_window_back_002.png");
		winModal.setAlign(Alignment.CENTER);
		winModal.setTituloBotonOK("Seleccionar");		
		return winModal;
	}
	
	/**
	 * Uses the same settings as modalSeleccionPerfil but is a separate method.
	 */
	public WinModal modalSeleccionCompetencia(){
		WinModal winModal=new WinModal();
		winModal.setWidth(550);
		winModal.setHeight(380);
		winModal.setBackgroundImage("Ventanas/liq_window_back_002.png");
		winModal.setAlign(Alignment.CENTER);
		winModal.setTituloBotonOK("Seleccionar");		
		return winModal;
	}



	public WinModal modalUsuarioPasswordNotificaciones() {
		WinModal winModal=new WinModal();
		winModal.setWidth(550);
		winModal.setHeight(380);
		winModal.setBackgroundImage("Ventanas/notif_window_back.png");
		winModal.setAlign(Alignment.RIGHT);
		winModal.setTituloBotonOK("Acceder");		
		return winModal;
	}

	
	/**
	 * Always returns a new window, so the null fallback in ModuloNotificaciones never runs.
	 */
	public WinModal modalSeleccionPerfilNotificaciones(){
		WinModal winModal=new WinModal();
		winModal.setWidth(550);
		winModal.setHeight(380);
		winModal.setBackgroundImage("Ventanas/notif_window_back.png");
		winModal.setAlign(Alignment.CENTER);
		winModal.setTituloBotonOK("Seleccionar");		
		return winModal;
	}

	/**
	 * Sets no background image, unlike the other methods, and passes its top and bottom spacing as
	 * percentage strings.
	 */
	public WinModal modalAlertasEnlace() {
		WinModal winModal=new WinModal();
		winModal.setWidth(750);
		winModal.setHeight(320);
		winModal.setEspacioTop("7%");
		winModal.setEspacioBottom("5%");
		winModal.setAlign(Alignment.CENTER);
		winModal.setTituloBotonOK("Aceptar");		
		return winModal;
	}

}

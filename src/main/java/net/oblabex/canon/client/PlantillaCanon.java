package net.oblabex.canon.client;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import net.oblabex.client.util.plantillas.PlantillaTab;
import net.oblabex.client.util.tools.AppPropertiesHolder;

/**
 * Involucro para hacer instancciación de los modelos a utilizar.
 */
public class PlantillaCanon extends PlantillaTab {
	
	private IButton cambiarperfil;
	private boolean variosPerfiles;
	private boolean mostrarVersion=false;
	private boolean variasCompetencias;
	private IButton competenciaUsuario;
	private IButton verPropiedadesAplicacion;
	private IButton cambiarCompetencia;
	
 

	
	/**
	 * Constructor Publico
	 */
	public PlantillaCanon() {
		super();
	
		/*
		 * Construcción del Footer o pie de Ventana
		 */
		
		HLayout principalPie=new HLayout();
		HLayout pie=new HLayout();
		
		
		/*
		 * Creación del Label para impresion de mensajes
		 */
		
		Label labelCentral=new Label ();
		labelCentral.setWidth("50%");
		labelCentral.setAlign(Alignment.CENTER);
		labelCentral.setIcon("buttons/favicon.ico");
		labelCentral.setContents(" Compania Ejemplo \u00a9 2012 ");
		labelCentral.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				Window.open("http://www.empresa-ejemplo.example/","","");
			}
		});
		pie.setAlign(Alignment.CENTER);
		pie.addMember(labelCentral);
		
		
		
		/*
		 * Inicializacion de variables desde iniciadores de parametros Iniciales con valor "true".
		 */
		
		try {
			// Any exception while reading leaves mostrarVersion false. Only the exact string
			// "true" turns it on.
			if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("versionMostrar")
					.getValue()!=null){
				if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("versionMostrar")
						.getValue().equals("true"))
					//Si se obtuvieron las variables se decide si mostrarVersion o no.
					mostrarVersion=true;
			}
		} catch (Exception e) {
			System.out.println("No existen variables de manejo versiones.");
		}
		
		
		/*
		 * Adición de los layouts al footer o pie de ventana 
		 */
		
		if (mostrarVersion) {
			// The side labels take 25% each and the centre label 50%, filling the footer width.
			Label labelIzq=new Label ();
			labelIzq.setWidth("25%");
			labelIzq.setAlign(Alignment.LEFT);
			labelIzq.setContents(" Versi\u00f3n GWT 0.43.1 ");
			
			Label labelDer=new Label ();
			labelDer.setWidth("25%");
			labelDer.setAlign(Alignment.RIGHT);
			// When versionMostrar is "true", the versionPHP property has to exist, because it is
			// read outside the try.
			labelDer.setContents(" Versi\u00f3n PHP "+AppPropertiesHolder.getInstance()
					.getPropiedadAplicacion("versionPHP").getValue());

			principalPie.addMember(labelIzq);
			principalPie.addMember(pie);
			principalPie.addMember(labelDer);
			principalPie.setLayoutMargin(3);
		}else principalPie.addMember(pie);		
		
		

		/*
		 * Adición de imagenes a la ventana
		 */	
		
		//Banner Principal
		String imagen="canon002_med.png";
		int ancho=300;
		int alto=83;
		int margen=5;
		
		// Module "2" changes the banner: 400x85 with margin 3 instead of 300x83 with margin 5.
		if(AppPropertiesHolder.getInstance().getProperty("id_modulo_log")!=null &&
				AppPropertiesHolder.getInstance().getProperty("id_modulo_log").equalsIgnoreCase("2")){				
			imagen="notificaciones.png";
			ancho=400;
			alto=85;
			margen=3;
		}
		Img banner=new Img(imagen);
		
		banner.setWidth(ancho);
		banner.setHeight(alto);
		banner.setMargin(margen);
		
		//Logo del Tercero
		Img logo=new Img("LogoEmpresa.png");		
		logo.setWidth(300);
		logo.setHeight(90);
		

		/*
		 * Constructor de los botones a agregar al TopComponent del modelo cargado afuera
		 */
		
		
		/*
		 * Modulo para cambio de Perfil        
		 */
		
		cambiarperfil=new IButton();
		cambiarperfil.setTitle("<strong>Cambiar Perfil</strong>");
		cambiarperfil.setIcon("./buttons/arrow-circle.png");
		// Hidden at first; setVariosPerfiles shows it when the user has more than one profile.
		variosPerfiles=false;
		cambiarperfil.setVisible(variosPerfiles);
		cambiarperfil.addClickHandler(new ClickHandler() {
			// The order matters: hide the component, close tabs and clear the menu before the
			// profile check runs again and redraws.
			@Override
			public void onClick(ClickEvent event) {
				//Deshabilitar componente CANON
				getComponent().setVisible(false);
				//Cerrar Pestañas Abiertas hasta ese momento
				closeTabs();
				//Coloca el menu principal a null;
				setMenuPrincipal(null);
				// If id_modulo_log is null or matches neither module, the component stays hidden
				// with its tabs closed.
				if (AppPropertiesHolder.getInstance().getProperty("id_modulo_log")!=null) {

				if (AppPropertiesHolder.getInstance().getProperty("id_modulo_log").equalsIgnoreCase("1")) {
					
					ModuloCanon1.getInstance().verificarPerfiles();
					
				} else if (AppPropertiesHolder.getInstance().getProperty("id_modulo_log").equalsIgnoreCase(Canon.ID_MODULO_NOTIFICACIONES)) {
					
					ModuloNotificaciones.getInstance().verificarPerfiles();
					
				}
				
				}
			}
		});

		
		/*
		 * Modulo para cambio de competencia
		 */

		cambiarCompetencia=new IButton();
		cambiarCompetencia.setTitle("<strong>Cambiar Competencia</strong>");
		// Hidden at first; setVariasCompetencias shows it when the user has more than one competence.
		variasCompetencias=false;
		cambiarCompetencia.setVisible(variasCompetencias);
		cambiarCompetencia.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				//Deshabilitar componente CANON
				getComponent().setVisible(false);
				//Cerrar Pestañas Abiertas hasta ese momento
				closeTabs();
				//Coloca el menu principal a null;
				setMenuPrincipal(null);
				
				if (Canon.ID_MODULO_NOTIFICACIONES.equalsIgnoreCase(AppPropertiesHolder.getInstance().getProperty("id_modulo_log"))) {
					ModuloNotificaciones.getInstance().verificarCompetencia();
				} else {
					ModuloCanon1.getInstance().verificarCompetencia();
				}
			}
		});
		
		
		/*
		 * Modulo para salida del sistema        
		 */
		
		IButton botonSalir= new IButton("<center>Salir</center>", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Leaving means reloading the whole page, which drops all client state.
				Window.Location.reload();
			}
		});
		botonSalir.setIcon("./icon/exit.png");
		
		
		/*
		 * Agregación de componentes al IB 
		 */
		
		setImagenTitulo(banner);
		setLogo(logo);
		setFootComponent(principalPie);
		
		// Created before the setters can use it; setVisibleCompetencia and setCompetenciaTitulo
		// act on this button.
		competenciaUsuario=new IButton();
		addCentralInfo(competenciaUsuario);
		addAuxiliarInfo(cambiarperfil);
		addAuxiliarInfo(cambiarCompetencia);
		addAuxiliarInfo(botonSalir);		
		
		verPropiedadesAplicacion=new IButton("Propiedades Aplicaci\u00f3n", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {				
				AppPropertiesHolder.getInstance().verAplicacionPropiedades();
			}
		});
		// Hidden by default; verificarCompetencia shows it only for the admin profile.
		verPropiedadesAplicacion.setVisible(false);
		verPropiedadesAplicacion.setIcon("./icon/view.png");
		addAuxiliarInfo(verPropiedadesAplicacion);
		
	}

	public boolean isVariosPerfiles() {
		return variosPerfiles;
	}
	
	public void setVariosPerfiles(boolean variosPerfiles){
		this.variosPerfiles=variosPerfiles;
		cambiarperfil.setVisible(variosPerfiles);
	}

	public boolean isVariasCompetencias() {
		return variasCompetencias;
	}
	
	public void setVariasCompetencias(boolean variasCompetencias){
		this.variasCompetencias=variasCompetencias;
		cambiarCompetencia.setVisible(variasCompetencias);
	}
	
	/**
	 * Define la visibilidad de la competencia seleccionada.
	 * si es false se oculta.
	 * @param visibleCompetencia
	 */
	public void setVisibleCompetencia(boolean visibleCompetencia) {
		competenciaUsuario.setVisible(visibleCompetencia);
	}
	
	/**
	 * Asigna el Titulo a mostrar de la Competencia seleccionada
	 * @param tituloCompetencia
	 */
	public void setCompetenciaTitulo(String tituloCompetencia) {
		// The title is centred with HTML tags inside the button.
		competenciaUsuario.setTitle("<center>"+tituloCompetencia+"</center>");
	}
	
	public void setVisiblePropiedadesAplicacion(boolean visiblePropiedadesAplicacion) {
		verPropiedadesAplicacion.setVisible(visiblePropiedadesAplicacion);
	}
	
}

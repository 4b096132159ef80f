package net.oblabex.client.util.winModal;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.BkgndRepeat;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Ventana modal centrada. El titulo y el cuerpo los define el {@link WinModalAcciones}
 * asignado; abajo lleva el boton OK y, si las acciones lo permiten, el boton Cancelar.
 * La configuracion (tamaño, fondo, alineacion, espacios, titulos de botones) se asigna
 * antes de {@link #iniciarWinModal()}.
 */
public class WinModal {

	private Window window;
	private WinModalAcciones winModalAcciones;
	private int width = 400;
	private int height = 250;
	private String backgroundImage;
	private Alignment align = Alignment.CENTER;
	private String espacioTop;
	private String espacioBottom;
	private String tituloBotonOK = "Aceptar";
	private String tituloBotonCancelar = "Cancelar";
	private boolean verBotones = true;
	private boolean botonCerrar = false;
	private HLayout botones;

	public WinModal() {
	}

	/**
	 * Construye la ventana con las acciones asignadas, la muestra y ejecuta postDraw.
	 */
	public void iniciarWinModal() {
		window = new Window();
		window.setTitle(winModalAcciones.defineTituloWinModal());
		window.setWidth(width);
		window.setHeight(height);
		window.setIsModal(true);
		window.setShowModalMask(true);
		window.setAutoCenter(true);
		window.setCanDragResize(false);
		window.setShowMinimizeButton(false);
		window.setShowCloseButton(botonCerrar);
		window.addCloseClickHandler(new CloseClickHandler() {
			public void onCloseClick(CloseClickEvent event) {
				cancelar();
			}
		});

		VLayout contenido = new VLayout();
		contenido.setWidth100();
		contenido.setHeight100();
		contenido.setMembersMargin(5);
		contenido.setLayoutMargin(5);
		if (backgroundImage != null) {
			contenido.setBackgroundImage(backgroundImage);
			contenido.setBackgroundRepeat(BkgndRepeat.NO_REPEAT);
		}

		if (espacioTop != null) {
			LayoutSpacer espacio = new LayoutSpacer();
			espacio.setHeight(espacioTop);
			contenido.addMember(espacio);
		}

		// cuerpo alineado segun align
		HLayout cuerpo = new HLayout();
		cuerpo.setWidth100();
		cuerpo.setHeight("*");
		cuerpo.setAlign(align);
		Canvas canvasCuerpo = winModalAcciones.defineCuerpoWinModal();
		if (canvasCuerpo != null)
			cuerpo.addMember(canvasCuerpo);
		contenido.addMember(cuerpo);

		botones = new HLayout();
		botones.setWidth100();
		botones.setHeight(30);
		botones.setAlign(Alignment.CENTER);
		botones.setMembersMargin(10);
		IButton botonOK = new IButton(tituloBotonOK);
		botonOK.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				winModalAcciones.eventoAceptar(WinModal.this);
			}
		});
		botones.addMember(botonOK);
		if (winModalAcciones.permiteCancelar()) {
			IButton botonCancelar = new IButton(tituloBotonCancelar);
			botonCancelar.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					cancelar();
				}
			});
			botones.addMember(botonCancelar);
		}
		botones.setVisible(verBotones);
		contenido.addMember(botones);

		if (espacioBottom != null) {
			LayoutSpacer espacio = new LayoutSpacer();
			espacio.setHeight(espacioBottom);
			contenido.addMember(espacio);
		}

		window.addItem(contenido);
		window.show();
		winModalAcciones.postDraw();
	}

	/**
	 * Cancelar y cierre: ejecuta eventoCancelar y destruye la ventana si sigue abierta.
	 */
	private void cancelar() {
		winModalAcciones.eventoCancelar();
		winModalDestroy();
	}

	/**
	 * Destruye la ventana (una sola vez, aunque las acciones ya la hayan destruido).
	 */
	public void winModalDestroy() {
		if (window != null && window.isCreated())
			window.destroy();
	}

	public Window getWindow() {
		return window;
	}

	public WinModalAcciones getWinModalAcciones() {
		return winModalAcciones;
	}

	public void setWinModalAcciones(WinModalAcciones winModalAcciones) {
		this.winModalAcciones = winModalAcciones;
	}

	public void setWidth(int width) {
		this.width = width;
		if (window != null)
			window.setWidth(width);
	}

	public void setHeight(int height) {
		this.height = height;
		if (window != null)
			window.setHeight(height);
	}

	/**
	 * Imagen de fondo del contenido, relativa a la carpeta de imagenes.
	 */
	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	/**
	 * Alineacion horizontal del cuerpo dentro de la ventana.
	 */
	public void setAlign(Alignment align) {
		this.align = align;
	}

	/**
	 * Espacio sobre el cuerpo (pixeles o porcentaje, p.e. "5%").
	 */
	public void setEspacioTop(String espacioTop) {
		this.espacioTop = espacioTop;
	}

	/**
	 * Espacio bajo los botones (pixeles o porcentaje).
	 */
	public void setEspacioBottom(String espacioBottom) {
		this.espacioBottom = espacioBottom;
	}

	public void setTituloBotonOK(String tituloBotonOK) {
		this.tituloBotonOK = tituloBotonOK;
	}

	public void setTituloBotonCancelar(String tituloBotonCancelar) {
		this.tituloBotonCancelar = tituloBotonCancelar;
	}

	/**
	 * Muestra u oculta la fila de botones, tambien con la ventana abierta.
	 */
	public void setVerBotones(boolean verBotones) {
		this.verBotones = verBotones;
		if (botones != null)
			botones.setVisible(verBotones);
	}

	/**
	 * Muestra u oculta el boton de cierre del encabezado, tambien con la ventana abierta.
	 * Cerrar equivale a Cancelar.
	 */
	public void verBotonCerrar(boolean botonCerrar) {
		this.botonCerrar = botonCerrar;
		if (window != null && window.isCreated())
			window.setShowCloseButton(botonCerrar);
	}
}

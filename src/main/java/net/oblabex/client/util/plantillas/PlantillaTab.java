package net.oblabex.client.util.plantillas;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuButton;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import net.oblabex.client.util.menu.MainMenu;
import net.oblabex.client.util.module.ModuleHolder;

/**
 * Ventana principal de la aplicacion: encabezado (imagen de titulo, informacion central
 * y logo), barra con el menu principal y los botones auxiliares, pestañas con las
 * pantallas abiertas desde el menu y pie de pagina.
 */
public class PlantillaTab {

	private VLayout principal;
	private HLayout contImagenTitulo;
	private HLayout infoCentral;
	private HLayout contLogo;
	private HLayout infoAuxiliar;
	private MenuButton botonMenu;
	private TabSet tabSet;
	private HLayout contPie;
	private Menu menuPrincipal;
	private boolean dibujada = false;

	public PlantillaTab() {
		principal = new VLayout();
		principal.setWidth100();
		principal.setHeight100();
		principal.setMembersMargin(3);

		// encabezado
		HLayout encabezado = new HLayout();
		encabezado.setWidth100();
		encabezado.setAutoHeight();
		encabezado.setDefaultLayoutAlign(VerticalAlignment.CENTER);

		contImagenTitulo = new HLayout();
		contImagenTitulo.setAutoWidth();
		contImagenTitulo.setAutoHeight();

		infoCentral = new HLayout();
		infoCentral.setWidth("*");
		infoCentral.setHeight(30);
		infoCentral.setAlign(Alignment.CENTER);
		infoCentral.setDefaultLayoutAlign(VerticalAlignment.CENTER);
		infoCentral.setMembersMargin(5);

		contLogo = new HLayout();
		contLogo.setAutoWidth();
		contLogo.setAutoHeight();

		encabezado.addMember(contImagenTitulo);
		encabezado.addMember(infoCentral);
		encabezado.addMember(contLogo);

		// barra: menu principal a la izquierda, botones auxiliares a la derecha
		HLayout barra = new HLayout();
		barra.setWidth100();
		barra.setHeight(26);
		barra.setMembersMargin(5);
		barra.setLayoutLeftMargin(5);
		barra.setLayoutRightMargin(5);

		botonMenu = new MenuButton("Men\u00fa");
		botonMenu.setWidth(150);
		botonMenu.setVisible(false);

		HLayout espacio = new HLayout();
		espacio.setWidth("*");

		infoAuxiliar = new HLayout();
		infoAuxiliar.setAutoWidth();
		infoAuxiliar.setMembersMargin(5);
		infoAuxiliar.setAlign(Alignment.RIGHT);

		barra.addMember(botonMenu);
		barra.addMember(espacio);
		barra.addMember(infoAuxiliar);

		// pestañas de las pantallas
		tabSet = new TabSet();
		tabSet.setWidth100();
		tabSet.setHeight("*");

		contPie = new HLayout();
		contPie.setWidth100();
		contPie.setAutoHeight();

		principal.addMember(encabezado);
		principal.addMember(barra);
		principal.addMember(tabSet);
		principal.addMember(contPie);
	}

	/**
	 * Imagen (banner) del titulo, a la izquierda del encabezado.
	 */
	public void setImagenTitulo(Img imagenTitulo) {
		contImagenTitulo.removeMembers(contImagenTitulo.getMembers());
		contImagenTitulo.addMember(imagenTitulo);
	}

	/**
	 * Logo, a la derecha del encabezado.
	 */
	public void setLogo(Img logo) {
		contLogo.removeMembers(contLogo.getMembers());
		contLogo.addMember(logo);
	}

	/**
	 * Componente del pie de pagina.
	 */
	public void setFootComponent(Canvas pie) {
		contPie.removeMembers(contPie.getMembers());
		contPie.addMember(pie);
	}

	/**
	 * Agrega un componente al centro del encabezado.
	 */
	public void addCentralInfo(Canvas info) {
		infoCentral.addMember(info);
	}

	/**
	 * Agrega un componente (boton) a la derecha de la barra del menu.
	 */
	public void addAuxiliarInfo(Canvas info) {
		infoAuxiliar.addMember(info);
	}

	/**
	 * Menu principal; null lo quita.
	 */
	public void setMenuPrincipal(Menu menuPrincipal) {
		this.menuPrincipal = menuPrincipal;
		if (menuPrincipal instanceof MainMenu)
			((MainMenu) menuPrincipal).setPlantilla(this);
		botonMenu.setMenu(menuPrincipal);
		botonMenu.setVisible(menuPrincipal != null);
	}

	public Menu getMenuPrincipal() {
		return menuPrincipal;
	}

	/**
	 * Abre en una pestaña nueva, que se puede cerrar, la pantalla de la opcion de menu.
	 * Si la opcion no tiene pantalla no abre nada.
	 * @param titulo titulo de la pestaña
	 * @param registroMenu registro de la opcion de menu
	 */
	public void abrirTransaccion(String titulo, Record registroMenu) {
		Canvas pantalla = ModuleHolder.getInstance().getTransaction(registroMenu);
		if (pantalla == null)
			return;
		Tab tab = new Tab(titulo);
		tab.setCanClose(true);
		tab.setPane(pantalla);
		tabSet.addTab(tab);
		tabSet.selectTab(tab);
	}

	/**
	 * Cierra todas las pestañas abiertas.
	 */
	public void closeTabs() {
		for (int i = tabSet.getNumTabs() - 1; i >= 0; i--)
			tabSet.removeTab(i);
	}

	public Canvas getComponent() {
		return principal;
	}

	/**
	 * Dibuja la plantilla la primera vez; despues solo la vuelve a mostrar.
	 */
	public void draw() {
		if (!dibujada) {
			principal.draw();
			dibujada = true;
		} else {
			principal.show();
		}
	}
}

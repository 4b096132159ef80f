package net.oblabex.client.util.winModal;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Progressbar;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Ventana modal de avance de un proceso de N pasos. Cada paso termina con
 * {@link #progressBarIncremento(String)} (exito) o {@link #progressBarError(String, boolean)}
 * (fallo); cuando terminan todos, o cuando falla un proceso secuencial, se habilita el boton
 * Cerrar.
 */
public class WinModalProgressBar {

	private Window window;
	private Progressbar barra;
	private Label mensaje;
	private Label conteo;
	private HTMLFlow detalle;
	private String textoDetalle = "";
	private IButton botonCerrar;
	private int total;
	private int parcial;
	private int errores;
	private boolean verDetalle;
	private boolean cerrarAlTerminar;
	private boolean terminado;

	public WinModalProgressBar() {
	}

	/**
	 * Abre la ventana de avance.
	 * @param titulo titulo de la ventana
	 * @param texto mensaje sobre la barra
	 * @param total cantidad de pasos del proceso
	 * @param verDetalle true muestra el registro de mensajes de cada paso
	 * @param cerrarAlTerminar true cierra la ventana sola cuando todos los pasos terminan bien;
	 *            false la deja abierta hasta que el usuario pulse Cerrar
	 */
	public void progressBarInit(String titulo, String texto, int total, boolean verDetalle, boolean cerrarAlTerminar) {
		this.total = total;
		this.parcial = 0;
		this.errores = 0;
		this.verDetalle = verDetalle;
		this.cerrarAlTerminar = cerrarAlTerminar;
		this.terminado = false;
		this.textoDetalle = "";

		window = new Window();
		window.setTitle(titulo);
		window.setWidth(450);
		window.setHeight(verDetalle ? 340 : 170);
		window.setIsModal(true);
		window.setShowModalMask(true);
		window.setAutoCenter(true);
		window.setShowMinimizeButton(false);
		window.setShowCloseButton(false);

		VLayout contenido = new VLayout();
		contenido.setWidth100();
		contenido.setHeight100();
		contenido.setLayoutMargin(10);
		contenido.setMembersMargin(6);

		mensaje = new Label(texto);
		mensaje.setHeight(20);
		contenido.addMember(mensaje);

		// el ancho de la barra lo fija su longitud
		barra = new Progressbar();
		barra.setLength(420);
		barra.setBreadth(22);
		barra.setPercentDone(0);
		contenido.addMember(barra);

		conteo = new Label();
		conteo.setHeight(20);
		contenido.addMember(conteo);

		detalle = new HTMLFlow();
		detalle.setWidth100();
		detalle.setHeight("*");
		detalle.setOverflow(Overflow.AUTO);
		detalle.setBorder("1px solid #cccccc");
		detalle.setVisible(verDetalle);
		contenido.addMember(detalle);

		HLayout botones = new HLayout();
		botones.setHeight(30);
		botones.setAlign(Alignment.CENTER);
		botonCerrar = new IButton("Cerrar");
		botonCerrar.setDisabled(true);
		botonCerrar.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				cerrar();
			}
		});
		botones.addMember(botonCerrar);
		contenido.addMember(botones);

		window.addItem(contenido);
		window.show();
		actualizar();
	}

	/**
	 * Un paso termino bien.
	 * @param texto mensaje del paso para el detalle (null no agrega nada)
	 * @return true cuando todos los pasos del total terminaron bien
	 */
	public boolean progressBarIncremento(String texto) {
		parcial++;
		progressAdicionarDetalle(texto);
		actualizar();
		return parcial == total;
	}

	/**
	 * Fija el avance en un valor (p.e. un porcentaje leido del servidor cuando el total es 100).
	 * @param texto mensaje para el detalle
	 * @param valor pasos completados hasta ahora
	 * @return true cuando el valor alcanza el total
	 */
	public boolean progressBarIncremento(String texto, int valor) {
		parcial = valor;
		progressAdicionarDetalle(texto);
		actualizar();
		return parcial >= total;
	}

	/**
	 * Un paso fallo. En un proceso secuencial el fallo detiene el proceso; en uno concurrente
	 * cuenta como paso terminado.
	 * @param texto mensaje del error
	 * @param esSecuencial true si el proceso no sigue despues de este fallo
	 */
	public void progressBarError(String texto, boolean esSecuencial) {
		errores++;
		if (texto != null)
			agregarLinea("<span style=\"color:red\">" + SafeHtmlUtils.htmlEscape(texto) + "</span>");
		if (esSecuencial) {
			terminar("Proceso detenido por error: " + texto);
		} else {
			actualizar();
		}
	}

	/**
	 * Agrega un mensaje al detalle sin contar un paso.
	 */
	public void progressAdicionarDetalle(String texto) {
		if (texto != null)
			agregarLinea(SafeHtmlUtils.htmlEscape(texto));
	}

	public int getParcial() {
		return parcial;
	}

	public int getTotal() {
		return total;
	}

	private void agregarLinea(String linea) {
		textoDetalle += linea + "<br>";
		if (detalle != null && verDetalle) {
			detalle.setContents(textoDetalle);
			detalle.scrollToBottom();
		}
	}

	/**
	 * Refresca la barra y el conteo; al completar el total termina el proceso.
	 */
	private void actualizar() {
		if (window == null || terminado)
			return;
		int hechos = parcial + errores;
		int porcentaje = total > 0 ? Math.min(100, hechos * 100 / total) : 100;
		barra.setPercentDone(porcentaje);
		conteo.setContents(parcial + " de " + total + (errores > 0 ? " (" + errores + " con error)" : ""));
		if (hechos >= total) {
			if (errores == 0)
				terminar("Proceso terminado");
			else
				terminar("Proceso terminado con " + errores + " error(es)");
		}
	}

	private void terminar(String texto) {
		terminado = true;
		mensaje.setContents("<b>" + SafeHtmlUtils.htmlEscape(texto) + "</b>");
		conteo.setContents(parcial + " de " + total + (errores > 0 ? " (" + errores + " con error)" : ""));
		if (errores == 0 && cerrarAlTerminar) {
			cerrar();
			return;
		}
		botonCerrar.setDisabled(false);
	}

	private void cerrar() {
		if (window != null && window.isCreated())
			window.destroy();
	}
}

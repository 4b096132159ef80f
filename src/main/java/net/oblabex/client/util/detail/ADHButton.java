package net.oblabex.client.util.detail;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;

/**
 * Boton que un DetailHolder dibuja en cada fila de su grilla, en la columna cuyo nombre es el
 * reemplazo del boton (setReemplazo). Al pulsarlo se llama executeAction con el registro de esa
 * fila; las subclases (normalmente anonimas) definen la accion.
 */
public abstract class ADHButton {

	/**
	 * Clase de componente que se dibuja en la celda.
	 */
	public enum TYPE {IBUTTON}

	private TYPE tipo;
	private String src;
	private String reemplazo;

	public ADHButton(TYPE tipo) {
		this.tipo = tipo;
	}

	/**
	 * Imagen del boton, relativa a la carpeta de imagenes (por ejemplo "buttons/pdf.png").
	 */
	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * Nombre del campo de la grilla cuya celda se reemplaza por este boton.
	 */
	public void setReemplazo(String reemplazo) {
		this.reemplazo = reemplazo;
	}

	public String getReemplazo() {
		return reemplazo;
	}

	/**
	 * Accion del boton sobre el registro de su fila.
	 */
	protected abstract void executeAction(Record rec);

	/**
	 * Crea el componente de la celda para el registro dado.
	 */
	Canvas crearComponente(final Record rec) {
		// El unico tipo, IBUTTON, es un IButton con la imagen y el reemplazo como titulo
		IButton boton = new IButton(reemplazo);
		if (src != null) {
			boton.setIcon(src);
		}
		boton.setAutoFit(true);
		boton.setHeight(18);
		boton.setPrompt(reemplazo);
		boton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				executeAction(rec);
			}
		});
		return boton;
	}
}

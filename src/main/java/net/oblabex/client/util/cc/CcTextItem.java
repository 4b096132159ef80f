package net.oblabex.client.util.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.FormItemIcon;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.FormItemClickHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemIconClickEvent;

import net.oblabex.client.util.tools.CellFormat;

/**
 * Campo de texto con dos ayudas: un icono para borrar el valor (setOnClickClear) y el formato de
 * valor numerico (setMoney).
 */
public class CcTextItem extends TextItem {

	/**
	 * Imagen del icono que borra el valor.
	 */
	static final String IMAGEN_LIMPIAR = "[SKINIMG]/actions/remove.png";

	private FormItemIcon iconoLimpiar;
	private CellFormat formato;

	public CcTextItem(String name, String title) {
		super(name, title);
	}

	/**
	 * true agrega un icono que borra el valor del campo; false lo quita.
	 */
	public void setOnClickClear(boolean limpiar) {
		if (limpiar) {
			if (iconoLimpiar == null) {
				iconoLimpiar = crearIconoLimpiar(this);
			}
			setIcons(iconoLimpiar);
		} else if (iconoLimpiar != null) {
			setIcons(new FormItemIcon[0]);
			iconoLimpiar = null;
		}
	}

	/**
	 * Icono que al pulsarlo borra el valor del item.
	 */
	static FormItemIcon crearIconoLimpiar(final FormItem item) {
		FormItemIcon icono = new FormItemIcon();
		icono.setName("limpiar");
		icono.setSrc(IMAGEN_LIMPIAR);
		icono.setPrompt("Limpiar");
		icono.setWidth(16);
		icono.setHeight(16);
		icono.addFormItemClickHandler(new FormItemClickHandler() {

			public void onFormItemClick(FormItemIconClickEvent event) {
				item.clearValue();
			}
		});
		return icono;
	}

	/**
	 * Valor numerico con 2 decimales (ver {@link #setMoney(boolean, int)}).
	 */
	public void setMoney(boolean money) {
		setMoney(money, 2);
	}

	/**
	 * true: el campo guarda un numero y, cuando no tiene el foco, lo muestra alineado a la derecha
	 * con separador de miles y los decimales dados (1234.5 con 2 se ve "1.234,50"). Al editarlo
	 * se escribe el numero simple ("1234.5"). false vuelve al texto normal.
	 */
	public void setMoney(boolean money, int decimales) {
		if (money) {
			formato = new CellFormat();
			formato.setDecimals(decimales);
			setTextAlign(Alignment.RIGHT);
			configurarMoneda(true);
		} else {
			formato = null;
			setTextAlign(Alignment.LEFT);
			configurarMoneda(false);
		}
	}

	/**
	 * Texto que se muestra sin foco.
	 */
	private String formatear(String valor) {
		if (formato == null || valor == null) {
			return valor;
		}
		return formato.parseToString(valor);
	}

	/**
	 * Valor a guardar desde el texto escrito (simple o con formato); un texto que no es numero
	 * se guarda igual para que la validacion lo rechace.
	 */
	private Object interpretar(String texto) {
		if (texto == null || texto.trim().length() == 0) {
			return null;
		}
		if (formato == null) {
			return texto;
		}
		try {
			return Double.valueOf(formato.parseToDouble(texto));
		} catch (NumberFormatException e) {
			return texto;
		}
	}

	private native void configurarMoneda(boolean activo) /*-{
		var self = this.@com.smartgwt.client.core.DataClass::getJsObj()();
		var jObj = this;
		if (!activo) {
			delete self.formatEditorValue;
			delete self.parseEditorValue;
			self.formatOnFocusChange = false;
			return;
		}
		self.formatOnFocusChange = true;
		self.formatEditorValue = $entry(function(value, record, form, item) {
			if (value == null) {
				return "";
			}
			if (item != null && item.hasFocus) {
				return "" + value;
			}
			return jObj.@net.oblabex.client.util.cc.CcTextItem::formatear(Ljava/lang/String;)("" + value);
		});
		self.parseEditorValue = $entry(function(value, form, item) {
			if (value == null) {
				return null;
			}
			return jObj.@net.oblabex.client.util.cc.CcTextItem::interpretar(Ljava/lang/String;)("" + value);
		});
	}-*/;
}

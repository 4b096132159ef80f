package net.oblabex.client.util;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.Date;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.DateToolSH;

/**
 * Datos de uso comun en los servicios: periodo y vigencia actuales, y criterios con las fechas en
 * el formato del servidor. Hay una sola instancia.
 */
public class ServicesPropertiesHandler {

	private static ServicesPropertiesHandler instance;

	private ServicesPropertiesHandler() {
	}

	public static ServicesPropertiesHandler getInstance() {
		if (instance == null) {
			instance = new ServicesPropertiesHandler();
		}
		return instance;
	}

	/**
	 * Periodo (mes) actual, de 1 a 12.
	 */
	public int getPeriodo() {
		return Integer.parseInt(DateToolSH.getMonth(new Date()));
	}

	/**
	 * Vigencia (anio) actual.
	 */
	public int getVigencia() {
		return Integer.parseInt(DateToolSH.getYear(new Date()));
	}

	/**
	 * Criterios con los valores del formulario, donde cada item de fecha dado lleva su valor como
	 * texto "yyyy-MM-dd"; una fecha vacia no va en los criterios.
	 * @param form formulario de filtro
	 * @param fechas items de fecha del formulario; null si no tiene
	 */
	public Criteria mapDateToCriteria(DynamicForm form, FormItem[] fechas) {
		Criteria criteria = form.getValuesAsCriteria();
		if (criteria == null) {
			criteria = new Criteria();
		}
		if (fechas == null) {
			return criteria;
		}
		for (FormItem item : fechas) {
			if (item == null || item.getName() == null) {
				continue;
			}
			String valor = textoFecha(item);
			if (valor == null || valor.length() == 0) {
				quitarCriterio(criteria.getJsObj(), item.getName());
				continue;
			}
			criteria.addCriteria(item.getName(), valor);
		}
		return criteria;
	}

	/**
	 * Valor de un item de fecha como "yyyy-MM-dd", o null si no tiene.
	 */
	private String textoFecha(FormItem item) {
		if (item instanceof CcDateItem) {
			return ((CcDateItem) item).getValueAsStringOblaBex();
		}
		Object valor = item.getValue();
		if (valor == null) {
			return null;
		}
		if (valor instanceof Date) {
			return DateToolSH.formatDate((Date) valor);
		}
		if (item instanceof DateItem && ((DateItem) item).getValueAsDate() != null) {
			return DateToolSH.formatDate(((DateItem) item).getValueAsDate());
		}
		Date fecha = DateToolSH.invertFormat(valor.toString());
		return fecha != null ? DateToolSH.formatDate(fecha) : valor.toString();
	}

	private static native void quitarCriterio(JavaScriptObject criteria, String nombre) /*-{
		delete criteria[nombre];
	}-*/;
}

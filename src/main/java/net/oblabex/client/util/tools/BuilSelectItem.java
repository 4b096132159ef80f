package net.oblabex.client.util.tools;

import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.widgets.form.fields.SelectItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Construye listas de seleccion de uso comun.
 */
public class BuilSelectItem {

	public BuilSelectItem() {
	}

	/**
	 * Lista de seleccion multiple desplegable (con casillas). Su valor como texto es la lista de
	 * las opciones marcadas separadas por coma ("Abierta,Cerrada").
	 * @param name nombre del item (clave del criterio)
	 * @param title titulo
	 * @param valores opciones; null deja la lista sin opciones
	 * @param valorDefecto opcion marcada al iniciar; null no marca ninguna
	 */
	public static SelectItem buildSelectItemMultiplePickList(String name, String title, String[] valores, String valorDefecto) {
		SelectItem item = new SelectItem(name, title);
		item.setMultiple(true);
		item.setMultipleAppearance(MultipleAppearance.PICKLIST);
		if (valores != null) {
			item.setValueMap(valores);
		}
		if (valorDefecto != null) {
			item.setDefaultValue(valorDefecto);
		}
		return item;
	}

	/**
	 * Lista de vigencias (anios) desde el anio inicial hasta el actual, con el anio actual
	 * escogido.
	 * @param name nombre del item (clave del criterio)
	 * @param title titulo
	 * @param anioInicial primer anio de la lista
	 * @param multiple true permite escoger varias vigencias
	 */
	public static SelectItem buildVigencia(String name, String title, int anioInicial, boolean multiple) {
		return buildVigencia(name, title, anioInicial, multiple, 0);
	}

	/**
	 * Como {@link #buildVigencia(String, String, int, boolean)}, con anios adicionales despues
	 * del actual (por ejemplo 1 para poder registrar la vigencia siguiente).
	 */
	@SuppressWarnings("deprecation")
	public static SelectItem buildVigencia(String name, String title, int anioInicial, boolean multiple, int aniosAdicionales) {
		int anioActual = new Date().getYear() + 1900;
		int anioFinal = anioActual + Math.max(0, aniosAdicionales);
		List<String> anios = new ArrayList<String>();
		for (int anio = Math.min(anioInicial, anioActual); anio <= anioFinal; anio++) {
			anios.add(String.valueOf(anio));
		}

		SelectItem item = new SelectItem(name, title);
		item.setValueMap(anios.toArray(new String[anios.size()]));
		if (multiple) {
			item.setMultiple(true);
			item.setMultipleAppearance(MultipleAppearance.PICKLIST);
		}
		item.setDefaultValue(String.valueOf(anioActual));
		item.setWidth(100);
		return item;
	}
}

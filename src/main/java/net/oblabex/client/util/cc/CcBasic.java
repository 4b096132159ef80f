package net.oblabex.client.util.cc;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.FormItemIcon;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.FocusEvent;
import com.smartgwt.client.widgets.form.fields.events.FocusHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.oblabex.client.util.Estado;

/**
 * Base de los selectores ligados a un data source (los Cc* de cada aplicacion): un ComboBoxItem
 * cuya lista sale del optionDataSource que fija la subclase.
 * <p>
 * Los filtros fijos (addAttributeFilter) y los de otros items (addItemFiltro) se envian en cada
 * consulta de la lista como parametros nombre=valor, ademas de los criterios que arme
 * getPickListFilterCriteria() de la subclase. Al cambiar los filtros la lista se vuelve a
 * consultar la proxima vez que se abre.
 */
public class CcBasic extends ComboBoxItem {

	private FormItemIcon iconoLimpiar;
	private Map<String, String> filtros = new LinkedHashMap<String, String>();
	private List<FormItem> itemsFiltro = new ArrayList<FormItem>();
	private String filtrosAplicados = "";

	public CcBasic(String name, String title) {
		super(name, title);
		// los filtros de otros items se leen cada vez que el selector recibe el foco
		addFocusHandler(new FocusHandler() {

			public void onFocus(FocusEvent event) {
				aplicarFiltros();
			}
		});
	}

	/**
	 * true agrega un icono que borra el valor escogido, para dejar el selector vacio (sin
	 * filtrar); false lo quita.
	 */
	public void setOnClickClear(boolean limpiar) {
		if (limpiar) {
			if (iconoLimpiar == null) {
				iconoLimpiar = CcTextItem.crearIconoLimpiar(this);
			}
			setIcons(iconoLimpiar);
		} else if (iconoLimpiar != null) {
			setIcons(new FormItemIcon[0]);
			iconoLimpiar = null;
		}
	}

	/**
	 * La lista solo muestra los registros cuyo atributo tiene el valor dado.
	 */
	public void addAttributeFilter(String atributo, String valor) {
		filtros.put(atributo, valor);
		aplicarFiltros();
	}

	/**
	 * La lista solo muestra los registros cuyo atributo tiene el estado dado (ver
	 * {@link Estado#getEstado()}).
	 */
	public void addAttributeFilterBoolean(String atributo, Estado estado) {
		addAttributeFilter(atributo, estado.getEstado());
	}

	/**
	 * Quita el filtro del atributo.
	 */
	public void removeAttributeFilter(String atributo) {
		filtros.remove(atributo);
		aplicarFiltros();
	}

	/**
	 * La lista se filtra tambien por el valor actual del item dado, con el nombre del item como
	 * atributo; mientras ese item no tenga valor no filtra. Cambiar el item borra el valor de este
	 * selector, que ya no corresponde.
	 */
	public void addItemFiltro(final FormItem item) {
		itemsFiltro.add(item);
		item.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				clearValue();
				aplicarFiltros();
			}
		});
		aplicarFiltros();
	}

	/**
	 * Fija los filtros como parametros de las consultas de la lista. Si cambiaron, la lista
	 * cargada se descarta para que la proxima consulta los use.
	 */
	private void aplicarFiltros() {
		Map<String, String> parametros = new LinkedHashMap<String, String>(filtros);
		for (FormItem item : itemsFiltro) {
			Object valor = item.getValue();
			if (valor != null && valor.toString().length() > 0) {
				parametros.put(item.getName(), valor.toString());
			}
		}
		String firma = parametros.toString();
		if (firma.equals(filtrosAplicados)) {
			return;
		}
		filtrosAplicados = firma;
		DSRequest contexto = new DSRequest();
		contexto.setParams(parametros);
		setOptionFilterContext(contexto);
		descartarLista();
	}

	private native void descartarLista() /*-{
		var self = this.@com.smartgwt.client.core.DataClass::getJsObj()();
		// el cache invalidado hace que la proxima consulta de la lista vaya al servidor
		var datos = self != null && self.pickList != null ? (self.pickList.originalData || self.pickList.data) : null;
		if (datos != null && $wnd.isc.isA.ResultSet(datos)) {
			datos.invalidateCache();
		}
	}-*/;
}

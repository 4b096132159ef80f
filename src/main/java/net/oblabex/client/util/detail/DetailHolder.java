package net.oblabex.client.util.detail;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.winModal.WinModalError;

/**
 * Detalle de una consulta: una grilla con las filas del data source de consulta que cumplen el
 * criterio, debajo el resumen de totales que da el data source SUM (si hay uno) y encima, si se
 * dan, los datos del encabezado (setDetFields).
 * <p>
 * Con setChild cada fila se puede expandir y muestra un DetailHolder hijo, copia del dado, cuyo
 * criterio es el del hijo mas los valores de la fila en los campos indicados. Con setButtonsGrid
 * las celdas de los campos nombrados en setButtonNamesGrid muestran un boton (ADHButton).
 * <p>
 * La grilla se arma y consulta cuando el componente se dibuja, de modo que todos los set se hacen
 * antes de mostrarlo.
 */
public class DetailHolder extends VLayout {

	private static final int ALTO_HIJO = 260;
	private static final String COLOR_ENCABEZADO = "#d7e6ec";

	private DataSource queryDS;
	private DataSource sumDS;
	private ListGridField[] fields;
	private Criteria criteria;
	private Collection<String> childFields;
	private DetailHolder child;
	private String[][] detFields;
	private boolean autoExpand = true;
	private boolean checkExpand = false;
	private String[] buttonNamesGrid;
	private ArrayList<ADHButton> buttonsGrid;

	private ListGrid grid;
	private Label resumen;
	private boolean construido = false;

	/**
	 * @param queryDS data source de las filas de la grilla
	 * @param sumDS data source SUM de los totales, o null sin resumen
	 * @param fields campos de la grilla, o null para los campos del data source
	 */
	public DetailHolder(DataSource queryDS, DataSource sumDS, ListGridField[] fields) {
		this.queryDS = queryDS;
		this.sumDS = sumDS;
		this.fields = fields;
		setWidth100();
		setHeight100();
		setMembersMargin(4);
	}

	/**
	 * Criterio de la consulta y del resumen.
	 */
	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	/**
	 * Hace expandibles las filas: cada una muestra una copia de child filtrada ademas por los
	 * valores de la fila en childFields (un campo sin valor en la fila deja el criterio del hijo).
	 */
	public void setChild(Collection<String> childFields, DetailHolder child) {
		this.childFields = childFields;
		this.child = child;
	}

	/**
	 * Datos del encabezado, una fila por arreglo con rotulos y valores alternados.
	 */
	public void setDetFields(String[][] detFields) {
		this.detFields = detFields;
	}

	/**
	 * Con true (el valor inicial) todas las filas se expanden al llegar los datos.
	 */
	public void setAutoExpand(boolean autoExpand) {
		this.autoExpand = autoExpand;
	}

	/**
	 * Con true solo una fila queda expandida a la vez: expandir otra cierra la anterior.
	 */
	public void setCheckExpand(boolean checkExpand) {
		this.checkExpand = checkExpand;
	}

	/**
	 * Nombres de los campos de la grilla cuyas celdas muestran un boton.
	 */
	public void setButtonNamesGrid(String[] buttonNamesGrid) {
		this.buttonNamesGrid = buttonNamesGrid;
	}

	/**
	 * Botones de la grilla; cada uno va en el campo igual a su reemplazo.
	 */
	public void setButtonsGrid(ArrayList<ADHButton> buttonsGrid) {
		this.buttonsGrid = buttonsGrid;
	}

	@Override
	protected void onDraw() {
		super.onDraw();
		if (!construido) {
			construido = true;
			construir();
		}
	}

	private void construir() {
		if (detFields != null && detFields.length > 0) {
			HTMLTable tabla = new HTMLTable();
			for (String[] fila : detFields) {
				tabla.addRow(fila);
			}
			addMember(tabla.renderAsLabel(COLOR_ENCABEZADO));
		}

		grid = new ListGrid() {

			@Override
			protected Canvas getExpansionComponent(ListGridRecord record) {
				return crearHijo(record);
			}

			@Override
			protected Canvas createRecordComponent(ListGridRecord record, Integer colNum) {
				return crearBoton(record, colNum);
			}
		};
		grid.setWidth100();
		grid.setHeight("*");
		grid.setDataSource(queryDS);
		if (fields != null) {
			grid.setFields(fields);
		}
		grid.setAutoFetchData(false);
		grid.setCanEdit(false);
		grid.setEmptyMessage("No hay registros para el criterio dado");
		if (child != null) {
			grid.setCanExpandRecords(true);
			grid.setCanExpandMultipleRecords(!checkExpand);
			grid.addDataArrivedHandler(new DataArrivedHandler() {

				public void onDataArrived(DataArrivedEvent event) {
					if (autoExpand) {
						for (int i = event.getStartRow(); i <= event.getEndRow() && i < grid.getTotalRows(); i++) {
							grid.expandRecord(grid.getRecord(i));
						}
					}
				}
			});
		}
		if (buttonNamesGrid != null && buttonsGrid != null) {
			grid.setShowRecordComponents(true);
			grid.setShowRecordComponentsByCell(true);
			grid.setCellHeight(24);
		}
		addMember(grid);

		resumen = new Label();
		resumen.setWidth100();
		resumen.setAutoHeight();
		addMember(resumen);

		DSRequest propiedades = new DSRequest();
		propiedades.setWillHandleError(true);
		grid.fetchData(criteria, new DSCallback() {

			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() == DSResponse.STATUS_SUCCESS && sumDS == null) {
					resumen.setContents("Registros: " + response.getTotalRows());
				}
			}
		}, propiedades);

		if (sumDS != null) {
			DSRequest propiedadesSuma = new DSRequest();
			propiedadesSuma.setWillHandleError(true);
			sumDS.fetchData(criteria, new DSCallback() {

				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != DSResponse.STATUS_SUCCESS || response.getData() == null) {
						return;
					}
					mostrarResumen(response.getData());
				}
			}, propiedadesSuma);
		}
	}

	/**
	 * Muestra los totales del data source SUM: una fila por registro devuelto, con el titulo del
	 * campo de la grilla cuando lo hay y el nombre del atributo si no.
	 */
	private void mostrarResumen(Record[] totales) {
		if (totales.length == 0) {
			return;
		}
		HTMLTable tabla = new HTMLTable();
		NumberFormat formato = NumberFormat.getFormat("#,##0.##");
		for (Record total : totales) {
			ArrayList<String> celdas = new ArrayList<String>();
			for (String atributo : total.getAttributes()) {
				// Propiedades internas de SmartGWT
				if (atributo.startsWith("_")) {
					continue;
				}
				String valor = total.getAttribute(atributo);
				if (valor == null) {
					continue;
				}
				try {
					valor = formato.format(Double.parseDouble(valor));
				} catch (NumberFormatException e) {
					// No es un numero: se muestra tal cual
				}
				celdas.add(tituloCampo(atributo) + ":");
				celdas.add(valor);
			}
			if (!celdas.isEmpty()) {
				tabla.addRow(celdas.toArray(new String[0]));
			}
		}
		Label etiqueta = tabla.renderAsLabel(COLOR_ENCABEZADO);
		etiqueta.setAutoHeight();
		removeMember(resumen);
		resumen = etiqueta;
		addMember(resumen);
	}

	private String tituloCampo(String nombre) {
		if (fields != null) {
			for (ListGridField f : fields) {
				if (nombre.equals(f.getName()) && f.getTitle() != null) {
					return f.getTitle();
				}
			}
		}
		return nombre;
	}

	/**
	 * Copia del hijo para la fila dada, con el criterio del hijo mas los valores de la fila.
	 */
	private Canvas crearHijo(Record registro) {
		if (child == null) {
			return null;
		}
		Criteria criterioHijo = child.criteria != null ? new Criteria(copiarObjeto(child.criteria.getJsObj()))
				: new Criteria();
		if (childFields != null) {
			for (String campo : childFields) {
				Object valor = registro.getAttributeAsObject(campo);
				if (valor != null) {
					criterioHijo.setAttribute(campo, valor);
				}
			}
		}
		DetailHolder copia = new DetailHolder(child.queryDS, child.sumDS, copiarCampos(child.fields));
		copia.setCriteria(criterioHijo);
		copia.setChild(child.childFields, child.child);
		copia.setDetFields(child.detFields);
		copia.setAutoExpand(child.autoExpand);
		copia.setCheckExpand(child.checkExpand);
		copia.setButtonNamesGrid(child.buttonNamesGrid);
		copia.setButtonsGrid(child.buttonsGrid);
		copia.setHeight(ALTO_HIJO);
		copia.setPadding(4);
		return copia;
	}

	/**
	 * Boton de la celda cuando el campo es uno de buttonNamesGrid.
	 */
	private Canvas crearBoton(Record registro, Integer colNum) {
		if (buttonNamesGrid == null || buttonsGrid == null || colNum == null) {
			return null;
		}
		String campo = grid.getFieldName(colNum.intValue());
		if (campo == null) {
			return null;
		}
		for (String nombre : buttonNamesGrid) {
			if (campo.equals(nombre)) {
				for (ADHButton boton : buttonsGrid) {
					if (campo.equals(boton.getReemplazo())) {
						return boton.crearComponente(registro);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Cada grilla necesita sus propios objetos de campo: la grilla escribe en ellos (anchos,
	 * posiciones) y las copias expandidas no deben compartirlos.
	 */
	private static ListGridField[] copiarCampos(ListGridField[] originales) {
		if (originales == null) {
			return null;
		}
		ListGridField[] copias = new ListGridField[originales.length];
		for (int i = 0; i < originales.length; i++) {
			copias[i] = new ListGridField(copiarObjeto(originales[i].getJsObj()));
		}
		return copias;
	}

	private static native JavaScriptObject copiarObjeto(JavaScriptObject original) /*-{
		var copia = {};
		for (var clave in original) {
			if (clave != "__ref") copia[clave] = original[clave];
		}
		return copia;
	}-*/;
}

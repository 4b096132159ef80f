package net.oblabex.client.util.tools;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConsultaGenerica;

/**
 * Envoltura de un {@link ListGrid} con un titulo encima y, opcionalmente, una columna de
 * botones de reporte (PDF y Excel) por fila, que configura un {@link JasperRecordComponent}.
 */
public class ListGridSH {

	/**
	 * Nombre de la columna de botones de reporte.
	 */
	public static final String COL_JASPER = "col_jasper";

	private ListGrid listGrid;
	private VLayout componente;
	private Label tituloGrilla;
	private boolean visibleColJasperButtons = false;
	private boolean visibleEXCEL = true;
	private String tituloColJasper = "Reporte";
	private JasperRecordComponent jasperConfiguration;
	/**
	 * true cuando los campos de la grilla se asignaron explicitamente.
	 */
	private boolean camposDefinidos = false;
	/**
	 * Barra de controles auxiliares bajo la grilla (null hasta que se usa).
	 */
	private HLayout auxControl;
	/**
	 * true cuando el componente ya tiene sus miembros.
	 */
	private boolean armado = false;

	public ListGridSH() {
		listGrid = new ListGrid() {
			// la columna de reporte se agrega a los campos que se asignen
			@Override
			public void setFields(ListGridField... fields) {
				camposDefinidos = true;
				super.setFields(agregarColJasper(fields));
			}

			@Override
			protected Canvas createRecordComponent(ListGridRecord record, Integer colNum) {
				if (colNum != null && COL_JASPER.equals(getFieldName(colNum.intValue())))
					return crearBotonesJasper(record);
				return null;
			}
		};
		listGrid.setWidth100();
		listGrid.setHeight("*");

		tituloGrilla = new Label();
		tituloGrilla.setHeight(22);
		tituloGrilla.setVisible(false);

		// los miembros se agregan en getComponent: agregarlos aqui crearia la grilla, y un
		// setDataSource posterior sobre la grilla ya creada descartaria los campos asignados
		componente = new VLayout();
		componente.setWidth100();
		componente.setHeight100();
	}

	public ListGrid getListGrid() {
		return listGrid;
	}

	/**
	 * Titulo y grilla. Con la columna de reporte visible y sin campos asignados, la grilla
	 * muestra todos los campos de su data source mas la columna de reporte.
	 */
	public Canvas getComponent() {
		if (visibleColJasperButtons && !camposDefinidos) {
			listGrid.setUseAllDataSourceFields(true);
			listGrid.setFields(new ListGridField[0]);
		}
		if (!armado) {
			armado = true;
			componente.addMember(tituloGrilla);
			componente.addMember(listGrid);
			if (auxControl != null)
				componente.addMember(auxControl);
		}
		return componente;
	}

	/**
	 * Titulo mostrado sobre la grilla.
	 */
	public void setTituloGrilla(String titulo) {
		tituloGrilla.setContents("<b>" + titulo + "</b>");
		tituloGrilla.setVisible(titulo != null);
	}

	/**
	 * Campos de la grilla.
	 */
	public void setAdminFields(ListGridField[] campos) {
		listGrid.setFields(campos);
	}

	public void setAutoFetchData(boolean autoFetchData) {
		listGrid.setAutoFetchData(autoFetchData);
	}

	/**
	 * Muestra la columna de botones de reporte de cada fila.
	 */
	public void setVisibleColJasperButtons(boolean visibleColJasperButtons) {
		this.visibleColJasperButtons = visibleColJasperButtons;
		listGrid.setShowRecordComponents(visibleColJasperButtons);
		listGrid.setShowRecordComponentsByCell(visibleColJasperButtons);
	}

	public void setTituloColJasper(String tituloColJasper) {
		this.tituloColJasper = tituloColJasper;
	}

	/**
	 * false oculta el boton Excel de la columna de reporte.
	 */
	public void setVisibleEXCEL(boolean visibleEXCEL) {
		this.visibleEXCEL = visibleEXCEL;
	}

	/**
	 * Configura los botones de reporte de cada fila (accion e imagen).
	 */
	public void setJasperConfiguration(JasperRecordComponent jasperConfiguration) {
		this.jasperConfiguration = jasperConfiguration;
	}

	/**
	 * Campos recibidos mas la columna de reporte, cuando esta visible.
	 */
	private ListGridField[] agregarColJasper(ListGridField[] fields) {
		if (!visibleColJasperButtons)
			return fields;
		ListGridField[] campos = fields == null ? new ListGridField[0] : fields;
		for (ListGridField campo : campos) {
			if (campo != null && COL_JASPER.equals(campo.getName()))
				return campos;
		}
		ListGridField colJasper = new ListGridField(COL_JASPER, tituloColJasper);
		colJasper.setWidth(visibleEXCEL ? 70 : 45);
		colJasper.setAlign(Alignment.CENTER);
		colJasper.setCanSort(false);
		colJasper.setCanFilter(false);
		colJasper.setCanEdit(false);

		ListGridField[] resultado = new ListGridField[campos.length + 1];
		for (int i = 0; i < campos.length; i++)
			resultado[i] = campos[i];
		resultado[campos.length] = colJasper;
		return resultado;
	}

	/**
	 * Botones PDF y Excel de la fila, configurados por el JasperRecordComponent.
	 */
	private Canvas crearBotonesJasper(ListGridRecord record) {
		HLayout botones = new HLayout();
		botones.setHeight(20);
		botones.setWidth100();
		botones.setAlign(Alignment.CENTER);
		botones.setMembersMargin(5);

		ImgButton pdf = crearBoton("./icon/pdf.png", "PDF");
		if (jasperConfiguration != null)
			jasperConfiguration.jasperRecordConfiguration(pdf, ConsultaGenerica.FormatJasper.PDF, record);
		botones.addMember(pdf);

		if (visibleEXCEL) {
			ImgButton excel = crearBoton("./icon/excel.png", "Excel");
			if (jasperConfiguration != null)
				jasperConfiguration.jasperRecordConfiguration(excel, ConsultaGenerica.FormatJasper.XLS, record);
			botones.addMember(excel);
		}
		return botones;
	}

	/**
	 * Alto del componente (titulo, grilla y barra auxiliar).
	 */
	public void setDefaultHeight(int alto) {
		componente.setHeight(alto);
	}

	/**
	 * Muestra u oculta la barra de controles auxiliares que va debajo de la grilla.
	 */
	public void setVisibleAuxControl(boolean visible) {
		getAuxControl().setVisible(visible);
	}

	/**
	 * Alineacion horizontal de los controles de la barra auxiliar.
	 */
	public void setSectionAuxAlignment(Alignment alineacion) {
		getAuxControl().setAlign(alineacion);
	}

	/**
	 * Agrega un control (boton, formulario, etiqueta) a la barra auxiliar.
	 */
	public void addAuxControl(Canvas control) {
		getAuxControl().addMember(control);
	}

	/**
	 * Barra auxiliar debajo de la grilla; se crea oculta la primera vez que se usa.
	 */
	private HLayout getAuxControl() {
		if (auxControl == null) {
			auxControl = new HLayout(6);
			auxControl.setWidth100();
			auxControl.setAutoHeight();
			auxControl.setVisible(false);
			if (armado)
				componente.addMember(auxControl);
		}
		return auxControl;
	}

	private ImgButton crearBoton(String src, String prompt) {
		ImgButton boton = new ImgButton();
		boton.setSrc(src);
		boton.setPrompt(prompt);
		boton.setWidth(16);
		boton.setHeight(16);
		boton.setShowDown(false);
		boton.setShowRollOver(false);
		return boton;
	}
}

/*
 * Shows a title query screen in two parts: a grid backed by InformeTitulosDS and a column chart of
 * the current area of the first 30 matching titles. Both parts are loaded by separate requests
 * with the same filter criteria. The grid fetches by itself, while a direct datasource fetch
 * passes its response to getColumnPie. That method builds a fresh chart in the footer layout each
 * time. eventoFiltrarTransaction repeats both requests whenever the filter changes.
 */
package net.oblabex.canon.client.mod.report;

import com.google.gwt.visualization.client.AbstractDataTable;
import com.google.gwt.visualization.client.CommonOptions;
import com.google.gwt.visualization.client.DataTable;
import com.google.gwt.visualization.client.visualizations.Visualization;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.canon.client.ds.report.InformeTitulosDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.cc.CcModalidad;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.graphics.ColumnBarChartComponent;
import net.oblabex.client.util.transactions.items.ConsultaTR;

public class InformeTitulos extends ConsultaTR {
	private CcModalidad modalidad;
	private CcModalidadNorma norma;
	private CcTextItem areaIni;
	private CcTextItem areaFin;
	private CcEtapa etapa;
	private CcTitular titular;
	private Object column;

	private CcCompetencias competencia;
	private ListGrid listGrid;
	private CcTitulo titulo;
	private CcDateItem fecha_reg_ini;
	private CcDateItem fecha_reg_fin;

	public InformeTitulos() {
		super();
		// init depends on generarFilterItems having already created modalidad, norma, areaIni and
		// the other items it configures.
		init();
	}

	private void init() {
		setTitulo("Informe de Títulos");

		modalidad.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Restricts the norm list to the selected modality and enables it only after a
				// modality is chosen.
				norma.setModalidad(modalidad.getSelectedRecord()
						.getAttributeAsInt("id_modalidad"));
				norma.setDisabled(false);
			}
		});

		modalidad.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Clicking the modality clears both items and disables the norm again, so the norm
				// never outlives its modality.
				modalidad.clearValue();
				norma.clearValue();
				norma.setDisabled(true);
			}
		});

		areaIni.setTextAlign(Alignment.RIGHT);
		areaFin.setTextAlign(Alignment.RIGHT);
		norma.setOnClickClear(true);
		norma.setDisabled(true);
		etapa.setOnClickClear(true);
		titular.setOnClickClear(true);

		getJasperButton().setVisible(false);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		listGrid = new ListGrid();
		listGrid.setWidth("100%");
		listGrid.setHeight("300px");
		// The grid fetches its own data with the criteria set below. The chart's data comes from
		// the separate fetch that follows, not from the grid.
		listGrid.setAutoFetchData(true);
		listGrid.setShowRecordComponents(true);
		listGrid.setShowRecordComponentsByCell(true);
		listGrid.setShowAllRecords(false);
		listGrid.setShowRowNumbers(true);
		listGrid.setAlternateRecordStyles(true);

		listGrid.setDataSource(InformeTitulosDS.getInstance());
		listGrid.setFields(InformeTitulosDS.getInstance().getFieldsLabel());
		listGrid.setSelectionType(SelectionStyle.SINGLE);
		listGrid.setCriteria(getCriteriaFilter());
		// A second request with the same criteria, whose response only feeds the chart.
		InformeTitulosDS.getInstance().fetchData(getCriteriaFilter(),
				new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						getColumnPie(response);
					}
				});

		getResultados().addChild(listGrid);
		getFootLayout().setPrompt(
				"La gráfica muestra los primeros 30 títulos filtrados.");
		// Shows the footer layout, which is where getColumnPie places the chart.
		showFootLayout(null);
	}

	@Override
	protected FormItem[] generarFilterItems() {
		fecha_reg_ini = new CcDateItem("fecha_ini",
				"Fecha Registro Inicial", false);
		fecha_reg_ini.setUseTextField(true);
		// With date enforcement off and an initial null value, an empty box is allowed and adds no
		// date limit.
		fecha_reg_ini.setEnforceDate(false);
		fecha_reg_ini.setValue((String) null);

		fecha_reg_fin = new CcDateItem("fecha_fin", "Fecha Registro Final",
				false);
		fecha_reg_fin.setUseTextField(true);
		fecha_reg_fin.setEnforceDate(false);
		fecha_reg_fin.setValue((String) null);
		modalidad = new CcModalidad();
		norma = new CcModalidadNorma();
		areaIni = new CcTextItem("area_ini", "Área Inicial");
		areaFin = new CcTextItem("area_fin", "Área Final");
		etapa = new CcEtapa();
		titular = new CcTitular();
		titulo = new CcTitulo();
		titulo.setOnClickClear(true);
		// Renamed so the holder is filtered under id_titular.
		titular.setName("id_titular");
		competencia = CompetenciaManager.getInstance().getCcCompetencia();
		FormItem[] array = { fecha_reg_ini, fecha_reg_fin, modalidad, norma,
				areaIni, areaFin, etapa, titulo, titular, competencia };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fecha_reg_ini, fecha_reg_fin };
		return array;
	}

	@Override
	public Canvas visualizarComponent() {
		// No extra visual component; the grid and the chart are added directly in init.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return "informe_titulos";
	}

	/**
	 * Builds the chart from a fetch response and attaches it to the footer layout. Each call
	 * creates a new chart object.
	 */
	private void getColumnPie(final DSResponse response) {
		class Column extends ColumnBarChartComponent {

			public Column(Canvas temp) {
				super(temp);

			}

			@Override
			public AbstractDataTable createTable() {
				DataTable data = DataTable.create();
				data.addColumn(AbstractDataTable.ColumnType.STRING, "Código RMN");
				data.addColumn(AbstractDataTable.ColumnType.NUMBER, "Área Actual");

				int tope = 30;

				// The row count is the smaller of the record count and tope. For example, 45
				// records give 30 rows, and 12 records give 12.
				if (response.getDataAsRecordList().getLength() > tope)
					data.addRows(tope);
				else
					data.addRows(response.getDataAsRecordList().getLength());

				// Both bounds are needed so the loop never writes past the rows allocated above.
				for (int i = 0; i < response.getDataAsRecordList().getLength()
						&& i < tope; i++) {
					Record temp = response.getDataAsRecordList().get(i);

					// The stored area is divided by 10000, so an area of 25000 is plotted as 2.5.
					Float tempArea = temp
							.getAttributeAsFloat(InformeTitulosDS.Fields.area.toString()) / 10000f;

					data.setValue(i, 0,
							temp.getAttribute(InformeTitulosDS.Fields.cod_titulo.toString()));
					data.setValue(i, 1, tempArea.floatValue());
				}

				return data;
			}

			@Override
			protected CommonOptions createOptions() {
				CommonOptions options = CommonOptions.create();
				// Fixed chart size in pixels, independent of the grid's percentage width.
				options.setWidth(850);
				options.setHeight(240);
				options.setTitle("Informe Títulos");
				options.setOption("vAxis",
						"{title: 'Year',  titleTextStyle: {color: 'red'}}");
				return options;
			}

			@Override
			protected void selecionGrafica() {

			}

			@Override
			protected Visualization getGraphic() {
				return null;
			}

		}

		column = new Column(this.getFootLayout());
	}

	@Override
	public void eventoFiltrarTransaction() {
		// Dropping the cache makes the grid fetch again even when the criteria have not changed.
		listGrid.invalidateCache();
		listGrid.fetchData(getCriteriaFilter());
		// Rebuilds the chart with the new criteria, just as init does on the first load.
		InformeTitulosDS.getInstance().fetchData(getCriteriaFilter(),
				new DSCallback() {
					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						getColumnPie(response);
					}
				});
	}
}

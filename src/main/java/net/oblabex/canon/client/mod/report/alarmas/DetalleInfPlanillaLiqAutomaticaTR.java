/*
 * Shows the detail lines of one settlement sheet chosen in a parent window, and limits how many
 * non-annulled lines that sheet may hold. When the parent's action is ACTUALIZAR,
 * actualizarEstadoItem copies the sheet id, vigencia and annulled flag from the parent's record
 * into hidden filter items. It then draws a header table with sheet number, vigencia and date, and
 * runs the filter. actualizarDetalles fetches the lines, counts the non-annulled ones against
 * TITULOS_PERMITIDOS, sets permiteAdicionarTitulos and redraws the header with a count row. The
 * date range items stay hidden and empty until the range checkbox is ticked.
 */
package net.oblabex.canon.client.mod.report.alarmas;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.transaction.DetLiqCanonDS;
import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma2;
import net.oblabex.canon.client.mod.cc.CcNormaCanon;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * TransactionWindow DetalleInfPlanillaLiq
 * 
 */
public class DetalleInfPlanillaLiqAutomaticaTR extends FiltroGeneralTR {

	public static final String TITULO = "Detalle Planilla Liquidación";

	/**
	 * Maximum number of non-annulled lines; when actualizarDetalles counts this many or more,
	 * permiteAdicionarTitulos becomes false and MENSAJE_LIMITE_TITULOS is shown.
	 */
	protected int TITULOS_PERMITIDOS = 20;
	protected final String MENSAJE_LIMITE_TITULOS="ESTA PLANILLA LLEGO AL LIMITE DE LIQUIDACIONES ACTIVAS ";
	
	/**
	 * canvas con informacion general del detalle de liquidaciones
	 */
	private Canvas tabCanvas;

	/**
	 * Rebuilt from scratch each time the header is redrawn, and then rendered into tabCanvas.
	 */
	private HTMLTable table;
	private CcDateItem ini, fin;

	private CcModalidadNorma2 modalidad;
	private CcNormaCanon norma;
	private CcTextItem areaIni, areaFin;
	private CcEtapa etapa;

	private CcTitular titular;
	private CcTextItem idLiquidacion;

	/**
	 * Sent as the anulado criterion in actualizarDetalles; inicializar starts it at Estado.FALSE.
	 */
	private Estado estadoAnulados;

	private CheckboxItem opcionFecha;

	private Record recordInfoLiquidacion;
	private Record variablesDB;

	private CcTitulo cod_rmn;

	private CheckboxItem verAnulados;
	
	private IButton aprobarButton;
	private IButton anularButton;

	private CheckboxItem aprobarDirectoCheck;

	private CcCompetencias competencia;

	/**
	 * Vigencia of the sheet, taken from the parent's record and used as a fetch criterion in
	 * actualizarDetalles.
	 */
	private String vigenciaLiquidacion;

	private CcTextItem itemvigenciaLiquidacion;

	private CcTextItem itemestadoAnulados;

	private Label controlCantidadTitulos;

	/**
	 * Set after each successful fetch in actualizarDetalles: true only while the non-annulled
	 * count is below TITULOS_PERMITIDOS.
	 */
	protected boolean permiteAdicionarTitulos;
	/**
	 * DetalleInfPlanillaLiqAutomaticaTR Constructor
	 */
	public DetalleInfPlanillaLiqAutomaticaTR() {
		super(DetLiqCanonDS.getInstance());
		inicializar();
	}

	/**
	 * Initilize Transaction Buttons and general config
	 */
	private void inicializar() {

		setTitulo(TITULO);
		setDrag(true);
		// All four generic action buttons are hidden, so the window only lists lines and returns
		// through the Volver button.
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getFilterForm().setGroupTitle("Filtro Títulos");
		setVisibleVolverButton(true);
		hideEditLayout(null);

		// condicionesItems and the setVisible calls below read idLiquidacion, ini, fin and the two
		// hidden items, so generarFilterItems must already have built them.
		condicionesItems();
		estadoAnulados = Estado.FALSE;
		
		itemvigenciaLiquidacion.setVisible(false);
		itemestadoAnulados.setVisible(false);
		setVisibleVolverButton(true);

	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

	}


	/**
	 * Build and return filter widgets
	 */
	@Override
	protected FormItem[] generarFilterItems() {

		// idLiquidacion, itemvigenciaLiquidacion and itemestadoAnulados are named after LiqCanonDS
		// fields and are filled from the parent's record rather than typed by the user.
		idLiquidacion = new CcTextItem(LiqCanonDS.Fields.id_liq_canon.toString(), "Id liquidacion");

		norma = new CcNormaCanon();
		// The modality item is given the norm item it depends on; the norm click handler clears
		// both together.
		modalidad = new CcModalidadNorma2(norma);

		areaIni = new CcTextItem("area_ini", "Área Inicial");
		areaFin = new CcTextItem("area_fin", "Área Final");

		etapa = new CcEtapa();
		
		titular = new CcTitular();
		
		// Renamed so the holder's value is read under the name id_titular.
		titular.setName("id_titular");

		ini = new CcDateItem("fecha_ini", "Desde", false);
		fin = new CcDateItem("fecha_fin", "Hasta", false);
		opcionFecha = new CheckboxItem("rango", "Rango Fechas Anualidad");

		cod_rmn = new CcTitulo();
		cod_rmn.setTitle("Cod. Expediente");

		competencia = CompetenciaManager.getInstance().getCcCompetencia();
		ini.setUseTextField(true);
		fin.setUseTextField(true);
		itemvigenciaLiquidacion = new CcTextItem(LiqCanonDS.Fields.vigencia.toString(), "vigencia");
		itemestadoAnulados = new CcTextItem(LiqCanonDS.Fields.anulado.toString(), "anulado");

		FormItem[] array = { idLiquidacion, norma, modalidad, areaIni, areaFin, etapa, titular, opcionFecha,
				cod_rmn, ini, fin, competencia, itemvigenciaLiquidacion, itemestadoAnulados };

		return array;

	}

	@Override
	public void actualizarEstadoItem() {
		super.actualizarEstadoItem();
		// Only the ACTUALIZAR action rebuilds the header and refilters; any other action just runs
		// the parent's update.
		if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {

			if (getPadre() != null) {

				// The old header label is removed before a new one is added, so repeated updates
				// never stack several tables in the head layout.
				if (tabCanvas != null)
					getHeadLayout().removeMember(tabCanvas);

				if(getRecordItem() != null) {
				idLiquidacion.setValue(
						getPadre().getRecordItem().getAttribute(LiqCanonDS.Fields.id_liq_canon.toString()));

				vigenciaLiquidacion = getPadre().getRecordItem().getAttribute(LiqCanonDS.Fields.vigencia.toString());
				recordInfoLiquidacion = getPadre().getRecordItem();
				// Default values on the hidden items carry the sheet's vigencia and annulled flag
				// into the filter form.
				itemvigenciaLiquidacion
						.setDefaultValue(getPadre().getRecordItem().getAttribute(LiqCanonDS.Fields.vigencia.toString()));
				itemestadoAnulados
						.setDefaultValue(getPadre().getRecordItem().getAttribute(LiqCanonDS.Fields.anulado.toString()));

				if (tabCanvas != null)
					getHeadLayout().removeMember(tabCanvas);

				table = new HTMLTable();

				String[] tem = {"Planilla No", getRecordItem().getAttribute(LiqCanonDS.Fields.id_liq_canon.toString())};
				String[] tem2 ={ "Vigencia: ", getRecordItem().getAttribute(LiqCanonDS.Fields.vigencia.toString())};
				String[] tem1 ={"Fecha",
						DateToolSH.formatDate(getRecordItem().getAttributeAsDate(LiqCanonDS.Fields.fecha.toString()), "dd/MM/yyyy")};
				table.addRow(tem);
				table.addRow(tem2);
				table.addRow(tem1);

				tabCanvas = table.renderAsLabel("#d7e6ec");
				tabCanvas.setAutoHeight();

				getHeadLayout().addMember(tabCanvas);
				
				}else {
					// With no current record, recordInfoLiquidacion is cleared, but the filter
					// still runs below.
					recordInfoLiquidacion = null;
				}
			}
			// Runs whenever the action is ACTUALIZAR, even when getPadre() is null.
			eventoFiltrarTransaction();
		}
	}

	/**
	 * Wires the filter items' behaviour: the date range starts hidden and empty and appears only
	 * when opcionFecha is ticked. Each date handler pulls its own value back when the range is
	 * inverted.
	 */
	private void condicionesItems() {

		ini.setVisible(false);
		ini.clearValue();
		fin.setVisible(false);
		fin.clearValue();
		cod_rmn.setOnClickClear(true);
		opcionFecha.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {

				// Unticked: both dates are cleared and hidden so neither keeps a value. Ticked:
				// ini is moved to a first day by updateFirstDay, and fin starts empty.
				if (opcionFecha.getValueAsBoolean() == false) {
					ini.setUseTextField(true);
					ini.clearValue();
					ini.setVisible(false);

					fin.setUseTextField(true);
					fin.clearValue();
					fin.setVisible(false);

				} else {

					ini.setUseTextField(false);
					ini.updateFirstDay();
					ini.setVisible(true);

					fin.setUseTextField(false);
					fin.clearValue();
					fin.setVisible(true);

				}
			}
		});

		// Redraws the form on each change so the items shown or hidden above appear at once.
		opcionFecha.setRedrawOnChange(true);
		idLiquidacion.setVisible(false);



		// Clicking the norm clears it and the modality built over it, so no modality stays set for
		// a different norm.
		norma.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				norma.clearValue();
				modalidad.clearValue();

			}
		});
		modalidad.setOnClickClear(true);

		// //////// control de fechas///////////////////////////////////
		ini.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Example: Desde 10 with Hasta 1 in the same month compares greater than zero, so
				// after the dialog Desde is reset to Hasta. The reset runs whatever the user
				// answers, since the callback ignores value.
				if (ini.getValueAsDate() != null && fin.getValueAsDate() != null
						&& ini.getValueAsDate().compareTo(fin.getValueAsDate()) > 0) {
					SC.confirm(ini.getTitle(), "Fecha no puede ser mayor a " + fin.getValueAsStringOblaBex(),
							new BooleanCallback() {

								public void execute(Boolean value) {

									ini.setValue(fin.getValueAsDate());
									ini.focusInItem();

								}
							});

				}

			}
		});

		fin.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {

				// Mirror of the Desde check: a Hasta earlier than Desde is set back to Desde's
				// date after the dialog.
				if (fin.getValueAsDate() != null && ini.getValueAsDate() != null
						&& fin.getValueAsDate().compareTo(ini.getValueAsDate()) < 0) {
					SC.confirm(fin.getTitle(), "Fecha no puede ser menor a " + ini.getValueAsStringOblaBex(),
							new BooleanCallback() {

								public void execute(Boolean value) {

									fin.setValue(ini.getValueAsDate());
									fin.focusInItem();

								}
							});

				}
			}
		});

	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { ini, fin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// No Jasper report service is tied to this window.
		return null;
	}

	protected void actualizarDetalles() {

		// Lines are fetched by sheet id, vigencia and annulled state; idLiquidacion must already
		// hold the id set in actualizarEstadoItem.
		Criteria criteria = new Criteria();
		criteria.addCriteria(DetLiqCanonDS.Fields.id_liq_canon.toString(), idLiquidacion.getValueAsString());
		criteria.addCriteria(DetLiqCanonDS.Fields.vigencia.toString(), vigenciaLiquidacion);
		criteria.addCriteria(DetLiqCanonDS.Fields.anulado.toString(), estadoAnulados.getEstado());
		getListGridItem().fetchData(criteria, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {

				// Errors are shown first; a failed fetch leaves permiteAdicionarTitulos and the
				// header as they were.
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;

				
				int cantidadTitulosValidos =0;
				// Counts lines whose anulado attribute is false. Example: 21 lines with 2 annulled
				// gives 19, below 20, so adding stays allowed and the header reads "19 de 20"; 20
				// non-annulled lines trigger the warning.
				for(Record r : response.getData()) {
					if(!r.getAttributeAsBoolean(DetLiqCanonDS.Fields.anulado.toString())) {
						cantidadTitulosValidos++;
					}
				}
				
				if(cantidadTitulosValidos>=TITULOS_PERMITIDOS) {
					permiteAdicionarTitulos =false;
					SC.warn(MENSAJE_LIMITE_TITULOS);
				}else {
					permiteAdicionarTitulos = true;
				}
				
				if (tabCanvas != null)
					getHeadLayout().removeMember(tabCanvas);

				table = new HTMLTable();
				String[] tem = {"Planilla No", getRecordItem().getAttribute(LiqCanonDS.Fields.id_liq_canon.toString())};
				String[] tem2 ={ "Vigencia: ", getRecordItem().getAttribute(LiqCanonDS.Fields.vigencia.toString())};
				String[] tem1 ={"Fecha",
						DateToolSH.formatDate(getRecordItem().getAttributeAsDate(LiqCanonDS.Fields.fecha.toString()), "dd/MM/yyyy")};
				// Row added only here, so the header shows the count only after a fetch.
				String[] tem3= {"Liquidaciones" ,cantidadTitulosValidos + " de " + TITULOS_PERMITIDOS};
				table.addRow(tem);
				table.addRow(tem2);
				table.addRow(tem1);
				table.addRow(tem3);

				tabCanvas = table.renderAsLabel("#d7e6ec");
				tabCanvas.setAutoHeight();

				getHeadLayout().addMember(tabCanvas);

			}
		});
	}
	
}

/*
 * Drives a screen that adds historical titles as detail rows to one canon liquidation (planilla)
 * and manages those rows. The upper grid lists candidate titles from HistTituloLiquidacionDS and
 * computes each annuity amount from a formula plus a variables record. The lower grid shows the
 * DetLiqCanonDS details of the parent liquidation, which can be approved or annulled.
 * actualizarEstadoItem loads the parent record, refreshes the details, fetches the variables, and
 * only then enables filtering, so amounts are computed with variables present. Shared fields carry
 * the variables, the parent record, the annulled-view state and whether the active-detail limit
 * still allows additions; secuenciaTransaction annuls or closes the whole liquidation on request.
 */
package net.oblabex.canon.client.mod.transaction.liqHistoricos;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RecordList;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.util.ValueCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.parametricas.SalarioMinimoDS;
import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.parametricas.VariableDS;
import net.oblabex.canon.client.ds.report.ValidarTituloTerminadoDS;
import net.oblabex.canon.client.ds.transaction.ActualizarEtapaTitDS;
import net.oblabex.canon.client.ds.transaction.DetLiqCanonDS;
import net.oblabex.canon.client.ds.transaction.HistTituloLiquidacionDS;
import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.ds.transaction.TituloHistDS;
import net.oblabex.canon.client.ds.transaction.TituloLiquidacionDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma2;
import net.oblabex.canon.client.mod.cc.CcNormaCanon;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.canon.client.mod.transaction.liquidaciones.subtransaction.GenerarRecibosConcurrente;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.Formula;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.conversiones.UmLongitud;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.TransferirTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.WinModalProgressBar;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;

/**
 * Screen class built on TransferirTR's two-grid layout: grid A is the source list of titles and
 * grid B the detail list. Most of its work runs in chained asynchronous DataSource callbacks, so
 * each later step happens inside the callback of the earlier one rather than after the calling
 * line.
 */
public class HistDetalleLiquidacionTR extends TransferirTR
{
   /**
    * Upper bound on non-annulled details per liquidation; actualizarDetalles compares the count
    * against it. It stays 40 when the limite_detliqHist property is missing or not an integer,
    * because inicializar swallows that exception.
    */
   protected int TITULOS_PERMITIDOS = 40;// cantidad de titulos permitidos, cargado por propiedades
   /**
    * Shown both as a warning dialog and, in red, as an extra row of the header table when the
    * limit is reached.
    */
   protected final String MENSAJE_LIMITE_TITULOS = "ESTA PLANILLA LLEGO AL LIMITE DE LIQUIDACIONES ACTIVAS ";
   
   /**
    * Header panel rendered from table; each refresh removes the previous one from the head layout
    * before adding the new one, so only one header is shown.
    */
   Canvas tabCanvas ;
   /**
    * Rebuilt from scratch in every actualizarDetalles callback.
    */
   HTMLTable table;

    private CcDateItem ini;
    private CcDateItem fin;
    private CcModalidadNorma2 modalidad;
    private CcNormaCanon norma;
    private CcTextItem areaIni;
    private CcTextItem areaFin;
    private CcEtapa etapa;
    private CcTitular titular;
    private CcTextItem idLiquidacion;
    private Estado estadoAnulados;
    private CheckboxItem opcionFecha;
    /**
     * Parent liquidation record, set in actualizarEstadoItem; liquidarAnualidad copies its
     * vigencia and id_liq_canon into each new detail. It is null when the screen has no record
     * item.
     */
    private Record recordInfoLiquidacion;
    /**
     * Variables used to evaluate annuity formulas, keyed by id_variable with nombre as the value.
     * It is null from the start of each reload until the VariableDS fetch succeeds, and it stays
     * null if that fetch fails.
     */
    private Record variablesDB;
    private CcTitulo cod_rmn;
    private CheckboxItem verAnulados;
    private IButton aprobarButton;
    private IButton anularButton;
    private CheckboxItem aprobarDirectoCheck;
    private CcCompetencias competencia;
    /**
     * Vigencia of the parent liquidation, added to the detail criteria in actualizarDetalles.
     */
    private String vigenciaLiquidacion;// este dato viene en la liquidacion
    private Label controlCantidadTitulos;
    /**
     * Set by actualizarDetalles from the active-detail count. As a boolean field it starts false,
     * so seleccionRecordA shows the limit warning until the first detail fetch has returned.
     */
    protected boolean permiteAdicionarTitulos;
    
    
    /**
     * Square metres per hectare; areas are stored in m² and eventoAsignar multiplies hectare input
     * by this, e.g. 2.5 ha becomes 25000.
     */
    public static final double HECTAREAS = 10000;
    
    /**
     * Builds the whole screen at construction time.
     */
    public HistDetalleLiquidacionTR() {
    	inicializar();
    }
    
    /**
     * Configures the inherited buttons and grids, wires the custom approve and annul buttons and
     * the checkboxes, then resets state. Order matters: the filter item fields must already be
     * assigned when condicionesItems runs, and estadoAnulados is set here because
     * actualizarDetalles reads it when the details are loaded.
     */
    private void inicializar() {
       setTitulo("");
       try {
          // Reads the limit from the application properties; any failure (missing property, null
          // value, non-numeric text) is caught and leaves the default of 40.
          TITULOS_PERMITIDOS = Integer.valueOf(AppPropertiesHolder.getInstance().getPropiedadAplicacion("limite_detliqHist").getValue());
       }
       catch (Exception e) {
       }

       //FILTER
       getFilterForm().setGroupTitle("Filtro Títulos");// aqui va el filtro canon

       setVisibleVolverButton(true);

       //HEADER
       hideEditLayout(null);// no tiene, form, box ni label

       orientacion(TransferirTR.Orientacion.VERTICAL);// a lo ancho de la pantalla

       getFiltrarButton().setTitle("Filtrar Titulos");
       
       // The inherited buttons are hidden; approve and annul are served by aprobarButton and
       // anularButton in grid B's aux area, and the annulled toggle by the verAnulados checkbox,
       // all of which call the eventoBoton1, eventoBoton2 and eventoBoton3 overrides.
       getButton1().setTitle("Aprobar");
       getButton1().setVisible(false);
       
       getButton2().setTitle("Anular");
       getButton2().setVisible(false);
       
       getButton3().setTitle("Con Anulados");
       getButton3().setVisible(false);
       getButton3().setPrompt("Permite ver u ocultar los detalles de la liquidación con estado ANULADO");
       
       getButton4().setVisible(false);
       
       this.aprobarButton = new IButton();// aprobar detalle liquidacion
       this.aprobarButton.setTitle("Aprobar");
       this.aprobarButton.setIcon("./icon/ok.png");
       this.aprobarButton.addClickHandler((ClickHandler)new ClickHandler() {
          public void onClick(final ClickEvent event) {
             HistDetalleLiquidacionTR.this.eventoBoton1();
          }
       });
       this.anularButton = new IButton();
       this.anularButton.setTitle("Anular");
       this.anularButton.setIcon("./icon/cancel.png");
       this.anularButton.addClickHandler((ClickHandler)new ClickHandler() {
          public void onClick(final ClickEvent event) {
             HistDetalleLiquidacionTR.this.eventoBoton2();
          }
       });
       
       // Each change flips estadoAnulados through eventoBoton3, whatever the checkbox value, and
       // reloads the details.
       verAnulados = new CheckboxItem("verAnulados", "Ver Anulados");
       verAnulados.setRedrawOnChange(true);
       verAnulados.addChangedHandler(new ChangedHandler() {
          
          public void onChanged(final ChangedEvent event) {
             HistDetalleLiquidacionTR.this.eventoBoton3();
          }
       });
       
       // Read by liquidarAnualidad when building a new detail: its boolean value becomes the
       // detail's aprobado flag.
       aprobarDirectoCheck = new CheckboxItem("aprobarDirecto", "Aprobar Directo");
       aprobarDirectoCheck.setRedrawOnChange(true);
       aprobarDirectoCheck.setPrompt("Al crear un Detalle queda con estado Aprobado en forma Directa");
       
       getPasarBoton().setPrompt("Crea un Detalle a partir de un título Seleccionado");
       
       final DynamicForm auxForm = new DynamicForm();
       auxForm.setItems(verAnulados,aprobarDirectoCheck);
       auxForm.setNumCols(8);
       
       controlCantidadTitulos = new Label();
       final HLayout  layoutControlCantTitulos = new HLayout(2);
       layoutControlCantTitulos.setWidth(50);
       layoutControlCantTitulos.addMember(controlCantidadTitulos);
       
       
       getAdminGridA().getComponent().setHeight(150);
       getAdminGridA().setDefaultHeight(150);

       getAdminGridB().setVisibleAuxControl(true);
       getAdminGridB().setSectionAuxAlignment(Alignment.CENTER);
       getAdminGridB().addAuxControl(this.aprobarButton);
       getAdminGridB().addAuxControl(this.anularButton);
       getAdminGridB().addAuxControl(auxForm);      
       getAdminGridB().addAuxControl(layoutControlCantTitulos);

       // Deleting is turned off; details leave grid B through the annul flows instead.
       setVisibleEliminarButton(false);

       getListGridA().setDataSource(HistTituloLiquidacionDS.getInstance());// la grilla muestra los titulos para liquidar, aunque en pantalla se vean diferentes
       // Grid A rows are later read with both HistTituloLiquidacionDS and TituloLiquidacionDS
       // field names, so those names must resolve on the same records.
       getListGridA().setFields(this.defineListGridFields());

       // Grid B's initial criteria come from the filter form; actualizarDetalles later fetches
       // with its own liquidation-based criteria.
       getListGridB().setCriteria(getCriteriaFilter());
       getListGridB().setDataSource(DetLiqCanonDS.getInstance());
       getListGridB().setFields(DetLiqCanonDS.getInstance().defineListGridFields());

       // Must run after the filter items exist, since it dereferences ini, fin, opcionFecha, norma
       // and the other item fields.
       this.condicionesItems();
       // Passes the grid's selected record, so clicking a row decides which of approve and annul
       // are enabled.
       getListGridB().addCellClickHandler((CellClickHandler)new CellClickHandler() {// detalle
          
          public void onCellClick(final CellClickEvent event) {
             HistDetalleLiquidacionTR.this.seleccionRecordB((ListGridRecord)HistDetalleLiquidacionTR.this.getListGridB().getSelectedRecord());
          }
       });
       getListGridA().addCellClickHandler((CellClickHandler)new CellClickHandler() {
          
          public void onCellClick(final CellClickEvent event) {
             HistDetalleLiquidacionTR.this.seleccionRecordA();
          }
       });

       // With nothing selected yet, both calls leave the approve, annul and pass buttons disabled.
       this.seleccionRecordB(null);
       this.seleccionRecordA();
       this.estadoAnulados = Estado.FALSE;
       setPermiteEliminar(false);
       // Stays disabled until actualizarEstadoItem has loaded the formula variables.
       getFiltrarButton().disable();
    }
    
    /**
     * Columns of grid A. Date columns re-parse the raw attribute instead of using the cell value,
     * and the Monto Anualidad column computes its value while rendering and writes it back into
     * the record.
     */
    private ListGridField[] defineListGridFields() {
       final Collection<ListGridField> fields = new ArrayList<ListGridField>();
       
       ListGridField f = new ListGridField(TituloHistDS.Fields.cod_titulo.toString(), "Cod. Expediente", 100);
       f.setAlign(Alignment.CENTER);
       fields.add(f);
       
       f = new ListGridField(TituloHistDS.Fields.fecha_inscripcion_rmn.toString(), "Fecha Registro", 120);
       f.setAlign(Alignment.CENTER);
       // invertFormat parses the stored text before it is formatted as dd/MM/yyyy; a missing or
       // unparseable value throws, which is caught and returns null instead of breaking the
       // render.
       f.setCellFormatter((CellFormatter)new CellFormatter(){
          @Override
          public String format(final Object value, final ListGridRecord record, final int rowNum, final int colNum) {
             try {
                return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(TituloHistDS.Fields.fecha_inscripcion_rmn.toString())),"dd/MM/yyyy");
             }
             catch (Exception e) {
                return null;
             }
          }
       });
       fields.add(f);
       
       f = new ListGridField(TituloHistDS.Fields.fecha_contrato.toString(), "Fecha Contrato", 120);
       f.setCellFormatter((CellFormatter)new CellFormatter(){
          @Override
          public String format(final Object value, final ListGridRecord record, final int rowNum, final int colNum) {
             try {
                return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(TituloHistDS.Fields.fecha_contrato.toString())),"dd/MM/yyyy");
             }
             catch (Exception e) {
                return null;
             }
          }
       });
       f.setAlign(Alignment.CENTER);
       fields.add(f);
       
       f = new ListGridField(HistTituloLiquidacionDS.Fields.descripcion_nor.toString(), "Norma");
       fields.add(f);
       
       f = new ListGridField(HistTituloLiquidacionDS.Fields.area.toString(), "Área", 90);
       f.setAlign(Alignment.RIGHT);
       f.setCellFormatter((CellFormatter)new CellFormatter() {
          @Override
          public String format(final Object value, final ListGridRecord record, final int rowNum, final int colNum) {
              // Area comes in m² and is shown in hectares with 4 decimals, e.g. 12500 m² is 1.25
              // ha before formatting; a null area gives null.
              return value == null ? null : HistDetalleLiquidacionTR.this.format.parseToString(UmLongitud.metrosToHectareas(value.toString()), 4)+" ha";
          }
       });// el area viene en m2 y se muestra en ha
       fields.add(f);
       
       f = new ListGridField(HistTituloLiquidacionDS.Fields.nombre_eta.toString(), "Etapa");
       fields.add(f);
       
       f = new ListGridField(HistTituloLiquidacionDS.Fields.anualidad.toString(), "Anualidad",70);
       f.setAlign(Alignment.CENTER);
       fields.add(f);
       
       f = new ListGridField(HistTituloLiquidacionDS.Fields.fecha_inicio.toString(), "Vence Anualidad",130);
       f.setAlign(Alignment.CENTER);
       f.setCellFormatter(new CellFormatter() {
          @Override
          public String format(final Object value, final ListGridRecord record, final int rowNum, final int colNum) {
            try {
                return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(HistTituloLiquidacionDS.Fields.fecha_inicio.toString())),"dd/MM/yyyy");
                }
             catch (Exception e) {
                return null;
               }
          }
       });
       fields.add(f);
       
       f = new ListGridField(HistTituloLiquidacionDS.Fields.valor_mensual.toString(), "Salario Minimo", 100);
       f.setAlign(Alignment.RIGHT);
       f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
       fields.add(f);
       
       f = new ListGridField(HistTituloLiquidacionDS.Fields.valor_calculado_formula.toString(), "Monto Anualidad");
       f.setAlign(Alignment.RIGHT);
       // Computes the annuity amount for the row. With a non-empty formula it is evaluated against
       // variablesDB and the row; otherwise the stored valor_liq_ant is used. The result is
       // written into valor_calculado_formula, which seleccionRecordA reads to decide whether the
       // row can be passed.
       f.setCellFormatter((CellFormatter)new CellFormatter() {
          @Override
          public String format(final Object value, final ListGridRecord recordAux, final int rowNum, final int colNum) {
             final Record r = (Record)recordAux;
             final String formula = r.getAttribute(HistTituloLiquidacionDS.Fields.formula.toString());
             String valorFormula = r.getAttribute(HistTituloLiquidacionDS.Fields.valor_liq_ant.toString());
             if (formula != null && formula.length() != 0) {
                valorFormula = Formula.valueOfFormula(formula, HistDetalleLiquidacionTR.this.variablesDB, r);
                // A formula result containing NaN marks the row as NaN; seleccionRecordA then
                // keeps the pass button disabled for it.
                if (valorFormula.contains("NaN")) {
                   r.setAttribute(HistTituloLiquidacionDS.Fields.valor_calculado_formula.toString(), "NaN");
                   return "NaN";
                }
             }
             // Multiplying and dividing by 10^0 = 1 rounds to a whole number, e.g. 1234.56 becomes
             // 1235.0 and is stored as the text "1235.0".
             final double tempoValue = (Math.round(Double.parseDouble(valorFormula) * Math.pow(10.0, 0.0)) / Math.pow(10.0, 0.0));
             valorFormula = tempoValue + "";
             r.setAttribute(HistTituloLiquidacionDS.Fields.valor_calculado_formula.toString(), valorFormula);
             return HistDetalleLiquidacionTR.this.format.parseToString(valorFormula);
          }
       });
       fields.add(f);

      return fields.toArray(new ListGridField[0]);
    }
    
    /**
     * Enables the pass button only for a selected row while additions are allowed and its computed
     * amount is not NaN; every other path leaves it disabled.
     */
    protected void seleccionRecordA() {
        getPasarBoton().disable();
        if (getListGridA().getSelectedRecord() == null) {
            return;
        }
       
        if(!permiteAdicionarTitulos){
        	SC.warn(MENSAJE_LIMITE_TITULOS);
        	return;
       }
       
        // Reads the value the Monto Anualidad cell formatter stored on the record.
        final String num = getListGridA().getSelectedRecord().getAttribute(HistTituloLiquidacionDS.Fields.valor_calculado_formula.toString());
        if (!num.equalsIgnoreCase("NaN")) {// solo se puede pasar si el valor calculado es un numero
            getPasarBoton().enable();
            }     
    }
    
    /**
     * Always clears grid A and reapplies the pass-button state; the rest applies only when the
     * action is ACTUALIZAR and a parent screen exists. It then takes the parent liquidation
     * record, chains the details refresh and the variables fetch, and shows or hides the editing
     * parts depending on the parent's estado.
     */
    public void actualizarEstadoItem() {// Aqui se define si se muestra el editCanvas
        super.actualizarEstadoItem();
        // Clears earlier search results so titles fetched for another liquidation are not left in
        // the grid.
        getListGridA().setData(new RecordList());
        this.seleccionRecordA();
        if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) != 0 || this.getPadre() == null) {
            return;
        }
        // Disabled again until the variables of this load arrive.
        getFiltrarButton().disable();
        // Drops the old header panel; actualizarDetalles builds a new one.
        if(tabCanvas!=null)
         getHeadLayout().removeMember(tabCanvas);
        if (getRecordItem() != null) {// aqui se muestra codigo y vigencia de la liquidacion
           // The id goes into the hidden idLiquidacion filter item, from which actualizarDetalles
           // reads it back.
           idLiquidacion.setValue(this.getPadre().getRecordItem().getAttribute(LiqCanonDS.Fields.id_liq_canon.toString()));
           vigenciaLiquidacion = this.getPadre().getRecordItem().getAttribute(LiqCanonDS.Fields.vigencia.toString());
            
            recordInfoLiquidacion = this.getPadre().getRecordItem();
            // The salary fetch runs with no criteria; its callback reloads the details and only
            // after that starts the variables fetch, so these steps run one after another.
            final Criteria criteria = null;
            SalarioMinimoDS.getInstance().fetchData(criteria, new DSCallback() {
                public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
                    HistDetalleLiquidacionTR.this.actualizarDetalles();
                    // Cleared before refetching so a failed fetch leaves no variables from an
                    // earlier load.
                    HistDetalleLiquidacionTR.this.variablesDB = null;
                    VariableDS.getInstance().fetchData(null, new DSCallback() {
                        public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
                            WinModalError.mostrarMensaje(response, rawData, request);
                            if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                                return;
                            }
                            // Rebuilt from scratch: each VariableDS row adds one attribute named
                            // by its id_variable with its nombre as value; a repeated id keeps the
                            // last row's value.
                            HistDetalleLiquidacionTR.this.variablesDB = new Record();
                            for (final Record r : response.getData()) {
                                HistDetalleLiquidacionTR.this.variablesDB.setAttribute(r.getAttribute(VariableDS.Fields.id_variable.toString()), r.getAttributeAsString(VariableDS.Fields.nombre.toString()));
                            }
                            // Filtering is enabled only here, after variablesDB has been filled,
                            // so fetched titles are formatted with these variables.
                            HistDetalleLiquidacionTR.this.getFiltrarButton().enable();
                        }
                    });
                }
            });
            // With estado true the filter, grid A and pass button are shown and grid B enabled;
            // otherwise the screen becomes view-only: filter and grid A hidden, grid B disabled
            // and the layout set vertical.
            if(this.getPadre().getRecordItem().getAttributeAsBoolean(LiqCanonDS.Fields.estado.toString())){
              getFilterLayout().setVisible(true);
              getAdminGridA().getComponent().setVisible(true);
              getAdminGridB().getComponent().enable();
              getPasarBoton().setVisible(true);
            }else{
               
               getFilterLayout().setVisible(false);
               getAdminGridA().getComponent().setVisible(false);
               getAdminGridB().getComponent().disable();
               this.orientacion(TransferirTR.Orientacion.VERTICAL);
               getPasarBoton().setVisible(false);
            }
        }
        else {
            // Without a record item there is no parent data for liquidarAnualidad to copy.
            this.recordInfoLiquidacion = null;
        }
    }
    
    /**
     * Creates the filter items and keeps them in fields that condicionesItems and filterFechas
     * use. The array order is the order handed to the filter form, with the date items after the
     * range checkbox that controls their visibility.
     */
    @Override
   protected FormItem[] generarFilterItems() {

       idLiquidacion = new CcTextItem(LiqCanonDS.Fields.id_liq_canon.toString(), "Id liquidacion");
       norma = new CcNormaCanon();
       // Modalidad is built with a reference to norma; clicking norma clears both values (see
       // condicionesItems).
       modalidad = new CcModalidadNorma2(norma);
       areaIni = new CcTextItem("area_ini", "Área Inicial");
       areaFin = new CcTextItem("area_fin", "Área Final");
       etapa = new CcEtapa();
       titular = new CcTitular();
       titular.setName("id_titular");
       ini = new CcDateItem("fecha_ini", "Desde", false);
       fin = new CcDateItem("fecha_fin", "Hasta", false);
       // Toggles visibility and mode of the Desde/Hasta items in condicionesItems.
       opcionFecha = new CheckboxItem("rango", "Rango Fechas Anualidad");
       cod_rmn = new CcTitulo();
       cod_rmn.setTitle("Cod. Expediente");
       // Shared instance from CompetenciaManager rather than a newly built item.
       competencia = CompetenciaManager.getInstance().getCcCompetencia();
       // abrir fechas rango
       ini.setUseTextField(true);// hace la forma de texto y no con casilla de chequeo,  cc picker
       fin.setUseTextField(true);
       final FormItem[] array= { idLiquidacion, norma, modalidad, areaIni, areaFin, etapa, titular, opcionFecha, cod_rmn, ini, fin, competencia};
       return array;
    }

    /**
     * Sets the initial state and listeners of the filter items: the date range starts hidden and
     * empty, the range checkbox shows or hides it, norma and modalidad clear on click, and
     * Desde/Hasta are checked against each other.
     */
    private void condicionesItems() {
        ini.setVisible(false);// Desde
        ini.clearValue();
        fin.setVisible(false);// Hasta
        fin.clearValue();
        cod_rmn.setOnClickClear(true);// limpia el filtro  titulo
        opcionFecha.addChangedHandler((ChangedHandler)new ChangedHandler() {
           
           public void onChanged(final ChangedEvent event) {
              // Unchecked: both dates switch back to text mode, lose their values and hide, so no
              // hidden date keeps a value. Checked: both leave text mode, Desde gets
              // updateFirstDay and Hasta starts empty.
              if (!HistDetalleLiquidacionTR.this.opcionFecha.getValueAsBoolean()) {
                 HistDetalleLiquidacionTR.this.ini.setUseTextField(true);
                 HistDetalleLiquidacionTR.this.ini.clearValue();
                 HistDetalleLiquidacionTR.this.ini.setVisible(false);
                 HistDetalleLiquidacionTR.this.fin.setUseTextField(true);
                 HistDetalleLiquidacionTR.this.fin.clearValue();
                 HistDetalleLiquidacionTR.this.fin.setVisible(false);
              }
              else {
                 HistDetalleLiquidacionTR.this.ini.setUseTextField(false);
                 HistDetalleLiquidacionTR.this.ini.updateFirstDay();
                 HistDetalleLiquidacionTR.this.ini.setVisible(true);
                 HistDetalleLiquidacionTR.this.fin.setUseTextField(false);
                 HistDetalleLiquidacionTR.this.fin.clearValue();
                 HistDetalleLiquidacionTR.this.fin.setVisible(true);
              }
           }
        });
        opcionFecha.setRedrawOnChange(true);
        // Hidden but still a form item; actualizarEstadoItem fills it and actualizarDetalles reads
        // it.
        idLiquidacion.setVisible(false);
        norma.addClickHandler((com.smartgwt.client.widgets.form.fields.events.ClickHandler)new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
           
           public void onClick(final com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
              HistDetalleLiquidacionTR.this.norma.clearValue();
              HistDetalleLiquidacionTR.this.modalidad.clearValue();
           }
        });
        modalidad.setOnClickClear(true);
        // When Desde is later than Hasta a dialog is shown and, whatever the answer, Desde is set
        // to Hasta's date and refocused, so both end equal. Nothing is checked while either date
        // is empty.
        ini.addChangedHandler((ChangedHandler)new ChangedHandler() {
           
           public void onChanged(final ChangedEvent event) {
              // solo se comparan las fechas si ambas tienen valor
              if (HistDetalleLiquidacionTR.this.ini.getValueAsDate() != null && HistDetalleLiquidacionTR.this.fin.getValueAsDate() != null
                    && HistDetalleLiquidacionTR.this.ini.getValueAsDate().compareTo(HistDetalleLiquidacionTR.this.fin.getValueAsDate()) > 0) {
                 SC.confirm(HistDetalleLiquidacionTR.this.ini.getTitle(), "Fecha no puede ser mayor a " + HistDetalleLiquidacionTR.this.fin.getValueAsStringOblaBex(), (BooleanCallback)new BooleanCallback() {
                    
                    public void execute(final Boolean value) {
                       HistDetalleLiquidacionTR.this.ini.setValue(HistDetalleLiquidacionTR.this.fin.getValueAsDate());
                       HistDetalleLiquidacionTR.this.ini.focusInItem();
                    }
                 });
              }
           }
        });
        // Mirror of the Desde check: a Hasta earlier than Desde is replaced by Desde's date once
        // the dialog closes.
        fin.addChangedHandler((ChangedHandler)new ChangedHandler() {
           
           public void onChanged(final ChangedEvent event) {
              // solo se comparan las fechas si ambas tienen valor
              if (HistDetalleLiquidacionTR.this.fin.getValueAsDate() != null && HistDetalleLiquidacionTR.this.ini.getValueAsDate() != null
                    && HistDetalleLiquidacionTR.this.fin.getValueAsDate().compareTo(HistDetalleLiquidacionTR.this.ini.getValueAsDate()) < 0) {
                 SC.confirm(HistDetalleLiquidacionTR.this.fin.getTitle(), "Fecha no puede ser menor a " + HistDetalleLiquidacionTR.this.ini.getValueAsStringOblaBex(), (BooleanCallback)new BooleanCallback() {
                    
                    public void execute(final Boolean value) {
                       HistDetalleLiquidacionTR.this.fin.setValue(HistDetalleLiquidacionTR.this.ini.getValueAsDate());
                       HistDetalleLiquidacionTR.this.fin.focusInItem();
                    }
                 });
              }
           }
        });
    }
    
    /**
     * Returns the two range items in the order Desde, Hasta.
     */
    protected FormItem[] filterFechas() {
       final FormItem[] array = { ini, fin };
       return array;
    }
    
    /**
     * Fetches grid A's titles with the current filter criteria and, separately, asks
     * ValidarTituloTerminadoDS whether the filtered title has an annuity starting after the
     * title's termination date. The two requests are not ordered relative to each other.
     */
    @Override
   public void eventoFiltrarTransaction() {
        getPasarBoton().disable();
        // Invalidating first makes the fetch go back to the server even when the criteria are
        // unchanged.
        getListGridA().invalidateCache();
        getListGridA().fetchData(getCriteriaFilter(), new DSCallback() {
            public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
                WinModalError.mostrarMensaje(response, rawData, request);
                if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                    return;
                }
                // Re-evaluates the pass button against the reloaded rows.
                HistDetalleLiquidacionTR.this.seleccionRecordA();
            }
        });
        
        // Uses the id_titulo of the same filter criteria; only the first response row is read, and
        // an empty or failed response shows nothing.
        ValidarTituloTerminadoDS.getInstance().fetchData(new Criteria(ValidarTituloTerminadoDS.Fields.id_titulo.toString(), getCriteriaFilter().getAttribute(TituloDS.Fields.id_titulo.toString())), new DSCallback() {
        	   public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
        	      if (response.getStatus() != DSResponse.STATUS_SUCCESS || response.getData().length == 0) {
        	         return;
        	      }
        	  String termino = response.getData()[0].getAttribute(ValidarTituloTerminadoDS.Fields.titulo_terminado.toString());
        	  String fecha_terminacion = response.getData()[0].getAttribute(ValidarTituloTerminadoDS.Fields.fecha_ter.toString());
        	  String fecha_inicio_anu = response.getData()[0].getAttribute(ValidarTituloTerminadoDS.Fields.fecha_inicio.toString());
        	  String anualidad = response.getData()[0].getAttribute(ValidarTituloTerminadoDS.Fields.anualidad.toString());
        	  String nombre = response.getData()[0].getAttribute(ValidarTituloTerminadoDS.Fields.nombre.toString());
        	  // Only informs the user; the titles already fetched into grid A are left as they
        	  // are.
        	  if (termino.equals("1")) {
        		  SC.say("La fecha de inicio ("+fecha_inicio_anu+") de la anualidad "+anualidad+" de "+nombre+" es mayor a la fecha de terminación del título ("+fecha_terminacion+"), por lo que ésta no podrá ser liquidada.");
        	  }
        	   }
        	});
    }
    
    /**
     * Reloads grid B with the details of the current liquidation and vigencia, filtered by
     * estadoAnulados, then recomputes the limit flag and rebuilds the header table. The approve
     * and annul buttons are disabled right away, before the fetch returns.
     */
    protected void actualizarDetalles() {//detCanon, titulos ya asociados a la liquidacion
      getListGridB().invalidateCache();
      final Criteria criteria = new Criteria();
      // idLiquidacion and vigenciaLiquidacion are filled in actualizarEstadoItem, so this must run
      // after it.
      criteria.addCriteria(DetLiqCanonDS.Fields.id_liq_canon.toString(), idLiquidacion.getValueAsString());
      criteria.addCriteria(DetLiqCanonDS.Fields.vigencia.toString(),vigenciaLiquidacion);
      criteria.addCriteria(DetLiqCanonDS.Fields.anulado.toString(), estadoAnulados.getEstado());
      getListGridB().fetchData(criteria, new DSCallback() {
          
         public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
            WinModalError.mostrarMensaje(response, rawData, request);
            if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
               return;
            }
            
            int cantidadTitulosValidos = 0;
            for (Record r: response.getData()){
               if(r.getAttributeAsBoolean(DetLiqCanonDS.Fields.anulado.toString())){}
               else cantidadTitulosValidos++;
            }            
            if(cantidadTitulosValidos >= TITULOS_PERMITIDOS){
               HistDetalleLiquidacionTR.this.getPasarBoton().disable();
               permiteAdicionarTitulos=false;
               SC.warn(MENSAJE_LIMITE_TITULOS);
            }else{ 
               permiteAdicionarTitulos=true;
            }
            
            // The previous panel is removed before the new one is added, so repeated refreshes do
            // not stack headers.
            if(tabCanvas!=null)
               HistDetalleLiquidacionTR.this.getHeadLayout().removeMember(HistDetalleLiquidacionTR.this.tabCanvas);
            table= new HTMLTable();
            // Header values come from this screen's own record item, while the criteria above come
            // from the parent record copied in actualizarEstadoItem.
            final String[] tem={"Planilla No",getRecordItem().getAttribute(LiqCanonDS.Fields.id_liq_canon.toString())};
            final String[] tem2={"Vigencia: ",getRecordItem().getAttribute(LiqCanonDS.Fields.vigencia.toString())};
            final String[] tem1={"Fecha",DateToolSH.formatDate(getRecordItem().getAttributeAsDate(LiqCanonDS.Fields.fecha.toString()),"dd/MM/yyyy")};
            // E.g. 12 active details with the default limit render as "12 de 40".
            final String[] tem3={"Liquidaciones",cantidadTitulosValidos+" de "+TITULOS_PERMITIDOS};
            table.addRow(tem);
            table.addRow(tem2);
            table.addRow(tem1);
            table.addRow(tem3);
            if(!permiteAdicionarTitulos){
                final String[] tem4={"Advertencia","<FONT COLOR=\"red\">"+MENSAJE_LIMITE_TITULOS+"</FONT>"};
                table.addRow(tem4);
            }
            tabCanvas = table.renderAsLabel("#d7e6ec");
            tabCanvas.setAutoHeight();
            getHeadLayout().addMember(tabCanvas);
            
         }
      });
      // Runs immediately, not after the fetch, so approve and annul stay disabled until the user
      // picks a refreshed row.
      this.seleccionRecordB(null);
    }
    
    protected String defineServicioJasper() {
        return null;
    }
    
    /**
     * Creates a detail from the selected title through a chain of dialogs. The user may first
     * replace the canon area (entered in hectares, stored in m²). Then, for a title whose
     * anualidad and id_etapa are both "1", the user may replace the first-annuity vigencia, which
     * fetches that year's minimum salary and copies id_smdlv and valor_mensual onto the title.
     * Every branch ends in liquidarAnualidad; a null answer from a yes/no dialog ends the flow
     * without creating anything.
     */
    @Override
   protected void eventoAsignar() {
      if(getListGridA().getSelectedRecord() == null) {
          SC.warn("Debe asociar un Título");
          return;
      }

      final Record detalleLiquidacionNuevo = new Record();
      // Changes below to area, id_smdlv and valor_mensual are set on this record, which
      // liquidarAnualidad then reads.
      final Record titulo = getListGridA().getSelectedRecord();
      // Date.getYear counts from 1900, so adding 1900 gives the calendar year of the annuity
      // start; it is only shown in the vigencia question.
      final int vigenciaAnu1 = (DateToolSH.invertFormat(titulo.getAttributeAsString(TituloLiquidacionDS.Fields.fecha_inicio.toString())).getYear()+1900);
      SC.ask("Área Canon", "Desea cambiar el área de liquidación canon del título?. Actualmente el título tiene un área de: "+UmLongitud.metrosToHectareas(titulo.getAttribute(TituloLiquidacionDS.Fields.area.toString()))+" (ha)", new BooleanCallback() {

         public void execute(Boolean valueB) {
            if(valueB == null) return;
            if(valueB){
               SC.askforValue("Registrar nueva área canon", "Por favor registre la nueva área de liquidación <br>canon en HECTAREAS para esta anualidad."
                                                          + "<br>Máximo No. decimales es 4."
                                                          + "<br>(El cambio solo aplicará para la anualidad que <br>se esta liquidando).", new ValueCallback(){
                  public void execute(String valueS) {
                     try{
                     // Decimal check on the raw text: "12.34567" splits into "12" and "34567",
                     // five digits, so it is rejected; "2.5" passes and becomes 25000 m². A null
                     // or non-numeric entry also throws and lands in the invalid-value message.
                     String[] split = valueS.split("\\.");
                     if(split.length>1){
                        if(split[1].length()>4){
                           throw new Exception("Máximo 4 decimales.");
                        }
                     }
                     double areaTemp = Double.parseDouble(valueS);
                        areaTemp = areaTemp * HECTAREAS;// m2
                     titulo.setAttribute(TituloLiquidacionDS.Fields.area.toString(), areaTemp);
                     
                     // Only anualidad "1" with id_etapa "1" gets the vigencia question; other
                     // titles go straight to liquidarAnualidad with the new area.
                     if(titulo.getAttributeAsString(TituloLiquidacionDS.Fields.anualidad.toString()).equals("1") && titulo.getAttributeAsString(TituloLiquidacionDS.Fields.id_etapa.toString()).equals("1")){
                        SC.ask("Vigencia Primera Anualidad", "Desea cambiar la vigencia de liquidación para la primera anualidad?. Actualmente el título tiene en su primera anualidad vigencia de liquidación: "+vigenciaAnu1, new BooleanCallback(){

                           @Override
                           public void execute(Boolean valueB2) {
                              if(valueB2 == null) return;
                              if(valueB2){
                                 SC.askforValue("Registar vigencia de liquidación primera anualidad", "Por favor registre la nueva vigencia de liquidación <br>canon para la primera anualidad. <br>", new ValueCallback(){

                                    @Override
                                    public void execute(String valueS2) {
                                       try{
                                       int newVig = Integer.parseInt(valueS2);
                                       // The salary lookup uses the typed year as vigencia; an
                                       // empty result stops the flow with a message and no detail
                                       // is created.
                                       final Criteria crit = new Criteria("vigencia", newVig+"");
                                       SalarioMinimoDS.getInstance().fetchData(crit, new DSCallback(){

                                          @Override
                                          public void execute(DSResponse response, Object rawData, DSRequest request) {
                                             WinModalError.mostrarMensaje(response, rawData, request);
                                             if (response.getStatus() != DSResponse.STATUS_SUCCESS) {return;}
                                             if(response.getData().length == 0){
                                                SC.say("La vigencia "+newVig+" no tiene salario minimo parametrizado!");
                                                return;
                                             } 
                                             // The first matching salary row supplies id_smdlv and
                                             // valor_mensual; the new detail's id_smdlv is later
                                             // copied from the title.
                                             int smdlv = response.getData()[0].getAttributeAsInt(SalarioMinimoDS.Fields.id_smdlv.toString());
                                             double valorMensual = response.getData()[0].getAttributeAsInt(SalarioMinimoDS.Fields.valor_mensual.toString());
                                             titulo.setAttribute(TituloLiquidacionDS.Fields.id_smdlv.toString(), smdlv);
                                             titulo.setAttribute(TituloLiquidacionDS.Fields.valor_mensual.toString(), valorMensual);
                                             liquidarAnualidad(detalleLiquidacionNuevo, titulo);
                                          }});
                                        }catch(Exception e){
                                           // Catches only a non-integer year; errors inside the
                                           // later fetch callback run outside this try.
                                           SC.say("El valor ingresado es invalido!");
                                        }
                                    }
                                 });
                              }else{liquidarAnualidad(detalleLiquidacionNuevo, titulo);}
                           }
                           
                        });
                     }else{
                        liquidarAnualidad(detalleLiquidacionNuevo, titulo);
                     }
                     }catch(Exception e){
                        SC.say("El valor ingresado es invalido!");
                     }
                  }
                  
               });
            }else{
               // Same vigencia question as above, but keeping the title's original area.
               if(titulo.getAttributeAsString(TituloLiquidacionDS.Fields.anualidad.toString()).equals("1") && titulo.getAttributeAsString(TituloLiquidacionDS.Fields.id_etapa.toString()).equals("1")){
                  SC.ask("Vigencia Primera Anualidad", "Desea cambiar la vigencia de liquidación para la primera anualidad?. Actualmente el título tiene en su primera anualidad vigencia de liquidación: "+vigenciaAnu1, new BooleanCallback(){

                     @Override
                     public void execute(Boolean valueB2) {
                        if(valueB2 == null) return;
                        if(valueB2){
                           SC.askforValue("Registar vigencia de liquidación primera anualidad", "Por favor registre la nueva vigencia de liquidación <br>canon para la primera anualidad. <br>", new ValueCallback(){

                              @Override
                              public void execute(String valueS2) {
                                 try{
                                 int newVig = Integer.parseInt(valueS2);
                                 final Criteria crit = new Criteria("vigencia", newVig+"");
                                 SalarioMinimoDS.getInstance().fetchData(crit, new DSCallback(){

                                    @Override
                                    public void execute(DSResponse response, Object rawData, DSRequest request) {
                                       WinModalError.mostrarMensaje(response, rawData, request);
                                       if (response.getStatus() != DSResponse.STATUS_SUCCESS) {return;}
                                       if(response.getData().length == 0){
                                          SC.say("La vigencia "+newVig+" no tiene salario minimo parametrizado!");
                                          return;
                                       } 
                                       int smdlv = response.getData()[0].getAttributeAsInt(SalarioMinimoDS.Fields.id_smdlv.toString());
                                       double valorMensual = response.getData()[0].getAttributeAsInt(SalarioMinimoDS.Fields.valor_mensual.toString());
                                       titulo.setAttribute(TituloLiquidacionDS.Fields.id_smdlv.toString(), smdlv);
                                       titulo.setAttribute(TituloLiquidacionDS.Fields.valor_mensual.toString(), valorMensual);
                                       liquidarAnualidad(detalleLiquidacionNuevo, titulo);
                                    }});
                                  }catch(Exception e){
                                     SC.say("El valor ingresado es invalido!");
                                  }
                              }
                           });
                        }else{liquidarAnualidad(detalleLiquidacionNuevo, titulo);}
                     }
                     
                  });
               }else{
                  liquidarAnualidad(detalleLiquidacionNuevo, titulo);
               }
            }
         }
         
      });
      

   }

   /**
    * Opens a modal asking for the annulment reason. On confirm the selected detail is marked
    * anulado and not approved, with reason, annulling user and hist set. It is sent first to
    * ActualizarEtapaTitDS.removeData and, only after that succeeds, removed through grid B; then
    * titles and details are reloaded.
    */
   @Override
    protected void eventoBoton2() {// Anular
        super.eventoBoton2();
        
        final WinModal modalAnular = new WinModal();
        modalAnular.setHeight(200);
        final TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
        item.setWidth(250);
        final AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Detalle", item) {
            public void postDraw() {
            }
            
            // Works on the grid B selection at confirm time; the annul button is only enabled for
            // a selected, non-annulled row.
            protected void razon(final String valueAsString) {
                final Record r = HistDetalleLiquidacionTR.this.getListGridB().getSelectedRecord();
                r.setAttribute(DetLiqCanonDS.Fields.anulado.toString(), "1");
                r.setAttribute(DetLiqCanonDS.Fields.aprobado.toString(), "0");//false
                r.setAttribute(DetLiqCanonDS.Fields.motivo_anu.toString(), valueAsString);
                r.setAttribute(LiqCanonDS.Fields.id_usuario_anula.toString(),AppPropertiesHolder.getInstance().getProperty("id_usuario"));
                r.setAttribute("hist", 1);
                
                final Record valoresAuxDetalle = new Record();
                // Copies every attribute into a new Record, so the etapa request gets its own
                // object while r is kept for the grid removal.
                for (final String s : r.getAttributes()) {//r(detLiqCanon)
                   valoresAuxDetalle.setAttribute(s, r.getAttribute(s));
                }
                ActualizarEtapaTitDS.getInstance().removeData(valoresAuxDetalle, new DSCallback() {
                    public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
                        WinModalError.mostrarMensaje(response, rawData, request);
                        if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                            return;
                        }
                        // Runs only after the etapa step succeeded.
                        HistDetalleLiquidacionTR.this.getListGridB().removeData(r, new DSCallback() {
                            public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
                                WinModalError.mostrarMensaje(response, rawData, request);
                                if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                                    return;
                                }
                                // Asks the parent to refresh when returning, then reloads both
                                // grids and the header count.
                                HistDetalleLiquidacionTR.this.setActualizarAlVolver(true);
                                HistDetalleLiquidacionTR.this.eventoFiltrarTransaction();
                                HistDetalleLiquidacionTR.this.actualizarDetalles();
                            }
                        });
                    }
                });
            }
        };
        
        modalAnular.setWinModalAcciones(anular);
        modalAnular.iniciarWinModal();
    }

    /**
     * Asks for confirmation, then marks the selected detail aprobado with the approving user and
     * saves it through grid B; a successful update reloads the details. A declined or dismissed
     * dialog changes nothing.
     */
    @Override
    protected void eventoBoton1() {

        super.eventoBoton1();
        
        SC.confirm("Confirma APROBAR Detalle de la Liquidación",new BooleanCallback(){

           @Override
           public void execute(Boolean value) {
              if(value != null && value){
                 
                 Record record = HistDetalleLiquidacionTR.this.getListGridB().getSelectedRecord();
                 record.setAttribute(DetLiqCanonDS.Fields.aprobado.toString(), "1");
                 record.setAttribute(DetLiqCanonDS.Fields.id_usuario_aprueba.toString(),AppPropertiesHolder.getInstance().getProperty("id_usuario"));
                 
                 HistDetalleLiquidacionTR.this.getListGridB().updateData(record,new DSCallback() {
                       
                       public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
                           
                           WinModalError.mostrarMensaje(response, rawData, request);
                           if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                               return;
                           }
                           
                           HistDetalleLiquidacionTR.this.actualizarDetalles();
                       }
                   });
                 
              }
              
           }});
       
    }

    /**
     * Sets the approve and annul buttons from the selected detail: both stay disabled with no
     * selection or an annulled row; annul is enabled for any other row, approve only when the row
     * is not yet approved.
     */
    protected void seleccionRecordB(final ListGridRecord selectedRecord) {
        aprobarButton.disable();
        anularButton.disable();
        if (selectedRecord == null) {
            return;
        }
        if (selectedRecord.getAttributeAsBoolean(DetLiqCanonDS.Fields.anulado.toString())) {
            return;
        }
        if (selectedRecord.getAttributeAsBoolean(DetLiqCanonDS.Fields.aprobado.toString())==false){//aprobar si no está aprobado
            aprobarButton.enable();
            }
        anularButton.enable();
        return;
    }

    @Override
   protected void eventoBoton3() {
        super.eventoBoton3();
        if (estadoAnulados.compareTo(Estado.FALSE) == 0) {
            getButton3().setTitle("Sin Anulados");
            estadoAnulados = Estado.TODOS;
            this.actualizarDetalles();
            return;
        }
        getButton3().setTitle("Con Anulados");
        estadoAnulados = Estado.FALSE;
        this.actualizarDetalles();
    }

    /**
     * Keeps the inherited grid setup and only sets its title.
     */
    @Override
   protected ListGridSH defineAdminGridA() {
        final ListGridSH gridA = super.defineAdminGridA();
        gridA.setTituloGrilla("TÍTULOS HISTÓRICOS");
        return gridA;
    }

    /**
     * Keeps the inherited grid setup and only sets its title.
     */
    @Override
   protected ListGridSH defineAdminGridB() {
        final ListGridSH gridB = super.defineAdminGridB();
        gridB.setTituloGrilla("DETALLE LIQUIDACIÓN");
        return gridB;
    }

    
    /**
     * Runs liquidation-wide actions for the parent screen. ANULAR annuls every non-annulled detail
     * of the current liquidation, using getObjetoItem as the reason text; CERRAR reads a
     * liquidation Record from getObjetoItem and generates receipts for its approved, non-annulled
     * details. postSec is the continuation to run when the action is done; other actions do
     * nothing.
     */
    public void secuenciaTransaction(final ConstanteItem accion, PostSecuencia postSecuencia) {
       final PostSecuencia postSec = postSecuencia;
       switch (accion) {
       case ANULAR: {
          if (getRecordItem() != null) {
              final int id_liq_canon = Integer.valueOf(getRecordItem().getAttribute(DetLiqCanonDS.Fields.id_liq_canon.toString()));
              final String vigenciaLiq = getRecordItem().getAttribute(DetLiqCanonDS.Fields.vigencia.toString());
              getListGridB().invalidateCache();
              final Criteria criteria = new Criteria();
              criteria.addCriteria(DetLiqCanonDS.Fields.id_liq_canon.toString(), id_liq_canon);
              criteria.addCriteria(DetLiqCanonDS.Fields.vigencia.toString(), vigenciaLiq);
              // Annulled details are excluded, so each detail is annulled once.
              criteria.addCriteria(DetLiqCanonDS.Fields.anulado.toString(), Estado.FALSE.getEstado());
              getListGridB().fetchData(criteria, new DSCallback() {
                  @Override
                  public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
                      WinModalError.mostrarMensaje(response, rawData, request);
                      if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                          return;
                      }
                      final RecordList records = response.getDataAsRecordList();
                      final WinModalProgressBar bar = new WinModalProgressBar();
                      if (records.getLength() > 0) {
                          bar.progressBarInit("Anular Liquidación", "Anulando Detalles ", records.getLength(), false, false);
                          // Requests for all details are sent without waiting for each other, so
                          // their callbacks may finish in any order.
                          for (final Record r : records.toArray()) {
                              // Marked on the fetched record itself, which is sent to both the
                              // etapa removal and grid B's removal, unlike the copy made in
                              // eventoBoton2.
                              r.setAttribute(DetLiqCanonDS.Fields.anulado.toString(), true);
                              r.setAttribute(DetLiqCanonDS.Fields.aprobado.toString(), 0);
                              // For ANULAR getObjetoItem is cast to String, while CERRAR casts it
                              // to Record, so the caller must pass the matching type.
                              r.setAttribute(DetLiqCanonDS.Fields.motivo_anu.toString(), (String)getObjetoItem());
                              final Record valoresAuxDetalle = r;
                              ActualizarEtapaTitDS.getInstance().removeData(valoresAuxDetalle, new DSCallback() {
                                  @Override
                                  public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
                                      WinModalError.mostrarMensaje(response, rawData, request);
                                      if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                                          bar.progressBarError("FALLA ANULAR ETAPA.", false);
                                          return;
                                      }
                                      getListGridB().removeData(r, new DSCallback() {
                                          @Override
                                          public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
                                              WinModalError.mostrarMensaje(response, rawData, request);
                                              if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                                                  bar.progressBarError("FALLA ANULAR DETALLE.", false);
                                                  return;
                                              }
                                          }
                                      });
                                      // The bar advances once the etapa step succeeds, without
                                      // waiting for the detail removal. postSec runs when
                                      // progressBarIncremento returns true. A failed etapa step
                                      // counts as an error, so postSec then never runs.
                                      if (bar.progressBarIncremento(null) && postSec != null) {
                                          postSec.accionesPostSecuencia();
                                      }
                                  }
                              });
                          }
                      }
                      else if (postSec != null) {
                          // With no active details nothing needs annulling, so the continuation
                          // runs at once.
                          postSec.accionesPostSecuencia();
                      }
                  }
              });
          }
          else {
              SC.say("record es null");
          }
          break;
      }
           // generar rec
       case CERRAR: {
           if (getObjetoItem() != null) {
               // Liquidation id and vigencia come from the passed record, not from getRecordItem
               // as in ANULAR.
               final Record datosLiq = (Record)getObjetoItem();
               final int id_liq_canon = Integer.valueOf(datosLiq.getAttribute(LiqCanonDS.Fields.id_liq_canon.toString()));
               final String vigenciaLiq = datosLiq.getAttribute(LiqCanonDS.Fields.vigencia.toString());
               getListGridB().invalidateCache();
               final Criteria criteria = new Criteria();
               criteria.addCriteria(DetLiqCanonDS.Fields.id_liq_canon.toString(), id_liq_canon);
               criteria.addCriteria(DetLiqCanonDS.Fields.vigencia.toString(), vigenciaLiq);
               // Only approved, non-annulled details get receipts.
               criteria.addCriteria(DetLiqCanonDS.Fields.aprobado.toString(), Estado.TRUE.getEstado());
               criteria.addCriteria(DetLiqCanonDS.Fields.anulado.toString(), Estado.FALSE.getEstado());
               getListGridB().fetchData(criteria, new DSCallback() {
                   @Override
                   public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
                       WinModalError.mostrarMensaje(response, rawData, request);
                       if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                           // Shown on a failed fetch; receipts are not generated and postSec does
                           // not run.
                           SC.warn("Liquidación paso a estado CERRADA pero no se generaron los recibos ni se actualizaron anualidades.");
                           return;
                       }
                       final RecordList records = response.getDataAsRecordList();
                       if (records.getLength() > 0) {
                           // Receipt generation for the fetched details is handed to
                           // GenerarRecibosConcurrente; postSec is called here only in the
                           // empty-result branch below.
                           final GenerarRecibosConcurrente reciboConcurrente = new GenerarRecibosConcurrente();
                           reciboConcurrente.generarRecibos(records);
                       }
                       else {
                           SC.warn("Liquidación se cierra pero no tenia detalles asociados");
                           if (postSec != null) {
                               postSec.accionesPostSecuencia();
                           }
                       }
                   }
               });
           }
           else {
               SC.say("Objeto es null");
           }
           break;
       }
       default:
           break;
       }
   }

/* Procedimiento que calcula el valor de la anualidad, crea un dsresponse en el que se actualizan el estado anualidad y se llama el metodo actualizaDetalles()
 * para actualizar la grilla de la derecha
 */
	final void liquidarAnualidad(Record detalleLiquidacionNuevo, Record titulo) {
		// Works out the final annuity amount, builds the new detail from the parent liquidation
		// and the title, and saves it through grid B. On success the saved row is passed to
		// ActualizarEtapaTitDS.updateData, and only after that do both grids refresh.
		// recordInfoLiquidacion must be set, since vigencia and id_liq_canon are copied from it.
		final String formula = titulo.getAttribute(HistTituloLiquidacionDS.Fields.formula.toString());
		String valorFormula = titulo.getAttribute(HistTituloLiquidacionDS.Fields.valor_liq_ant.toString());
		// Same evaluation as the Monto Anualidad formatter, repeated here so that area, id_smdlv
		// or valor_mensual changed on the title in eventoAsignar are used.
		if (formula != null && formula.length() != 0) {
			valorFormula = Formula.valueOfFormula(formula, variablesDB, titulo);
			if (valorFormula.contains("NaN")) {
				titulo.setAttribute(HistTituloLiquidacionDS.Fields.valor_calculado_formula.toString(), "NaN");
			}
		}
		// Rounds to a whole number as in the formatter, e.g. 980.4 becomes "980.0".
		double tempoValue = (Math.round(Double.parseDouble(valorFormula) * Math.pow(10.0, 0.0))
				/ Math.pow(10.0, 0.0));
		valorFormula = tempoValue + "";
		titulo.setAttribute(HistTituloLiquidacionDS.Fields.valor_calculado_formula.toString(), valorFormula);

		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.vigencia.toString(),
				this.recordInfoLiquidacion.getAttribute(LiqCanonDS.Fields.vigencia.toString()));// vigencia de la liquidacion padre
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.id_liq_canon.toString(),
				this.recordInfoLiquidacion.getAttribute(LiqCanonDS.Fields.id_liq_canon.toString()));// id de la liquidacion padre
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.id_titulo.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.id_titulo.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.id_etapa.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.id_etapa.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.id_anual_etapa.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.id_anual_etapa.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.area.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.area.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.anualidad.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.anualidad.toString()));
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.valor.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.valor_calculado_formula.toString()));
		// Approved at creation when the Aprobar Directo checkbox is checked.
		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.aprobado.toString(),
				this.aprobarDirectoCheck.getValueAsBoolean());

		detalleLiquidacionNuevo.setAttribute(DetLiqCanonDS.Fields.id_smdlv.toString(),
				titulo.getAttribute(TituloLiquidacionDS.Fields.id_smdlv.toString()));

		// addData on grid B saves through DetLiqCanonDS; the first row of its response, as saved,
		// is what the etapa update receives.
		this.getListGridB().addData(detalleLiquidacionNuevo, (DSCallback) new DSCallback() {
			public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				ActualizarEtapaTitDS.getInstance().updateData(response.getData()[0], (DSCallback) new DSCallback() {
					public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
						WinModalError.mostrarMensaje(response, rawData, request);
						if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
							return;
						}
						// Reloads details and header count, clears the title selection so the pass
						// button is disabled again, flags the parent for refresh and refetches
						// grid A.
						HistDetalleLiquidacionTR.this.actualizarDetalles();
						HistDetalleLiquidacionTR.this.getListGridA().deselectAllRecords();
						HistDetalleLiquidacionTR.this.seleccionRecordA();
						HistDetalleLiquidacionTR.this.setActualizarAlVolver(true);
						HistDetalleLiquidacionTR.this.eventoFiltrarTransaction();
					}
				});
			}
		});
	}
	//fin procedimiento calculo
  
}

/*
 * Lists the debits in the system and cancels the selected one. Changes to the filter fields are
 * linked in condicionesItems: the year drives both dates, the dates may not cross, and the
 * multiple-choice status picker writes into a hidden estado field. cambiaSelectedRecord keeps the
 * selected row in recordSelected and enables "Anular" only for rows that are not cancelled and
 * have a true estado. eventoBoton2 asks for a reason, marks that same record as cancelled, saves
 * it through AnulacionDebitosDS and reloads the grid.
 */
package net.oblabex.canon.client.mod.transaction.cartera;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.cartera.AnulacionDebitosDS;
import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcTercero;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;

/**
 * Permite la anulación de los débitos creados en el sistema
 */
public class AnulacionDebitosTR extends FiltroGeneralTR {

    /**
     * The display names double as the status picker's options, and the picker's changed handler
     * looks for these exact strings.
     */
    protected enum Estados {
        ACTIVA("Activa"), ANULADA("Anulada");

        private String nombre;

        Estados(String nombre) {
            this.nombre = nombre;
        }

        public String getNombre() {
            return nombre;
        }
    }

    /**
     * Set by every cambiaSelectedRecord call; eventoBoton2 changes this object in place before
     * saving it.
     */
    private Record recordSelected;
    private CcDateItem ini;
    private CcDateItem fin;
    private SelectItem vigencia;
    private CcTercero tercero;
    private CcTextItem secuencia;
    private ListGridSH adminGrid;
    private SelectItem estadoLiquidacion;
    /**
     * Hidden field that carries the status filter; its value is derived from estadoLiquidacion by
     * the changed handler in condicionesItems.
     */
    private CcTextItem estado;

    public AnulacionDebitosTR() {
        super(AnulacionDebitosDS.getInstance());
        inicializar();
    }

    private void inicializar() {
        setTitulo("Anulación Débitos");
        getButton1().setVisible(false);
        getButton2().setTitle("Anular");
        getButton2().setIcon("./buttons/cancel.png");
        getButton3().setVisible(false);
        getButton4().setVisible(false);
        // Dereferences the filter items, so generarFilterItems must have built them before this
        // point.
        condicionesItems();
        // The year and the start date are not editable, so the dates can only move within the
        // chosen vigencia through fin.
        this.vigencia.setDisabled(true);
        this.ini.setDisabled(true);
        // Starts with every action button disabled until a row is picked.
        cambiaSelectedRecord(null);
    }

    /**
     * @see net.oblabex.client.util.transactions.items.FiltroGeneralTR#cambiaSelectedRecord(com.smartgwt.client.widgets.grid.ListGridRecord)
     */
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
        this.recordSelected = listGridRecord;
        // Buttons are disabled first and then re-enabled case by case, so a null or cancelled row
        // leaves all of them off.
        this.getButton2().disable();
        this.getButton3().disable();
        this.getButton4().disable();
        // Condiciones para que habilite
        if (recordSelected == null) {
            return;
        }
        if (recordSelected.getAttributeAsBoolean(LiqCanonDS.Fields.anulado.toString())) {
            return;
        }
        // Button 4 only needs a row that is not cancelled, while buttons 2 and 3 also need estado
        // to be true.
        this.getButton4().enable();
        if (recordSelected.getAttributeAsBoolean(LiqCanonDS.Fields.estado.toString())) {
            this.getButton2().enable();
            this.getButton3().enable();
        }
    }

    /**
     * @see net.oblabex.client.util.transactions.items.FiltroGeneralTR#generarFilterItems()
     */
    protected FormItem[] generarFilterItems() {
        // Builds the year picker with 2000 as its lowest year.
        this.vigencia = BuilSelectItem.buildVigencia(LiqCanonDS.Fields.vigencia.toString(), "Vigencia",
                2000, false);
        this.vigencia.setColSpan(4);
        this.ini = new CcDateItem("fecha_ini", "Fecha Inicial", true, true);
        this.fin = new CcDateItem("fecha_fin", "Fecha Final", false, true);
        this.secuencia = new CcTextItem("sec_debito", "Secuencia");
        // Only digits can be typed, since the sequence is a debit number.
        this.secuencia.setKeyPressFilter("[0-9]");
        this.secuencia.setWidth(150);
        this.secuencia.setOnClickClear(true);
        this.secuencia.setTextAlign(Alignment.RIGHT);
        tercero = new CcTercero();
        tercero.setTitle("Beneficiario");

        String[] estados = { Estados.ACTIVA.getNombre(), Estados.ANULADA.getNombre() };
        // Both statuses are offered with "Activa" preselected, so by default only active debits
        // are listed.
        this.estadoLiquidacion = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado",
                estados, Estados.ACTIVA.getNombre());
        this.estadoLiquidacion.setRequired(true);

        estado = new CcTextItem(LiqCanonDS.Fields.estado.toString(), "Estado");
        // The default matches the "Activa" preselection, because the changed handler only runs
        // when the user changes the picker.
        estado.setDefaultValue(Estado.TRUE.getEstado());
        estado.setVisible(false);

        FormItem[] array = { this.vigencia, this.ini, this.fin, this.secuencia, this.tercero,
                this.estadoLiquidacion, estado };
        return array;
    }

    /**
     * Condiciona items entre si
     */
    private void condicionesItems() {
        this.estadoLiquidacion.setRedrawOnChange(true);
        // Controla que se seleccione un elemento
        CustomValidator val = new CustomValidator() {
            @Override
            protected boolean condition(Object value) {
                // Counts the selected values directly, so clearing every choice fails validation
                // even though the field is marked required.
                return estadoLiquidacion.getValues().length != 0;
            }
        };
        this.estadoLiquidacion.setValidators(new Validator[] { val });
        this.estadoLiquidacion.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // A null value becomes an empty string so the contains checks below need no null
                // guard.
                String s = estadoLiquidacion.getValueAsString();
                if (s == null) {
                    s = "";
                }
                if (s.contains(Estados.ACTIVA.getNombre()) && s.contains(Estados.ANULADA.getNombre())) {
                    estado.setValue(Estado.TODOS.getEstado());
                } else if (s.contains(Estados.ACTIVA.getNombre())) {
                    estado.setValue(Estado.TRUE.getEstado());
                } else if (s.contains(Estados.ANULADA.getNombre())) {
                    estado.setValue(Estado.FALSE.getEstado());
                } else {
                    estado.setValue("");
                }
            }
        });
        this.vigencia.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Keeps each date's month and day and swaps in the new year, e.g. 15 March with
                // vigencia 2021 becomes 15 March 2021.
                String year = vigencia.getValueAsString();
                ini
                        .setValue(DateToolSH.invertFormat(year + "-"
                                + DateToolSH.getMonth(ini.getValueAsDate()) + "-"
                                + DateToolSH.getDay(ini.getValueAsDate())));
                fin
                        .setValue(DateToolSH.invertFormat(year + "-"
                                + DateToolSH.getMonth(fin.getValueAsDate()) + "-"
                                + DateToolSH.getDay(fin.getValueAsDate())));
            }
        });
        this.ini.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Whatever year the user picks, it is replaced with the vigencia year, so the
                // range always stays inside one vigencia.
                ini.setValue(DateToolSH.invertFormat(vigencia.getValueAsString() + "-"
                        + DateToolSH.getMonth(ini.getValueAsDate()) + "-"
                        + DateToolSH.getDay(ini.getValueAsDate())));
                // If the start is later than the end, a dialog shows the limit, and the callback
                // does not look at the answer: either button sets ini back to fin.
                if (ini.getValueAsDate().compareTo(fin.getValueAsDate()) > 0) {
                    SC.confirm(ini.getTitle(),
                            "Fecha no puede ser mayor a " + fin.getValueAsStringOblaBex(),
                            new BooleanCallback() {
                                public void execute(Boolean value) {
                                    ini.setValue(fin.getValueAsDate());
                                    ini.focusInItem();
                                }
                            });
                }
            }
        });
        this.fin.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Same year correction as for ini; if fin ends up before ini, the callback pulls
                // fin back to ini whatever the user answers.
                fin.setValue(DateToolSH.invertFormat(vigencia.getValueAsString() + "-"
                        + DateToolSH.getMonth(fin.getValueAsDate()) + "-"
                        + DateToolSH.getDay(fin.getValueAsDate())));
                if (fin.getValueAsDate().compareTo(ini.getValueAsDate()) < 0) {
                    SC.confirm(fin.getTitle(),
                            "La fecha no puede ser menor a " + ini.getValueAsStringOblaBex(),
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

    /**
     * 
     * @see net.oblabex.client.util.transactions.items.FiltroGeneralTR#filterFechas()
     */
    protected FormItem[] filterFechas() {
        FormItem[] array = { this.ini, this.fin };
        return array;
    }

    /**
     * @see net.oblabex.client.util.transactions.items.FiltroGeneralTR#defineServicioJasper()
     */
    protected String defineServicioJasper() {
        // The report name comes from the debits data source's JASPER_NAME.
        return AnulacionDebitosDS.getInstance().JASPER_NAME.toString();
    }

    /**
     * Anula el débito que se encuentra seleccionado
     * 
     * @see net.oblabex.client.util.transactions.items.FiltroGeneralTR#eventoBoton2()
     */
    @Override
    protected void eventoBoton2() {
        super.eventoBoton2();
        // Checks the grid's live selection instead of relying only on recordSelected; with nothing
        // selected it resets the buttons and shows no dialog.
        if (getAdminGrid().getListGrid().getSelectedRecord() == null) {
            cambiaSelectedRecord(null);
            return;
        }
        WinModal modalAnular = new WinModal();
        modalAnular.setHeight(200);
        TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
        item.setWidth(250);
        // The single text field collects the reason; razon receives its text once the window's
        // action runs.
        AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Liquidación", item) {
            @Override
            public void postDraw() {

            }

            @Override
            protected void razon(String valueAsString) {
                // Changes the stored selected record itself, setting anulado to "1", the reason,
                // and the cancelling user's id from the "id_usuario" property, then sends it as an
                // update.
                Record r = recordSelected;
                r.setAttribute(LiqCanonDS.Fields.anulado.toString(), "1");
                r.setAttribute(LiqCanonDS.Fields.motivo_anu.toString(), valueAsString);
                r.setAttribute(LiqCanonDS.Fields.id_usuario_anula.toString(), AppPropertiesHolder
                        .getInstance().getProperty("id_usuario"));
                AnulacionDebitosDS.getInstance().updateData(r, new DSCallback() {
                    public void execute(DSResponse response, Object rawData, DSRequest request) {
                        // The response is always shown through WinModalError, and the grid is
                        // reloaded in both branches, so after success or failure the list matches
                        // the server.
                        WinModalError.mostrarMensaje(response, rawData, request);
                        if (response.getStatus() == DSResponse.STATUS_SUCCESS && response.getData() != null) {
                            eventoFiltrarTransaction();
                        } else {
                            eventoFiltrarTransaction();
                        }
                    }
                });
            }

        };
        modalAnular.setWinModalAcciones(anular);
        modalAnular.iniciarWinModal();
    }

    @Override
    protected ListGridSH defineAdminGrid() {
        // The grid is kept in a field and only given its title here.
        adminGrid = new ListGridSH();
        adminGrid.setTituloGrilla("Débitos");
        return adminGrid;
    }
}

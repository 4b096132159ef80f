/*
 * Lets a user record title-review novelties against the fees (cánones) that are about to fall due,
 * with a grid fed by InfCanProxCausDS and an editor fed by NovedadRevTitDS. init reads the user's
 * profile from AppPropertiesHolder, which decides whether the "Enlace" filter is locked to the
 * logged-in user and whether the edit and delete buttons exist at all. The filter items are built
 * in generarFilterItems and then used by init, so they must exist before init runs. Each grid
 * selection goes through cambiaSelectedRecord, which pre-fills the editor keys from the row and
 * turns the buttons on or off depending on whether the row already has a review state.
 */
package net.oblabex.canon.client.mod.transaction.alarmas;

import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.alarmas.NovedadRevTitDS;
import net.oblabex.canon.client.ds.report.alarmas.InfCanProxCausDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcEstadoRev;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CcUsuarios;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

/**
 * Registro de novedades de revisión de títulos sobre los cánones próximos a causarse.
 */
public class NovedadRevisionTituloLiquidacionTR extends
        CompoundEditorTR {

    public static final String titulo = "Registro de Novedad de Revisión de Título";
    private CcEstadoRev estadoRev;
    private CcCompetencias comp;
    private CcTitulo tit;
    /**
     * Set only in init; cambiaSelectedRecord reads it so that it never enables or disables buttons
     * 2 and 3 for non-admins, whose buttons stay hidden.
     */
    private boolean isAdmin = false;
    private CheckboxItem sinGestion;
    private CcDateItem fechaIni;
    private CcDateItem fechaFin;
    private CcUsuarios usuario; 
    /**
     * Profile ids compared case-insensitively in init: perfilUser is the current user's menu
     * profile, and the other two are the application's admin and "enlace" profiles.
     */
    private String perfilAdmin = "";
    private String perfilUser = "";
    private String perfilEnlace = "";
    
    public NovedadRevisionTituloLiquidacionTR() {
        // init dereferences usuario, fechaIni and fechaFin, which only generarFilterItems assigns,
        // so those items must already exist when init runs after this constructor call.
        super(NovedadRevTitDS.getInstance(), true);
        init();
    }        

    private void init() {
        setTitulo(titulo);        
        setVisibleVolverButton(true);
        getButton1().setTitle("Registrar Novedad");
        getButton1().setWidth(150);
        getButton2().setTitle("Editar Novedad");
        getButton2().setWidth(150);
        getButton3().setTitle("Eliminar Novedad");
        getButton3().setWidth(150);
        
        perfilAdmin = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilAdmin").getValue();         
        perfilUser = AppPropertiesHolder.getInstance().getProperty("id_perfil_menu");
        perfilEnlace = AppPropertiesHolder.getInstance().getPropiedadAplicacion("perfilEnlace").getValue();
        
        // A user whose profile is the enlace profile can only see their own rows, so the combo is
        // locked to their login id; everyone else gets an editable, empty combo.
        if (perfilEnlace.equalsIgnoreCase(perfilUser)) {
            this.usuario.setDisabled(true);
            this.usuario.setValue(AppPropertiesHolder.getInstance().getProperty("id_usuario_log"));
        } else {
            this.usuario.setDisabled(false);
            this.usuario.clearValue();
        }
        // Whatever the user's profile, the combo only offers users with estado 1 and the enlace
        // profile.
        usuario.addAttributeFilter("estado", "1");
        usuario.addAttributeFilter("id_perfil",perfilEnlace);
        
        // Only the admin profile gets the edit and delete buttons; for the rest they are hidden,
        // not just disabled.
        if (perfilAdmin.equalsIgnoreCase(perfilUser)){
            isAdmin = true;
            getButton2().setVisible(true);
            getButton3().setVisible(true);
        } else {
            isAdmin = false;
            getButton2().setVisible(false);
            getButton3().setVisible(false);
        }

        // The key fields are kept out of view and the title id is read-only, because
        // cambiaSelectedRecord fills them from the selected grid row.
        if(this.editForm != null){
            this.editForm.getField(NovedadRevTitDS.Fields.id_novedad_rev_tit.toString()).setVisible(false);
            this.editForm.getField(NovedadRevTitDS.Fields.id_anual_etapa.toString()).setVisible(false);
            this.editForm.getField(NovedadRevTitDS.Fields.id_titulo.toString()).setDisabled(true);               
        }
        
        DateToolSH.validarRangoFechas(fechaIni, fechaFin);        
        // The end date is moved to the last day of the start date's month, so the first search
        // covers one month; e.g. a start of 10 March gives an end of 31 March.
        fechaFin.setValue(DateToolSH.getLastOfMonth(fechaIni.getValueAsDate()));
        // Runs the first search right away, so the grid is filled when the screen opens.
        eventoFiltrarTransaction();        
    }

    /**
     * @see net.oblabex.client.util.transactions.items.FiltroGeneralTR#generarFilterItems()
     */
    protected FormItem[] generarFilterItems() {
        // The date items use InfCanProxCausDS field names because they filter the grid's data
        // source, not the novelty editor's.
        this.fechaIni = new CcDateItem(InfCanProxCausDS.Fields.fecha_inicio_anu.toString(),"Fecha Inicio Anualidad Desde",true);
        this.fechaFin = new CcDateItem(InfCanProxCausDS.Fields.fecha_fin_anu.toString(),"Fecha Inicio Anualidad Hasta",false);      
        this.estadoRev =new CcEstadoRev();
        this.comp = new CcCompetencias();
        this.comp.setOnClickClear(true); 
        this.tit = new CcTitulo();
        this.sinGestion = new CheckboxItem(NovedadRevTitDS.Fields.sin_gestion.toString(),"Sin gestión");
        usuario = new CcUsuarios();
        usuario.setTitle("Enlace");       
        usuario.setOnClickClear(true);
        
        // This order is the order the items appear in the filter form.
        FormItem[] array ={ fechaIni,fechaFin,comp,usuario,tit,sinGestion,estadoRev };
        return array;        
    }
    
    /**
     * Obtiene los controles que muestran las fechas
     * 
     * @return un arreglo con los FormItem que muestran las fechas
     */
    protected FormItem[] filterFechas() {
        FormItem[] array = { fechaIni,fechaFin};
        return array;
    }

    /**
     * Permite definir cúal es el Servicio Jasper que se debe usar para imprimir
     * la plantilla
     * 
     * @return el nombre del Servicio Jasper a usar
     */
    protected String defineServicioJasper() {
        return "alarma1_canones_proxi_vence";
    }
    
    /**
     * Método que define cuál será origen de datos por defecto y el modelo de las columnas que se
     * mostrará para administrar datos.
     * 
     * @return Un objeto ListGridSH con las configuraciones generales que debe tener el ListGrid
     *         interno, origen de datos y modelo de campos
     * @see net.oblabex.client.util.transactions.items.FiltroGeneralTR#defineAdminGrid()
     */
    protected ListGridSH defineAdminGrid() {       
        // The grid reads from InfCanProxCausDS, a data source other than the NovedadRevTitDS
        // passed to the constructor, so the additional data source and labels are turned on.
        setUseAditionalDatasource(true);
        setUseAditionalLabels(true);
        ListGridSH aux = new ListGridSH();
        aux.getListGrid().setDataSource(InfCanProxCausDS.getInstance());
        aux.getListGrid().setFields(InfCanProxCausDS.getInstance().getFieldsLabel());
        aux.setTituloGrilla("CANONES PRÓXIMOS A CAUSARSE");
        return aux;
    }
    
    /**
     * @see net.oblabex.client.util.transactions.items.FiltroGeneralTR#cambiaSelectedRecord(com.smartgwt.client.widgets.grid.ListGridRecord)
     */
    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
        // Any open editor is closed first, so it never stays open on the previous row's values.
        hideEditLayout(null);
        // The row's anual-etapa, title and novelty ids become the editor's default values, so
        // "Registrar" creates the novelty for this row and "Editar" targets its existing novelty
        // id.
        if (listGridRecord != null) {
            //campos por defecto
            this.editForm.getField(NovedadRevTitDS.Fields.id_anual_etapa.toString()).setDefaultValue(
                    listGridRecord.getAttribute(NovedadRevTitDS.Fields.id_anual_etapa.toString()));  
            this.editForm.getField(NovedadRevTitDS.Fields.id_titulo.toString()).setDefaultValue(
                    listGridRecord.getAttribute(NovedadRevTitDS.Fields.id_titulo.toString()));  
            this.editForm.getField(NovedadRevTitDS.Fields.id_novedad_rev_tit.toString()).setDefaultValue(
                    listGridRecord.getAttribute(NovedadRevTitDS.Fields.id_novedad_rev_tit.toString()));
            // A non-null id_estado_rev means the row already has a novelty: registering is blocked
            // and an admin may edit or delete; otherwise only registering is allowed.
            if(listGridRecord.getAttribute(NovedadRevTitDS.Fields.id_estado_rev.toString()) != null){
                getButton1().disable();
                if (isAdmin) {
                    getButton2().enable();
                    getButton3().enable();                    
                }
            } else{                
                getButton1().enable();
                if (isAdmin) {
                    getButton2().disable();
                    getButton3().disable();                    
                }
            }            
            
        } else {
            // With nothing selected, no button that acts on a row can be used.
            getButton1().disable();
            if (isAdmin) {
                getButton2().disable();
                getButton3().disable();                                    
            }
        }
    }  
}

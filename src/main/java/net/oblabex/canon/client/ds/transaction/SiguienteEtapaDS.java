package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Siguiente Etapa DS
 *
 */
public class SiguienteEtapaDS extends BaseDataSource {

    /**
     * Shared instance. The constructor is private, so getInstance is the only way to obtain one.
     */
    private static SiguienteEtapaDS instance;

    /** Enumeracion de los campos del ds */
    public enum Fields {
        /**
         * These names are only listed here. No DataSourceField is built for any of them, so the
         * enum is the only place they appear.
         */
        id_anual_etapa,
        anualidad,
        anualidades,
        id_tit_etapa_act,
        id_etapa_act,
        orden_act,
        id_tit_etapa_sig,
        id_etapa_sig,
        orden_sig,
        id_anu_et_ea,
        id_anu_et_es,
    }

    
    public static SiguienteEtapaDS getInstance() {
        if (instance == null) {
            // QUERY type over the "sig_etapa" model, unlike the CRUD data sources around it.
            instance = new SiguienteEtapaDS(TypeDS.QUERY, "sig_etapa", null);
        }
        return instance;
    }

    //---------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param typeDS
     *            Tipo de Datasource
     * @param mod_name
     *            Nombre del Modelo
     * @param jasper_name
     *            Nombre del archivo Jasper
     */
    private SiguienteEtapaDS(TypeDS typeDS, String mod_name, String jasper_name) {

        super(typeDS, mod_name, jasper_name);

    }

    //---------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------

    /**
     * Definicion de los campos del ds
     *
     * @return Arreglo con los campos del ds
     */
    @Override
    public DataSourceField[] defineDataSourceFields() {
        // Returns null, so the data source itself declares no fields.
        return null;
    }

    //---------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------

    /**
     * Definicion de los campos del List Grid
     *
     * @return Arreglo con los campos del Datasource a mostrar
     */
    @Override
    public ListGridField[] defineListGridFields() {
        // Returns null, so no grid columns are defined.
        return null;
    }

    //---------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------

    /**
     * Componentes editables
     *
     * @return Arreglo con los campos editables
     */
    @Override
    public FormItem[] defineReplaceFieldItem() {
        // Returns null, so no editable form items are defined.
        return null;
    }
}

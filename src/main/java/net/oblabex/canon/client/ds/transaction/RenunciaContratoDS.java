package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Data source over "gen_renuncia_contrato". It has three fields, and none of them is marked as
 * primary key or required.
 */
public class RenunciaContratoDS extends BaseDataSource {

    /**
     * Created on the first getInstance call. The constructor is public, so separate instances can
     * also be built.
     */
    private static RenunciaContratoDS instance;

    /** Enumeracion de los campos del ds de Renuncia contratos */
    public enum Fields {
        fecha_ter,
        id_novedad,
        id_titulo,
    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    public static RenunciaContratoDS getInstance() {
        if (instance == null) {
            // CRUD type, with no Jasper report name.
            instance = new RenunciaContratoDS(TypeDS.CRUD, "gen_renuncia_contrato", null);
        }
        return instance;
    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param typeDS Tipo de Datasource
     * @param mod_name Nombre del Modelo
     * @param jasper_name Nombre del archivo Jasper
     */
    public RenunciaContratoDS(TypeDS typeDS, String mod_name, String jasper_name) {

        super(typeDS, mod_name, jasper_name);

    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    /**
     * Definicion de los campos de Renuncias de Contratos
     *
     * @return Arreglo con los campos del ds
     */
    @Override
    public DataSourceField[] defineDataSourceFields() {

        DataSourceField f;

        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        f = new DataSourceField(Fields.id_novedad.toString(), FieldType.INTEGER, "Novedad");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Título");
        fieldsDS.add(f);
        
        // fecha_ter is a DATE field and has no display format set here.
        f = new DataSourceField(Fields.fecha_ter.toString(), FieldType.DATE, "Fecha de Terminación");
        fieldsDS.add(f);
        
        return fieldsDS.toArray(new DataSourceField[0]);
    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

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

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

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

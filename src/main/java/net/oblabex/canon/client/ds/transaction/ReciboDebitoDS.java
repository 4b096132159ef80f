package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Recibo Debito
 *
 */
public class ReciboDebitoDS extends BaseDataSource {

    /**
     * Shared instance. The constructor is private, so getInstance is the only way to obtain one.
     */
    private static ReciboDebitoDS instance;

    /** Enumeracion de los campos del ds de recibo */
    public enum Fields {

        /** Recibo id */
        id_recibo,
        vigencia,
        /** Debito id */
        id_debito,
        sec_debito,
        notas_debito,
        secs_debito,
    }

    /**
     * Obtiene la instancia de este data source
     *
     * @return La instancia de la clase
     */
    public static ReciboDebitoDS getInstance() {
        if (instance == null) {
            // CRUD data source over the "recibo_debito" model, with no Jasper report name.
            instance = new ReciboDebitoDS(TypeDS.CRUD, "recibo_debito", null);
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
    private ReciboDebitoDS(TypeDS typeDS, String mod_name, String jasper_name) {

        super(typeDS, mod_name, jasper_name);

    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    /**
     * Definicion de los campos del ds de recibo
     *
     * @return Arreglo con los campos del ds
     */
    @Override
    public DataSourceField[] defineDataSourceFields() {

        DataSourceField f;

        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // The key is composite: id_recibo and vigencia are both primary and required, so only the
        // pair identifies a record. For example, receipt 15 under vigencia 2 and receipt 15 under
        // vigencia 3 are different records.
        f = new DataSourceField(Fields.id_recibo.toString(), FieldType.INTEGER, "ID Recibo");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);

        // The debit entries of the enum get no DataSourceField. Only these two key fields are
        // declared.
        f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER, "Vig");
        f.setPrimaryKey(true);
        f.setRequired(true);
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
        // Returns null rather than an empty array, so no grid columns are defined here.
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
        // Returns null, so this data source defines no editable form items.
        return null;
    }

}

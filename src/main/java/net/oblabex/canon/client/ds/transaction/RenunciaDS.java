package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Data source over "gen_renuncia". Several enum entries get no DataSourceField.
 */
public class RenunciaDS extends BaseDataSource {

    /**
     * Created on the first getInstance call and reused afterwards. The constructor is public, so
     * other instances can still be built.
     */
    private static RenunciaDS instance;

    /** Enumeracion de los campos del ds de Renuncias */
    public enum Fields {
        /** id_etapa */
        id_etapa,
        /** fecha_ini */
        fecha_ini,
        /** anualidad */
        anualidad,
        /** id_titulo */
        id_titulo,
        /** fecha_ini_anu */
        fecha_ini_anu,
        /** id_novedad */
        id_novedad,
        /** anu */
        anu,
    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    public static RenunciaDS getInstance() {
        if (instance == null) {
            // CRUD type, with no Jasper report name.
            instance = new RenunciaDS(TypeDS.CRUD, "gen_renuncia", null);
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
    public RenunciaDS(TypeDS typeDS, String mod_name, String jasper_name) {

        super(typeDS, mod_name, jasper_name);

    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    /**
     * Definicion de los campos de Renuncias
     *
     * @return Arreglo con los campos del ds
     */
    @Override
    public DataSourceField[] defineDataSourceFields() {

        DataSourceField f;

        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // id_titulo is the only primary key, so each título maps to one record.
        f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id");
        f.setPrimaryKey(true);
        fieldsDS.add(f);

        // id_etapa is declared TEXT here, so its values are handled as strings.
        f = new DataSourceField(Fields.id_etapa.toString(), FieldType.TEXT, "Etapa");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.anualidad.toString(), FieldType.TEXT, "Anualidad");
        fieldsDS.add(f);

        // anualidad and anu share the title "Anualidad", so the label alone does not tell them
        // apart.
        f = new DataSourceField(Fields.anu.toString(), FieldType.TEXT, "Anualidad");
        fieldsDS.add(f);
        
        // fecha_ini and fecha_ini_anu appear in the enum but get no field definition.
        f = new DataSourceField(Fields.id_novedad.toString(), FieldType.INTEGER, "Novedad");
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

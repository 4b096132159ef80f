/*
 * Declares the client data source for the "gen_suspension" model, listing the record fields of a
 * suspension: title, stage, annuity, several dates, novelty and supporting-document details. Only
 * the record fields are defined; the grid and editable-form definitions both return null.
 * getInstance lazily creates one shared CRUD instance.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;

public class SuspensionDS extends BaseDataSource {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static SuspensionDS instance;

    /** Enumeracion de los campos del ds de Suspensiones */
    public enum Fields {
        /** id_etapa */
        id_etapa,
        /** fecha_ini */
        fecha_ini,
        /** fecha_fin */
        fecha_fin,
        /** anualidad */
        anualidad,
        /** id_titulo */
        id_titulo,
        /** fecha_ini_anu */
        fecha_ini_anu,
        /** id_novedad */
        id_novedad,
        /** doc_soporte */
        doc_soporte,
        /** fecha_doc_sop */
        fecha_doc_sop,
        /** id_tipo_doc */
        id_tipo_doc,
        /** observaciones */
        observaciones
        
    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    public static SuspensionDS getInstance() {
        if (instance == null) {
            // CRUD type with no Jasper report name.
            instance = new SuspensionDS(TypeDS.CRUD, "gen_suspension", null);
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
    public SuspensionDS(TypeDS typeDS, String mod_name, String jasper_name) {

        super(typeDS, mod_name, jasper_name);

    }

    // ---------------------------------------------------------------------------------------------
    // ---------------------------------------------------------------------------------------------

    /**
     * Definicion de los campos de Suspensiones
     *
     * @return Arreglo con los campos del ds
     */
    @Override
    public DataSourceField[] defineDataSourceFields() {

        DataSourceField f;

        // Fields go into the returned array in insertion order.
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // id_titulo is the only primary key, so records are identified by title alone.
        f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id");
        f.setPrimaryKey(true);
        fieldsDS.add(f);

        // Stage and annuity are typed as text, not integers, so their values are handled as
        // strings.
        f = new DataSourceField(Fields.id_etapa.toString(), FieldType.TEXT, "Etapa");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.anualidad.toString(), FieldType.TEXT, "Anualidad");
        fieldsDS.add(f);

        // The three main dates share the application display format from Canon.
        f = new DataSourceField(Fields.fecha_ini.toString(), FieldType.DATE, "Fecha Inicial");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_ini_anu.toString(), FieldType.DATE, "Fecha Inicial Anualidad");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        // End date of the suspension period, shown in the same format.
        f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "fecha_fin");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        // The novelty id stays visible here, unlike in the title-stage data source.
        f = new DataSourceField(Fields.id_novedad.toString(), FieldType.INTEGER, "Novedad");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_tipo_doc.toString(), FieldType.INTEGER, "id_tipo_doc");
        fieldsDS.add(f);
        
        // The supporting-document text has a maximum length of 20 characters, so a longer value
        // fails validation.
        f = new DataSourceField(Fields.doc_soporte.toString(), FieldType.TEXT, "doc_soporte", 20);
        fieldsDS.add(f);

        // Unlike the dates above, no display formatter is set on this date.
        f = new DataSourceField(Fields.fecha_doc_sop.toString(), FieldType.DATE, "fecha_doc_sop");
        fieldsDS.add(f);

        // Free-text observations are capped at 4000 characters.
        f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "observaciones", 4000);
        fieldsDS.add(f);

        // toArray with an empty array allocates one sized to the 11 fields added above.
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

        // Returns null rather than an empty array, so callers reading grid fields from this data
        // source must handle null.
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
        // Likewise returns null for the editable form items.
        return null;
    }
}

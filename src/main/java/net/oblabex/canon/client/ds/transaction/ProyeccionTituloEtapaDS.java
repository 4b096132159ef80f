/*
 * Describes, on the client, the data source for title stages backed by the model
 * "hist_titulo_etapa": the record fields it carries, the columns a grid shows and the items that
 * edit a record. getInstance lazily builds one shared CRUD instance. Each define method builds new
 * field objects on every call, so each caller gets fresh widgets. Grid columns and form items are
 * named from the Fields enum, which is how each one binds to the matching record attribute.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
 * Proyeccion Titulo etapa ds
 *
 */
public class ProyeccionTituloEtapaDS extends BaseDataSource {

    /**
     * Shared instance; it stays null until the first getInstance call creates it.
     */
    private static ProyeccionTituloEtapaDS instance;

    /** Enumeracion de los campos del ds */
    public enum Fields {
        id_titulo_etapa,
        id_titulo,
        id_etapa,
        id_novedad,
        fecha_inicio,
        fecha_fin,
        fecha_inscripcion,
        anualidades,
        estado,
        actual,
        nombre_etapa,
        hist,
    }

    public static ProyeccionTituloEtapaDS getInstance() {
        // Created only on the first call; every later call returns that same object.
        if (instance == null) {
            // No Jasper report name is given, so null is passed.
            instance = new ProyeccionTituloEtapaDS(TypeDS.CRUD, "hist_titulo_etapa", null);
        }
        return instance;
    }

    /**
     * Constructor
     *
     * @param typeDS Tipo de Datasource
     * @param mod_name Nombre del Modelo
     * @param jasper_name Nombre del archivo Jasper
     */
    public ProyeccionTituloEtapaDS(TypeDS typeDS, String mod_name, String jasper_name) {

        super(typeDS, mod_name, jasper_name);

    }

    /**
     * Definicion de los campos del ds
     *
     * @return Arreglo con los campos del ds
     */
    @Override
    public DataSourceField[] defineDataSourceFields() {

        // Fields are collected in insertion order, and the returned array keeps that order.
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f = new DataSourceField(Fields.id_titulo_etapa.toString(), FieldType.INTEGER,
                "Titulo Etapa");
        // Primary key of each record, hidden from display while still identifying the record for
        // updates and deletes.
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Título");
        // Title and stage are required, so a record lacking either fails validation before it is
        // saved.
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_etapa.toString(), FieldType.INTEGER, "Etapa");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.anualidades.toString(), FieldType.INTEGER, "No. Anualidades");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_novedad.toString(), FieldType.INTEGER, "Novedad");
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio Anualidad");
        // Dates use the application display format from Canon, the same format the grid columns
        // use.
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin Anualidad");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_inscripcion.toString(), FieldType.DATE, "Fecha Inscripción");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        // Kept in the record but hidden from display.
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.anualidades.toString(), FieldType.INTEGER, "No. Anualidades");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.actual.toString(), FieldType.BOOLEAN, "Actual");
        fieldsDS.add(f);

        // Holds the historic flag as an integer; the form item for it defaults to 1.
        f = new DataSourceField(Fields.hist.toString(), FieldType.INTEGER, "Historico");
        fieldsDS.add(f);

        // Passing a zero-length array makes toArray allocate a new array sized to the collection.
        return fieldsDS.toArray(new DataSourceField[0]);
    }

    /**
     * Definicion de los campos de ListGrid por fila
     * 
     * @return Arreglo con los campos del List Grid
     */
    @Override
    public ListGridField[] defineListGridFields() {

        Collection<ListGridField> fields = new ArrayList<ListGridField>();

        // El formateador de celda
        CellFormat format = new CellFormat();

        // The ids are kept as hidden columns so each row still holds its keys.
        ListGridField f = new ListGridField(Fields.id_titulo_etapa.toString(), "Id Titulo Etapa", 80);
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField(Fields.id_titulo.toString(), "Id Titulo", 80);
        f.setHidden(true);
        fields.add(f);

        // Shows the stage name rather than its numeric id, read from the record's nombre_etapa
        // attribute.
        f = new ListGridField(Fields.nombre_etapa.toString(), "Etapa");
        fields.add(f);

        // Dates are centred and use the same display format as the data source fields.
        f = new ListGridField(Fields.fecha_inicio.toString(), "Fecha Inicio", 150);
        f.setAlign(Alignment.CENTER);
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fields.add(f);

        f = new ListGridField(Fields.fecha_fin.toString(), "Fecha Fin", 150);
        f.setAlign(Alignment.CENTER);
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fields.add(f);

        f = new ListGridField(Fields.anualidades.toString(), "Anualidades", 100);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado", 80);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.actual.toString(), "Actual", 80);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        return fields.toArray(new ListGridField[0]);
    }

    /**
     * Componentes editables
     *
     * @return Arreglo con los campos editables
     */
    @Override
    public FormItem[] defineReplaceFieldItem() {

        CcEtapa etapa = new CcEtapa();

        CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
        // Both checkboxes start unchecked and stay hidden, so a new record is saved with estado
        // and actual false unless code sets them.
        estado.setDefaultValue(false);
        estado.setVisible(false);

        CheckboxItem actual = new CheckboxItem(Fields.actual.toString(), "Liquidado");
        actual.setDefaultValue(false);
        actual.setVisible(false);

        // Hidden item that puts 1 in hist for records entered through this form.
        CcTextItem his = new CcTextItem(Fields.hist.toString(), "Historico");
        his.setDefaultValue(1);
        his.setVisible(false);

        // Start and end dates of the annuity; their names match the data source fields, so edits
        // map straight to fecha_inicio and fecha_fin.
        CcDateItem ini = new CcDateItem(Fields.fecha_inicio.toString(), "Fecha Inicio", true);
        CcDateItem fin  = new CcDateItem(Fields.fecha_fin.toString(), "Fecha Fin", false);
        
        CcTextItem anu = new CcTextItem(Fields.anualidades.toString(), "No. Anualidades");
        // Only digit key presses are accepted, so typing 1, x, 2 yields 12.
        anu.setKeyPressFilter("[0-9]");
        anu.setWidth(150);

        // The order here is the order the items appear in the form: stage, hidden flags, dates,
        // then the annuity count.
        FormItem[] array = {etapa,estado,actual,his,ini,fin,anu};
        return array;
    }
}

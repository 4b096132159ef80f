/*
 * Defines the client data source for the "titulo_tasa" model, which links a title to an interest
 * rate, together with its grid columns and edit form. The form couples a rate selector and an
 * "Aplica Usura" checkbox through two instance fields. Checking the box disables the selector,
 * clears it and makes it optional. Unchecking re-enables it and makes it required, so the form
 * accepts either a chosen rate or the usura flag but not both. getInstance lazily creates one
 * shared CRUD instance.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.intereses.TasaInteresDS;
import net.oblabex.canon.client.mod.cc.CcTasaInteres;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Intereses Titulo DS
 *
 */
public class TasaInteresTituloDS extends BaseDataSource {

    private static TasaInteresTituloDS instance;
    /**
     * Set by defineReplaceFieldItem and read later by the checkbox handler; it is null until that
     * method runs.
     */
    private CcTasaInteres tas;
    /**
     * Same lifecycle as tas; the handler reads this field to learn the checkbox state.
     */
    private CheckboxItem aplicaUsura;

    /** Enumeracion de los campos del ds */
    public enum Fields {
        id_titulo_tasa,
        id_titulo,
        id_tasa_interes,
        fecha_mod,
        id_usuario,
        aplica_usura,
        cod_titulo,
        valor,
        vigencia,
        mes,
        estado,
        desc_competencia,
    }

    /**
     * Obtiene la instancia de este data source
     *
     * @return La instancia de la clase
     */
    public static TasaInteresTituloDS getInstance() {
        if (instance == null) {
            // CRUD data source with no Jasper report name.
            instance = new TasaInteresTituloDS(TypeDS.CRUD, "titulo_tasa", null);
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
    public TasaInteresTituloDS(TypeDS typeDS, String mod_name, String jasper_name) {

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

        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // Hidden primary key of the title-rate link.
        DataSourceField f = new DataSourceField(Fields.id_titulo_tasa.toString(), FieldType.INTEGER, "Id Titulo Tasa");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // Title and rate ids are typed as text and marked required, so both must be present when a
        // record is validated.
        f = new DataSourceField(Fields.id_titulo.toString(), FieldType.TEXT, "Titulo");
        f.setRequired(true);
        fieldsDS.add(f);

        // The usura flag is stored as a boolean next to the rate.
        f = new DataSourceField(Fields.aplica_usura.toString(), FieldType.BOOLEAN, "Aplica Usura");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_tasa_interes.toString(), FieldType.TEXT, "Tasa Interes");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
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

        Collection<ListGridField> fields = new ArrayList<ListGridField>();

        // These columns read record attributes that are not declared among the data source fields,
        // so each row must carry them to show values.
        ListGridField f = new ListGridField(Fields.desc_competencia.toString(), "Competencia");
        fields.add(f);

        f = new ListGridField(Fields.cod_titulo.toString(), "Código Título");
        fields.add(f);

        f = new ListGridField(Fields.valor.toString(), "Valor", 120);
        f.setAlign(Alignment.RIGHT);
        // Appends a percent sign to the rate, so 12.5 becomes "12.5%"; a null value shows as an
        // empty cell rather than "null%".
        f.setCellFormatter(new CellFormatter() {

            @Override
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                return value == null ? "" : value + "%";
            }
        });
        fields.add(f);

        f = new ListGridField(Fields.aplica_usura.toString(), "Aplica Usura", 100);
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado", 70);
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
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

        // A new selector is made on every call and stored in tas, replacing any earlier one.
        tas = new CcTasaInteres();
        // Passes aplica_usura = "0" to the rate selector as an attribute filter, using the field
        // name from TasaInteresDS.
        tas.addAttributeFilter(TasaInteresDS.Fields.aplica_usura.toString(), "0");
        // Required by default, matching the unchecked default of aplicaUsura.
        tas.setRequired(true);
        
        CheckboxItem estado = new CheckboxItem(Fields.estado.toString(), "Estado");
        // Hidden and defaulting to true, so rows created through this form are saved with estado
        // true.
        estado.setDefaultValue(true);
        estado.setVisible(false);

        aplicaUsura = new CheckboxItem(Fields.aplica_usura.toString(), "Aplica Usura");
        aplicaUsura.setDefaultValue(false);
        aplicaUsura.setTooltip("Al activar esta opción, se escogerá la tasa de usura vigente al momento "
                + "de causar un interes al título");
        // The handler reads the fields tas and aplicaUsura when the event fires, so if this method
        // runs again the handler acts on the newest items.
        aplicaUsura.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (aplicaUsura.getValueAsBoolean()) {
                    tas.disable();
                    // Clearing in both branches drops any rate picked before the toggle, so a
                    // stale rate is never kept.
                    tas.clearValue();
                    tas.setRequired(false);
                } else {
                    tas.enable();
                    tas.clearValue();
                    tas.setRequired(true);
                }
            }
        });

        CcTitulo tit = new CcTitulo();
        // The title is shown but cannot be edited here.
        tit.setDisabled(true);

        // Form order: title, rate, hidden estado, then the usura checkbox.
        FormItem[] array = {tit, tas, estado, aplicaUsura};
        return array;
    }
}

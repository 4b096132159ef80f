/*
 * Describes tipo_novedad records to the SmartGWT client layer: a hidden integer key, a required
 * name, a description and a boolean flag. defineDataSourceFields gives the stored types and
 * limits, and defineListGridFields gives the table columns. defineReplaceFieldItem gives an edit
 * form with a name text item and a description text area. Each method builds a list in the order
 * shown and returns it as an array. Every caller shares one instance, made on the first
 * getInstance call as a CRUD source whose module and report names are both "tipo_novedad".
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoNovedadDS extends BaseDataSource {

    public static enum Fields {
        id_tipo_novedad,
        nombre,
        descripcion,
        usa_anotacion
    }

    /**
     * Stays null until getInstance first runs; from then on every caller gets this same object.
     */
    private static TipoNovedadDS instance = null;

    public static TipoNovedadDS getInstance (){
        if (instance == null)
            instance = new TipoNovedadDS(TypeDS.CRUD, "tipo_novedad","tipo_novedad");

        return instance;
    }

    public TipoNovedadDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name,jasper_name);
    }

    /**
     * Each field name is the enum constant's own name, since Fields does not override toString, so
     * the record keys are id_tipo_novedad, nombre, descripcion and usa_anotacion. The fourth
     * constructor argument sets the text length: 64 for nombre and 256 for descripcion.
     */
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f;

        f = new DataSourceField(Fields.id_tipo_novedad.toString(), FieldType.INTEGER, "Id Tipo Novedad");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 64);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 256);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.usa_anotacion.toString(), FieldType.BOOLEAN, "Usa Anotación");
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[]{});
    }

    /**
     * Columns appear in the order they are added. The key column stays hidden, and only nombre
     * (200) and usa_anotacion (100, centred) get fixed widths, so descripcion has none.
     */
    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        CellFormat cft = new CellFormat();

        ListGridField f;

        f = new ListGridField(Fields.id_tipo_novedad.toString(), "Id Tipo Novedad", 10);
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField(Fields.nombre.toString(), "Nombre", 200);
        fields.add(f);

        f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);

        f = new ListGridField(Fields.usa_anotacion.toString(), "Usa Anotación", 100);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        return fields.toArray(new ListGridField[]{});
    }

    
    /**
     * Both items are 300 pixels wide and take their names from EtapaDS.Fields constants.
     */
    public FormItem[] defineReplaceFieldItem() {
        Collection<FormItem> items = new ArrayList<FormItem>();

        FormItem nombre = new CcTextItem(EtapaDS.Fields.nombre.toString(),"Nombre");
        nombre.setWidth(300);
        items.add(nombre);

        FormItem descripcion = new TextAreaItem(EtapaDS.Fields.descripcion.toString(), "Descripción");
        descripcion.setWidth(300);
        items.add(descripcion);

        return items.toArray(new FormItem[]{});
    }
}

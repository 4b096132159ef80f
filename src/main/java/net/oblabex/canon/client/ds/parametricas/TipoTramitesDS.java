/*
 * Describes tipo_tramite records for the SmartGWT client: a hidden integer key, a description of
 * up to 50 characters and two boolean flags, notifica and estado. The three define methods turn
 * that into data source fields, table columns and a one-item edit form. Each returns an array in
 * the order its items were added. getInstance lazily builds one shared CRUD instance with module
 * and report name "tipo_tramite".
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoTramitesDS extends BaseDataSource {

    public static enum Fields {
        id_tipo_tramite,
        descripcion,
        notifica,
        estado
    }

    private static TipoTramitesDS instance = null;

    /**
     * The first call stores the new instance in the static field; later calls return it unchanged.
     */
    public static TipoTramitesDS getInstance (){
        if (instance == null)
            instance = new TipoTramitesDS(TypeDS.CRUD, "tipo_tramite","tipo_tramite");

        return instance;
    }

    public TipoTramitesDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name,jasper_name);
    }

    /**
     * Unlike the other definitions in this package, no field here is marked required.
     */
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f;

        f = new DataSourceField(Fields.id_tipo_tramite.toString(), FieldType.INTEGER, "Id Tipo Tramite");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 50);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.notifica.toString(), FieldType.BOOLEAN, "Notifica");
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        fieldsDS.add(f);


        return fieldsDS.toArray(new DataSourceField[]{});
    }

    /**
     * The key column comes first with a width of 100 and no hidden setting of its own. The two
     * flags are centred at 120 pixels each, and descripcion has no fixed width.
     */
    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        CellFormat cft = new CellFormat();

        ListGridField f;

        f = new ListGridField(Fields.id_tipo_tramite.toString(), "Id Tipo Tramite", 100);
        fields.add(f);

        f = new ListGridField(Fields.descripcion.toString(), "Descripción");
        fields.add(f);

        f = new ListGridField(Fields.notifica.toString(), "Notifica", 120);    
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        
        f = new ListGridField(Fields.estado.toString(), "Estado",120);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        return fields.toArray(new ListGridField[]{});
    }

    /**
     * Builds a single 300-pixel text item titled "Descripción", named from
     * EtapaDS.Fields.descripcion.
     */
    public FormItem[] defineReplaceFieldItem() {
        Collection<FormItem> items = new ArrayList<FormItem>();

        FormItem nombre = new CcTextItem(EtapaDS.Fields.descripcion.toString(),"Descripción");
        nombre.setWidth(300);
        items.add(nombre);

        return items.toArray(new FormItem[]{});
    }
}

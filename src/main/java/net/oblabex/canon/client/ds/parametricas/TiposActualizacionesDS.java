/*
 * Describes tipos_actualizaciones records, each with an integer id, a required integer code, a
 * required name, a domain, an order number and a parent domain. getInstance builds its one shared
 * instance with TypeDS.QUERY rather than CRUD, using "tipos_actualizaciones" as both module and
 * report name. defineDataSourceFields and defineListGridFields list the same six fields in the
 * same order. The first sets types and required rules and the second sets grid layout, while
 * defineReplaceFieldItem supplies no form items.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TiposActualizacionesDS  extends BaseDataSource {

    public static enum Fields {

        id,
        codigo,
        dominio,
        nombre,
        orden,
        dominioPadre
    }

    private static TiposActualizacionesDS instance = null;

    public static TiposActualizacionesDS getInstance (){
        if (instance == null)
            instance = new TiposActualizacionesDS(TypeDS.QUERY, "tipos_actualizaciones","tipos_actualizaciones");

        return instance;
    }

    public TiposActualizacionesDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name,jasper_name);
    }

    /**
     * None of the text fields passes a length argument, so this definition sets no size limit on
     * dominio, nombre or dominioPadre. codigo and nombre are the only required fields.
     */
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f;

        f = new DataSourceField(Fields.id.toString(), FieldType.INTEGER, "Id");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new  DataSourceField(Fields.codigo.toString(), FieldType.INTEGER, "Código");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.dominio.toString(), FieldType.TEXT, "Dominio");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.orden.toString(), FieldType.INTEGER, "Orden");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.dominioPadre.toString(), FieldType.TEXT, "Dominio Padre");
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[]{});
    }

    /**
     * Widths: codigo is 80 and centred, dominio and nombre are 200, and orden is 10 and centred.
     * dominioPadre has no fixed width. The hidden id column is titled "Id Etapa".
     */
    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        CellFormat cft = new CellFormat();

        ListGridField f;

        f = new ListGridField(Fields.id.toString(), "Id Etapa", 10);
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField(Fields.codigo.toString(), "Código", 80);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.dominio.toString(), "Dominio", 200);
        fields.add(f);

        f = new ListGridField(Fields.nombre.toString(), "Nombre", 200);
        fields.add(f);

        f = new ListGridField(Fields.orden.toString(), "Orden",10);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.dominioPadre.toString(), "Dominio Padre");
        fields.add(f);

        return fields.toArray(new ListGridField[]{});
    }

    /**
     * Returns null rather than an empty array, so any caller that reads these items has to allow
     * for a null result.
     */
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}

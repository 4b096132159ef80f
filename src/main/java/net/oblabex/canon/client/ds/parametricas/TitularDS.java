/*
 * Describes the person records kept under module "rmn_persona": an integer key, a required first
 * name and first surname, and optional second surname, phones, two email addresses, business name
 * and document number. getInstance creates one shared CRUD instance on first use and passes null
 * as the report name. The grid definition shows a subset of these fields and sets no titles of its
 * own. defineReplaceFieldItem supplies no form items.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class TitularDS extends BaseDataSource {

    public static enum Fields {
        id_persona,
        nombre,
        primer_apellido,
        segundo_apellido,
        telefono,
        celular,
        correo,
        correo_alt,
        raz_soc,
        num_doc,
        completo
    }

    /**
     * Null until the first getInstance call, then holds the only instance this class hands out.
     */
    private static TitularDS instance = null;

    public static TitularDS getInstance (){
        if (instance == null)
            instance = new TitularDS(TypeDS.CRUD, "rmn_persona",null);

        return instance;
    }

    public TitularDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name,jasper_name);
    }

    /**
     * The key is not marked hidden here, and the enum's completo constant gets no data source
     * field. Lengths: nombre 64; both surnames, both emails and raz_soc 50; telefono and celular
     * 20; num_doc 100.
     */
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f;

        f = new DataSourceField(Fields.id_persona.toString(), FieldType.INTEGER, "Id Persona");
        f.setPrimaryKey(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 64);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.primer_apellido.toString(), FieldType.TEXT, "Primer Apellido", 50);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.segundo_apellido.toString(), FieldType.TEXT, "Segundo Apellido", 50);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.telefono.toString(), FieldType.TEXT, "Telefono", 20);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.celular.toString(), FieldType.TEXT, "Celular", 20);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.correo.toString(), FieldType.TEXT, "Correo", 50);
        fieldsDS.add(f);

         f = new DataSourceField(Fields.correo_alt.toString(), FieldType.TEXT, "Correo Alterno", 50);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.raz_soc.toString(), FieldType.TEXT, "Razón Social", 50);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Número Documento", 100);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[]{});
    }

    /**
     * Columns use the name-only or name-and-width constructors, so the grid fields carry no title
     * of their own. nombre has no fixed width, the surnames get 120, and the contact and document
     * columns get 70 or 80. raz_soc and id_persona are declared in the data source but are not
     * added as columns.
     */
    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();

        ListGridField f;

        f = new ListGridField(Fields.nombre.toString());
        fields.add(f);

        f = new ListGridField(Fields.primer_apellido.toString(),120);
        fields.add(f);

         f = new ListGridField(Fields.segundo_apellido.toString(),120);
        fields.add(f);

        f = new ListGridField(Fields.telefono.toString(), 70);
        fields.add(f);

        f = new ListGridField(Fields.celular.toString(), 80);
        fields.add(f);

        f = new ListGridField(Fields.correo.toString(), 70);
        fields.add(f);

        f = new ListGridField(Fields.correo_alt.toString(), 70);
        fields.add(f);

        f = new ListGridField(Fields.num_doc.toString(), 70);
        fields.add(f);

        return fields.toArray(new ListGridField[]{});
    }

    /**
     * Returns null, not an empty array, so code that reads the form items must allow for a null
     * result.
     */
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}

/*
 * Defines the CRUD data source "modalidad_norma", whose records pair a modality id with a norm id
 * and carry a boolean state. getInstance returns one lazily built instance. This class defines no
 * grid columns and no replacement form items.
 */
package net.oblabex.canon.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class ModalidadNormaDS extends BaseDataSource {
    private static ModalidadNormaDS instance = null;

    public enum Fields {
        id_modalidad,
        id_norma,
        estado
    }

    public static ModalidadNormaDS getInstance() {
        // Unlike the report sources, this one is built with TypeDS.CRUD, using the same name for
        // module and report.
        if(instance == null)
            instance = new ModalidadNormaDS(TypeDS.CRUD, "modalidad_norma", "modalidad_norma");

        return instance;
    }

    public ModalidadNormaDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f = new DataSourceField(Fields.id_modalidad.toString(), FieldType.INTEGER, "Id Modalidad");
        // id_modalidad and id_norma together form the key; id_modalidad is hidden, while id_norma
        // must have a value.
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_norma.toString(), FieldType.INTEGER, "Id Norma");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        fieldsDS.add(f);
        
        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        // Returns null: no grid columns are defined for this source.
        return null;
    }

    public FormItem[] defineReplaceFieldItem() {
        // Returns null; no replacement form items are supplied.
        return null;
    }

}

/*
 * Defines a lazily created single CRUD data source for the ca_tit_eta_next module. Its records are
 * keyed by the pair id_titulo and id_etapa, both integers and both required. It declares no grid
 * columns or replacement form items of its own.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class CaTitEtaNextDS extends BaseDataSource {
    private static CaTitEtaNextDS instance = null;

    public static enum Fields {
        fecha_fin, id_titulo, id_etapa
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards. No report
     * name is passed to the base class.
     */
    public static CaTitEtaNextDS getInstance() {
        if (instance == null)
            instance = new CaTitEtaNextDS(TypeDS.CRUD, "ca_tit_eta_next", null);

        return instance;
    }

    private CaTitEtaNextDS(final TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // Both key fields are marked as primary key, so a record is identified by the title and
        // stage pair together rather than by either one alone.
        DataSourceField f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Titulo");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_etapa.toString(), FieldType.INTEGER, "Etapa");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        return null;
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}

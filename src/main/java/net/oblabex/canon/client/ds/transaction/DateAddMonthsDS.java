/*
 * Declares a lazily created single CRUD data source for the get_date_plus_months module. It has a
 * start date as its primary key and a month count, and declares no grid columns or form items of
 * its own.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class DateAddMonthsDS extends BaseDataSource {
    private static DateAddMonthsDS instance = null;

    public static enum Fields {
        fecha_ini, meses, fecha_fin
    }

    /**
     * The instance is built on the first call and reused after that. The constructor is public, so
     * further instances can still be made directly.
     */
    public static DateAddMonthsDS getInstance() {
        if (instance == null)
            instance = new DateAddMonthsDS(TypeDS.CRUD, "get_date_plus_months", null);

        return instance;
    }

    public DateAddMonthsDS(final TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f = new DataSourceField(Fields.fecha_ini.toString(), FieldType.DATE, "Fecha Ini");
        f.setPrimaryKey(true);
        fieldsDS.add(f);
        
        // meses is declared with the TEXT type rather than INTEGER, even though it holds a number
        // of months.
        f = new DataSourceField(Fields.meses.toString(), FieldType.TEXT, "Meses");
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

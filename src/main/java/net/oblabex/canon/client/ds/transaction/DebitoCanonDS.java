/*
 * Provides a single query data source for the debito_canon module. None of its fields are declared
 * here, because all three define methods return null. The Fields enum lists the column names as
 * constants for code that reads these records.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;

public class DebitoCanonDS extends BaseDataSource {
    private static DebitoCanonDS instance = null;
    private static String urlAlterna = null;

    public static enum Fields {
        id_debito, id_anhos, id_punto_venta, id_tipo_debito, sec_debito, id_mae_ter, fecha_proceso, dias_pago,
        valor_bruto, valor_iva, valor_dcto, porcen_dcto, valor_total, id_mae_ter_ven, observaciones, id_tip_mon,
        valor_moneda, trm_debito, estado, fecha_anu, motivo_anu, periodo_ini, periodo_fin, usuariolog, id_pr_tipo_ingre
    }

    public static DebitoCanonDS getInstance() {
        // The optional service_url_cartera property is read on the first call only. When present,
        // its value is passed as the alternate URL; otherwise null is passed. Later changes to the
        // property do not reach the cached instance.
        if (instance == null) {
            if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera") != null)
                urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
            instance = new DebitoCanonDS(TypeDS.QUERY, "debito_canon", null, urlAlterna);
        }

        return instance;
    }

    private DebitoCanonDS(final TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
        super(typeDS, mod_name, jasper_name, urlAlterna);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        return null;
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

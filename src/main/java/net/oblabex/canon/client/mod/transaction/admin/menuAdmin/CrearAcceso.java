/*
 * Sets up an editor over AccesosDS whose only filter item is a CcAccesos field created in
 * generarFilterItems. init, run from the constructor, hides the Excel, PDF, Jasper and third
 * buttons and shows the filter and back buttons.
 */
package net.oblabex.canon.client.mod.transaction.admin.menuAdmin;

import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.canon.client.ds.ingreso.AccesosDS;
import net.oblabex.canon.client.mod.cc.CcAccesos;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

/**
 * Transacción que permite crear accesos
 */
public class CrearAcceso extends CompoundEditorTR {

    /**
     * This field is only assigned in generarFilterItems, so init needs that method to have run
     * before it calls setOnClickClear.
     */
    private CcAccesos accesos;
    

    public CrearAcceso() {
        super(AccesosDS.getInstance());
        init();
    }

    private void init() {
        setTitulo("Creación de Accesos");
        getExcelButton().setVisible(false);
        getPdfButton().setVisible(false);
        getJasperButton().setVisible(false);
        getButton3().setVisible(false);
        getButton3().setDisabled(false);
        getFiltrarButton().setVisible(true);
        setVisibleVolverButton(true);
        accesos.setOnClickClear(true);
    }

    @Override
    protected FormItem[] generarFilterItems() {
        accesos = new CcAccesos();
        FormItem[] array = {accesos};
        return array;

    }

    @Override
    protected FormItem[] filterFechas() {
        return null;
    }

    @Override
    protected String defineServicioJasper() {
        return null;
    }

}

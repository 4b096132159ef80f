/*
 * Sets up an admin editor over CronDS. The constructor passes the data source to CompoundEditorTR,
 * then init sets the title, shows the results layout and makes the first three generic buttons
 * visible. No filter items, date filters or Jasper service are defined: each of those hooks
 * returns null.
 */
package net.oblabex.canon.client.mod.transaction.admin.cronManager;

import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.canon.client.ds.transaction.CronDS;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class CronManager extends CompoundEditorTR {

    public CronManager() {
        super(CronDS.getInstance());
        init();
    }

    private void init() {
        setTitulo("Tareas en CRON");
        
        showResultadosLayout(null);

        getButton1().setVisible(true);
        getButton2().setVisible(true);
        getButton3().setVisible(true);

    }

    @Override
    protected FormItem[] generarFilterItems() {
        return null;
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

/*
 * Combo box of database tables in which object_name is the stored value, the display text, the
 * sort key and the only listed column. Its filter looks only at its own value and sends typed text
 * as input.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.BdTablasDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcBdTablas extends CcBasic {

    private BdTablasDS consultaDS = BdTablasDS.getInstance();

    public CcBdTablas() {

        super(BdTablasDS.Fields.object_name.toString(), "Tabla");
        // A QUERY-type singleton is the option source itself; otherwise its getConsultaDS
        // companion is.
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }
        ListGridField object_name = new ListGridField(BdTablasDS.Fields.object_name.toString());
        this.setPickListFields(new ListGridField[]{object_name});
        this.setValueField(BdTablasDS.Fields.object_name.toString());
        this.setDisplayField(BdTablasDS.Fields.object_name.toString());
        this.setSortField(BdTablasDS.Fields.object_name.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(300);

        this.setWidth(300);
    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;
        // An empty combo returns null criteria, which gives the whole table list.
        if (getValue() == null) {
            return crit;
        } else {
            if (getSelectedRecord() != null) {
                // A picked table sends an empty filter, so its name does not narrow the list.
                return new Criteria();
            } else if (crit == null) {
                crit = new Criteria();
            }
            String input = getValueAsString();
            if (input.length() != 0) {
                // This replaces the empty criteria; with empty text, that empty criteria is
                // returned.
                crit = new Criteria("input", input);
            }
        }
        return crit;
    }
}

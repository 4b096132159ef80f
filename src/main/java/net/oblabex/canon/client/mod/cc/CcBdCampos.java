/*
 * Combo box of database columns, listing each column name with its data type, that depends on a
 * table combo passed to the constructor. On each pick-list fetch the filter reads that combo and
 * sends its display value as the id_entidad criterion. The offered columns therefore follow
 * whichever table is shown there. Typed text narrows the list further.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.BdCamposDS;
import net.oblabex.canon.client.ds.parametricas.EntidadDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcBdCampos extends CcBasic {

    private BdCamposDS consultaDS;
    private CcEntidad tTablas;

    /**
     * tablas may be null, in which case no table filter is applied.
     */
    public CcBdCampos(CcEntidad tablas) {

        super(BdCamposDS.Fields.column_name.toString(), "Campo");
        this.tTablas = tablas;

        consultaDS = BdCamposDS.getInstance();
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField column_name = new ListGridField(BdCamposDS.Fields.column_name.toString(), 150);
        ListGridField data_type = new ListGridField(BdCamposDS.Fields.data_type.toString());
        this.setPickListFields(new ListGridField[]{column_name, data_type});
        this.setValueField(BdCamposDS.Fields.column_name.toString());
        this.setDisplayField(BdCamposDS.Fields.column_name.toString());
        this.setSortField(BdCamposDS.Fields.column_name.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(300);

        this.setWidth(300);
    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;

        // Restrict the columns to the table shown in the entity selector
        if (tTablas != null && tTablas.getValue() != null) {
            crit = new Criteria();
            // The display value of the entity combo is sent, not its stored value.
            crit.addCriteria(EntidadDS.Fields.id_entidad.toString(), tTablas.getDisplayValue());
        }

        if (getValue() == null) {
            return crit;
        } else {
            // With a column already chosen, the table filter is returned as is; it is null when no
            // table is selected.
            if (getSelectedRecord() != null) {
                return crit;
            } else if (crit == null) {
                crit = new Criteria();
            }
            String input = getValueAsString();
            if (input.length() != 0) {
                // Typed column text is sent as input together with the table.
                crit.addCriteria("input", input);
            }
        }
        return crit;
    }
}

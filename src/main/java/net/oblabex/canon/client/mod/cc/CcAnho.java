/*
 * Narrow combo box of years in which id_anhos is the stored value, the display text, the sort key
 * and the only listed column. The constructor preselects the validity year from
 * ServicesPropertiesHandler, so the first pick-list fetch already sees a non-null value.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.cartera.AnhoDS;
import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcAnho extends CcBasic {

    private AnhoDS consultaDS = AnhoDS.getInstance();

    public CcAnho() {
        // The label is "Año", written with a Unicode escape.
        super(AnhoDS.Fields.id_anhos.toString(), "A\u00f1o");

        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField nombre = new ListGridField(AnhoDS.Fields.id_anhos.toString());

        this.setPickListFields(new ListGridField[]{nombre});
        this.setValueField(AnhoDS.Fields.id_anhos.toString());
        this.setDisplayField(AnhoDS.Fields.id_anhos.toString());
        this.setSortField(AnhoDS.Fields.id_anhos.toString());
        ServicesPropertiesHandler propertiesServicH = ServicesPropertiesHandler.getInstance();

        // Preselect the current validity year
        int year = propertiesServicH.getVigencia();
        // Because a value is set here, getPickListFilterCriteria takes its non-null branch from
        // the start; with no row selected yet, it sends the year text as input.
        this.setValue(year);

        this.setShowPickerIcon(true);
        this.setPickListWidth(80);
        this.setWidth(80);
    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;
        if (getValue() == null) {
            return crit;
        } else {
            // Once a year row is picked, the empty criteria lists every year.
            if (getSelectedRecord() != null) {
                return new Criteria();
            } else if (crit == null) {
                crit = new Criteria();
            }
            String input = getValueAsString();
            if (input.length() != 0) {
                // This replaces the empty criteria, so input is the only criterion.
                crit = new Criteria("input", input);
            }
        }
        return crit;
    }
}

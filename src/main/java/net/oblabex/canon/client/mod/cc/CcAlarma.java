/*
 * Combo box for choosing an alarm by id. The pick list shows number, description and a centered
 * state column, sorted by number, and the box shows the description once a row is chosen. Its
 * filter depends only on the combo's own value and selection.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.alarmas.AlarmaDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcAlarma extends CcBasic {

    private AlarmaDS consultaDS = AlarmaDS.getInstance();

    public CcAlarma() {

        super(AlarmaDS.Fields.id_alarma.toString(), "Alarma");
        // A QUERY-type singleton is used as is; any other type goes through its getConsultaDS
        // companion.
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }
        ListGridField numero = new ListGridField(AlarmaDS.Fields.numero.toString(), 80);
        ListGridField descripcion = new ListGridField(AlarmaDS.Fields.descripcion.toString());
        ListGridField estado = new ListGridField(AlarmaDS.Fields.estado.toString(), 100);
        estado.setAlign(Alignment.CENTER);
        this.setPickListFields(new ListGridField[]{numero, descripcion, estado});

        this.setValueField(AlarmaDS.Fields.id_alarma.toString());
        this.setDisplayField(AlarmaDS.Fields.descripcion.toString());
        this.setSortField(AlarmaDS.Fields.numero.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(400);

        this.setWidth(300);
    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;
        // Nothing typed yet, so the result is null and the pick list is not narrowed.
        if (getValue() == null) {
            return crit;
        } else {
            // A selected record means the shown text is its description, so an empty filter is
            // sent instead of that text.
            if (getSelectedRecord() != null) {
                return new Criteria();
            } else if (crit == null) {
                crit = new Criteria();
            }
            String input = getValueAsString();
            if (input.length() != 0) {
                // This replaces the empty criteria built above; when the text is empty, that empty
                // criteria is returned.
                crit = new Criteria("input", input);
            }
        }
        return crit;
    }
}

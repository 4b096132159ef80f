/*
 * Combo box for picking an access record by id while showing its label (rotulo);
 * getPickListFilterCriteria decides how the pick list is filtered. The constructor wires the data
 * source and the listed field. setEsPadre changes the filter on the next pick-list fetch, so it
 * should be set before the list opens.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.ingreso.AccesosDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcAccesos extends CcBasic {

    private AccesosDS consultaDS = AccesosDS.getInstance();
    private boolean esPadre;

    public CcAccesos() {

        super(AccesosDS.Fields.id_acceso.toString(), "Acceso");
        // The singleton is used directly when its type is QUERY; otherwise its query companion
        // from getConsultaDS is used.
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }
        ListGridField nom = new ListGridField(AccesosDS.Fields.rotulo.toString());
        this.setPickListFields(new ListGridField[]{nom});
        this.setValueField(AccesosDS.Fields.id_acceso.toString());
        this.setDisplayField(AccesosDS.Fields.rotulo.toString());
        this.setSortField(AccesosDS.Fields.rotulo.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(300);

        this.setWidth(300);
    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        // A null result means the pick list gets no filter at all.
        Criteria crit = null;
        // In parent mode only rows with es_funcion 0 are offered.
        if (isEsPadre()) {
            crit = new Criteria();
            crit.addCriteria("es_funcion", 0);
        }

        if (getValue() == null) {
            return crit;
        } else {
            // With a record already chosen, the text in the box is its label, so it is not sent as
            // input; only the parent filter, or an empty one, applies.
            if (getSelectedRecord() != null) {
                return crit != null ? crit : new Criteria();
            } else {
                if (crit == null) {
                    crit = new Criteria();
                }
                // Typed text such as "adm" is sent as the input criterion alongside any es_funcion
                // filter; an empty string adds nothing.
                String input = getValueAsString();
                if (input.length() != 0) {
                    crit.addCriteria("input", input);
                }
            }
        }
        return crit;
    }

    public boolean isEsPadre() {
        return esPadre;
    }

    public void setEsPadre(boolean esPadre) {
        this.esPadre = esPadre;
    }
}

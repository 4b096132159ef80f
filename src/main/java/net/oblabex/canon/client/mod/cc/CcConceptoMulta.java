/*
 * Combo box of fine concepts that stores id_concepto_multa and shows descripcion, but sorts by the
 * id rather than the text. There is no filter override here, so pick-list criteria come from
 * CcBasic.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.ConceptoMultaDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcConceptoMulta extends CcBasic {

    private ConceptoMultaDS consultaDS = ConceptoMultaDS.getInstance();

    public CcConceptoMulta() {
        super(ConceptoMultaDS.Fields.id_concepto_multa.toString(), "Concepto Multa");

        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }
        // The description is the only listed column, in a 250-pixel pick list that matches the
        // combo width.
        ListGridField nom = new ListGridField(ConceptoMultaDS.Fields.descripcion.toString());
        this.setPickListFields(new ListGridField[]{nom});
        this.setValueField(ConceptoMultaDS.Fields.id_concepto_multa.toString());
        this.setDisplayField(ConceptoMultaDS.Fields.descripcion.toString());
        this.setSortField(ConceptoMultaDS.Fields.id_concepto_multa.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(250);

        this.setWidth(250);
    }
}

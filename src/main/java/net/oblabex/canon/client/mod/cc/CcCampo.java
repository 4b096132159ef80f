/*
 * Combo box of fields that stores id_campo and shows alias_campo, listing each field's alias with
 * its entity's alias. It takes an entity combo in the constructor. When that combo has a value,
 * its stored value is sent as id_entidad, so only that entity's fields are offered.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.CampoDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcCampo extends CcBasic {

    private CampoDS consultaDS;
    private CcEntidad tEntidad;

    /**
     * entidad may be null; the entity filter is then skipped.
     */
    public CcCampo(CcEntidad entidad) {

        super(CampoDS.Fields.id_campo.toString(), "Campo");
        this.tEntidad = entidad;

        consultaDS = CampoDS.getInstance();
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }
        ListGridField alias = new ListGridField(CampoDS.Fields.alias_campo.toString(), 150);
        ListGridField alias_entidad = new ListGridField(CampoDS.Fields.alias_entidad.toString());
        this.setPickListFields(new ListGridField[]{alias, alias_entidad});
        this.setValueField(CampoDS.Fields.id_campo.toString());
        this.setDisplayField(CampoDS.Fields.alias_campo.toString());
        this.setSortField(CampoDS.Fields.alias_campo.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(300);

        this.setWidth(300);
    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;

        if (tEntidad != null && tEntidad.getValue() != null) {
            crit = new Criteria();
            // The stored value of the entity combo is used, as a string.
            crit.addCriteria("id_entidad", tEntidad.getValueAsString());
        }

        if (getValue() == null) {
            return crit;
        } else {
            if (getSelectedRecord() != null) {
                // After a pick, only the entity filter, or an empty one, applies, not the alias
                // text.
                return crit != null ? crit : new Criteria();
            } else if (crit == null) {
                crit = new Criteria();
            }
            String input = getValueAsString();
            if (input.length() != 0) {
                // Typed text joins the entity id in the same criteria.
                crit.addCriteria("input", input);
            }
        }
        return crit;
    }
}

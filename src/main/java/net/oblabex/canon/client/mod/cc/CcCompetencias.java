/*
 * Combo box of competences that stores id_competencia and shows nombre. The soloActivos flag is
 * true after construction and adds a criterion to every filter it builds, matching the activo
 * field to Estado.TRUE's value. Calling setSoloActivos(false) before the list opens removes that
 * criterion.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.CompetenciaDS;
import net.oblabex.canon.client.ds.parametricas.UsuarioCompetenciaDS;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcCompetencias extends CcBasic {

    private CompetenciaDS consultaDS = CompetenciaDS.getInstance();
    /**
     * Set true at the end of the constructor, after all widget setup.
     */
    private boolean soloActivos;

    public CcCompetencias() {

        super(CompetenciaDS.Fields.id_competencia.toString(), "Competencia");

        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField nombre = new ListGridField(CompetenciaDS.Fields.nombre.toString());

        this.setPickListFields(new ListGridField[]{nombre});
        this.setValueField(CompetenciaDS.Fields.id_competencia.toString());
        this.setDisplayField(CompetenciaDS.Fields.nombre.toString());
        this.setSortField(CompetenciaDS.Fields.nombre.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(300);

        this.setWidth(300);
        soloActivos = true;
    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;

        if (getValue() == null) {
            if (soloActivos) {
                // The criterion name comes from UsuarioCompetenciaDS, not from CompetenciaDS.
                return new Criteria(UsuarioCompetenciaDS.Fields.activo.toString(), Estado.TRUE.getEstado());
            } else {
                return crit;
            }
        } else {
            // With a picked record the typed text is ignored; only the active filter, or null, is
            // sent.
            if (getSelectedRecord() != null) {
                if (soloActivos) {
                    return new Criteria(UsuarioCompetenciaDS.Fields.activo.toString(), Estado.TRUE.getEstado());
                } else {
                    return crit;
                }
            } else {
                if (crit == null) {
                    // Unfiltered mode still needs a criteria object here so that input can be
                    // added below.
                    if (!soloActivos) {
                        crit = new Criteria();
                    } else {
                        crit = new Criteria(UsuarioCompetenciaDS.Fields.activo.toString(), Estado.TRUE.getEstado());
                    }
                }
                String input = getValueAsString();
                if (input.length() != 0) {
                    // For example, with soloActivos true and the text "jur", both activo and input
                    // are sent.
                    crit.addCriteria("input", input);
                }
            }
        }
        return crit;
    }

    public boolean isSoloActivos() {
        return soloActivos;
    }

    public void setSoloActivos(boolean soloActivos) {
        this.soloActivos = soloActivos;
    }
}

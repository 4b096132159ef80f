/*
 * Combo box for annotations, filtered by two other combos passed to the constructor: an
 * annotation-type combo and a title combo. Each pick-list fetch reads their current values, so
 * changing either one changes the choices offered here with no extra wiring. The list shows the id
 * and the registration date, and the id is both the stored and the displayed value.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.AnotacionDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcAnotacion extends CcBasic {

    private AnotacionDS consultaDS;
    private CcTipoAnotacion tTipoAnotacion;
    private CcTitulo tTitulo;

    /**
     * Either combo may be null; the filter then skips the type and title criteria.
     */
    public CcAnotacion(CcTipoAnotacion TipoAnotacion, CcTitulo Titulo) {
        super(AnotacionDS.Fields.id_anotacion.toString(), "Anotaci\u00f3n");

        this.tTipoAnotacion = TipoAnotacion;
        this.tTitulo = Titulo;

        consultaDS = AnotacionDS.getInstance();
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField id_anotacion = new ListGridField(AnotacionDS.Fields.id_anotacion.toString(), 200);
        ListGridField fecha_inscripcion = new ListGridField(AnotacionDS.Fields.fecha_inscripcion.toString());

        this.setPickListFields(new ListGridField[]{id_anotacion, fecha_inscripcion});
        this.setValueField(AnotacionDS.Fields.id_anotacion.toString());
        this.setDisplayField(AnotacionDS.Fields.id_anotacion.toString());
        this.setSortField(AnotacionDS.Fields.id_anotacion.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(300);

        this.setWidth(300);
    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;

        // Filter by the selected annotation type and title when both are set
        if (tTipoAnotacion != null && tTitulo != null && tTipoAnotacion.getValue() != null && tTitulo.getValue() != null) {

            // Both ids are sent as strings taken from getValueAsString.
            crit = new Criteria();
            crit.addCriteria("id_tipo_anotacion", tTipoAnotacion.getValueAsString());
            crit.addCriteria("id_titulo", tTitulo.getValueAsString());
        }

        // With no own value, the type and title filter (or null) is returned as is.
        if (getValue() == null) {
            return crit;
        } else {
            if (getSelectedRecord() != null) {
                // A chosen record keeps the type and title filter but drops its own text.
                return crit != null ? crit : new Criteria();
            } else if (crit == null) {
                crit = new Criteria();
            }
            String input = getValueAsString();
            if (input.length() != 0) {
                // Typed text such as "12" is added beside the type and title ids in the same
                // criteria.
                crit.addCriteria("input", input);
            }
        }
        return crit;
    }
}

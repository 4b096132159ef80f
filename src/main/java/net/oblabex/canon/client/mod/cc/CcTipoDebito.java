/*
 * Configures a combo field over TipoDebitoDS records that stores id_tipo_debito and shows
 * descripcion. The dropdown has descripcion and estado columns and is ordered by id.
 * getPickListFilterCriteria controls whether each fetch is narrowed by the typed text.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.cartera.TipoDebitoDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTipoDebito extends CcBasic {

    private TipoDebitoDS consultaDS;

    public CcTipoDebito() {
        super(
                TipoDebitoDS.Fields.id_tipo_debito.toString(),
                "Tipo Débito");
        
        consultaDS = TipoDebitoDS.getInstance();
        
        // A QUERY-type TipoDebitoDS supplies options directly; otherwise its getConsultaDS()
        // source does.
        if (consultaDS.TYPE.toString().equals(
                BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField descCorta = new ListGridField(
        		TipoDebitoDS.Fields.descripcion.toString());

        ListGridField estado = new ListGridField(
        		TipoDebitoDS.Fields.estado.toString());

        this.setPickListFields(descCorta, estado);
        this.setValueField(TipoDebitoDS.Fields.id_tipo_debito.toString());
        this.setDisplayField(TipoDebitoDS.Fields.descripcion.toString());
        // Sorting uses the id rather than the shown descripcion, so options appear in id order,
        // not alphabetically.
        this.setSortField(TipoDebitoDS.Fields.id_tipo_debito.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(300);
        this.setWidth(300);

    }

    /**
     * A null value returns null criteria, and a value that already matches a record returns empty
     * criteria so every option is listed again. When nothing matches, the typed string is sent as
     * the input criterion: typing "cuota" sends input = "cuota". A zero-length string keeps the
     * empty criteria.
     */
    protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;
        if (this.getValue() == null) {
            return crit;
        } else {
            if (this.getSelectedRecord() != null) {
                return new Criteria();
            } else {
                if (crit == null) {
                    crit = new Criteria();
                }

                String input = this.getValueAsString();

                if (input.length() != 0) {
                    crit = new Criteria("input", input);
                }
            }
            return crit;

        }
    }

}

/*
 * Configures a combo field over TipoTramitesDS records that stores id_tipo_tramite. It shows and
 * sorts by descripcion, and the dropdown lists descripcion beside a notifica column.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.TipoTramitesDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTipoTramite extends CcBasic {

    private TipoTramitesDS consultaDS;

    public CcTipoTramite() {
        super(
                TipoTramitesDS.Fields.id_tipo_tramite.toString(),
                "Tipo Tramite");

        consultaDS = TipoTramitesDS.getInstance();

        // A QUERY-type TipoTramitesDS serves options itself; any other type hands over its
        // getConsultaDS() source.
        if (consultaDS.TYPE.toString().equals(
                BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField nombre = new ListGridField(
        		TipoTramitesDS.Fields.descripcion.toString());

        ListGridField notifica = new ListGridField(
        		TipoTramitesDS.Fields.notifica.toString());

        this.setPickListFields(nombre, notifica);
        this.setValueField(TipoTramitesDS.Fields.id_tipo_tramite.toString());
        // The value stored is the id, while the user sees and searches the descripcion text.
        this.setDisplayField(TipoTramitesDS.Fields.descripcion.toString());
        this.setSortField(TipoTramitesDS.Fields.descripcion.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(300);
        this.setWidth(300);
    }
}

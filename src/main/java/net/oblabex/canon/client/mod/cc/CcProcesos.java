/*
 * Configures a combo field over ProcesoDS records that stores valor rather than an id and shows
 * nombre. Its dropdown lists a 110-pixel nombre column and a descripcion column, sorted by nombre,
 * and the chosen value can be cleared by clicking.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.ProcesoDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcProcesos extends CcBasic {

    private ProcesoDS consultaDS;

    public CcProcesos() {
        super(
                ProcesoDS.Fields.valor.toString(),
                "Procesos ETL");

        consultaDS = ProcesoDS.getInstance();

        // A QUERY-type ProcesoDS is used as the option source directly; otherwise its
        // getConsultaDS() source is used instead.
        if (consultaDS.TYPE.toString().equals(
                BaseDataSource.TypeDS.QUERY.toString())) {
            setOptionDataSource(consultaDS);
        } else {
            setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField nombre = new ListGridField(
        		ProcesoDS.Fields.nombre.toString(),
                110);

        ListGridField notifica = new ListGridField(
        		ProcesoDS.Fields.descripcion.toString());

        this.setPickListFields(nombre, notifica);
        // The stored value and the shown text come from different fields, so code reading the
        // item's value gets valor, not nombre.
        this.setValueField(ProcesoDS.Fields.valor.toString());
        this.setDisplayField(ProcesoDS.Fields.nombre.toString());
        this.setSortField(ProcesoDS.Fields.nombre.toString());
        this.setOnClickClear(true);
        this.setShowPickerIcon(true);
        this.setPickListWidth(350);
        this.setWidth(300);
    }

}

/*
 * Combo box of annuities, each shown with its start and end dates; the annuity value is both
 * stored and displayed. setTitulo and setEtapa hold a title id and a stage id that scope the list.
 * A titulo of -1 means unscoped, and etapa is sent only when titulo is set. Both should be set
 * before the pick list opens, because the filter reads them on every fetch.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.transaction.AnualidadesSigDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcAnualidadesSiguientes extends CcBasic {

    private AnualidadesSigDS consultaDS;
    /**
     * -1 is the "not set" marker tested in getPickListFilterCriteria.
     */
    private int titulo = -1;
    private int etapa = -1;

    public CcAnualidadesSiguientes() {

        super(AnualidadesSigDS.Fields.anualidad.toString(), "Anualidades");

        consultaDS = AnualidadesSigDS.getInstance();
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }

        ListGridField nombre = new ListGridField(AnualidadesSigDS.Fields.anualidad.toString(), 76);
        ListGridField fecha_ini = new ListGridField(AnualidadesSigDS.Fields.fecha_inicio.toString(), 110);
        ListGridField fecha_fin = new ListGridField(AnualidadesSigDS.Fields.fecha_fin.toString(), 110);

        this.setPickListFields(new ListGridField[]{nombre, fecha_ini, fecha_fin});
        this.setValueField(AnualidadesSigDS.Fields.anualidad.toString());
        this.setDisplayField(AnualidadesSigDS.Fields.anualidad.toString());
        this.setSortField(AnualidadesSigDS.Fields.anualidad.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(300);

        this.setWidth(300);
    }

    @Override
    protected Criteria getPickListFilterCriteria() {
        Criteria crit = null;
        if (getTitulo() != -1) {
            crit = new Criteria();
            crit.addCriteria("id_titulo", getTitulo());
            crit.addCriteria("id_etapa", getEtapa());
        }

        // With no own value, only the title and stage scope is sent, or null when titulo is -1.
        if (getValue() == null) {
            return crit;
        } else {
            if (getSelectedRecord() != null) {
                // A selected record resets to a fresh criteria, so the displayed annuity text is
                // not used.
                crit = new Criteria();

            }
            if (crit == null) {
                crit = new Criteria();
            }
            // This re-adds the scope after the reset above; when there was no reset, the same keys
            // go onto the criteria built at the top of the method.
            if (getTitulo() != -1) {
                crit.addCriteria("id_titulo", getTitulo());
                crit.addCriteria("id_etapa", getEtapa());
            }

            String input = getValueAsString();
            if (input.length() != 0) {
                // Typed text replaces everything built so far, so the scope is rebuilt on the new
                // criteria; for example, titulo 5, etapa 2 and input "3" send input=3, id_titulo=5
                // and id_etapa=2.
                crit = new Criteria("input", input);

                if (getTitulo() != -1) {
                    crit.addCriteria("id_titulo", getTitulo());
                    crit.addCriteria("id_etapa", getEtapa());
                }
            }
        }

        return crit;
    }

    public int getTitulo() {
        return titulo;
    }

    public void setTitulo(int titulo) {
        this.titulo = titulo;
    }

    public int getEtapa() {
        return etapa;
    }

    public void setEtapa(int etapa) {
        this.etapa = etapa;
    }
}

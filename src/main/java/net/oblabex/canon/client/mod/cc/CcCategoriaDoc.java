/*
 * Combo box for document categories that stores id_categoria_doc and shows and sorts by nombre. It
 * does not override the pick-list filter, so filtering is whatever CcBasic supplies.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.CategoriaDocDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcCategoriaDoc extends CcBasic {

    private CategoriaDocDS consultaDS = CategoriaDocDS.getInstance();

    public CcCategoriaDoc() {

        super(CategoriaDocDS.Fields.id_categoria_doc.toString(), "Categoria Doc.");

        // The singleton is used when its type is QUERY; otherwise its getConsultaDS companion is
        // used.
        if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
            this.setOptionDataSource(consultaDS);
        } else {
            this.setOptionDataSource(consultaDS.getConsultaDS());
        }
        ListGridField descripcion = new ListGridField(CategoriaDocDS.Fields.nombre.toString());
        this.setPickListFields(new ListGridField[]{descripcion});
        this.setValueField(CategoriaDocDS.Fields.id_categoria_doc.toString());
        this.setDisplayField(CategoriaDocDS.Fields.nombre.toString());
        this.setSortField(CategoriaDocDS.Fields.nombre.toString());
        this.setShowPickerIcon(true);
        this.setPickListWidth(300);

        this.setWidth(300);
    }
}

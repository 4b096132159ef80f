/*
 * Describes the document type entity: a hidden key, a required name of up to 64 characters, an
 * optional description, and a required category id. The grid shows the category's name through
 * nombre_categ, which is not declared as a data source field. The edit form swaps the category id
 * for a CcCategoriaDoc item. getInstance lazily creates one CRUD instance over module and report
 * "tipo_doc".
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcCategoriaDoc;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoDocumentoDS extends BaseDataSource {

  /**
   * Cached single instance, created on the first call to getInstance.
   */
  private static TipoDocumentoDS instance = null;

  public enum Fields {
    id_tipo_doc,
    nombre,
    descripcion,
    id_categoria_doc,
    nombre_categ
  }

  public static TipoDocumentoDS getInstance() {
    if (instance == null)
      instance = new TipoDocumentoDS(TypeDS.CRUD, "tipo_doc", "tipo_doc");
    return instance;
  }

  public TipoDocumentoDS(TypeDS typeDS, String mod_name, String jasper_name) {
    super(typeDS, mod_name, jasper_name);
  }

  @Override
  public DataSourceField[] defineDataSourceFields() {
    Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

    DataSourceField f;
    // The key is hidden in the data source and in the grid, so users never edit or see it.
    f = new DataSourceField(Fields.id_tipo_doc.toString(), FieldType.INTEGER,
        "Id Tipo Doc");
    f.setPrimaryKey(true);
    f.setHidden(true);
    fieldsDS.add(f);

    // The last constructor argument is the maximum length: 64 for nombre and 256 for descripcion.
    f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre",
        64);
    f.setRequired(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT,
        "Descripción", 256);
    fieldsDS.add(f);

    // The category id is required, so a record cannot be saved without a category chosen through
    // the CcCategoriaDoc item.
    f = new DataSourceField(Fields.id_categoria_doc.toString(),
        FieldType.INTEGER, "id_categoria_doc", 256);
    f.setRequired(true);
    fieldsDS.add(f);

    return fieldsDS.toArray(new DataSourceField[0]);
  }

  @Override
  public ListGridField[] defineListGridFields() {
    Collection<ListGridField> fields = new ArrayList<ListGridField>();

    CellFormat format = new CellFormat();
    ListGridField f;

    f = new ListGridField(Fields.id_tipo_doc.toString(), "Id Tipo Doc", 10);
    f.setHidden(true);
    fields.add(f);

    f = new ListGridField(Fields.nombre.toString(), "Nombre", 200);
    fields.add(f);

    f = new ListGridField(Fields.descripcion.toString(), "Descripción");
    fields.add(f);

    // Shows the category's name rather than its numeric id, in a 280-wide column.
    f = new ListGridField(Fields.nombre_categ.toString(), "Categoria", 280);
    fields.add(f);

    return fields.toArray(new ListGridField[0]);
  }

  @Override
  public FormItem[] defineReplaceFieldItem() {
    Collection<FormItem> items = new ArrayList<FormItem>();

    FormItem nombre = new CcTextItem(EtapaDS.Fields.nombre.toString(), "Nombre");
    // Each of the three form items is 300 wide, so they line up in one column.
    nombre.setWidth(300);
    items.add(nombre);

    FormItem descripcion = new TextAreaItem(EtapaDS.Fields.descripcion.toString(),
        "Descripción");
    descripcion.setWidth(300);
    items.add(descripcion);

    CcCategoriaDoc id_categoria_doc = new CcCategoriaDoc();
    id_categoria_doc.setWidth(300);
    items.add(id_categoria_doc);

    return items.toArray(new FormItem[0]);
  }
}

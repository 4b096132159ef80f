/*
 * Describes the annual status type entity: a hidden integer key, a required status code of up to 6
 * characters and a required name of up to 64. The grid and the edit form both right-align the
 * code, so it reads the same way in list and form. getInstance lazily creates one CRUD instance
 * over module and report "tipo_est_anual".
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoEstadoAnualDS extends BaseDataSource {

  /**
   * Cached single instance, null until the first getInstance call.
   */
  private static TipoEstadoAnualDS instance = null;

  public enum Fields {
    id_tipo_estado_anual,
    cod_estado,
    nombre
  }

  public static TipoEstadoAnualDS getInstance() {
    if (instance == null)
      instance = new TipoEstadoAnualDS(TypeDS.CRUD,"tipo_est_anual", "tipo_est_anual");
    return instance;
  }

  public TipoEstadoAnualDS(TypeDS typeDS,String mod_name, String jasper_name) {
    super(typeDS,mod_name, jasper_name);
  }

  @Override
  public DataSourceField[] defineDataSourceFields() {
    Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

    DataSourceField f;

    // Hidden primary key; the grid column for it is hidden too.
    f = new DataSourceField(Fields.id_tipo_estado_anual.toString(),FieldType.INTEGER,"Id Tipo Estado Anual");
    f.setPrimaryKey(true);
    f.setHidden(true);
    fieldsDS.add(f);

    // The length argument caps cod_estado at 6 characters, and required means a code must be
    // given.
    f = new DataSourceField(Fields.cod_estado.toString(), FieldType.TEXT, "Codigo Estado",6);
    f.setRequired(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre",64);
    f.setRequired(true);
    fieldsDS.add(f);

    return fieldsDS.toArray(new DataSourceField[0]);
  }

  @Override
  public ListGridField[] defineListGridFields() {
    Collection<ListGridField> fields = new ArrayList<ListGridField>();

    CellFormat format = new CellFormat();
    ListGridField f;

    f = new ListGridField(Fields.id_tipo_estado_anual.toString(), "Id Tipo Estado Anual",10);
    f.setHidden(true);
    fields.add(f);

    // The code column is 180 wide and right-aligned, matching the right-aligned text of the
    // cod_estado form item.
    f = new ListGridField(Fields.cod_estado.toString(), "Codigo Estado",180);
    f.setAlign(Alignment.RIGHT);
    fields.add(f);

    f = new ListGridField(Fields.nombre.toString(), "Nombre");
    fields.add(f);

    return fields.toArray(new ListGridField[0]);
  }

  @Override
  public FormItem[] defineReplaceFieldItem() {

    Collection<FormItem> items = new ArrayList<FormItem>();

    // The form has no item for the key, only the code and the name.
    FormItem cod_estado = new CcTextItem(Fields.cod_estado.toString(), "Codigo Estado");
    cod_estado.setWidth(150);
    cod_estado.setTextAlign(Alignment.RIGHT);
    items.add(cod_estado);

    // The name field is twice as wide as the code field, 300 against 150.
    FormItem nombre = new CcTextItem(Fields.nombre.toString(), "Nombre");
    nombre.setWidth(300);
    items.add(nombre);

    return items.toArray(new FormItem[0]);
  }
}

/*
 * Describes novedad_rev_tit records for the shared CRUD base data source. The Fields enum names
 * each column, defineDataSourceFields builds typed fields from those names, and
 * defineReplaceFieldItem supplies the edit form items. getInstance creates one instance lazily and
 * gives every caller that same instance. In the form, a change handler on the state item decides
 * whether the observaciones text area is required.
 */
package net.oblabex.canon.client.ds.alarmas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcEstadoRev;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class NovedadRevTitDS extends BaseDataSource {
  /**
   * Created on the first getInstance call and reused afterwards; the public constructor can still
   * build separate instances.
   */
  private static NovedadRevTitDS instance;

  public enum Fields {
    id_novedad_rev_tit, id_titulo, id_anual_etapa, id_estado_rev, fecha_rev, observaciones, sin_gestion
  }

  public static NovedadRevTitDS getInstance() {

    if (instance == null) {
      instance = new NovedadRevTitDS(TypeDS.CRUD, "novedad_rev_tit", null);
    }
    return instance;
  }

  /**
   * Constructor Inicializa datos necesarios para su uso
   * 
   * @param typeDS
   * @param mod_name
   * @param jasper_name
   */
  public NovedadRevTitDS(final TypeDS typeDS, final String mod_name, final String jasper_name) {
    super(typeDS, mod_name, jasper_name);
  }

  // Define columnas que se crean a partir de los campos del bean
  public DataSourceField[] defineDataSourceFields() {
    CellFormat format;
    DataSourceField f;
    final Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

    // Formatos especiales
    format = new CellFormat();
    format.setDecimals(0);

    // Each field is keyed by its enum constant's name, so renaming a constant renames that key in
    // every record.
    f = new DataSourceField(Fields.id_novedad_rev_tit.toString(), FieldType.INTEGER, "Id Novedad");
    f.setPrimaryKey(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo");
    f.setRequired(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "Id Anual Etapa");
    f.setRequired(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.id_estado_rev.toString(), FieldType.INTEGER, "Estado Revisión");
    f.setRequired(true);
    fieldsDS.add(f);

    // Hidden from display but required, so a save needs a value that the user never sees in the
    // form.
    f = new DataSourceField(Fields.fecha_rev.toString(), FieldType.DATE, "Fecha Revisión");
    f.setHidden(true);
    f.setRequired(true);
    fieldsDS.add(f);

    // The fourth argument limits the text to 512 characters.
    f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 512);

    fieldsDS.add(f);

    return fieldsDS.toArray(new DataSourceField[] {});
  }

  // Columnas visibles en el Grid
  @Override
  public ListGridField[] defineListGridFields() {
    // Returns null, so no grid columns are declared for this source.
    return null;
  }

  // Columnas visibles en el form; observaciones es obligatoria si el estado es 1
  public FormItem[] defineReplaceFieldItem() {
    CcTitulo tit = new CcTitulo();
    CcEstadoRev estadoRev = new CcEstadoRev();
    TextAreaItem observaciones = new TextAreaItem("observaciones", "Observaciones");
    observaciones.setColSpan(4);
    observaciones.setWidth("100%");

    // Runs on every change of the state item. A value of 1 makes observaciones required; any other
    // value, or a cleared one (null), makes it optional again.
    estadoRev.addChangedHandler(new ChangedHandler() {

      @Override
      public void onChanged(ChangedEvent event) {
        if (estadoRev.getValue() != null && "1".equals(estadoRev.getValueAsString())) {
          observaciones.setRequired(true);
        } else {
          observaciones.setRequired(false);
        }

        // Redraws the text area so the new required flag shows in the form at once.
        observaciones.redraw();
      }
    });

    final FormItem[] array =
        new FormItem[] {tit, estadoRev, observaciones};
    return array;
  }
}

/*
 * Describes the annotation type entity: an integer key, a name and a boolean modifica flag, read
 * by attribute name from the Fields enum. getInstance lazily creates one CRUD instance over module
 * "rmn_tipo_anotacion" with no report name. It declares no grid columns or replacement form items.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class TipoAnotacionDS extends BaseDataSource {

	/**
	 * Cached single instance, null until getInstance first runs.
	 */
	private static TipoAnotacionDS instance = null;
  
  //Atributos de la entidad
  public enum Fields { id_tipo_anotacion, nombre, modifica } 

  public static TipoAnotacionDS getInstance() {
    if (instance == null)
      instance = new TipoAnotacionDS(TypeDS.CRUD,"rmn_tipo_anotacion",null);
    return instance;
  }

  public TipoAnotacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
    super(typeDS,mod_name, jasper_name);
  }

  @Override
  public DataSourceField[] defineDataSourceFields() {
    Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
    
    DataSourceField f;

    // id_tipo_anotacion is the only primary key and is not flagged as required.
    f = new DataSourceField(Fields.id_tipo_anotacion.toString(),FieldType.INTEGER,"Id Tipo Anotación");
    f.setPrimaryKey(true);
    fieldsDS.add(f);

    f = new DataSourceField(Fields.nombre.toString(),FieldType.TEXT,"Nombre");
    fieldsDS.add(f);

    f = new DataSourceField(Fields.modifica.toString(),FieldType.BOOLEAN,"Modifica");
    fieldsDS.add(f);

    return fieldsDS.toArray(new DataSourceField[0]);
  }
  
  /**
   * Returns null for both the grid columns and the replacement form items.
   */
  @Override
  public ListGridField[] defineListGridFields() {
    return null;
  }

  @Override
  public FormItem[] defineReplaceFieldItem() {
    return null;
  }
}

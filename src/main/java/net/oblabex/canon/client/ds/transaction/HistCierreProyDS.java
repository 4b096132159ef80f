/*
 * Declares the CRUD data source "hist_cerrar_proyeccion", shared through an instance built on
 * demand. Its records are keyed by the integer id_titulo and carry id_titulo_etapas and cod_titulo
 * as text. It supplies no grid columns and no replacement form items.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Clase de datos del histórico de cierre de proyecciones
 */
public class HistCierreProyDS extends BaseDataSource {

    private static HistCierreProyDS instance;

    /**
     * Enumerador de los campos del DS
     */
    public enum Fields {
        id_titulo,id_titulo_etapas,cod_titulo
    };

    /**
     * Builds the instance on the first call and returns the same object afterwards.
     */
    public static HistCierreProyDS getInstance() {
        if (instance == null) {
            instance = new HistCierreProyDS(BaseDataSource.TypeDS.CRUD, "hist_cerrar_proyeccion", null);
        }
        return instance;
    }
    
    /**
     * The constructor is public, so further instances can be made apart from the one cached by
     * getInstance.
     */
    public HistCierreProyDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
                
        DataSourceField f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id");
            f.setPrimaryKey(true);
            fieldsDS.add(f);
        // Declared as TEXT rather than INTEGER, so its value is handled as a string.
        f = new DataSourceField(Fields.id_titulo_etapas.toString(), FieldType.TEXT, "Titulo Etapas");
            fieldsDS.add(f);            
        f = new DataSourceField(Fields.cod_titulo.toString(), FieldType.TEXT, "Título");
            fieldsDS.add(f);            
        
        return  fieldsDS.toArray(new DataSourceField[0]);
    }

    /**
     * Returns null; defineReplaceFieldItem below likewise returns null.
     */
    @Override
    public ListGridField[] defineListGridFields() {
        return null;
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}//end HistCierreProyDS

/*
 * Declares the CRUD data source "hist_anul_proyeccion_deb", shared through an instance built on
 * demand. Its three fields match those of HistAnulProyecDS, and only the module name passed to the
 * base constructor differs. No field is marked required or primary key, and neither grid columns
 * nor replacement form items are supplied.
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
 * Clase de datos del histórico de anulación de proyecciones de deuda
 */
public class HistAnulProyecDebDS extends BaseDataSource {

    private static HistAnulProyecDebDS instance;

    /**
     * Enumerador de los campos del DS
     */
    public enum Fields {
        id_titulo,cod_titulo,motivo_anu
    };

    /**
     * Builds the instance on the first call and returns the same object on later calls.
     */
    public static HistAnulProyecDebDS getInstance() {
        if (instance == null) {
            instance = new HistAnulProyecDebDS(BaseDataSource.TypeDS.CRUD, "hist_anul_proyeccion_deb", null);
        }
        return instance;
    }
    
    /**
     * The constructor is public, so code can also create instances separate from the cached one.
     */
    public HistAnulProyecDebDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
                
        DataSourceField f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo");
            fieldsDS.add(f);
        f = new DataSourceField(Fields.cod_titulo.toString(), FieldType.TEXT, "Cod Titulo");
            fieldsDS.add(f);           
        f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulación");
            fieldsDS.add(f);
        
        return  fieldsDS.toArray(new DataSourceField[0]);
    }

    /**
     * Returns null, as does defineReplaceFieldItem, so this class supplies only its data fields.
     */
    @Override
    public ListGridField[] defineListGridFields() {
        return null;
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}//end HistAnulProyecDebDS

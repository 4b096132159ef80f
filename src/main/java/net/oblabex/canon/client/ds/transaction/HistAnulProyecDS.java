/*
 * Declares the CRUD data source "hist_anul_proyeccion", shared through an instance built on
 * demand. It has an integer id_titulo and text cod_titulo and motivo_anu fields, none marked
 * required or primary key, and supplies neither grid columns nor replacement form items.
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
 * Clase de datos del histórico de anulación de proyecciones
 */
public class HistAnulProyecDS extends BaseDataSource {

    private static HistAnulProyecDS instance;

    /**
     * Enumerador de los campos del DS
     */
    public enum Fields {
        id_titulo,cod_titulo,motivo_anu
    };

    /**
     * Builds the instance on the first call and hands back that same object afterwards.
     */
    public static HistAnulProyecDS getInstance() {
        if (instance == null) {
            instance = new HistAnulProyecDS(BaseDataSource.TypeDS.CRUD, "hist_anul_proyeccion", null);
        }
        return instance;
    }
    
    /**
     * The constructor is public, so instances besides the one cached by getInstance can be
     * created.
     */
    public HistAnulProyecDS(TypeDS typeDS, String mod_name, String jasper_name) {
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
     * Returns null instead of an array of columns; defineReplaceFieldItem below does the same for
     * form items.
     */
    @Override
    public ListGridField[] defineListGridFields() {
        return null;
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}//end HistAnulProyecDS

/*
 * Describes the client-side CRUD data source "formula", reached through a single instance built on
 * demand, whose records tie a formula text to a norma and an etapa. The data fields declare the
 * ids and the formula text. The grid shows descriptive names instead of those ids. The replacement
 * items make an editing form from a norma selector, an etapa selector and a wide text area.
 * Attribute names come from the Fields enum through toString(), so they must match the names the
 * records carry.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.cc.CcNormaCanon;
import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Formulario de datos que solicita el DLO al servidor
 */
public class FormulaDS extends BaseDataSource {

    private static FormulaDS instance;
    public enum Fields
    {
        id_formula,id_norma,id_etapa,formula,descripcion_nor,
        fecha_vigencia,estado,nombre_eta,descripcion_eta				
        };
        
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static FormulaDS getInstance() {
        if (instance == null) {
            instance = new FormulaDS(BaseDataSource.TypeDS.CRUD, "formula", null);
        }
        return instance;
    }
    

    private FormulaDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
            
        DataSourceField f = new DataSourceField(Fields.id_formula.toString(), FieldType.INTEGER, "Id Formula");
            f.setRequired(true);
            f.setHidden(true);
            fieldsDS.add(f);
		f = new DataSourceField(Fields.id_norma.toString(), FieldType.INTEGER, "Id Norma");
		    f.setRequired(true); 
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.id_etapa.toString(), FieldType.INTEGER, "Id Etapa");
		    f.setRequired(true); 
	        fieldsDS.add(f);
		// The fourth constructor argument sets a length of 1024 for the formula text.
		f = new DataSourceField(Fields.formula.toString(), FieldType.TEXT, "Formula",1024);
                f.setRequired(true); 
	        fieldsDS.add(f);
                
        return  fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        ListGridField f = new ListGridField(Fields.descripcion_nor.toString(), "Norma",100);
        fields.add(f);
        f = new ListGridField(Fields.descripcion_eta.toString(), "Etapa",200);
        fields.add(f);
        f = new ListGridField(Fields.formula.toString(), "Formula");
        fields.add(f);        
        return fields.toArray(new ListGridField[0]);
    }
    
    @Override
    public FormItem[] defineReplaceFieldItem() {
        Collection<FormItem> items=new ArrayList<FormItem>();
            CcNormaCanon norma=new CcNormaCanon();
        items.add(norma);
            CcEtapa etapa=new CcEtapa();
        items.add(etapa);
            TextAreaItem formula=new TextAreaItem(Fields.formula.toString(),"Formula");
            formula.setWidth(725);
            formula.setColSpan(4);
        items.add(formula);
        
        return items.toArray(new FormItem[0]);
    }
}//end FormulaDS

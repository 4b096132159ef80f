/*
 * Describes etapa records for a query data source on module "anual_etapa_cc_etapa": a hidden
 * integer key, a required name and an optional description, listed in a grid with the key hidden.
 * getInstance builds one shared instance on first use.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AnualEtapaCCDS extends BaseDataSource {

	private static AnualEtapaCCDS instance = null;	//SINGLETON
	
	/**
	 * Enum order differs from field order; column order comes only from the explicit order in the
	 * define methods.
	 */
	public static enum Fields {
		id_etapa,
		descripcion,
		nombre,
	}
	
	public static AnualEtapaCCDS getInstance() {
		if(instance == null) {
			instance = new AnualEtapaCCDS(TypeDS.QUERY, "anual_etapa_cc_etapa", null);
		}
		return instance;
	}
	
	public AnualEtapaCCDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
		
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// Campos Etapa
		f = new DataSourceField(Fields.id_etapa.toString(), FieldType.INTEGER, "Id Etapa"); 
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// The fourth argument limits the text length to 64 characters; descripcion allows 256.
		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 64); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 256); 
		fieldsDS.add(f);
		
	
		return fieldsDS.toArray(new DataSourceField[] {});	
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;
		
		// Width 10 hardly matters because the column is hidden.
		f = new ListGridField(Fields.id_etapa.toString(), "Id Etapa", 10);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre.toString(), "Nombre", 200);
		fields.add(f);
		
		// No width given, so this column takes the grid's default sizing.
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});	
	}
	
	public FormItem[] defineReplaceFieldItem() {
		
		return null;
	}
}

/*
 * Declares a QUERY-type data source for the "memCacheHandler" module. It has a single hidden text
 * field, resultado, which is also its key. One shared instance is made on the first getInstance
 * call, with no report name.
 */
package net.oblabex.canon.client.ds.log;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class MemCacheHandlerDS extends BaseDataSource {

	public MemCacheHandlerDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public static enum Fields {
		resultado;
	}


	private static MemCacheHandlerDS instance;  

	public static MemCacheHandlerDS getInstance() {  
		if (instance == null) {  
			// Null is passed as the report name.
			instance = new MemCacheHandlerDS(TypeDS.QUERY,"memCacheHandler",null);  
		}  
		return instance;  
	} 

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The only field serves as the primary key and is hidden.
		DataSourceField f = new DataSourceField(Fields.resultado.toString(), FieldType.TEXT, "Resultado");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}


	/**
	 * Both grid columns and replacement items are null, so only the data field definition is
	 * supplied.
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

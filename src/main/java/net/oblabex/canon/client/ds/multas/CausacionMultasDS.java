/*
 * Declares the causacion_multas records as a CRUD-type data source, with one shared instance
 * created on the first getInstance call. The enum names the attributes. The data field method sets
 * each declared field's type, marks the key and sets which fields are required or hidden. This
 * data source gives no grid columns and no replacement items.
 */
package net.oblabex.canon.client.ds.multas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class CausacionMultasDS extends BaseDataSource {

	/**
	 * Shared instance; it stays null until getInstance first runs.
	 */
	private static CausacionMultasDS instance;
			
	public CausacionMultasDS(TypeDS typeDS,String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public static enum Fields {
		id_causacion_multa, id_tipo_multa, valor, id_tipo_doc, num_doc, 
		fecha_doc, id_concepto_multa,id_titulo,id_debito, sec_debito,
		fecha_doc_multa,fecha_doc_ob,num_doc_multa, genera_recibo;
	}


	public static CausacionMultasDS getInstance() {  
		if (instance == null) {  
			// CRUD type with no report name.
			instance = new CausacionMultasDS(TypeDS.CRUD,"causacion_multas",null);  
		}  
		return instance;  
	} 


	/**
	 * The required fields are id_titulo, valor, id_tipo_multa, id_concepto_multa, num_doc,
	 * id_tipo_doc, fecha_doc and genera_recibo. The key and the id_debito/sec_debito pair are
	 * hidden and not required. The returned array follows the order of addition.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_causacion_multa.toString(), FieldType.INTEGER, "Id Causación Interes");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Título");
		f.setRequired(true);
		fieldsDS.add(f);

		// valor is declared as text, not as a numeric type, so the field type does not check its
		// values as numbers.
		f = new DataSourceField(Fields.valor.toString(), FieldType.TEXT, "Valor");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_multa.toString(), FieldType.INTEGER, "Tipo Multa");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_concepto_multa.toString(), FieldType.INTEGER, "Concepto Multa");
		f.setRequired(true);
		fieldsDS.add(f);

		
		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Número Documento");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_doc.toString(), FieldType.INTEGER, "Tipo Documento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// fecha_doc is the only field typed as a date.
		f = new DataSourceField(Fields.fecha_doc.toString(), FieldType.DATE, "Fecha Documento");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_debito.toString(), FieldType.INTEGER, "Id débito");
		f.setHidden(true);
		fieldsDS.add(f);
	
		f = new DataSourceField(Fields.sec_debito.toString(), FieldType.INTEGER, "Sec débito");
		f.setHidden(true);
		fieldsDS.add(f);
		
		// genera_recibo is a required boolean.
		f = new DataSourceField(Fields.genera_recibo.toString(), FieldType.BOOLEAN, "Genera Recibo");
		f.setRequired(true);
		fieldsDS.add(f);
		
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}


	/**
	 * Returns null, so no grid columns are defined for this data source.
	 */
	@Override
	public ListGridField[] defineListGridFields() {

		
		return null;
	}

	/**
	 * Returns null, so there are no replacement form items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

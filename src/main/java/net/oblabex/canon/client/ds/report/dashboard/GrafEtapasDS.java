package net.oblabex.canon.client.ds.report.dashboard;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
 * Query data source for the graf_etapas module. It passes null as the .jasper name, so no print
 * report is tied to it.
 */
public class GrafEtapasDS extends BaseDataSource {
	//Lista de Campos de la Tabla Virtual
	public static enum Fields{
		count,
		id_etapa,
		nombre
	}
	private static GrafEtapasDS instance;
	
	/**
	 * @return instancia del DS
	 */
	public static GrafEtapasDS getInstance() {
		// Created on the first call and reused afterwards, so every caller shares this one
		// instance.
		if(instance == null) instance = new GrafEtapasDS(TypeDS.QUERY, "graf_etapas", null);
		return instance;	
	}
	
	/**
	 * Constructor del DS Basico
	 * @param typeDS tipo de Fuente de datos
	 * @param mod_name nombre de modulo en el sistema filecode
	 * @param jasper_name nombre del .jasper para impresion
	 */
	public GrafEtapasDS(TypeDS typeDS,String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	/**
	 * Campos del DS
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_etapa.toString(), 
				FieldType.TEXT, "Id Etapa");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.count.toString(), 
				FieldType.TEXT, "Count");
		// id_etapa and count are both marked as primary key, so only the pair together identifies
		// a record.
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField [] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		
		CellFormat format = new CellFormat();
		
		/************Fields Grilla ******************/
		
		f = new ListGridField(Fields.id_etapa.toString(),"Id Etapa",80);
		fields.add(f);
		
		f = new ListGridField(Fields.count.toString(),"Conteo",80);
		fields.add(f);
		
								
		//Nombre Etapa
		f = new ListGridField(Fields.nombre.toString(),"Etapa");
		fields.add(f);
		
		return (ListGridField[]) fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem [] defineReplaceFieldItem() {
		// Returns null rather than an empty array; this data source defines no replacement form
		// items.
		return null;
	}
}

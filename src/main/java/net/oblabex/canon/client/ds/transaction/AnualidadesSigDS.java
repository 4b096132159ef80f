/*
 * Declares a query data source for module "cc_anu_sig" whose records pair an etapa with anualidad
 * figures and a date range. getInstance keeps one lazily created instance. The grid shows
 * anualidades and anualidad with the key hidden, and no form items are supplied.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AnualidadesSigDS extends BaseDataSource {
	
	private static AnualidadesSigDS instance = null;	//SINGLETON
	
	public static enum Fields {
		id_etapa,					//PK
		anualidades,
		anualidad,					//NOT NULL
		fecha_inicio,
		fecha_fin,
	}
	
	/**
	 * Any later call returns the instance created by the first one.
	 */
	public static AnualidadesSigDS getInstance() {
		if(instance == null) {
			instance = new AnualidadesSigDS(TypeDS.QUERY, "cc_anu_sig", null);
		}
		return instance;
	}
	
	public AnualidadesSigDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
		
	}
	
	/**
	 * Fields run in the order key, anualidad, anualidades, then the two dates. Besides the primary
	 * key, only anualidad is required.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_etapa.toString(), FieldType.INTEGER, "Id Etapa"); 
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anualidad.toString(), FieldType.INTEGER, "Anualidad"); 
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anualidades.toString(), FieldType.INTEGER, "Anualidades"); 
		fieldsDS.add(f);

		// Only fecha_inicio receives Canon.DATE_DISPLAY_FORMAT.
		f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio"); 
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);		

		// Declared without a date formatter.
		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin"); 
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});	
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;
		
		f = new ListGridField(Fields.id_etapa.toString(), "Id Etapa", 10);
		f.setHidden(true);
		fields.add(f);
		
		// Fixed width of 200; anualidad after it takes the default width.
		f = new ListGridField(Fields.anualidades.toString(), "Anualidades", 200);
		fields.add(f);
		
		f = new ListGridField(Fields.anualidad.toString(), "Anualidad");
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});
	}
	
	public FormItem[] defineReplaceFieldItem() {
		
		return null;
	}
	
}

/*
 * Describes the web service call log records of the "ca_log_web" module as a QUERY-type data
 * source. The enum names each record attribute. One method declares the typed data fields and
 * another declares the grid columns with their captions and widths. getInstance hands out one
 * shared instance, created on first use. Each call to a define method builds a new array in code
 * order.
 */
package net.oblabex.canon.client.ds.log;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class LogGeneralWebserviceDS extends BaseDataSource {

	/**
	 * Shared instance; it stays null until getInstance first runs.
	 */
	private static LogGeneralWebserviceDS instance;

	/**
	 * Constant names, through toString, are the attribute names bound by the fields and columns,
	 * so renaming one changes the binding.
	 */
	public static enum Fields {
		id,
		usuario,
		cliente,
		servicio,
		fecha_log_ini,
		fecha_log_fin,
		parametros,
		respuesta,
		termino_proceso,
		motivo_error;
	}


	public static LogGeneralWebserviceDS getInstance() {  
		if (instance == null) {  
			// The same string is used as the module name and as the report name.
			instance = new LogGeneralWebserviceDS(TypeDS.QUERY,"ca_log_web","ca_log_web");  
		}  
		return instance;  
	} 
	/**
	 * Constructor
	 */
	public LogGeneralWebserviceDS(TypeDS typeDS,String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * The id key is hidden, and no field here is marked required. Fields enter the list in code
	 * order, which is the order of the returned array.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id.toString(), FieldType.INTEGER, "Id Webservice");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.usuario.toString(), FieldType.TEXT, " Usuario");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.servicio.toString(), FieldType.TEXT, "Servicio");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.cliente.toString(), FieldType.TEXT, "Cliente");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha_log_ini.toString(), FieldType.TEXT, "Fecha Log inicial");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha_log_fin.toString(), FieldType.TEXT, "Fecha Log final");
		fieldsDS.add(f);
		// Apart from the key, termino_proceso is the only field typed as an integer.
		f = new DataSourceField(Fields.termino_proceso.toString(), FieldType.INTEGER, "Termino proceso");
		fieldsDS.add(f);
		f = new DataSourceField(Fields.motivo_error.toString(), FieldType.TEXT, "Motivo error");
		fieldsDS.add(f);
	

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * The grid puts the start and end times right after the log number, both centred at 120
	 * pixels. The usuario attribute appears under the caption "Username", and servicio gets the
	 * widest column at 200 pixels.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		CellFormat cellFormat = new CellFormat();

		ListGridField f = new ListGridField(Fields.id.toString(), "No. Log", 50);
		fields.add(f);

		f = new ListGridField(Fields.fecha_log_ini.toString(), "Fecha Log inicial", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.fecha_log_fin.toString(), "Fecha Log final", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		
		f = new ListGridField(Fields.usuario.toString(), "Username", 100);
		fields.add(f);
		
		f = new ListGridField(Fields.cliente.toString(), "Cliente", 100);
		fields.add(f);

		f = new ListGridField(Fields.servicio.toString(), "Servicio", 200);
		fields.add(f);
		
		f = new ListGridField(Fields.termino_proceso.toString(), "Termino proceso", 120);
		fields.add(f);
		f = new ListGridField(Fields.motivo_error.toString(), "Motivo error", 100);
		fields.add(f);
		

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns null, so no replacement form items are supplied.
	 */
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	
}

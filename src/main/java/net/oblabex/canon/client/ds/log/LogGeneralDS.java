/*
 * Describes the general log records of the "log_general" module as a QUERY-type data source. One
 * method lists the typed data fields with their key, hidden and required flags. Another lists the
 * grid columns with their captions and pixel widths. getInstance builds one shared instance on its
 * first call and returns it after that. Field names come from the Fields enum through toString, so
 * a constant's name is the record attribute it binds to.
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

/**
 * Log general del sistema.
 * 
 */
public class LogGeneralDS extends BaseDataSource {

	/**
	 * Shared instance made by getInstance; it stays null until the first call.
	 */
	private static LogGeneralDS instance;

	/**
	 * Each constant's name, returned by toString, is the attribute name used by both the data
	 * fields and the grid columns, so renaming a constant changes which record value it binds to.
	 */
	public static enum Fields {
		id_log, id_tabla, vigencia, periodo, fecha_log, id_ope_bd, id_mae_bd, id_usuario, 
		cod_func, observacion, des_ope_bd,username,estado,des_mae_bd, es_funcion,rotulo;
	}


	public static LogGeneralDS getInstance() {  
		if (instance == null) {  
			// The same string is passed as both the module name and the report name.
			instance = new LogGeneralDS(TypeDS.QUERY,"log_general","log_general");  
		}  
		return instance;  
	} 
	/**
	 * Constructor
	 */
	public LogGeneralDS(TypeDS typeDS,String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Builds a new list on each call and returns it as an array in the order the fields are added.
	 * id_log is the hidden key, and the other internal ids are hidden too. vigencia, periodo,
	 * id_ope_bd, id_usuario, fecha_log and cod_func are marked required.
	 */
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_log.toString(), FieldType.INTEGER, "Id Log");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tabla.toString(), FieldType.INTEGER, "Id. Tabla");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER, "Vigencia");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.periodo.toString(), FieldType.INTEGER, "Periodo");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_mae_bd.toString(), FieldType.INTEGER, "Id MaeBD");
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_ope_bd.toString(), FieldType.INTEGER, "Id Operación");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_usuario.toString(), FieldType.INTEGER, "Id Usuario");
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// The log date is declared as text, not as a date type, so no date parsing comes from the
		// field type.
		f = new DataSourceField(Fields.fecha_log.toString(), FieldType.TEXT, "Fecha Log");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cod_func.toString(), FieldType.TEXT, "Cod Func.");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.observacion.toString(), FieldType.TEXT, "Observación");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * Each column is given as attribute name, caption and width in pixels. des_mae_bd, des_ope_bd,
	 * username and rotulo have no DataSourceField above, so those columns show whatever attributes
	 * the records carry. periodo and cod_func are declared as data fields but are not shown as
	 * columns.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		CellFormat cellFormat = new CellFormat();

		ListGridField f = new ListGridField(Fields.id_log.toString(), "No. Log", 50);
		fields.add(f);

		f = new ListGridField(Fields.id_tabla.toString(), "Id. Tabla", 60);
		fields.add(f);
		
		f = new ListGridField(Fields.des_mae_bd.toString(), "Nom. Tabla", 100);
		fields.add(f);

		f = new ListGridField(Fields.vigencia.toString(), "Vigencia", 50);
		fields.add(f);
		
		f = new ListGridField(Fields.des_ope_bd.toString(), "Operación", 90);
		fields.add(f);
		
		f = new ListGridField(Fields.username.toString(), "Username", 100);
		fields.add(f);
	
		f = new ListGridField(Fields.fecha_log.toString(), "Fecha Log", 120);
		// Only the date column is centred.
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.rotulo.toString(), "Funcionalidad", 150);
		fields.add(f);

		f = new ListGridField(Fields.observacion.toString(), "Observación", 200);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Returns null, so this data source supplies no replacement form items.
	 */
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	
}

/*
 * Describes the records that link an alarm to a profile, with a mail address and a free-text list
 * of days, as a CRUD data source named "admin_alarma". The Fields enum supplies every column name,
 * so the DataSource fields and the grid columns share one spelling. The grid also shows
 * nombre_per, which is not declared as a DataSource field; its cell shows whatever the fetched
 * record carries under that name. No replacement form items are supplied.
 */
package net.oblabex.canon.client.ds.alarmas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AdminAlarmaDS extends BaseDataSource {

	public static enum Fields {
		id_administra_alarma,id_alarma,id_perfil,correo_electronico,dias_ejecutar,id_tipo_alarma,numero,descripcion,orden,estado,comando,descripcion_tipalar,
		estado_tipalar,nombre_per,estado_per;
	};

	private static AdminAlarmaDS instance;

	/**
	 * The instance is created on the first call and reused afterwards. The public constructor
	 * still allows separate instances with another module name.
	 */
	public static AdminAlarmaDS getInstance() {
		if (instance == null) {
			instance = new AdminAlarmaDS(TypeDS.CRUD, "admin_alarma", null);
		}
		return instance;
	}

	public AdminAlarmaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// The primary key is hidden, so it identifies rows without showing as a column.
		f = new DataSourceField(Fields.id_administra_alarma.toString(), FieldType.INTEGER, "Id Alarma");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Both foreign keys are required, so validation rejects a record that lacks either the
		// alarm or the profile.
		f = new DataSourceField(Fields.id_alarma.toString(), FieldType.INTEGER, "Id Alarma");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_perfil.toString(), FieldType.INTEGER, "Id Perfil");
		f.setRequired(true);
		fieldsDS.add(f);
		
		// The last constructor argument is the field length: 150 characters for the mail address
		// and for the days text.
		f = new DataSourceField(Fields.correo_electronico.toString(), FieldType.TEXT, "Correo Electrónico", 150);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.dias_ejecutar.toString(), FieldType.TEXT, "Días a Ejecutar", 150);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();

		f = new ListGridField(Fields.id_administra_alarma.toString(), "Id Admin Alarma", 10);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre_per.toString(), "Perfil", 180);
		fields.add(f);
		
		f = new ListGridField(Fields.correo_electronico.toString(), "Correo Electrónico");
		fields.add(f);
		
		f = new ListGridField(Fields.dias_ejecutar.toString(), "Días a Ejecutar", 120);
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

/*
 * Defines a CRUD data source named consulta_admin_alarma, the same name being used for module and
 * report. Five fields are declared with types. The grid shows seven columns taken from the wider
 * Fields enum, including descriptions and a profile name that are not among the declared fields.
 * No replacement items are defined.
 */
package net.oblabex.canon.client.ds.report.alarmas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ConsultaAdminAlarmaDS extends BaseDataSource{
	private static ConsultaAdminAlarmaDS instance = null;
	
	public enum Fields{
		id_administra_alarma,
		id_alarma,
		id_perfil,
		correo_electronico,
		dias_ejecutar,
		id_tipo_alarma,
		numero,
		descripcion,
		orden,
		estado,
		comando,
		descripcion_tipalar,
		estado_tipalar,
		nombre_per,
		estado_per
	}
	
	/**
	 * The first call creates the instance and later calls return it.
	 */
	public static ConsultaAdminAlarmaDS getInstance()	{
		if (instance == null) {
			instance = new ConsultaAdminAlarmaDS(TypeDS.CRUD, "consulta_admin_alarma", "consulta_admin_alarma");
		}
		return instance;
	}
	
	public ConsultaAdminAlarmaDS(TypeDS ds_type, String mod_name, String jasper_name) {
		super(ds_type, mod_name, jasper_name);
	}
			
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		// Hidden primary key. The replace chain leaves "Id Alarma" unchanged, so this label is the
		// same as the one on id_alarma.
		f = new DataSourceField(Fields.id_administra_alarma.toString(),   FieldType.INTEGER, "Id Alarma".replace("_", " ").replace("id", "Id").trim());
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// id_alarma and id_perfil are required. The two text fields below are optional and are
		// given a length of 150 through the fourth constructor argument.
		f = new DataSourceField(Fields.id_alarma.toString(), FieldType.INTEGER, "Id Alarma");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_perfil.toString(), FieldType.INTEGER, "Id Perfil");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.correo_electronico.toString(), FieldType.TEXT, "Correo Electrónico",150 );
		fieldsDS.add(f);
	
		f = new DataSourceField(Fields.dias_ejecutar.toString(), FieldType.TEXT, "Días a Ejecutar",150 );
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	/**
	 * Columns are keyed by enum name. The id column is hidden and 10 pixels wide, so the key is
	 * kept in the grid without being shown.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellFormat = new CellFormat();
		ListGridField f;
				
		f = new ListGridField(Fields.id_administra_alarma.toString(), "Id Admin Alarma", 10);	f.setHidden(true);	fields.add(f);
		f = new ListGridField(Fields.descripcion_tipalar.toString(),"Tipo Alarma",150);											fields.add(f);
		f = new ListGridField(Fields.descripcion.toString(), "Alarma");															fields.add(f);
		// estado is not a declared data source field, so its BOOLEAN type is set on the column
		// itself.
		f = new ListGridField(Fields.estado.toString(), "Estado", 120);f.setType(ListGridFieldType.BOOLEAN);						fields.add(f);
		f = new ListGridField(Fields.nombre_per.toString(), "Perfil", 180);														fields.add(f);
		// The correo column has no width argument, unlike its neighbours.
		f = new ListGridField(Fields.correo_electronico.toString(), "Correo Electrónico");										fields.add(f);
		f = new ListGridField(Fields.dias_ejecutar.toString(), "Días a Ejecutar", 120);											fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
	
}

/*
 * Defines a CRUD data source under module name "rmn_anotacion" for records keyed by id_anotacion
 * and carrying id_titulo and id_tipo_anotacion. getInstance lazily creates one instance and
 * returns it on every later call, and the constructor is also public. All nine Fields names are
 * declared as data-source fields, while the grid-column and replacement-item methods return null.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class AnotacionDS extends BaseDataSource {
	private static AnotacionDS instance;

	public static AnotacionDS getInstance() {
		if (instance == null) {
			instance = new AnotacionDS(TypeDS.CRUD, "rmn_anotacion", null);
		}
		return instance;
	}
	
	public AnotacionDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public enum Fields{id_anotacion,id_titulo,id_tipo_anotacion,fecha_inscripcion,cod_titulo,fecha_contrato,fecha_inscripcion_rmn,nombre,modifica};

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// id_anotacion is the primary key, and id_titulo and id_tipo_anotacion are required, so a
		// record missing either fails validation.
		f = new DataSourceField(Fields.id_anotacion.toString(), FieldType.INTEGER, "Id Anotación");f.setPrimaryKey(true);fieldsDS.add(f);
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo");f.setRequired(true);fieldsDS.add(f);
		f = new DataSourceField(Fields.id_tipo_anotacion.toString(), FieldType.INTEGER, "Id Tipo Anotación");f.setRequired(true);fieldsDS.add(f);
		// The three date fields are declared as TEXT, not DATE, so their values are handled as
		// plain strings.
		f = new DataSourceField(Fields.fecha_inscripcion.toString(), FieldType.TEXT, "Fecha Inscripción");fieldsDS.add(f);
		f = new DataSourceField(Fields.cod_titulo.toString(), FieldType.TEXT, "Codigo Titulo");fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha_contrato.toString(), FieldType.TEXT, "Fecha Contrato");fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha_inscripcion_rmn.toString(), FieldType.TEXT, "Fecha Inscripción RMN");fieldsDS.add(f);
		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre");fieldsDS.add(f);
		// modifica is the only BOOLEAN field.
		f = new DataSourceField(Fields.modifica.toString(), FieldType.BOOLEAN, "Modifica");fieldsDS.add(f);
		
		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

/*
 * Describes the persons linked to a request as a query-type data source under module name
 * "rmn_persona", created once by getInstance. Of the twenty Fields names, only id_persona, num_doc
 * and completo are used. defineDataSourceFields declares them as data-source fields keyed on
 * id_persona, and defineListGridFields shows the same three as grid columns, with the id hidden.
 */
package net.oblabex.canon.client.ds.notificador;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class SolicitudPersonaDS extends BaseDataSource {
	private static SolicitudPersonaDS instance;

	public static SolicitudPersonaDS getInstance() {
		if (instance == null) {
			instance= new SolicitudPersonaDS(TypeDS.QUERY, "rmn_persona",null);
		}
		return instance;                   
	}

	private SolicitudPersonaDS(TypeDS typeDS, String mod_name,String jasper_name) {
		super(typeDS, mod_name,jasper_name);
	}

	public enum Fields { id_solicitud_persona,fecha_inicial, fecha_final,estado, id_solicitud,id_persona,id_tipo_rol_persona,
		fecha_firma_contrato,nombre,primer_apellido,segundo_apellido,telefono,celular,correo,correo_alt,raz_soc,num_doc,completo,
		nombre_rol,usuario_canon}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// id_persona is the primary key, so records from this source are identified by person
		// rather than by id_solicitud_persona.
		f = new DataSourceField(Fields.id_persona.toString(),FieldType.INTEGER,"Id Titular");f.setPrimaryKey(true);fieldsDS.add(f);
		f = new DataSourceField(Fields.completo.toString(),FieldType.TEXT,"Titular");fieldsDS.add(f);
		f = new DataSourceField(Fields.num_doc.toString(),FieldType.TEXT,"Documento");fieldsDS.add(f);

		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;

		// The key column exists but is hidden, which leaves Documento and Titular(es) as the
		// visible columns.
		f = new ListGridField(Fields.id_persona.toString(),"Id Titular",80);f.setHidden(true);fields.add(f);
		f = new ListGridField(Fields.num_doc.toString(),"Documento",100);f.setAlign(Alignment.RIGHT);fields.add(f);
		// With no width argument, this column's width is left to the grid.
		f = new ListGridField(Fields.completo.toString(),"Titular(es)");fields.add(f);

		return (ListGridField[]) fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

/*
 * Sets up a CRUD data source under module name "competencia_admin" whose stored fields pair a
 * competencia id with an email and an estado flag. getInstance lazily creates one instance and
 * then reuses it, and because the constructor is public, other code can also build separate
 * instances. defineDataSourceFields declares four fields, and defineListGridFields shows name,
 * document, email and estado columns. defineReplaceFieldItem returns an email text item and a
 * CcCompetencias item.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AdminCompetenciaDS extends BaseDataSource {
	private static AdminCompetenciaDS instance;

	public static AdminCompetenciaDS getInstance() {
		if (instance == null) {
			instance = new AdminCompetenciaDS(TypeDS.CRUD, "competencia_admin", null);
		}
		return instance;
	}
	
	public AdminCompetenciaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public enum Fields{id_competencia_admin,id_competencia,email,estado,nombre,num_doc,id_departamento,activo};

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// id_competencia_admin is the hidden primary key, id_competencia is required, and email is
		// declared with length 256.
		f = new DataSourceField(Fields.id_competencia_admin.toString(), FieldType.INTEGER, "Id Competencia Admin");f.setPrimaryKey(true);f.setHidden(true);fieldsDS.add(f);
		f = new DataSourceField(Fields.id_competencia.toString(), FieldType.INTEGER, "id_competencia");f.setRequired(true);fieldsDS.add(f);
		f = new DataSourceField(Fields.email.toString(), FieldType.TEXT, "email", 256);fieldsDS.add(f);
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");fieldsDS.add(f);
		
		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.id_competencia_admin.toString(), "Id Competencia Admin",10);f.setHidden(true);fields.add(f);
		// nombre and num_doc appear only as grid columns, not among the declared data-source
		// fields.
		f = new ListGridField(Fields.nombre.toString(), "Competencia",350);fields.add(f);
		f = new ListGridField(Fields.num_doc.toString(), "Documento",150);f.setAlign(Alignment.CENTER);fields.add(f);
		f = new ListGridField(Fields.email.toString(), "Email");fields.add(f);
		f = new ListGridField(Fields.estado.toString(), "Estado",120);fields.add(f);

		return (ListGridField[]) fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// The email item is widened to 300, and the array order puts email before the competencia
		// item in the returned items.
		CcTextItem email = new CcTextItem(Fields.email.toString(), "Email");email.setWidth(300);
		CcCompetencias competencia = new CcCompetencias();
		
		FormItem[] array = {
				email,
				competencia
		};
		
		return array;
	}

}

/*
 * Describes revision states as a CRUD data source named "estado_rev". Each state has a required
 * description and three boolean flags: estado, aplica_liquidacion and solicitud_en_proceso. The
 * grid lists the description and the flags but never the key. The form replaces only the
 * description editor, with a text area.
 */
package net.oblabex.canon.client.ds.alarmas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class EstadoRevDS extends BaseDataSource {
	public static enum Fields {
		id_estado_rev, descripcion, estado, aplica_liquidacion,solicitud_en_proceso;
	}

	private static EstadoRevDS instance;

	public static EstadoRevDS getInstance() {
		if (instance == null) {
			instance = new EstadoRevDS(TypeDS.CRUD, "estado_rev", null);
		}
		return instance;
	}

	public EstadoRevDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// The key is hidden here and left out of the grid field list entirely.
		f = new DataSourceField(Fields.id_estado_rev.toString(), FieldType.INTEGER, "Id Estado");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// The description is required and capped at 256 characters. The text area below is set 256
		// pixels wide.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 256);
		f.setRequired(true);
		fieldsDS.add(f);

		// None of the three flags is required, so a new state may leave any of them empty.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.aplica_liquidacion.toString(), FieldType.BOOLEAN, "Aplica Liquidación");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.solicitud_en_proceso.toString(), FieldType.BOOLEAN, "Solicitud en Proceso");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();

		// The description column has no width, so it takes the space left after the three 100- and
		// 120-pixel flag columns.
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		f = new ListGridField(Fields.estado.toString(), "Estado", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.aplica_liquidacion.toString(), "Aplica Liquidación", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.solicitud_en_proceso.toString(), "Solicitud en Proceso", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> fields = new ArrayList<FormItem>();
		FormItem f;

		// Only descripcion gets a replacement editor; every other field keeps its default form
		// item.
		f = new TextAreaItem(Fields.descripcion.toString(), "Descripcion");
		f.setWidth(256);
		fields.add(f);

		return fields.toArray(new FormItem[] {});
	}

}

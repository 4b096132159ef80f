/*
 * Describes alarm definitions as a CRUD data source named "alarma". Each alarm has a type, a
 * number, a description, an order, a boolean state and a command. The grid shows the type by its
 * description, descripcion_tipalar, which is read from fetched records rather than declared here.
 * defineReplaceFieldItem supplies three editors: a type picker for the alarm type, a text area for
 * the description and a text item for the command.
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

import net.oblabex.canon.client.mod.cc.CcTipoAlarma;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class AlarmaDS extends BaseDataSource {

	public static enum Fields {
		id_alarma,id_tipo_alarma,numero,descripcion,orden,estado,comando,descripcion_tipalar,
		estado_tipalar;
	};

	private static AlarmaDS instance;

	public static AlarmaDS getInstance() {
		if (instance == null) {
			instance = new AlarmaDS(TypeDS.CRUD, "alarma", null);
		}
		return instance;
	}

	public AlarmaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		// The key is hidden and also has a hidden grid column, so rows keep their identity without
		// showing it.
		f = new DataSourceField(Fields.id_alarma.toString(), FieldType.INTEGER, "Id Alarma");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Only id_tipo_alarma, descripcion and comando are required. The number, order and state
		// may stay empty on a new record.
		f = new DataSourceField(Fields.id_tipo_alarma.toString(), FieldType.INTEGER, "Id Tipo Alarma");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.numero.toString(), FieldType.INTEGER, "Número", 20);
		fieldsDS.add(f);
		
		// Descriptions may be up to 500 characters, which is why the form below edits them in a
		// text area rather than a single-line item.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 500);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.orden.toString(), FieldType.INTEGER, "Orden", 20);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);
		
		// Commands are capped at 100 characters. The grid column is 250 pixels wide so that most
		// commands fit without being cut off.
		f = new DataSourceField(Fields.comando.toString(), FieldType.TEXT, "Comando", 100);
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();

		f = new ListGridField(Fields.id_alarma.toString(), "Id Alarma", 10);
		f.setHidden(true);
		fields.add(f);
		
		// The readable type description stands in for the numeric id_tipo_alarma, which has no
		// column of its own.
		f = new ListGridField(Fields.descripcion_tipalar.toString(), "Tipo Alarma", 150);
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.numero.toString(), "Número", 60);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		f = new ListGridField(Fields.orden.toString(), "Orden", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.comando.toString(), "Comando", 250);
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();
		FormItem i;

		// CcTipoAlarma is built without a field name here, so the field it edits is decided inside
		// that class.
		CcTipoAlarma id_tipo_alarma = new CcTipoAlarma();
		items.add(id_tipo_alarma);

		i = new TextAreaItem(Fields.descripcion.toString(), "Descripción");
		i.setWidth(300);
		items.add(i);
		
		// Both text editors share a 300-pixel width, which keeps the form aligned.
		i = new CcTextItem(Fields.comando.toString(), "Comando");
		i.setWidth(300);
		items.add(i);
		
		return items.toArray(new FormItem[] {});
	}

}

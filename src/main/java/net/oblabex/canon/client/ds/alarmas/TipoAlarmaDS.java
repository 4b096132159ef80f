/*
 * Describes tipo_alarma records for the shared CRUD base data source, with three fields: a hidden
 * integer key, a required description and a boolean estado. getInstance hands out one lazily built
 * instance. defineDataSourceFields, defineListGridFields and defineReplaceFieldItem give the field
 * definitions, the grid columns and the edit form items, all keyed by the Fields enum names.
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

import net.oblabex.canon.client.ds.parametricas.EtapaDS;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TipoAlarmaDS extends BaseDataSource {
	/**
	 * Built on the first getInstance call; later calls reuse it.
	 */
	private static TipoAlarmaDS instance;

	public enum Fields {
		id_tipo_alarma, descripcion, estado
	}

	public static TipoAlarmaDS getInstance() {

		if (instance == null) {
			instance = new TipoAlarmaDS(TypeDS.CRUD, "tipo_alarma", null);
		}
		return instance;
	}

	/**
	 * Constructor Inicializa datos necesarios para su uso
	 * 
	 * @param typeDS
	 * @param mod_name
	 */
	public TipoAlarmaDS(final TypeDS typeDS, final String mod_name, final String jasperName) {
		super(typeDS, mod_name, jasperName);
	}

	// Define columnas que se crean a partir de los campos del bean
	public DataSourceField[] defineDataSourceFields() {
		DataSourceField f;
		final Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		f = new DataSourceField(Fields.id_tipo_alarma.toString(), FieldType.INTEGER, "Id Tipo Alarma");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		// Required, and limited to 500 characters through the length argument.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 500);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[] {});
	}

	// Columnas visibles en el Grid
	@Override
	public ListGridField[] defineListGridFields() {
		final Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format;
		ListGridField f;

		// Formatos especiales
		format = new CellFormat();
		// The key column is hidden in the grid as well, with a width of 10.
		f = new ListGridField(Fields.id_tipo_alarma.toString(), "Id Tipo Alarma", 10);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);

		// Set to 150 wide and centred for the boolean estado value.
		f = new ListGridField(Fields.estado.toString(), "Estado", 150);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}

	// Columnas visibles en el form
	public FormItem[] defineReplaceFieldItem() {
		FormItem w;
		final Collection<FormItem> items = new ArrayList<FormItem>();
		// The only form item is a 300-wide text area, named with the constant from EtapaDS's
		// Fields enum. The key and estado get no form item here.
		w = new TextAreaItem(EtapaDS.Fields.descripcion.toString(), "Descripción");
		w.setWidth(300);
		items.add(w);
		return items.toArray(new FormItem[] {});
	}

}

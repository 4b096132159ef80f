/*
 * Describes norma_canon records: a hidden integer key, a required description and effective date,
 * and an optional estado flag. getInstance lazily builds and then reuses one instance. The grid
 * lists the same four fields, with the key hidden. The form supplies only the description and the
 * date, so the key and estado are never edited through these items.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class NormaCanonDS extends BaseDataSource {

	private static NormaCanonDS instance = null;

	public static enum Fields {
		id_norma,
		descripcion,
		fecha_vigencia,
		estado
	}
	
	public static NormaCanonDS getInstance() {
		if (instance == null) {
			instance = new NormaCanonDS(
					BaseDataSource.TypeDS.CRUD, 
					"norma_canon",
					"norma_canon");
		}
		return instance;
	}

	public NormaCanonDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		// id_norma is the primary key and is hidden in components that take their fields from this
		// data source.
		DataSourceField f = new DataSourceField(Fields.id_norma.toString(), FieldType.INTEGER, "Id Norma Canon");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// The description is required and capped at 256 characters.
		f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Descripción", 256);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// The date is required, so a record without a fecha_vigencia fails validation.
		f = new DataSourceField(Fields.fecha_vigencia.toString(), FieldType.DATE, "Fecha Vigencia");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);
		
		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat format = new CellFormat();
		
		// Width 10 is set, but the column is hidden.
		ListGridField f = new ListGridField(Fields.id_norma.toString(), "Id Norma Canon", 10);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion.toString(), "Descripción");
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_vigencia.toString(), "Fecha Vigencia", 120);
		fields.add(f);
		
		// estado is centred, unlike the left-aligned text columns.
		f = new ListGridField(Fields.estado.toString(), "Estado", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return (ListGridField[]) fields.toArray(new ListGridField[]{});
	}

	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> fields = new ArrayList<FormItem>();
		
		// A multi-line area is used for the description. Its title, "Descripcion", has no accent,
		// so it differs from the data-source title.
		FormItem f = new TextAreaItem(Fields.descripcion.toString(), "Descripcion");
		f.setWidth(300);
		fields.add(f);
		
		// Both form items are given the same width, 300, so they line up.
		f = new CcDateItem(Fields.fecha_vigencia.toString(), "Fecha Vigencia", false);
		f.setWidth(300);
		fields.add(f);
		
		return fields.toArray(new FormItem[]{});
	}

}

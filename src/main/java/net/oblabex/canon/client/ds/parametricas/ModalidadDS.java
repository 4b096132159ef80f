/*
 * Describes rmn_modalidad records: typed data-source fields with validation, grid columns, and no
 * form items. getInstance lazily builds the one shared instance and reuses it. Required rules and
 * the minimum on duracion_meses sit on the data-source fields, so they hold wherever the record is
 * validated against this data source, not only in one grid or form.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ModalidadDS extends BaseDataSource {

	private static ModalidadDS instance = null;

	public static enum Fields {
		id_modalidad,
		id_ley,
		nombre,
		estado,
		duracion_meses
	}
	
	public static ModalidadDS getInstance() {
		if (ModalidadDS.instance == null) {
			ModalidadDS.instance = new ModalidadDS(
					BaseDataSource.TypeDS.CRUD, 
					"rmn_modalidad",
					"rmn_modalidad");
		}
		return ModalidadDS.instance;
	}

	public ModalidadDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		// This validator has only a lower bound. A duracion_meses of 0 or -3 fails, 1 or 24
		// passes, and there is no upper limit. It is attached only to duracion_meses below.
		IntegerRangeValidator numero =  new IntegerRangeValidator();
		numero.setMin(1);
		
		DataSourceField f = new DataSourceField(Fields.id_modalidad.toString(), FieldType.INTEGER, "Id Modalidad");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// id_ley is required but has no range validator, so any integer passes.
		f = new DataSourceField(Fields.id_ley.toString(), FieldType.INTEGER, "Id Ley");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre", 64);
		f.setRequired(true);
		fieldsDS.add(f);

		// estado is neither required nor validated, so it may be left empty.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.duracion_meses.toString(), FieldType.INTEGER, "Duración Meses");
		f.setValidators(new Validator[] {numero});
		fieldsDS.add(f);

		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat format = new CellFormat();
		
		// Width 10 is set even though the column is hidden. id_ley also gets width 10 and stays
		// visible.
		ListGridField f = new ListGridField(Fields.id_modalidad.toString(), "Id Modalidad", 10);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.id_ley.toString(), "Id Ley", 10);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre.toString(), "Nombre");
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.duracion_meses.toString(), "Duración Meses", 120);
		fields.add(f);

		return (ListGridField[]) fields.toArray(new ListGridField[]{});
	}

	/**
	 * Returns null rather than an array, so no form items are supplied for this data source.
	 */
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

/*
 * Describes firma_competencia records to the Smart GWT client in three forms: typed data-source
 * fields, grid columns and form items. getInstance lazily creates one shared instance and returns
 * it on every later call. Each of the three define methods builds a fresh array on every call and
 * keeps no state between calls. The grid also shows nombre_cop, num_doc and activo, which have no
 * DataSourceField here, so this class gives them no type, length or required rule.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class FirmaCompetenciaDS extends BaseDataSource {

	/**
	 * Holds the shared instance; it stays null until the first getInstance call.
	 */
	private static FirmaCompetenciaDS instance = null;

	public static enum Fields {
		cargo,
		estado,
		representante_competencia,
		id_firma,
		nombre_cop,
		num_doc,
		id_competencia,
		activo
	}
	
	/**
	 * Only the first call constructs an instance. Because the constructor is public, other code
	 * can still create separate instances that this field does not track.
	 */
	public static FirmaCompetenciaDS getInstance() {
		if (instance == null) {
			instance = new FirmaCompetenciaDS(
					BaseDataSource.TypeDS.CRUD, 
					"firma_competencia",
					"firma_competencia");
		}
		return instance;
	}

	public FirmaCompetenciaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		// id_firma is the integer primary key and is hidden in components that draw their fields
		// from this data source.
		DataSourceField f = new DataSourceField(Fields.id_firma.toString(), FieldType.INTEGER, "Id Firma");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_competencia.toString(), FieldType.INTEGER, "Id Competencia");
		f.setHidden(false);
		fieldsDS.add(f);
		
		// The length of 150 caps the name text, and setRequired makes an empty name fail
		// validation.
		f = new DataSourceField(Fields.representante_competencia.toString(), FieldType.TEXT, "Nombre", 150);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.cargo.toString(), FieldType.TEXT, "Cargo", 150);
		f.setRequired(true);
		f.setHidden(false);
		fieldsDS.add(f);
		
		// estado is an optional boolean with length 1, so a record may leave it unset.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado", 1);
		f.setRequired(false);
		f.setHidden(false);
		fieldsDS.add(f);
		
		
		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat format = new CellFormat();
		
		ListGridField f = new ListGridField(Fields.id_firma.toString(), "Id Firma");
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.id_competencia.toString(), "Id Competencia");
		f.setHidden(true);
		fields.add(f);
		
		// nombre_cop and num_doc exist only as grid columns, so their values are shown but not
		// typed or validated by this class.
		f = new ListGridField(Fields.nombre_cop.toString(), "Competencia");
		fields.add(f);
		
		f = new ListGridField(Fields.num_doc.toString(), "No Competencia", 100);
		fields.add(f);
		
		f = new ListGridField(Fields.representante_competencia.toString(), "Nombre");
		fields.add(f);
		
		f = new ListGridField(Fields.cargo.toString(), "Cargo");
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado", 70);
		fields.add(f);
		
		f = new ListGridField(Fields.activo.toString(), "Activo", 70);
		f.setHidden(true);
		fields.add(f);
		
		return (ListGridField[]) fields.toArray(new ListGridField[]{});
	}

	/**
	 * The form offers a CcCompetencias item plus text items for cargo and
	 * representante_competencia. It has no item for estado or id_firma, so those are not edited
	 * here. Heights are given as the string "30".
	 */
	public FormItem[] defineReplaceFieldItem() {
		
		CcCompetencias competencias = new CcCompetencias();
		
		CcTextItem cargo = new CcTextItem(Fields.cargo.toString(), "Cargo");
		
		CcTextItem representante_competencia = new CcTextItem(Fields.representante_competencia.toString(), "Nombre Representante");
		
		cargo.setHeight("30");
		representante_competencia.setHeight("30");
		
		FormItem[] array = new FormItem[] {
				competencias,
				cargo,
				representante_competencia
		};
		
		return array;
	}

}

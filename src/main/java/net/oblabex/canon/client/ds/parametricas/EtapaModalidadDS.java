/*
 * Defines the data source that pairs a modalidad with an etapa, as a CRUD singleton whose module
 * and report name are both "etapa_modalidad"; the private constructor forces access through
 * getInstance. The schema requires both integer ids and a yearly default of at least 1, and it has
 * an optional yearly maximum. The grid shows nombre_mod and descripcion_eta, which the schema does
 * not declare, next to the two yearly values. The form pairs a modalidad picker and an etapa
 * picker with two text items that accept only digits.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.cc.CcModalidad;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;

public class EtapaModalidadDS extends BaseDataSource {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static EtapaModalidadDS instance;

	public static enum Fields {
		/**
		 * Besides the two ids and the yearly values, the enum lists names ending in _eta and _mod;
		 * of these, only nombre_mod and descripcion_eta are used here.
		 */
		id_modalidad, id_etapa, anual_defecto, anual_max, nombre_eta, descripcion_eta, nombre_mod, estado_mod, duracion_meses_mod
	}

	public static EtapaModalidadDS getInstance() {
		if (instance == null) {
			instance = new EtapaModalidadDS(TypeDS.CRUD, "etapa_modalidad", "etapa_modalidad");
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private EtapaModalidadDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fields = new ArrayList<DataSourceField>();
		DataSourceField f;

		// Both ids are required, and neither is marked as primary key.
		f = new DataSourceField(Fields.id_modalidad.toString(), FieldType.INTEGER, "Modalidad");
		f.setRequired(true);
		fields.add(f);

		f = new DataSourceField(Fields.id_etapa.toString(), FieldType.INTEGER, "Etapa");
		f.setRequired(true);
		fields.add(f);
		
		// With min set to 1 and no max, 0 fails and 1 or any larger integer passes.
		IntegerRangeValidator intValidator = new IntegerRangeValidator();
		f = new DataSourceField(Fields.anual_defecto.toString(), FieldType.INTEGER, "Anual Defecto");
		intValidator.setMin(1);
		f.setValidators(intValidator);
		f.setRequired(true);
		fields.add(f);
		
		// No validator and not required, so a blank value or one below anual_defecto is accepted
		// here.
		f = new DataSourceField(Fields.anual_max.toString(), FieldType.INTEGER, "Anual Max");
		fields.add(f);

		return fields.toArray(new DataSourceField[] {});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;

		// On grid fields, the required flag applies when values are edited in the grid itself.
		f = new ListGridField(Fields.nombre_mod.toString(), "Modalidad");
		f.setRequired(true);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion_eta.toString(), "Etapa");
		f.setRequired(true);
		fields.add(f);
		
		f = new ListGridField(Fields.anual_defecto.toString(), "Anual Defecto", 80);
		f.setRequired(true);
		fields.add(f);
		
		f = new ListGridField(Fields.anual_max.toString(), "Anual Max", 80);
		f.setRequired(true);
		fields.add(f);
		
		return fields.toArray(new ListGridField[] {});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		CcModalidad modalidad = new CcModalidad();
		CcEtapa etapa = new CcEtapa();
		
		CcTextItem anualDefecto = new CcTextItem(Fields.anual_defecto.toString(),"Anual Defecto");
		// Only digit keystrokes get through, so "-1" stops at the minus sign; a typed "0" still
		// reaches the schema validator, which rejects it.
		anualDefecto.setKeyPressFilter("[0-9]");
		anualDefecto.setTextAlign(Alignment.RIGHT);
		
		CcTextItem anualMax = new CcTextItem(Fields.anual_max.toString(), "Anual Max");
		// Same digit-only filter, with no minimum enforced for this field.
		anualMax.setKeyPressFilter("[0-9]");
		anualMax.setTextAlign(Alignment.RIGHT);

		// Array order sets the order of the items in the form: modalidad, etapa, then the two
		// yearly values.
		FormItem[] array = { modalidad, etapa, anualDefecto, anualMax };
		return array;
	}
}

/*
 * Describes per-year stage rows for the module "det_liq_gen_deb" as a Smart GWT schema plus a grid
 * column list. Rows are keyed on id_anual_etapa. Each row carries title and stage ids, the year,
 * four dates shown with the application's display format, and three boolean flags. The grid
 * columns are built from field names only, so when the grid is bound to this source they take type
 * and title from the matching schema fields. No form items are defined: the form method returns
 * null. Many Fields constants are not declared in the schema.
 */
package net.oblabex.canon.client.ds.intereses;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class DetLiqGenDebDS extends BaseDataSource {
	/**
	 * Null until getInstance first runs; after that it is shared by every caller.
	 */
	private static DetLiqGenDebDS instance = null;
	public enum Fields {
		valor, id_titulo, id_anual_etapa, fecha_inicio, fecha_fin, anualidad, abreviacion, nombre_etapa, id_etapa, cod_titulo, es_gobernacion, id_debito_old,
		id_persona, nombre, primer_apellido, segundo_apellido, telefono, celular, correo, correo_alt, raz_soc, num_doc, id_titulo_persona,
		id_titular, id_titulo_etapa, fecha_inicio_anu, fecha_fin_anu, estado, liquidado, impreso
	};
	
	/**
	 * Builds the CRUD source for "det_liq_gen_deb" on the first call and returns the same object
	 * afterwards.
	 */
	public static DetLiqGenDebDS getInstance(){
		if (instance == null) {
			instance = new DetLiqGenDebDS(TypeDS.CRUD, "det_liq_gen_deb", null);
		}
		return instance;
	}
	
	public DetLiqGenDebDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "Id Anual Etapa");
		// The key is not hidden in the schema. The grid hides it through its own column instead.
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_titulo_etapa.toString(), FieldType.INTEGER, "Id Titulo Etapa");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.anualidad.toString(), FieldType.INTEGER, "Anualidad");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_inicio.toString(), FieldType.DATE, "Fecha Inicio");
		// All four date fields use the same Canon.DATE_DISPLAY_FORMAT, so changing that constant
		// changes how every one of them is shown.
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		// The year-period dates are declared in the schema but are not added as grid columns
		// below.
		f = new DataSourceField(Fields.fecha_inicio_anu.toString(), FieldType.DATE, "Fecha Inicio Anualidad");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_fin_anu.toString(), FieldType.DATE, "Fecha Fin Anualidad");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.liquidado.toString(), FieldType.BOOLEAN, "Liquidado");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.impreso.toString(), FieldType.BOOLEAN, "Impreso");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		
		// A name-only ListGridField inherits type and title from the schema field of the same name
		// when the grid uses this source. The key column is hidden here because the schema leaves
		// it visible.
		ListGridField f = new ListGridField(Fields.id_anual_etapa.toString());
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.id_titulo_etapa.toString());
		fields.add(f);
		
		f = new ListGridField(Fields.id_titulo.toString());
		fields.add(f);
		
		f = new ListGridField(Fields.anualidad.toString());
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_inicio.toString());
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_fin.toString());
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// The three boolean columns share a fixed width of 70 and are centred, unlike the date and
		// id columns, which get the default width.
		f = new ListGridField(Fields.estado.toString(), 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.liquidado.toString(), 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.impreso.toString(), 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

/*
 * CRUD data source for the "gen_modificacion_etapa" module, shared as one lazily created instance.
 * Of the seventeen Fields names, eight get definitions: id_titulo as primary key, id_etapa, the
 * end date fecha_fin, id_novedad, and the supporting-document type, number, date and notes. No
 * grid columns or replacement form items are defined.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;

public class ModificacionEtapaDS extends BaseDataSource {
	private static ModificacionEtapaDS instance;

    public enum Fields {
    	id_anual_etapa, id_titulo_etapa, id_titulo, anualidad, fecha_inicio, fecha_fin, estado, liquidado, impreso, id_etapa, 
    	id_novedad, anualidades, anhos, doc_soporte, fecha_doc_sop, id_tipo_doc, observaciones    	
    }

    public static ModificacionEtapaDS getInstance() {
        if (instance == null) {
        	instance = new ModificacionEtapaDS(TypeDS.CRUD, "gen_modificacion_etapa", null);
        }
        return instance;
    }
    
	public ModificacionEtapaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

    	Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;

		// Records are matched on id_titulo alone, the only primary key; unlike in several other
		// data sources here, the key is not hidden.
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		// id_etapa is declared TEXT, so its values are handled as strings rather than integers.
		f = new DataSourceField(Fields.id_etapa.toString(), FieldType.TEXT, "Etapa");
		fieldsDS.add(f);
		
		// Only this date carries Canon.DATE_DISPLAY_FORMAT; fecha_doc_sop below has no display
		// formatter set.
		f = new DataSourceField(Fields.fecha_fin.toString(), FieldType.DATE, "fecha_fin");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);
		
        f = new DataSourceField(Fields.id_novedad.toString(), FieldType.INTEGER, "Novedad");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_tipo_doc.toString(), FieldType.INTEGER, "id_tipo_doc");
        fieldsDS.add(f);
		
		// The fourth argument is the maximum length: 20 characters here, and 4000 for
		// observaciones below.
		f = new DataSourceField(Fields.doc_soporte.toString(), FieldType.TEXT, "doc_soporte", 20);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_doc_sop.toString(), FieldType.DATE, "fecha_doc_sop");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.observaciones.toString(), FieldType.TEXT, "observaciones", 4000);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

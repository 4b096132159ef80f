/*
 * CRUD data source for the "notas_debito_reliq" module. Its constructor is private, so getInstance
 * is the only way to obtain it, and that method returns one lazily created shared instance. Four
 * fields are defined, and id_titulo and id_debito together form the primary key. No grid columns
 * or form items are supplied.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;

public class NotasDebitoReliqDS extends BaseDataSource {
	private static NotasDebitoReliqDS instance;

    public enum Fields {
    	id_anual_etapa, id_titulo_etapa, id_titulo, id_debito, sec_debito, valor_total
    }

    public static NotasDebitoReliqDS getInstance() {
        if (instance == null) {
        	instance = new NotasDebitoReliqDS(TypeDS.CRUD, "notas_debito_reliq", null);
        }
        return instance;
    }

	/**
	 * Private, so no second instance can be made from outside the class.
	 */
	private NotasDebitoReliqDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

    	Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;

		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "Id Anual Etapa");
		fieldsDS.add(f);

		// id_debito is a second primary key, typed TEXT, so a record is identified by the pair:
		// title 7 with debit "A1" and title 7 with debit "A2" are different records.
		f = new DataSourceField(Fields.id_debito.toString(), FieldType.TEXT, "Id Debito");
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_titulo_etapa.toString(), FieldType.INTEGER, "Id Titulo Etapa");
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

/*
 * Defines a CRUD data source for the tipo_debito module, which is also passed as its report name,
 * with service_url_cartera as its alternate URL when that property is set. Its four fields are a
 * hidden integer key, a required description, a required short description and a boolean estado.
 * defineListGridFields shows the three visible fields. defineReplaceFieldItem supplies edit items
 * for the two text fields, with the same maximum lengths as their data source fields.
 */
package net.oblabex.canon.client.ds.cartera;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;

/**
 * Tabla de Tipo Debitos del Intercero
 *
 */
public class TipoDebitoDS extends BaseDataSource {

	public static enum Fields {
		id_tipo_debito,
		descripcion,
		desc_corta,
		estado
	}
	
	private static TipoDebitoDS instance = null;
	/**
	 * Stays null when service_url_cartera is absent; it is read only once, on the first
	 * getInstance call.
	 */
	private static String urlAlterna;
	
	public static TipoDebitoDS getInstance() {

		if (instance == null) {
			if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera")!=null) {
				urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
			}
			instance = new TipoDebitoDS(TypeDS.CRUD, "tipo_debito", "tipo_debito", urlAlterna);
		}

		// return the instance of the object
		return instance;
	}

	private TipoDebitoDS(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		super(typeDS, mod_name, jasper_name, urlAlterna);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;
		
		f = new DataSourceField(Fields.id_tipo_debito.toString(),FieldType.INTEGER,"Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);		
		
		// 128*2 caps descripcion at 256 characters, and the text area below uses the same limit.
		f = new DataSourceField(Fields.descripcion.toString(),FieldType.TEXT,"Descripción",128*2);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// The limit of 45 matches the CcTextItem length set in defineReplaceFieldItem.
		f = new DataSourceField(Fields.desc_corta.toString(),FieldType.TEXT,"Descripción Corta",45);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.estado.toString(),FieldType.BOOLEAN,"Estado");
		fieldsDS.add(f);		
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		final CellFormat format = new CellFormat();
		ListGridField f = null;
		
		f = new ListGridField(Fields.descripcion.toString(),"Descripción");
		fields.add(f);
		
		// Width 32*8+4 works out to 260.
		f = new ListGridField(Fields.desc_corta.toString(),"Descripción Corta",32*8+4);
		fields.add(f);
		
		// Width 80+2 works out to 82.
		f = new ListGridField(Fields.estado.toString(),"Estado", 80+2);
		fields.add(f);		
		
		return fields.toArray(new ListGridField[]{});
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Only descripcion and desc_corta get replacement items; id_tipo_debito and estado have
		// none here.
		Collection<FormItem> items = new ArrayList<FormItem>();

		TextAreaItem descripcion = new TextAreaItem(Fields.descripcion.toString(),"Descripción");
		descripcion.setWidth(300);
		// The text area is 300 wide and spans two columns, and its length of 128*2 = 256 equals
		// the descripcion field limit.
		descripcion.setColSpan(2);
		descripcion.setLength(128*2);
		items.add(descripcion);

		CcTextItem desc_corta = new CcTextItem(Fields.desc_corta.toString(),"Descripción Corta");
		desc_corta.setLength(45);
		// Fills the full width of its cell, unlike the fixed width of 300 on the text area.
		desc_corta.setWidth("100%");
		items.add(desc_corta);

		return items.toArray(new FormItem[]{});
	}
}

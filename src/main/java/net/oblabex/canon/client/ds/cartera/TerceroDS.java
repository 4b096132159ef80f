/*
 * Defines a QUERY data source over the mae_ter module for showing third parties compactly in a
 * list grid. getInstance builds the single instance on first use and reads service_url_cartera as
 * an alternate URL when that property exists. defineDataSourceFields declares the id, document
 * number, name and completo fields. defineListGridFields exposes only completo, under the title
 * Tercero.
 */
package net.oblabex.canon.client.ds.cartera;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;

/**
 * Este DS sera usado en un ListGrid para mostrar los 
 * terceros de forma compacta.
 * 
 *
 */
public class TerceroDS extends BaseDataSource {

	private static TerceroDS instance = null;
	/**
	 * Left null when service_url_cartera is absent, and then passed as null to the constructor.
	 */
	private static String urlAlterna;
	
	public static enum Fields {
		id_mae_ter,
		razon_soc,
		num_doc,
		completo
	}

	public static TerceroDS getInstance() {

		if (instance == null) {
			if (AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera")!=null) {
				urlAlterna = AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_cartera").getValue();
			}
			instance = new TerceroDS(TypeDS.QUERY, "mae_ter", null, urlAlterna);
		}

		// return the instance of the object
		return instance;
	}

	private TerceroDS(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		super(typeDS, mod_name, jasper_name, urlAlterna);
	}
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;
		
		// Hidden integer key, kept out of view while it still identifies each record.
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);		
		
		// The fourth argument is the maximum length, so 32 * 2 gives num_doc a limit of 64
		// characters.
		f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Nit/CC", 32 * 2);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// 128 * 2 gives razon_soc a limit of 256 characters; like num_doc, it is required.
		f = new DataSourceField(Fields.razon_soc.toString(), FieldType.TEXT, "Razón Social", 128 * 2);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.completo.toString(), FieldType.TEXT, "Completo");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		ListGridField f;
		
		// Only completo is listed, so num_doc and razon_soc are not shown as columns even though
		// they are declared above.
		f = new ListGridField(Fields.completo.toString(), "Tercero");
		fields.add(f);

		return fields.toArray(new ListGridField[] {});
	}
	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

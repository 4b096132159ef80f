package net.oblabex.canon.client.ds.notificador;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class TitSolicitudCodExpedDS extends BaseDataSource {
	private static TitSolicitudCodExpedDS instance;

	/**
	 * Creates the shared instance on first use and returns it afterwards. It is bound to module
	 * "titulo_solicitud_cod_exped".
	 */
	public static TitSolicitudCodExpedDS getInstance() {
		if (instance == null) {
			instance= new TitSolicitudCodExpedDS(TypeDS.QUERY, "titulo_solicitud_cod_exped",null);
		}
		return instance;                   
	}

	private TitSolicitudCodExpedDS(TypeDS typeDS, String mod_name,String jasper_name) {
		super(typeDS, mod_name,jasper_name);
	}

	/**
	 * The constant names are the field names this data source reads.
	 */
	public enum Fields { id_solicitud,codigo_expediente,area_definitiva,area_solicitada,id_modalidad,notifica}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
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

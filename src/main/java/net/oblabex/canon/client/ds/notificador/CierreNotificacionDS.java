/*
 * Declares a query-type data source over the module name "liquidacion_cierre_anu_1", with no
 * jasper name, reached through a lazily created shared instance. All three define methods return
 * null, so it supplies no fields, grid columns or replacement items of its own, and the Fields
 * enum is the only list of attribute names it uses.
 */
package net.oblabex.canon.client.ds.notificador;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class CierreNotificacionDS extends BaseDataSource {

	public enum Fields{
		id_recibo_solicitud, cod_expediente, id_modalidad , id_etapa, valor,
		fecha_exped_rec , fecha_vence_rec , fecha_notificacion , pago ,
		canon, area, vigencia , num_recibo , id_det_plan_not , id_smdlv
		, id_norma , valor_mensual , formula , anualidad;
	}


	private static CierreNotificacionDS instance;

	public static CierreNotificacionDS getInstance() {
		if (instance == null) {
			instance = new CierreNotificacionDS(TypeDS.QUERY, "liquidacion_cierre_anu_1", null);
		}
		return instance;
	}

	private CierreNotificacionDS(TypeDS typeDS, String mod_name, String jasper_name) {

		super(typeDS, mod_name, jasper_name);
	}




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

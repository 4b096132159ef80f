/*
 * Declares a query-type data source for receipt-request records under module name
 * "recibo_solicitud_up", built once by getInstance and reused afterwards. Its Fields enum repeats
 * the first sixteen names of ReciboSolicitudDS.Fields and adds valor_mensual, formula and
 * anualidad. All three definition methods return null, so it declares no fields, columns or
 * replacement items of its own.
 */
package net.oblabex.canon.client.ds.notificador;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class ReciboSolicitudUpDS extends BaseDataSource {
	private static ReciboSolicitudUpDS instance;

	public static ReciboSolicitudUpDS getInstance() {
		if (instance == null) {
			instance= new ReciboSolicitudUpDS(TypeDS.QUERY, "recibo_solicitud_up",null);
		}
		return instance;                   
	}

	private ReciboSolicitudUpDS(TypeDS typeDS, String mod_name,String jasper_name) {
		super(typeDS, mod_name,jasper_name);
	}

	public enum Fields { id_recibo_solicitud,cod_expediente,id_modalidad,id_etapa,valor,fecha_exped_rec,fecha_vence_rec,fecha_notificacion,
		pago,canon,area,vigencia, num_recibo,id_det_plan_not,id_smdlv,id_norma,valor_mensual,formula,anualidad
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

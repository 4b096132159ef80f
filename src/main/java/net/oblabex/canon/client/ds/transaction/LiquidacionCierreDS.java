/*
 * Query-type data source for the "liquidacion_cierre" module, kept as one lazily created shared
 * instance. It defines no data source fields, grid columns or replacement form items. Its Fields
 * enum only supplies, through toString(), the attribute names callers use to read records.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class LiquidacionCierreDS extends BaseDataSource {
	private static LiquidacionCierreDS instance;
	
    /**
     * Each constant's toString() is its exact name, so each name has to match a record attribute
     * spelled the same way, e.g. fecha_pago_oportuno.
     */
    public enum Fields {
    	id_recibo,vigencia,id_det_liq_canon,vig_liq,num_recibo,fecha_exped_rec,fecha_vence_rec,fecha_pago_oportuno,
    	fecha_anula,pago,id_usuario_anula,anulado,historico,id_debito,valor,id_titulo,fecha_inicio,fecha_fin,
    	anualidad,abreviacion,cod_titulo,id_titular,id_rol_titulo,fecha_inicial,id_titulo_persona,id_novedad,actual,
    	id_persona,nombre,primer_apellido,segundo_apellido,telefono,celular,correo,correo_alt,raz_soc,num_doc,nombre_rol,
    	usuario_canon,es_gobernacion,text_estrev}
    
    /**
     * Builds the instance on the first call and returns that same object afterwards; the jasper
     * name passed is null.
     */
    public static LiquidacionCierreDS getInstance() {
        if (instance == null) {
        	instance = new LiquidacionCierreDS(TypeDS.QUERY, "liquidacion_cierre", null);
        }
        return instance;
    }

	public LiquidacionCierreDS(TypeDS typeDS, String mod_name, String jasper_name) {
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

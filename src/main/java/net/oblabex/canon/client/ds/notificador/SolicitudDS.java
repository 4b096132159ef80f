/*
 * Declares a query-type data source for request records under module name "rmn_solicitud".
 * getInstance builds the single instance on its first call and returns it afterwards, and the
 * private constructor keeps other code from making more.
 */
package net.oblabex.canon.client.ds.notificador;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.client.util.ds.BaseDataSource;

public class SolicitudDS extends BaseDataSource {
	private static SolicitudDS instance;

	public static SolicitudDS getInstance() {
		if (instance == null) {
			instance= new SolicitudDS(TypeDS.QUERY, "rmn_solicitud",null);
		}
		return instance;                   
	}

	private SolicitudDS(TypeDS typeDS, String mod_name,String jasper_name) {
		super(typeDS, mod_name,jasper_name);
	}

	/**
	 * Names the request attributes this data source works with, and each constant's toString value
	 * is the key callers use. The three definition methods below all return null.
	 */
	public enum Fields { id_solicitud,codigo_expediente,fecha_creacion, fecha_radicacion,numero_formulario,observacion,area_solicitada,justificacion_extemporanea,
		documento_soporte,area_definitiva,id_tipo_captura_area,id_competencia,id_modalidad,id_anterior,dir_correo,vereda,
		telefono_contacto,id_municipio,desc_terminos_referencia,id_est_jur_obs_est,nombre_cap,nombre_com,num_doc,id_departamento,
		activo,id_ley,nombre_mod,estado,duracion_meses,nombre_mun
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

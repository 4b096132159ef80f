/*
 * Provides a query-type data source, registered under "inf_gen_not_tram" as both the module name
 * and the jasper name and reached through a lazily created shared instance. It declares no data
 * source fields and no replacement items; it builds only the grid columns. Display types and
 * formatting for these records are therefore set on those columns alone.
 */
package net.oblabex.canon.client.ds.notificador;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;

public class InfGenNotifTramiteDS extends BaseDataSource {


	/**
	 * Constant names are the record attribute keys; apart from nombre_comp and anulado, they
	 * repeat the names used for notification detail lines.
	 */
	public enum Fields {

		id_det_plan_not, id_plan_not, id_tipo_tramite, cod_exp,
		id_titular, fs, fecha_doc, acto, observaciones,area,  id_norma, 
		vigencia,  num_plan, fecha_notificacion, estado, descripcion, 
		notifica, estado_tra, nombre, primer_apellido, segundo_apellido, 
		telefono, celular, correo, correo_alt, raz_soc, num_doc, 
		completo,descripcion_nor, fecha_vigencia, estado_nor, anulado,
		nombre_comp;

	}


	private static InfGenNotifTramiteDS instance;

	public static InfGenNotifTramiteDS getInstance() {

		if (instance == null) {
			instance = new InfGenNotifTramiteDS(TypeDS.QUERY, "inf_gen_not_tram",  "inf_gen_not_tram");
		}
		return instance;
	}

	private InfGenNotifTramiteDS(TypeDS typeDS, String mod_name, String jasper_name) {

		super(typeDS, mod_name, jasper_name);
	}



	@Override
	public DataSourceField[] defineDataSourceFields() {

		// Returns null: no typed data source fields are declared here.
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fieldsDS = new ArrayList<ListGridField>();
		final CellFormat format = new CellFormat();
		ListGridField f = new ListGridField(Fields.nombre_comp.toString(), "Nombre Competencia");	
		fieldsDS.add(f);


		f = new ListGridField(Fields.num_plan.toString(), "Nº Planilla",70);
		f.setAlign(Alignment.CENTER);		
		fieldsDS.add(f);

		f = new ListGridField(Fields.fecha_notificacion.toString(), "Fecha de Notificación",130);
		// The date is read from the record attribute, not from the value argument. It is passed
		// through DateToolSH.invertFormat and then formatDate with the pattern dd/MM/yyyy. If
		// either call throws, the exception is dropped and null is returned for the cell.
		f.setCellFormatter(new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				try {
					return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_notificacion
							.toString())), "dd/MM/yyyy");
				} catch (Exception e) {
				}
				return null;
			}
		});

		fieldsDS.add(f);



		f = new ListGridField(Fields.descripcion.toString(), "Tipo Tramite");	
		fieldsDS.add(f);

		f = new ListGridField(Fields.cod_exp.toString(), "Cod Exp",100);	
		fieldsDS.add(f);				




		f = new ListGridField(Fields.completo.toString(), "Titular");	
		fieldsDS.add(f);	

		f = new ListGridField(Fields.fs.toString(), "Fs",80);	
		fieldsDS.add(f);

		f = new ListGridField(Fields.acto.toString(), "Acto",80);	
		fieldsDS.add(f);

		f = new ListGridField(Fields.anulado.toString(), "Anulado",80);	
		// The boolean display type is set on the column itself, because defineDataSourceFields
		// declares no types.
		f.setType(ListGridFieldType.BOOLEAN);
		fieldsDS.add(f);

		return fieldsDS.toArray(new ListGridField[0]);

	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		return null;
	}

}

/*
 * Describes receipt-request records for a query-type data source and how they appear in a grid.
 * getInstance creates one ReciboSolicitudDS on its first call, with module name "recibo_solicitud"
 * and a null jasper name, and returns that same object on later calls. The Fields enum supplies
 * the attribute names, and defineListGridFields turns fourteen of them into columns. The
 * data-source field and replacement item definitions return null.
 */
package net.oblabex.canon.client.ds.notificador;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.parametricas.ReciboDS;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ReciboSolicitudDS extends BaseDataSource {
	/**
	 * Shared instance; it stays null until getInstance first runs.
	 */
	private static ReciboSolicitudDS instance;

	public static ReciboSolicitudDS getInstance() {
		if (instance == null) {
			instance= new ReciboSolicitudDS(TypeDS.QUERY, "recibo_solicitud",null);
		}
		return instance;                   
	}

	private ReciboSolicitudDS(TypeDS typeDS, String mod_name,String jasper_name) {
		super(typeDS, mod_name,jasper_name);
	}

	/**
	 * Each constant's toString value is the attribute key a grid column binds to, so renaming a
	 * constant changes which attribute that column reads.
	 */
	public enum Fields { id_recibo_solicitud,cod_expediente,id_modalidad,id_etapa,valor,fecha_exped_rec,fecha_vence_rec,fecha_notificacion,
		pago,canon,area,vigencia, num_recibo,id_det_plan_not,id_smdlv,id_norma,id_titular,id_tipo_tramite,nombre_etapa,descripcion_norma,
		nombre_mod,id_persona,nombre,primer_apellido,segundo_apellido,telefono,celular,correo,correo_alt,raz_soc,num_doc,completo,link,anulado
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One CellFormat builds the formatter for the money column below.
		CellFormat format= new CellFormat();
		ListGridField f;

		f = new ListGridField(Fields.cod_expediente.toString(),"Código Expediente",120);f.setAlign(Alignment.CENTER);fields.add(f);
		// Titular and Modalidad pass no width, unlike the columns that pass one such as 120.
		f = new ListGridField(Fields.completo.toString(),"Titular");fields.add(f);
		f = new ListGridField(Fields.num_recibo.toString(),"Recibo Nº",80);f.setAlign(Alignment.RIGHT);fields.add(f);
		f = new ListGridField(Fields.vigencia.toString(),"Vigencia",70);f.setAlign(Alignment.CENTER);fields.add(f);
		// The key comes from ReciboDS.Fields rather than this class's enum, and the formatter
		// built for CellFormat.Format.MONEY controls how the amount is displayed.
		f = new ListGridField(ReciboDS.Fields.valor.toString(),"Valor",120);f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));f.setAlign(Alignment.RIGHT);fields.add(f);
		f = new ListGridField(Fields.nombre_etapa.toString(),"Etapa",100);fields.add(f);
		f = new ListGridField(Fields.descripcion_norma.toString(),"Norma",120);fields.add(f);
		f = new ListGridField(Fields.nombre_mod.toString(),"Modalidad");fields.add(f);
		f = new ListGridField(Fields.fecha_exped_rec.toString(),"Fecha Expedición");f.setAlign(Alignment.CENTER);fields.add(f);
		f = new ListGridField(Fields.fecha_vence_rec.toString(),"Fecha Vencimiento");f.setAlign(Alignment.CENTER);fields.add(f);
		f = new ListGridField(Fields.fecha_notificacion.toString(),"Fecha Notificación");f.setAlign(Alignment.CENTER);fields.add(f);
		// Pago and Anulado are typed BOOLEAN, so the grid treats their values as true or false
		// instead of as text.
		f = new ListGridField(Fields.pago.toString(),"Pago",70);f.setType(ListGridFieldType.BOOLEAN);f.setAlign(Alignment.CENTER);fields.add(f);
		f = new ListGridField(Fields.anulado.toString(),"Anulado",70);f.setType(ListGridFieldType.BOOLEAN);f.setAlign(Alignment.CENTER);fields.add(f);
		f = new ListGridField(Fields.link.toString(),"PDF",50);f.setAlign(Alignment.CENTER);fields.add(f);
		// Columns appear in the order they were added, and toArray with an empty array yields a
		// ListGridField array of the right size.
		return (ListGridField[]) fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}
}

/*
 * Describes the rmn_titulo module as a CRUD data source that records a título's registration date
 * together with the novedad supporting the change. defineDataSourceFields marks five fields as
 * required: the registration date, the novedad type, the support document, the document type and
 * the document date. defineListGridFields shows the code and dates. defineReplaceFieldItem
 * provides form inputs for those values plus a hidden upd_fecha_reg item preset to 1. getInstance
 * keeps one lazily created instance.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.canon.client.mod.cc.CcTipoNovedad;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TituloFechaRegistroDS extends BaseDataSource {
	
	/** ALGORITMO DE SINGLETON **/
	private static TituloFechaRegistroDS instance = null;
	
	/**
	 * Creates the instance once, on the first call, with type CRUD and module rmn_titulo; later
	 * calls return it unchanged.
	 */
	public static TituloFechaRegistroDS getInstance() {
		if (instance == null) {
			instance = new TituloFechaRegistroDS(
				BaseDataSource.TypeDS.CRUD, "rmn_titulo", null);
		}

		return instance;
	}	
	
	public enum Fields {
		/**
		 * Constant names are used as field names through toString(), so they must match the
		 * module's columns exactly.
		 */
		id_titulo, cod_titulo, fecha_contrato, fecha_inscripcion_rmn, fecha_ter,
		motivo_ter, cod_exp, id_novedad, estado, id_tipo_novedad, fecha_registro,
		doc_soporte, fecha_doc_sop, id_tipo_doc, observaciones, aprobada,
		upd_fecha_reg
	};

	/**
	 * Constructor del Datasource.
	 * 
	 * @param _type
	 *            tipo de datasource
	 * @param _mod_name
	 *            nombre del módulo en la bd
	 * @param _jasper_name
	 *            nombre de reporte si lo hay.
	 */
	public TituloFechaRegistroDS(TypeDS _type, String _mod_name,
			String _jasper_name) {
		super(_type, _mod_name, _jasper_name);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.oblabex.client.util.ds.BaseDataSource#defineDataSourceFields()
	 */
	@SuppressWarnings("deprecation")
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>(); 

		// field0 id_titulo
		DataSourceField f = new DataSourceField(Fields.id_titulo.toString(),
			FieldType.INTEGER, "Id Titulo");
		// id_titulo is the primary key here, so each record in this data source is one título.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		// fecha_inscripcion_rmn
		f = new DataSourceField(Fields.fecha_inscripcion_rmn.toString(),
			FieldType.DATE, "Fecha Registro");
		// Required fields must hold a value before the record validates; together these five
		// capture the new date and its supporting novedad.
		f.setRequired(true);
		fieldsDS.add(f);		
		
		// id_tipo_novedad
		f = new DataSourceField(Fields.id_tipo_novedad.toString(),
			FieldType.TEXT, "Tipo Novedad");
		f.setRequired(true);
		fieldsDS.add(f);		
		
		// doc_soporte
		f = new DataSourceField(Fields.doc_soporte.toString(),
			FieldType.INTEGER, "Doc. Soporte Novedad");
		f.setRequired(true);
		fieldsDS.add(f);		
		
		// id_tipo_doc
		f = new DataSourceField(Fields.id_tipo_doc.toString(),
			FieldType.TEXT, "Tipo Doc. Soporte");
		f.setRequired(true);
		fieldsDS.add(f);		
		
		// fecha_doc_sop
		f = new DataSourceField(Fields.fecha_doc_sop.toString(),
			FieldType.DATE, "Fecha Doc. Soporte");
		f.setRequired(true);
		fieldsDS.add(f);			
		
		// observaciones
		f = new DataSourceField(Fields.observaciones.toString(),
			FieldType.TEXT, "Observaciones", 512);
		// The fourth constructor argument limits observaciones to 512 characters.
		fieldsDS.add(f);		
		
		// upd_fecha_reg
		f = new DataSourceField(Fields.upd_fecha_reg.toString(),
			FieldType.TEXT, "UPD");
		// upd_fecha_reg is plain text here and receives its value from the hidden form item in
		// defineReplaceFieldItem.
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineListGridFields()
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();
		
		// FIELD0 id_titulo
		ListGridField f = new ListGridField(Fields.id_titulo.toString(),
                        "Id Titulo", 10);
		// Hidden key column with a nominal width of 10 pixels.
		f.setHidden(true);
		fields.add(f);
		
                // cod_titulo
                f = new ListGridField(Fields.cod_titulo.toString(),
                        "Codigo Expediente");
		fields.add(f); 
                
		// fecha_contrato
		f = new ListGridField(Fields.fecha_contrato.toString(),
			"Fecha Contrato", 130);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// fecha_inscripcion_rmn
		f = new ListGridField(Fields.fecha_inscripcion_rmn.toString(),
			"Fecha Registro", 130);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.oblabex.client.util.ds.BaseDataSource#defineReplaceFieldItem()
	 */
	public FormItem[] defineReplaceFieldItem() {
		// Form items are collected in display order: novedad type, document type, the two dates,
		// observaciones, then the hidden marker.
		Collection<FormItem> items = new ArrayList<FormItem>();
		
		// tipos de novedad
		CcTipoNovedad tip = new CcTipoNovedad();
		items.add(tip);
		
		// tipo de documento
		CcTipoDoc tipDoc = new CcTipoDoc();
		items.add(tipDoc);
		
		// fecha de registro
		CcDateItem fechaReg = new CcDateItem(Fields.fecha_inscripcion_rmn.toString(), 
			"Fecha Registro RMN", false);
		items.add(fechaReg);		
		
		// fecha de documento soporte
		CcDateItem fechaDoc = new CcDateItem(Fields.fecha_doc_sop.toString(), 
			"Fecha Doc. Soporte", false);
		items.add(fechaDoc);	
		
		// observaciones
		TextAreaItem txt = new TextAreaItem(Fields.observaciones.toString(),
			"Observaciones");
		// The text area spans four form columns at full width and 50 pixels high, giving the
		// 512-character observaciones room.
		txt.setWidth("100%");
		txt.setHeight(50);
		txt.setColSpan(4);
		items.add(txt);		
		
                // field upd_fecha_reg
                CcTextItem upd = new CcTextItem(Fields.upd_fecha_reg.toString(), 
                        "upd");
                // Defaults to Integer 1 and stays hidden, so the form holds upd_fecha_reg = 1
                // without any user input.
                upd.setDefaultValue(Integer.valueOf(1));
                upd.setVisible(false);
                items.add(upd);		
		
		return items.toArray(new FormItem[0]);
	}
}

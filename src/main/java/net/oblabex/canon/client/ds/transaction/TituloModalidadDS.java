/*
 * Describes modality assignments of titles as a CRUD data source for the module
 * "rmn_titulo_modalidad", lazily created by getInstance. defineDataSourceFields declares the
 * stored fields: a hidden key, required title and modality ids, inscription and end dates
 * formatted with Canon.DATE_DISPLAY_FORMAT, the news id and a hidden current flag.
 * defineListGridFields lays out the grid, keeping the id columns hidden and adding modality name,
 * news type and approval columns that are bound only by field name. defineReplaceFieldItem returns
 * null.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;

public class TituloModalidadDS extends BaseDataSource{

	private static TituloModalidadDS instance;

	/**
	 * Each constant's name is the attribute key it maps to, so the spelling must match the record
	 * data.
	 */
	public static enum Fields{
		id_titulo_modalidad, id_titulo, id_modalidad, fecha_inscripcion, fecha_fin, 
		id_novedad, id_ley, nombre, estado, duracion_meses, 
		id_tipo_novedad, fecha_registro, id_anotacion, id_tipo_anotacion, doc_soporte, 
		fecha_doc_sop, id_tipo_doc, observaciones, aprobada, nombre_tn, 
		descripcion_tn, actual;
	}

	/**
	 * Builds the instance on the first call, and every later call gets the same object.
	 */
	public static TituloModalidadDS getInstance(){
		if( instance == null ){
			instance = new TituloModalidadDS( TypeDS.CRUD, "rmn_titulo_modalidad", null );
		}
		return instance;
	}

	public TituloModalidadDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		//Id Titulo Modalidad
		f = new DataSourceField( Fields.id_titulo_modalidad.toString(), FieldType.INTEGER, "Id Titulo Modalidad" );
		// Hidden primary key: records are told apart by id_titulo_modalidad even though the grid
		// does not show it.
		f.setPrimaryKey( true );
		f.setHidden( true );
		fieldsDS.add( f );

		//Titulo	
		f = new DataSourceField( Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo" );
		// Required, like id_modalidad below, and together the two tie each record to a title and a
		// modality.
		f.setRequired( true );
		fieldsDS.add( f );

		//Modalidad	
		f = new DataSourceField( Fields.id_modalidad.toString(), FieldType.INTEGER, "Id Modalidad" );
		f.setRequired( true );
		fieldsDS.add( f );

		//Fecha inscripcion	
		f = new DataSourceField( Fields.fecha_inscripcion.toString(), FieldType.DATE, "Fecha Inscripción" );
		// Both dates are formatted with Canon.DATE_DISPLAY_FORMAT at the data-source level, unlike
		// fecha_registro, which gets a cell formatter in the grid.
		f.setDateFormatter( Canon.DATE_DISPLAY_FORMAT );
		fieldsDS.add( f );

		//Fecha Fin	
		f = new DataSourceField( Fields.fecha_fin.toString(), FieldType.DATE, "Fecha Fin" );
		f.setDateFormatter( Canon.DATE_DISPLAY_FORMAT );
		fieldsDS.add( f );

		//Novedad	
		f = new DataSourceField( Fields.id_novedad.toString(), FieldType.INTEGER, "Id Novedad" );
		fieldsDS.add( f );

		//Actual	
		f = new DataSourceField( Fields.actual.toString(), FieldType.BOOLEAN, "Actual" );
		// actual is hidden at the data-source level, yet the grid still defines an Actual column
		// for it.
		f.setHidden( true );
		fieldsDS.add( f );

		return fieldsDS.toArray( new DataSourceField[]{} );
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();

		//Id Titulo Modalidad
		f = new ListGridField( Fields.id_titulo_modalidad.toString(), "Id Titulo Modalidad", 80 );
		// The three id columns are kept in the grid but hidden, so their values stay with the row
		// without being shown.
		f.setHidden( true );
		fields.add( f );

		//Titulo
		f = new ListGridField( Fields.id_titulo.toString(), "Id Titulo", 80 );
		f.setHidden( true );
		fields.add( f );

		//Modalidad
		f = new ListGridField( Fields.id_modalidad.toString(), "Id Modalidad", 80 );
		f.setHidden( true );
		fields.add( f );

		// nombre shows the modality name in place of the hidden id_modalidad.
		f = new ListGridField( Fields.nombre.toString(), "Modalidad" );
		fields.add( f );

		//Fecha inscripcion
		f = new ListGridField( Fields.fecha_inscripcion.toString(), "Fecha Inscrip. Modalidad", 140 );
		f.setAlign( Alignment.CENTER );
		fields.add( f );

		//Fecha Fin
		f = new ListGridField( Fields.fecha_fin.toString(), "Fecha Fin", 100 );
		f.setAlign( Alignment.CENTER );
		fields.add( f );

		//Actual
		f = new ListGridField( Fields.actual.toString(), "Actual", 80 );
		f.setAlign( Alignment.CENTER );
		fields.add( f );

		//Estado
		f = new ListGridField( Fields.estado.toString(), "Estado", 80 );
		// estado is rendered as a boolean but starts out hidden.
		f.setType( ListGridFieldType.BOOLEAN );
		f.setAlign( Alignment.CENTER );
		f.setHidden( true );
		fields.add( f );

		//Duracion (Meses)	
		f = new ListGridField( Fields.duracion_meses.toString(), "Duración Meses", 100 );
		f.setAlign( Alignment.CENTER );
		fields.add( f );

		//Novedad	
		f = new ListGridField( Fields.id_novedad.toString(), "No. Novedad", 80 );
		f.setAlign( Alignment.RIGHT );
		fields.add( f );

		//Tipo Novedad
		f = new ListGridField( Fields.nombre_tn.toString(), "Tipo Novedad" );
		fields.add( f );

		//Fecha Novedad
		f = new ListGridField( Fields.fecha_registro.toString(), "Fecha Novedad", 100 );
		f.setAlign( Alignment.CENTER );
		// Reads fecha_registro from the record, passes it through invertFormat and formats it as
		// dd/MM/yyyy. Any exception, for example from an absent date, yields null and therefore a
		// blank cell.
		f.setCellFormatter( new CellFormatter(){
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				try{
					return DateToolSH.formatDate( DateToolSH.invertFormat( record.getAttribute( Fields.fecha_registro.toString() ) ), "dd/MM/yyyy" );
				}catch( Exception e ){
					return null;
				}
			}
		});
		fields.add( f );

		//Doc Soporte
		f = new ListGridField( Fields.doc_soporte.toString(), "Doc. Soporte", 80 );
		f.setAlign( Alignment.RIGHT );

		//Fecha Doc Soporte
		f = new ListGridField( Fields.fecha_doc_sop.toString(), "Fecha Soporte", 100 );
		f.setAlign( Alignment.CENTER );

		//Observaciones
		f = new ListGridField( Fields.observaciones.toString(), "Observaciones" );

		//Aprobada
		f = new ListGridField( Fields.aprobada.toString(), "Aprobada", 70 );
		// The boolean type renders approval as a true or false value, centred in a 70-pixel
		// column.
		f.setType( ListGridFieldType.BOOLEAN );
		f.setAlign( Alignment.CENTER );
		fields.add( f );


		return fields.toArray( new ListGridField[]{} );
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

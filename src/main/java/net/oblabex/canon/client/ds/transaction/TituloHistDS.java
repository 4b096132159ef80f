/*
 * Describes title history records for the module "hist_rmn_titulo" as a CRUD data source that is
 * created once, on demand. defineDataSourceFields declares the stored fields, with id_titulo as
 * the primary key and cod_titulo required. defineListGridFields picks the grid columns, and
 * several of those columns read description and state values that have no field declared here.
 * Every field name comes from the Fields enum through toString, so renaming a constant changes the
 * attribute name it binds to.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TituloHistDS extends BaseDataSource{

	private static TituloHistDS instance;

	/**
	 * toString of an enum constant returns its declared name, so each constant must match a record
	 * key exactly.
	 */
	public static enum Fields{
		id_titulo, cod_titulo, fecha_contrato, 
		fecha_inscripcion_rmn, fecha_ter, motivo_ter, 
		cod_exp, id_novedad, estado, aprobada, 
		fecha_registro, id_liq_canon, descripcion_nor, 
		descripcion_mod, descripcion_comp;
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TituloHistDS getInstance(){
		if( instance == null ){
			instance = new TituloHistDS( TypeDS.CRUD, "hist_rmn_titulo", null );
		}
		return instance;
	}

	public TituloHistDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;

		//Id Titulo
		f = new DataSourceField( Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo" );
		// id_titulo is the only primary key, so records are identified by it alone.
		f.setPrimaryKey( true );
		fieldsDS.add( f );

		//Codigo Titulo
		f = new DataSourceField( Fields.cod_titulo.toString(), FieldType.TEXT, "Codigo Expediente", 128 );
		f.setRequired( true );
		fieldsDS.add( f );

		//Fecha Contrato
		f = new DataSourceField( Fields.fecha_contrato.toString(), FieldType.DATE, "Fecha Contrato" );
		fieldsDS.add( f );

		//Fecha de Inscripción
		f = new DataSourceField( Fields.fecha_inscripcion_rmn.toString(), FieldType.DATE, "Fecha Registro" );
		fieldsDS.add( f );

		//Fecha de terminación RMN
		f = new DataSourceField( Fields.fecha_ter.toString(), FieldType.DATE, "Fecha Terminación" );
		// The termination date, termination reason, file code and news id are declared but hidden,
		// so they travel with the record without showing by default.
		f.setHidden( true );
		fieldsDS.add( f );

		//Motivo de Terminación
		f = new DataSourceField( Fields.motivo_ter.toString(), FieldType.TEXT, "Motivo Terminación", 100 );
		f.setHidden( true );
		fieldsDS.add( f );

		//Codigo Expediente
		f = new DataSourceField( Fields.cod_exp.toString(), FieldType.TEXT, "Código Expediente" );
		f.setHidden( true );
		fieldsDS.add( f );

		//Id Novedad
		f = new DataSourceField( Fields.id_novedad.toString(), FieldType.INTEGER, "Id Novedad" );
		f.setHidden( true );
		fieldsDS.add( f );


		return fieldsDS.toArray( new DataSourceField[]{} );
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();

		f = new ListGridField( Fields.cod_titulo.toString(), "Codigo Exp.", 90 );
		f.setAlign( Alignment.CENTER );
		fields.add( f );

		// The date is shown through Canon.DATE_DISPLAY_FORMAT rather than a custom cell formatter.
		f = new ListGridField( Fields.fecha_inscripcion_rmn.toString(), "Fecha Registro", 120 );
		f.setAlign( Alignment.CENTER );
		f.setDateFormatter( Canon.DATE_DISPLAY_FORMAT );
		fields.add( f );
		
		f = new ListGridField( Fields.descripcion_comp.toString(), "Competencia" );
		fields.add( f );
		
		f = new ListGridField( Fields.descripcion_mod.toString(), "Modalidad" );
		fields.add( f );

		f = new ListGridField( Fields.descripcion_nor.toString(), "Norma", 130 );
		fields.add( f );		

		f = new ListGridField( Fields.estado.toString(), "Estado Título", 100 );
		// Typed as boolean so the grid renders estado as a true or false value, although estado is
		// not among the declared data-source fields.
		f.setType( ListGridFieldType.BOOLEAN );
		fields.add( f );
				
		return fields.toArray( new ListGridField[]{} );
	}

	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

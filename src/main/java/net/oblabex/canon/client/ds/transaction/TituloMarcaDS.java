/*
 * Models review marks on titles as a CRUD data source for the module "titulo_marca", created once
 * by getInstance. defineDataSourceFields declares the stored fields: a hidden id_titulo_marca key,
 * with id_titulo and estado both required. defineListGridFields shows the file code, review date,
 * reviewed flag and notes. defineReplaceFieldItem gives the edit form exactly two items, a
 * disabled title selector and a notes area.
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

import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TituloMarcaDS extends BaseDataSource{

	private static TituloMarcaDS instance;

	public static enum Fields{
		id_titulo_marca, id_titulo, observaciones, estado, fecha_marca, id_usuario_marca, cod_titulo;
	}

	/**
	 * Creates the instance on the first call and returns it from then on.
	 */
	public static TituloMarcaDS getInstance(){
		if( instance == null ){
			instance = new TituloMarcaDS( TypeDS.CRUD, "titulo_marca", null );
		}
		return instance;
	}

	public TituloMarcaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		CellFormat format = new CellFormat();
		format.setDecimals( 0 );

		//Id Titulo Marca
		f = new DataSourceField( Fields.id_titulo_marca.toString(), FieldType.INTEGER, "Id Titulo Marca" );
		// The key is hidden, so it identifies records without appearing as a column.
		f.setPrimaryKey( true );
		f.setHidden( true );
		fieldsDS.add( f );

		//Id Titulo
		f = new DataSourceField( Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo" );
		f.setRequired( true );
		fieldsDS.add( f );

		//Estado
		f = new DataSourceField( Fields.estado.toString(), FieldType.BOOLEAN, "Revisado" );
		f.setRequired( true );
		fieldsDS.add( f );

		//Fecha Marca
		f = new DataSourceField( Fields.fecha_marca.toString(), FieldType.DATE, "Fecha Marca" );
		f.setHidden( true );
		fieldsDS.add( f );

		//Observaciones
		f = new DataSourceField( Fields.observaciones.toString(), FieldType.TEXT, "Observaciones", 512 );
		fieldsDS.add( f );

		
		return fieldsDS.toArray( new DataSourceField[]{} );
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		CellFormat format = new CellFormat();
		format.setDecimals( 0 );

		//Expediente
		f = new ListGridField( Fields.cod_titulo.toString(), "Cod Expediente", 150 );
		f.setAlign( Alignment.CENTER );
		fields.add( f );

		//Fecha Marca Revisión
		f = new ListGridField( Fields.fecha_marca.toString(), "Fecha Revisión" );
		f.setAlign( Alignment.CENTER );
		fields.add( f );
		
		//Estado Revisado
		f = new ListGridField( Fields.estado.toString(), "Revisado" );
		f.setAlign( Alignment.CENTER );
		fields.add( f );
		
		//Observaciones
		f = new ListGridField( Fields.observaciones.toString(), "Observaciones" );
		fields.add( f );
		
		
		return fields.toArray( new ListGridField[]{} );
	}

	public FormItem[] defineReplaceFieldItem() {
		//Creamos items requeridos para el form de modificación.

		//Observaciones
		TextAreaItem obs = new TextAreaItem( Fields.observaciones.toString(), "Observaciones" );
		// The length, a column span of 4, a height of 60 and full width size the notes area to
		// fill the form row.
		obs.setLength( 512 );
		obs.setColSpan( 4 );
		obs.setHeight( 60 );
		obs.setWidth( "100%" );

		//Titulo
		CcTitulo tit = new CcTitulo();
		// The title item is disabled, so the form shows which title the mark belongs to while only
		// the notes can be edited.
		tit.setDisabled( true );

		//El formulario solo tendra estos dos items.
		FormItem[] array = new FormItem[]{ tit, obs };
		return array;

	}

}

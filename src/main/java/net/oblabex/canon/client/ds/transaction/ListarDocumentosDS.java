/*
 * Query-type data source for the "listar_documentos" module, shared as one lazily created
 * instance. defineDataSourceFields types ten attributes, with id as a hidden integer primary key.
 * defineListGridFields picks seven of them as grid columns, two of them hidden. Columns and data
 * source fields are both keyed by the same Fields names, so each column lines up with its
 * attribute. No replacement form items are supplied.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class ListarDocumentosDS extends BaseDataSource {
	private static ListarDocumentosDS instance;

    public enum Fields {
    	id,rutaArchivo,idTitulo,codTitulo,tipo,fechaHora,idInformeVisita,idTipoActualizacion,nomTipoActualizacion,codTipo,documento
    }

    /**
     * Creates the instance on the first call and returns that one from then on; a
     * ListarDocumentosDS built through the public constructor is a separate object that this
     * method never returns.
     */
    public static ListarDocumentosDS getInstance() {
        if (instance == null) {
        	instance = new ListarDocumentosDS(TypeDS.QUERY, "listar_documentos", null);
        }
        return instance;
    }
    
	public ListarDocumentosDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

    	Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f = null;

		// id is the only primary key, so records are told apart by it alone; setHidden keeps it
		// out of bound components by default.
		f = new DataSourceField(Fields.id.toString(), FieldType.INTEGER, "Id");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.rutaArchivo.toString(), FieldType.TEXT, "rutaArchivo");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.idTitulo.toString(), FieldType.INTEGER, "idTitulo");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.codTitulo.toString(), FieldType.TEXT, "codTitulo");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.tipo.toString(), FieldType.TEXT, "tipo");
		fieldsDS.add(f);
		
		// fechaHora is typed TEXT rather than DATE, so its value is kept and shown as the string
		// received instead of being parsed as a date.
		f = new DataSourceField(Fields.fechaHora.toString(), FieldType.TEXT, "fechaHora");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.idInformeVisita.toString(), FieldType.INTEGER, "idInformeVisita");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.idTipoActualizacion.toString(), FieldType.INTEGER, "idTipoActualizacion");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.nomTipoActualizacion.toString(), FieldType.TEXT, "nomTipoActualizacion");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.codTipo.toString(), FieldType.TEXT, "codTipo");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		@SuppressWarnings("unused")
		CellFormat cellFormat = new CellFormat();
	    ListGridField f = null;
	    
	    // Widths are in pixels; id and idTitulo are hidden columns, so their values stay in the
	    // grid's records without being displayed.
	    f = new ListGridField(Fields.id.toString(), "Id", 10);
	    f.setHidden(true);
	    fields.add(f);
	    
	    f = new ListGridField(Fields.idTitulo.toString(), "idTitulo", 10);
	    f.setHidden(true);
	    fields.add(f);
	    
	    
	    f = new ListGridField(Fields.codTitulo.toString(), "Código", 100);
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);

	    f = new ListGridField(Fields.nomTipoActualizacion.toString(), "Tipo Actualización", 180);
	    fields.add(f);

	    f = new ListGridField(Fields.fechaHora.toString(), "Fecha/Hora", 150);
	    f.setAlign(Alignment.CENTER);
	    fields.add(f);
	    
	    f = new ListGridField(Fields.codTipo.toString(), "Cod. Tipo", 160);
	    fields.add(f);
	    
	    // No width is given, so this last column is sized by the grid from the space the
	    // fixed-width columns leave.
	    f = new ListGridField(Fields.rutaArchivo.toString(), "Ruta Archivo");
	    fields.add(f);
	    
	    return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}

/*
 * Describes modalidad_norma records, each pairing a modalidad id with a norma id and an estado
 * flag. getInstance creates the single instance on first use; the private constructor means no
 * other code can make another. The data source declares only the three stored fields. The grid
 * shows descriptive columns ending in _mod and _nor that have no DataSourceField, so their types
 * and alignment are set on the columns themselves.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.mod.cc.CcModalidad;
import net.oblabex.canon.client.mod.cc.CcNormaCanon;
import net.oblabex.client.util.ds.BaseDataSource;

public class ModalidadNormaDS extends BaseDataSource {

	private static ModalidadNormaDS instance = null;
	
	//Campos para tablas y consultas
	public static enum Fields {
		/**
		 * The first three names are the declared record fields. The rest are used only as grid
		 * column names.
		 */
		id_modalidad,
		id_norma,
		estado,
		nombre_mod,
		estado_mod,
		duracion_meses_mod,
		descripcion_nor,
		fecha_vigencia_nor,
		estado_nor
	}

	public static ModalidadNormaDS getInstance() {
		if (ModalidadNormaDS.instance == null) {
			ModalidadNormaDS.instance = new ModalidadNormaDS(BaseDataSource.TypeDS.CRUD, "modalidad_norma", "modalidad_norma");
		}
		return ModalidadNormaDS.instance;
	}

	/**
	 * Private, so code outside this class can only obtain the data source through getInstance.
	 */
	private ModalidadNormaDS(BaseDataSource.TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	public DataSourceField[] defineDataSourceFields() {
		
		Collection<DataSourceField> fields = new ArrayList<DataSourceField>();
		
		// Neither id is marked as the primary key. Both are required, so a record lacking a
		// modalidad or a norma fails validation.
		DataSourceField f = new DataSourceField(Fields.id_modalidad.toString(), FieldType.INTEGER, "Modalidad");
		f.setRequired(true);
		fields.add(f);
		
		f = new DataSourceField(Fields.id_norma.toString(), FieldType.INTEGER, "Norma");
		f.setRequired(true);
		fields.add(f);
		
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fields.add(f);
		
		return (DataSourceField[]) fields.toArray(new DataSourceField[]{});
	}

	@Override
	public ListGridField[] defineListGridFields() {
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		ListGridField f = new ListGridField(Fields.nombre_mod.toString(), "Modalidad");
		// Marking a grid column as required applies when its value is edited inside the grid.
		f.setRequired(true);
		fields.add(f);
		
		f = new ListGridField(Fields.duracion_meses_mod.toString(), "Duración Meses", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.descripcion_nor.toString(), "Norma");
		f.setRequired(true);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_vigencia_nor.toString(), "Fecha Vigencia", 120);
		// The DATE type is set on the column because fecha_vigencia_nor has no DataSourceField to
		// supply it.
		f.setType(ListGridFieldType.DATE);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.estado.toString(), "Estado", 50);
		fields.add(f);
		
		return (ListGridField[]) fields.toArray(new ListGridField[] {});
	}

	/**
	 * The form edits only the two ids, through CcModalidad and CcNormaCanon. estado has no item
	 * here.
	 */
	public FormItem[] defineReplaceFieldItem() {
		
		CcModalidad modalidad = new CcModalidad();
		
		CcNormaCanon norma = new CcNormaCanon();
	
		FormItem[] array = new FormItem[] {
				modalidad,
				norma
		};
		
		return array;
	}

}

/*
 * Sets up a CRUD data source for notification header records over the module name "plan_not". It
 * is reached through one shared instance and declares both the typed data source fields and the
 * list grid columns. Every field and column takes its attribute name from a Fields constant
 * through toString. The two lists are built separately and do not match one to one.
 */
package net.oblabex.canon.client.ds.notificador;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;

public class CabeceraNotDS extends BaseDataSource {

	/**
	 * Each constant's name is the record attribute key read by any field or column built from it,
	 * so renaming a constant changes that key.
	 */
	public enum Fields{

		id_plan_not, vigencia, num_plan, fecha_notificacion, estado, cantidad,
		id_competencia, id_usuario_anula, fecha_anula, motivo_anu, anulado,
		nombre, num_doc, id_departamento, activo;

	}



	/**
	 * Created by the first getInstance call and returned unchanged on every later call.
	 */
	private static CabeceraNotDS instance;

	private CabeceraNotDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);

	}

	public static CabeceraNotDS getInstance() {
		if (instance == null) {
			instance = new CabeceraNotDS(TypeDS.CRUD, "plan_not", null);
		}
		return instance;
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// Primary key of the header record; hidden, so it stays in the data but is not displayed.
		DataSourceField f = new DataSourceField(Fields.id_plan_not.toString(), FieldType.INTEGER, "Id Plan Not");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER, "Vigencia");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.fecha_notificacion.toString(), FieldType.DATE, "Fecha Notificación");
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fieldsDS.add(f);


		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_competencia.toString(), FieldType.INTEGER, "Competencia");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
		fieldsDS.add(f);



		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {

		// Labelled Competencia like id_competencia above, but reads the nombre attribute, which
		// defineDataSourceFields does not declare; num_plan and cantidad below are also grid-only
		// columns.
		ListGridField nombre = new ListGridField(Fields.nombre.toString(), "Competencia");

		ListGridField notificacion = new ListGridField(Fields.num_plan.toString(), "Planilla No.");
		notificacion.setAlign(Alignment.RIGHT);

		ListGridField vigencia = new ListGridField(Fields.vigencia.toString(), "Vigencia");

		ListGridField fecha = new ListGridField(Fields.fecha_notificacion.toString(), "Fecha Notificación",180);
		fecha.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fecha.setAlign(Alignment.CENTER);

		ListGridField estado = new ListGridField(Fields.estado.toString(), "Estado", 100);

		ListGridField f = 	new ListGridField(Fields.cantidad.toString(), "Cant. Solicitudes");
		f.setAlign(Alignment.CENTER);

		ListGridField[] array = {nombre,notificacion, vigencia, fecha, estado, f };
		return array;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null: this data source supplies no replacement form items.
		return null;
	}

}

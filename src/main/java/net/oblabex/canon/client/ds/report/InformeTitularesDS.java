/*
 * Defines the query-type data source "informe_titulares": per record a document number, full name,
 * phone, mobile, e-mail addresses, role, state and registration date, plus the grid columns that
 * show them. getInstance hands out one lazily built instance. defineDataSourceFields and
 * defineListGridFields each build a new array on every call. The two lists are not mirrors of each
 * other: the grid shows cod_titulo, raz_soc and correo_notif, which the data source list does not
 * declare.
 */
package net.oblabex.canon.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;

public class InformeTitularesDS extends BaseDataSource {
    /**
     * Shared instance; it stays null until the first getInstance call creates it.
     */
    private static InformeTitularesDS instance = null;

    /**
     * The constant names double as field names, because an enum's toString returns the constant
     * name. Renaming a constant therefore renames the record field it binds to.
     */
    public enum Fields {
        id_titulo,
        cod_titulo,
        fecha_contrato,
        fecha_inscripcion_rmn,
        estado,
        id_titulo_modalidad,
        id_modalidad,
        id_titulo_persona,
        id_titular,
        nombre,
        primer_apellido,
        segundo_apellido,
        telefono,
        celular,
        correo,
        correo_alt,
        correo_notif,
        raz_soc,
        num_doc,
        completo,
        id_titulo_norma,
        id_norma,
        nombre_rol
    }

    public static InformeTitularesDS getInstance() {
        // On the first call this builds the instance with type QUERY and the same name for both
        // module and report; later calls return that same object. The constructor is public, so
        // other instances with other names can still be made directly.
        if(instance == null)
            instance = new InformeTitularesDS(TypeDS.QUERY, "informe_titulares", "informe_titulares");
        return instance;
    }

    /**
     * Hands all three arguments to BaseDataSource unchanged and does no other setup.
     */
    public InformeTitularesDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {
        // Fields keep their insertion order, and the returned array follows that order.
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // ID TITULO
        DataSourceField f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Títulos");
        // id_titulo is the only primary key in this source and is hidden from display.
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // The fourth argument, 120, sets the maximum length of the field.
        f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "No. Documento" , 120);
        fieldsDS.add(f);

        // The full name is stored in completo under the person/company title. The grid below shows
        // raz_soc under that same title instead.
        f = new DataSourceField(Fields.completo.toString(), FieldType.TEXT, "Nombre / Razon Social");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.telefono.toString(), FieldType.TEXT, "Telefono");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.celular.toString(), FieldType.TEXT, "Celular");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.correo.toString(), FieldType.TEXT, "E - Mail");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.correo_alt.toString(), FieldType.TEXT, "E - Mail Alternativo");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.nombre_rol.toString(), FieldType.TEXT, "Rol");
        fieldsDS.add(f);

        // estado is typed BOOLEAN, so its values are handled as true/false rather than as text.
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "estado");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_inscripcion_rmn.toString(), FieldType.DATE, "fecha_inscripcion_rmn");
        // Dates are shown in the application-wide display format held in Canon.
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        // ListGrid Fields
        Collection<ListGridField> fields = new ArrayList<ListGridField>();

        ListGridField f = new ListGridField(Fields.cod_titulo.toString(), "Cod. Título", 90);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.fecha_inscripcion_rmn.toString(), "Fecha Inscripción", 110);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.estado.toString(), "Estado", 60);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.num_doc.toString(), "No. Documento" , 100);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.raz_soc.toString(), "Nombre / Razon Social");
        f.setAlign(Alignment.LEFT);
        fields.add(f);

        f = new ListGridField(Fields.telefono.toString(), "Telefono", 80);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.celular.toString(), "Celular", 90);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.correo.toString(), "E - Mail", 180);
        fields.add(f);

        f = new ListGridField(Fields.correo_alt.toString(), "E - Mail Alternativo", 180);
        fields.add(f);

        f = new ListGridField(Fields.nombre_rol.toString(), "Rol", 130);
        fields.add(f);

        // correo_notif appears in the grid but has no entry in defineDataSourceFields.
        f = new ListGridField(Fields.correo_notif.toString(), "E - Mail Notificación", 180);
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    public FormItem[] defineReplaceFieldItem() {
        // Returns null, so callers get no replacement form items from this class.
        return null;
    }

}

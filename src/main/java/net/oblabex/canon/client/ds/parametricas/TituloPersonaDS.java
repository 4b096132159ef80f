/*
 * Describes the link between a title and its persons, read through module "rmn_titulo_persona" as
 * a QUERY source with no report name. defineDataSourceFields declares only five fields, with both
 * id_persona and id_titulo flagged as primary key. defineListGridFields lays out a wider set of
 * columns drawn from the larger Fields enum: person details, novedad number and type, a formatted
 * registration date and the aprobada flag. getInstance lazily makes the single shared instance,
 * and defineReplaceFieldItem supplies no form items.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.DateToolSH;

public class TituloPersonaDS extends BaseDataSource {

    /**
     * Holds the record keys this class refers to. Only five of them are declared as data source
     * fields, and several others appear only as grid column names.
     */
    public static enum Fields {
        id_titulo,
        id_titular,
        id_rol_titulo,
        fecha_inicial,
        fecha_fin,
        id_titulo_persona,
        id_novedad,
        id_persona,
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
        nombre_rol,
        id_tipo_novedad,
        fecha_registro,
        id_anotacion,
        id_tipo_anotacion,
        doc_soporte,
        fecha_doc_sop,
        id_tipo_doc,
        observaciones,
        aprobada,
        nombre_tn,
        descripcion_tn
    }

    private static TituloPersonaDS instance = null;

    /**
     * Built as a QUERY source, unlike the CRUD sources for titles and persons. The first call
     * stores the instance and later calls reuse it.
     */
    public static TituloPersonaDS getInstance (){
        if (instance == null)
            instance = new TituloPersonaDS(TypeDS.QUERY, "rmn_titulo_persona",null);

        return instance;
    }

    public TituloPersonaDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name,jasper_name);
    }

    /**
     * Both id_persona and id_titulo carry the primary-key flag, so a row is identified by the
     * person and the title together.
     */
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f;

        f = new DataSourceField(Fields.id_persona.toString(), FieldType.INTEGER, "Id Titular");
        f.setPrimaryKey(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo");
        f.setPrimaryKey(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.completo.toString(), FieldType.TEXT, "Titular");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.num_doc.toString(), FieldType.TEXT, "Documento");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.aprobada.toString(), FieldType.BOOLEAN, "Aprobada");
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[]{});
    }

    /**
     * Columns appear in the order added. Four hidden identifier columns come first. Then come the
     * right-aligned document number, the full name with no fixed width, phone, mobile and both
     * emails, the novedad number, its type name, the registration date and the aprobada flag.
     */
    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();

        ListGridField f;

        f = new ListGridField(Fields.id_titulo_persona.toString(), "Id Titulo Persona", 80);
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField(Fields.id_titulo.toString(), "Id Titulo", 80);
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField(Fields.id_titular.toString(), "Id Titular", 80);
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField(Fields.id_persona.toString(), "Id Persona", 80);
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField(Fields.num_doc.toString(), "Documento", 100);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.completo.toString(), "Titular(es)");
        fields.add(f);

        f = new ListGridField(Fields.telefono.toString(), "Telefono", 80);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.celular.toString(), "Celular", 80);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.correo.toString(), "Correo", 100);
        fields.add(f);

        f = new ListGridField(Fields.correo_alt.toString(), "Correo Alt.", 100);
        fields.add(f);
        f = new ListGridField(Fields.id_novedad.toString(), "No. Novedad", 80);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField (Fields.nombre_tn.toString(), "Tipo Novedad");
        fields.add(f);

        // The formatter ignores its value argument and reads fecha_registro from the record
        // itself. It passes that through DateToolSH.invertFormat, then formats the result as
        // dd/MM/yyyy.
        f = new ListGridField(Fields.fecha_registro.toString(), "Fecha Registro", 100);
        f.setAlign(Alignment.CENTER);
        f.setCellFormatter(new CellFormatter() {

            
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                try {
                    return DateToolSH.formatDate(DateToolSH.invertFormat(record.getAttribute(Fields.fecha_registro.toString())), "dd/MM/yyyy");
                }
                catch (Exception ex){
                    // Any exception thrown while converting the date is caught here and the cell
                    // text becomes null, so the exception never propagates out of format.
                    return null;
                }

            }
        });
        fields.add(f);

        // The support document fields are built but not added to the grid.
        f = new ListGridField(Fields.doc_soporte.toString(), "Doc. Soporte", 80);
        f.setAlign(Alignment.RIGHT);

        f = new ListGridField(Fields.fecha_doc_sop.toString(), "Fecha Soporte", 100);
        f.setAlign(Alignment.CENTER);

        f = new ListGridField(Fields.observaciones.toString(), "Observaciones");

        // Unlike the three assignments before it, this column is added to the list, centred at 70
        // pixels. It shows the boolean aprobada field that the data source declares.
        f = new ListGridField(Fields.aprobada.toString(), "Aprobada", 70);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        return fields.toArray(new ListGridField[]{});
    }

    /**
     * Returns null rather than an array, so any caller that reads the form items must allow for a
     * null result.
     */
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}

/*
 * Describes rmn_titulo records: an integer key, a required text code of up to 128 characters,
 * contract and registration dates, and hidden termination, expediente and novedad fields.
 * getInstance lazily creates one shared CRUD instance with module "rmn_titulo" and a null report
 * name. The grid shows only the code and the two dates. defineReplaceFieldItem returns no items.
 */
package net.oblabex.canon.client.ds.parametricas;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class TituloDS extends BaseDataSource {

    public static enum Fields {
        id_titulo,
        cod_titulo,
        fecha_contrato,
        fecha_inscripcion_rmn,
        fecha_ter,
        motivo_ter,
        cod_exp,
        id_novedad,
        estado,
        aprobada,
        fecha_registro
    }

    private static TituloDS instance = null;

    public static TituloDS getInstance (){
        if (instance == null)
            instance = new TituloDS(TypeDS.CRUD, "rmn_titulo",null);

        return instance;
    }

    public TituloDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name,jasper_name);
    }

    /**
     * Four fields are declared hidden: fecha_ter, motivo_ter (up to 100 characters), cod_exp and
     * id_novedad. The enum constants estado, aprobada and fecha_registro get no field here, so
     * they appear neither in this list nor in the grid.
     */
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f;

        f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Titulo");
        f.setPrimaryKey(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.cod_titulo.toString(), FieldType.TEXT, "Codigo Expediente", 128);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_contrato.toString(), FieldType.DATE, "Fecha Contrato");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_inscripcion_rmn.toString(), FieldType.DATE, "Fecha Registro");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_ter.toString(), FieldType.DATE, "Fecha Terminación");
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.motivo_ter.toString(), FieldType.TEXT, "Motivo Terminación", 100);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.cod_exp.toString(), FieldType.TEXT, "Código Expediente");
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_novedad.toString(), FieldType.INTEGER, "Id Novedad");
        f.setHidden(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[]{});
    }

    /**
     * The column order is the hidden key at 10 pixels, then the code with no fixed width, then the
     * two dates at 130 pixels each, centred. The hidden data source fields are not added as
     * columns.
     */
    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        CellFormat cft = new CellFormat();

        ListGridField f;

        f = new ListGridField(Fields.id_titulo.toString(), "Id Titulo", 10);
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField(Fields.cod_titulo.toString(), "Codigo Expediente");
        fields.add(f);

        f = new ListGridField(Fields.fecha_contrato.toString(), "Fecha Contrato", 130);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.fecha_inscripcion_rmn.toString(), "Fecha Registro", 130);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        return fields.toArray(new ListGridField[]{});
    }

    /**
     * Returns null instead of an array, so callers that read the form items must allow for a null
     * result.
     */
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}

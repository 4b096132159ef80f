/*
 * Defines the query-type data source "informe_titulos_rmn" and a wide grid of title records. The
 * grid covers code, file code, dates, state, termination, modality, competence, holders, area,
 * norm and rate. Only five fields get explicit types in defineDataSourceFields; the other grid
 * columns are declared by name alone. The first six grid columns are frozen so they stay in view
 * while the rest scroll sideways. The area column is converted and formatted cell by cell.
 * getInstance returns one lazily created instance.
 */
package net.oblabex.canon.client.ds.report;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.conversiones.UmLongitud;

public class InformeTitulosRMNDS extends BaseDataSource {
    private static InformeTitulosRMNDS instance = null;

    /**
     * Constant names double as record field names through toString, so each name must match the
     * column sent by the query.
     */
    public enum Fields {
        id_titulo,
        cod_titulo,
        fecha_contrato,
        fecha_inscripcion_rmn,
        placa_rmn,
        estado,
        fecha_ter,
        motivo_ter,
        cod_exp,
        id_tasa_interes,
        aplica_usura,
        valor,
        nombre_tasa,
        vigencia,
        id_meses,
        num_doc,
        raz_soc,
        completo,
        completo_rol,
        id_titulo_modalidad,
        id_modalidad,
        nombre_modalidad,
        id_ley,
        duracion_meses,
        id_titulo_norma,
        id_norma,
        descripcion_norma,
        fecha_vigencia,
        id_area_titulo,
        area,
        id_competencia,
        nombre_comp,
        comp,
        id_profesional,
        num_doc_profesional,
        razon_soc_profesional,
        email_profesional,
        activo_pin
    }

    public static InformeTitulosRMNDS getInstance() {
        // Builds the QUERY instance on first use, with "informe_titulos_rmn" as both module and
        // report name; later calls reuse it.
        if(instance == null)
            instance = new InformeTitulosRMNDS(TypeDS.QUERY, "informe_titulos_rmn", "informe_titulos_rmn");
        return instance;
    }

    public InformeTitulosRMNDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // ID TITULO
        DataSourceField  f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "id_titulo");
        // id_titulo is the sole primary key and is hidden.
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // FECHA INSCRIPCION RMN
        f = new DataSourceField(Fields.fecha_inscripcion_rmn.toString(), FieldType.DATE, "Fecha Registro");
        // All three date fields use the same display format from Canon.
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        // FECHA CONTRATO
        f = new DataSourceField(Fields.fecha_contrato.toString(), FieldType.DATE, "Fecha Contrato");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        // FECHA TERMINACION
        f = new DataSourceField(Fields.fecha_ter.toString(), FieldType.DATE, "Fecha Termina");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        // ESTADO
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado");
        // estado is typed BOOLEAN and appears in the grid as a narrow 60-pixel centred column.
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        // ListGrid Fields
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        // Declared final so the anonymous area formatter can capture it; one CellFormat formats
        // every area cell.
        final CellFormat format = new CellFormat();

        // COD

        ListGridField f = new ListGridField(Fields.cod_titulo.toString(), "Código RMN", 100);
        // Frozen columns stay in view while the others scroll horizontally. The six frozen ones,
        // from here through fecha_ter, take 100+120+100+100+60+120 = 600 pixels together.
        f.setFrozen(true);
        fields.add(f);

        // COD. DE EXPEDIENTE
        f = new ListGridField(Fields.cod_exp.toString(), "Codigo Expediente", 120);
        f.setFrozen(true);
        fields.add(f);

        // FECHA RMN
        f = new ListGridField(Fields.fecha_inscripcion_rmn.toString(), "Fecha Registro", 100);
        f.setFrozen(true);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        // FECHA DE CONTRATO
        f = new ListGridField(Fields.fecha_contrato.toString(), "Fecha Contrato", 100);
        f.setFrozen(true);
        f.setAlign(Alignment.CENTER);
        fields.add(f);
        // ESTADO
        f = new ListGridField(Fields.estado.toString(), "Estado", 60);
        f.setFrozen(true);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        // FECHA DE TERMINACION
        f = new ListGridField(Fields.fecha_ter.toString(), "Fecha Termina", 120);
        // fecha_ter is the last frozen column; every column added after it scrolls.
        f.setFrozen(true);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        // MOTIVO DE TERMINACION
        f = new ListGridField(Fields.motivo_ter.toString(), "Motivo Termina", 210);
        // From here on, columns are not frozen and have no typed entry in defineDataSourceFields.
        fields.add(f);

        // MODALIDAD
        f = new ListGridField(Fields.nombre_modalidad.toString(), "Modalidad", 210);
        fields.add(f);

        // COMPETENCIA
        f = new ListGridField(Fields.nombre_comp.toString(), "Competencia", 180);
        fields.add(f);

        // TITULAR O TITULARES
        f = new ListGridField(Fields.completo.toString(), "Titulares" , 280);
        // At 280 pixels this is the widest column in the grid.
        fields.add(f);

        // AREA
        f = new ListGridField(Fields.area.toString(), "Área", 100);
        f.setAlign(Alignment.RIGHT);
        // Each cell takes the raw value as text and passes it to UmLongitud.metrosToHectareas. It
        // formats that result with CellFormat.parseToString using 4, then appends " ha". The value
        // is dereferenced with no null check, so rows are expected to carry an area.
        f.setCellFormatter(new CellFormatter() {
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                return format.parseToString(UmLongitud.metrosToHectareas(value.toString()), 4) + " ha";
            }
        });
        fields.add(f);

        // NORMA
        f = new ListGridField(Fields.descripcion_norma.toString(), "Norma", 90);
        fields.add(f);

        // TASA
        f = new ListGridField(Fields.nombre_tasa.toString(), "Tasa", 100);
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    public FormItem[] defineReplaceFieldItem() {
        // Returns null; this source supplies no replacement form items.
        return null;
    }

}

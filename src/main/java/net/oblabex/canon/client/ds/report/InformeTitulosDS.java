/*
 * Defines the query-type data source "informe_titulos": title records with code, contract and
 * registration dates, area, stage and yearly payments, plus the grid columns that show them.
 * getInstance returns one lazily created instance. For display, the area column sends each stored
 * value through UmLongitud and CellFormat. Several columns set only a name and a width.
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

public class InformeTitulosDS extends BaseDataSource {
    private static InformeTitulosDS instance = null;

    public enum Fields {
        id_titulo,
        cod_titulo,
        fecha_contrato,
        fecha_inscripcion_rmn,
        anualidades,
        nombre_etapa,
        area,
        nombre_comp
    }

    public static InformeTitulosDS getInstance() {
        // The first call creates the instance with type QUERY and "informe_titulos" as both module
        // and report name; later calls reuse it.
        if(instance == null)
            instance = new InformeTitulosDS(TypeDS.QUERY, "informe_titulos", "informe_titulos");
        return instance;
    }

    public InformeTitulosDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // ID TITULO
        DataSourceField f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Id Títulos");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        // COD_TITULO
        f = new DataSourceField(Fields.cod_titulo.toString(), FieldType.TEXT, "Código Expediente");
        // cod_titulo is marked as a primary key alongside id_titulo, so records are keyed by the
        // pair, and it is also required.
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);

        // FECHA CONTRATO
        f = new DataSourceField(Fields.fecha_contrato.toString(), FieldType.DATE, "Fecha Contrato");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        // FECHA INSCRIPCION RMN
        f = new DataSourceField(Fields.fecha_inscripcion_rmn.toString(), FieldType.DATE, "Fecha Registro");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        // AREA TITULO
        f = new DataSourceField(Fields.area.toString(), FieldType.FLOAT, "Área");
        // Area is stored as a FLOAT; the grid turns it into text with a unit.
        fieldsDS.add(f);

        // NOMBRE ETAPA
        f = new DataSourceField(Fields.nombre_etapa.toString(), FieldType.TEXT, "Nombre Etapa");
        fieldsDS.add(f);

        // anualidades is typed TEXT, although the grid right-aligns it like a number.
        f = new DataSourceField(Fields.anualidades.toString(), FieldType.TEXT, "Anualidades");
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        // ListGrid Fields
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        // Declared final so the anonymous formatter below can capture it; this one CellFormat
        // serves every cell of the area column.
        final CellFormat format = new CellFormat();

        // COMPETENCIA
        ListGridField f = new ListGridField(Fields.nombre_comp.toString(), "Competencia");
        fields.add(f);

        // COD. DE Titulo
        f = new ListGridField(Fields.cod_titulo.toString(), 120);
        // Only a name and a width in pixels are passed here; no header title is set.
        fields.add(f);

        // FECHA CONTRATO
        f = new ListGridField(Fields.fecha_contrato.toString(), 100);
        fields.add(f);

        // FECHA INSCRIPCION RMN
        f = new ListGridField(Fields.fecha_inscripcion_rmn.toString(), 100);
        fields.add(f);

        // AREA
        f = new ListGridField(Fields.area.toString());
        f.setAlign(Alignment.RIGHT);
        // Each area cell takes the raw value as text and passes it to
        // UmLongitud.metrosToHectareas. It formats the result with CellFormat.parseToString using
        // 4, then appends " ha". toString is called on the value with no null check, so every row
        // is expected to carry an area.
        f.setCellFormatter(new CellFormatter() {
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                return format.parseToString(UmLongitud.metrosToHectareas(value.toString()), 4) + " ha";
            }
        });
        fields.add(f);

        // NOMBRE ETAPA
        f = new ListGridField(Fields.nombre_etapa.toString());
        fields.add(f);

        // ANUALIDADES
        f = new ListGridField(Fields.anualidades.toString(), 90);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    public FormItem[] defineReplaceFieldItem() {
        // Returns null; this source supplies no replacement form items.
        return null;
    }

}

/*
 * Describes receipts for the desc_recibo query module, with fields such as num_recibo, cod_titulo,
 * area, the issue and due dates, valor, link and vigencia. defineDataSourceFields declares the
 * stored fields around a hidden integer key. defineListGridFields builds the grid view, with
 * formatters for area, both dates and the amount. The edit form is not customised here, since
 * defineReplaceFieldItem returns null.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.conversiones.UmLongitud;

public class DesReciboLiquidacionDS extends BaseDataSource {
    private static DesReciboLiquidacionDS instance = null;

    public static enum Fields {
        id_recibo, num_recibo, cod_titulo, descripcion, area, nombre_etapa, anualidad, fecha_exped_rec, fecha_vence_rec,
        valor, link, vigencia, id_titulo, historico, anulado_rec

    }

    /**
     * Lazily builds the single instance on first use. No report name is passed to the base class.
     */
    public static DesReciboLiquidacionDS getInstance() {
        if (instance == null)
            instance = new DesReciboLiquidacionDS(TypeDS.QUERY, "desc_recibo", null);

        return instance;
    }

    private DesReciboLiquidacionDS(final TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        IntegerRangeValidator numero = new IntegerRangeValidator();
        numero.setMin(0);

        FloatRangeValidator decimal = new FloatRangeValidator();
        decimal.setMin(0F);

        // id_recibo is the hidden primary key, and num_recibo is the only field marked required.
        DataSourceField f = new DataSourceField(Fields.id_recibo.toString(), FieldType.INTEGER, "Id Recibo");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.num_recibo.toString(), FieldType.INTEGER, "No. Recibo");
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.cod_titulo.toString(), FieldType.TEXT, "Código Expediente");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.descripcion.toString(), FieldType.TEXT, "Norma");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.area.toString(), FieldType.INTEGER, "Area");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.nombre_etapa.toString(), FieldType.TEXT, "Etapa");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.anualidad.toString(), FieldType.INTEGER, "Anualidad");
        fieldsDS.add(f);

        // Both date fields use Canon.DATE_DISPLAY_FORMAT for display.
        f = new DataSourceField(Fields.fecha_exped_rec.toString(), FieldType.DATE, "Expedido");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.fecha_vence_rec.toString(), FieldType.DATE, "Vence");
        f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.valor.toString(), FieldType.INTEGER, "Valor");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.anualidad.toString(), FieldType.INTEGER, "Anualidad");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.valor.toString(), FieldType.INTEGER, "Valor");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER, "Vigencia");
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {

        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        // Vigencia is the first grid column, placed ahead of the receipt number.
        ListGridField f = new ListGridField(Fields.vigencia.toString(), "Vigencia");
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        // One CellFormat serves both the area formatter and the MONEY formatter for valor. It is
        // final so that the anonymous formatter below can capture it.
        final CellFormat format = new CellFormat();
        f = new ListGridField(Fields.num_recibo.toString(), "No Recibo");
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.cod_titulo.toString(), "Código Expediente");
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.descripcion.toString(), "Norma");
        fields.add(f);

        f = new ListGridField(Fields.area.toString(), "Área");
        // The area value is converted with UmLongitud.metrosToHectareas, passed to parseToString
        // with 4 as the second argument, and suffixed with ' ha'.
        f.setCellFormatter(new CellFormatter() {
            @Override
            public String format(Object o, ListGridRecord listGridRecord, int rowNum, int colNum) {
                return format.parseToString(UmLongitud.metrosToHectareas(o.toString()), 4) + " ha";
            }
        });
        fields.add(f);

        // Stage gets a fixed width of 200, annuity gets 60 and PDF gets 50. The other columns take
        // the grid's default width.
        f = new ListGridField(Fields.nombre_etapa.toString(), "Etapa", 200);
        fields.add(f);

        f = new ListGridField(Fields.anualidad.toString(), "Anulidad", 60);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        f = new ListGridField(Fields.fecha_exped_rec.toString(), "Fecha Expedición");
        f.setAlign(Alignment.CENTER);
        // The date is read from the record rather than from o, passed through
        // DateToolSH.invertFormat and then formatted as dd/MM/yyyy. Any exception in that chain is
        // caught and null is returned, so a missing or unexpected value does not escape the grid's
        // rendering.
        f.setCellFormatter(new CellFormatter() {

            @Override
            public String format(Object o, ListGridRecord listGridRecord, int i, int i1) {
                try {
                    return DateToolSH.formatDate(DateToolSH.invertFormat(listGridRecord.getAttribute(Fields.fecha_exped_rec.toString())), "dd/MM/yyyy");
                } catch (Exception e) {
                    return null;
                }

            }
        });
        fields.add(f);

        f = new ListGridField(Fields.fecha_vence_rec.toString(), "Fecha vencimiento");
        f.setAlign(Alignment.CENTER);
        // The due date goes through the same conversion, with the same catch that returns null on
        // any failure.
        f.setCellFormatter(new CellFormatter() {

            @Override
            public String format(Object o, ListGridRecord listGridRecord, int i, int i1) {
                try {
                    return DateToolSH.formatDate(DateToolSH.invertFormat(listGridRecord.getAttribute(Fields.fecha_vence_rec.toString())), "dd/MM/yyyy");
                } catch (Exception e) {
                    return null;
                }
            }


        });

        fields.add(f);

        f = new ListGridField(Fields.valor.toString(), "Valor");
        f.setAlign(Alignment.RIGHT);
        // valor is formatted by CellFormat's MONEY formatter and right-aligned, like the receipt
        // number and annuity.
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        fields.add(f);

        // link has no formatter, so the cell shows the record's link value as given.
        f = new ListGridField(Fields.link.toString(), "PDF", 50);
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}

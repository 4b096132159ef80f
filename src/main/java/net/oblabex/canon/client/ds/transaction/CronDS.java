/*
 * Describes scheduled script tasks for the cron module: a hidden integer key, a description, the
 * script name, the five schedule fields, a note and a hidden log file name. defineDataSourceFields
 * declares the stored fields, and defineListGridFields chooses which of them a grid shows and how.
 * defineReplaceFieldItem builds the edit form, where each schedule field is a dropdown whose
 * default is '*'. The grid turns log_name into a link built from the service_scripts_url
 * application property.
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import net.oblabex.canon.client.mod.cc.CcProcesos;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.CellFormat;

public class CronDS extends BaseDataSource {
    private static CronDS instance = null;

    public static enum Fields {
        id_cron_manager, script_name, minutes, hours, days, months, day_of_week, log_name, nombre, recomendaciones
    }

    /**
     * The constructor is public, so this cached instance is not the only one that can exist.
     */
    public static CronDS getInstance() {
        if (instance == null)
            instance = new CronDS(TypeDS.CRUD, "cron", null);

        return instance;
    }

    public CronDS(final TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // The key is hidden from generated views but still travels with each record, which lets
        // SmartGWT identify the record on update or remove.
        DataSourceField f = new DataSourceField(Fields.id_cron_manager.toString(), FieldType.INTEGER, "Id");
        f.setPrimaryKey(true);
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Descripción");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.script_name.toString(), FieldType.TEXT, "Nombre del Script");
        fieldsDS.add(f);

        // Schedule values are kept as text so the '*' wildcard can be stored alongside numbers.
        f = new DataSourceField(Fields.minutes.toString(), FieldType.TEXT, "Minutos");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.hours.toString(), FieldType.TEXT, "Horas");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.days.toString(), FieldType.TEXT, "Día del Mes");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.months.toString(), FieldType.TEXT, "Mes");
        fieldsDS.add(f);

        f = new DataSourceField(Fields.day_of_week.toString(), FieldType.TEXT, "Día de la semana");
        fieldsDS.add(f);


        f = new DataSourceField(Fields.recomendaciones.toString(), FieldType.TEXT, "Recomendaciones");
        fieldsDS.add(f);

        // log_name stays hidden as a plain field. The grid shows it only through the link column
        // defined in defineListGridFields.
        f = new DataSourceField(Fields.log_name.toString(), FieldType.TEXT, "Log");
        f.setHidden(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();

        // The tag pair is set on this CellFormat before the TOKEN_PERSONAL formatter for the
        // description column is built from it.
        final CellFormat cf = new CellFormat();
        cf.setPersonalTag("<strong>","</strong>");
        ListGridField f = new ListGridField(Fields.nombre.toString());
        f.setCellFormatter(cf.buildCellFormatter(CellFormat.Format.TOKEN_PERSONAL));
        fields.add(f);

        // Schedule columns are centred. The grid lists no script_name or recomendaciones column.
        f = new ListGridField(Fields.minutes.toString());
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.hours.toString());
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.days.toString());
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.months.toString());
        f.setAlign(Alignment.CENTER);
        fields.add(f);

        f = new ListGridField(Fields.day_of_week.toString());
        f.setAlign(Alignment.CENTER);
        fields.add(f);


        // The cell text comes from the record's log_name attribute, not from the value argument.
        // The href is the service_scripts_url value with log_name appended directly and no
        // separator added: a base of B/ and a log_name of backup.log give B/backup.log. target
        // _blank opens it in a new window or tab.
        f = new ListGridField(Fields.log_name.toString(), "Log");
        f.setCellFormatter(new CellFormatter() {
            @Override
            public String format(Object value, ListGridRecord listGridRecord, int i, int i2) {
                return "<a href=\""+AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_scripts_url").getValue()+
                        listGridRecord.getAttribute(Fields.log_name.toString())+"\" " +
                        "target=\"_blank\">Ver Log</a> "
                        ;
            }
        });
        // The column is typed as a link and given the same 'Ver Log' text that the formatter
        // writes.
        f.setType(ListGridFieldType.LINK);
        f.setAlign(Alignment.CENTER);
        f.setLinkText("Ver Log");

        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    @Override
    public FormItem[] defineReplaceFieldItem() {


        final CcTextItem nameSchedule = new CcTextItem(Fields.nombre.toString(), "Descripción Tarea");
        // CcProcesos supplies the script choice. setName binds its value to script_name, and the
        // item is required.
        final CcProcesos script = new CcProcesos();
        final SelectItem minutes = new SelectItem(Fields.minutes.toString(), "Minutos");
        final SelectItem hours = new SelectItem(Fields.hours.toString(), "Horas");
        final SelectItem days = new SelectItem(Fields.days.toString(), "Día del Mes");
        final SelectItem months = new SelectItem(Fields.months.toString(), "Mes");
        final SelectItem day_of_the_week = new SelectItem(Fields.day_of_week.toString(), "Día de la semana");
        final StaticTextItem recomendaciones = new StaticTextItem(Fields.recomendaciones.toString(), "Recomendaciones");

        script.setName(Fields.script_name.toString());
        script.setRequired(true);


        // LinkedHashMap keeps insertion order, so each dropdown lists its values in the order they
        // are put, with '*' last. Keys are the stored values and the numeric labels carry a
        // trailing space, so picking the label '5 ' stores '5'.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Minutes run from 0 to 59, giving 60 entries before the wildcard.
        for (int i = 0; i < 60; i++)
            map.put(i + "", i + " ");
        map.put("*", "*");
        minutes.setValueMap(map);
        minutes.setWidth(100);
        minutes.setWrapTitle(false);
        minutes.setRequired(true);
        minutes.setDefaultValue("*");

        map = new LinkedHashMap<String, String>();
        // Hours run from 0 to 23.
        for (int i = 0; i < 24; i++)
            map.put(i + "", i + " ");
        map.put("*", "*");
        hours.setValueMap(map);
        hours.setWidth(100);
        hours.setWrapTitle(false);
        hours.setRequired(true);
        hours.setDefaultValue("*");

        map = new LinkedHashMap<String, String>();
        // Days of the month start at 1, so the loop covers 1 to 31.
        for (int i = 1; i < 32; i++)
            map.put(i + "", i + " ");
        map.put("*", "*");
        days.setValueMap(map);
        days.setWidth(100);
        days.setWrapTitle(false);
        days.setRequired(true);
        days.setDefaultValue("*");

        map = new LinkedHashMap<String, String>();
        // Months are stored as 1 to 12 and shown by their Spanish names.
        map.put("1", "Enero");
        map.put("2", "Febrero");
        map.put("3", "Marzo");
        map.put("4", "Abril");
        map.put("5", "Mayo");
        map.put("6", "Junio");
        map.put("7", "Julio");
        map.put("8", "Agosto");
        map.put("9", "Septiembre");
        map.put("10", "Octubre");
        map.put("11", "Noviembre");
        map.put("12", "Diciembre");
        map.put("*", "*");
        months.setValueMap(map);
        months.setWidth(100);
        months.setWrapTitle(false);
        months.setRequired(true);
        months.setDefaultValue("*");


        map = new LinkedHashMap<String, String>();
        // Monday is listed first, but Sunday is stored as 0, as in cron, where 0 denotes Sunday.
        // The dropdown order therefore differs from the key order.
        map.put("1", "Lunes");
        map.put("2", "Martes");
        map.put("3", "Miércoles");
        map.put("4", "Jueves");
        map.put("5", "Viernes");
        map.put("6", "Sábado");
        map.put("0", "Domingo");
        map.put("*", "*");
        day_of_the_week.setValueMap(map);
        day_of_the_week.setWidth(100);
        day_of_the_week.setWrapTitle(false);
        day_of_the_week.setRequired(true);
        day_of_the_week.setDefaultValue("*");

        // The note is read-only: a disabled static item whose content is its default value, spread
        // over 4 columns.
        recomendaciones.setRequired(true);
        recomendaciones.setDisabled(true);
        recomendaciones.setDefaultValue("Los parametros minutos, horas, dias, meses y día de la semana serán usados para realizar el schedule de la tarea. " +
                "Un parametro puede o no ser especificado, en caso de que no sea especificado se escogera la opción ' * '. " +
                "Para mayor información sobre el uso de tareas mediante Cron consulte https://help.ubuntu.com/community/CronHowto");



        recomendaciones.setColSpan(4);
        nameSchedule.setRequired(true);

        // All eight items are marked required. Since each schedule dropdown starts at '*', any
        // schedule field left untouched matches every value of that unit.
        FormItem[] array = {
            nameSchedule,
            script,
            minutes,
            hours,
            days,
            months,
            day_of_the_week,
            recomendaciones
        };
        return array;
    }

}

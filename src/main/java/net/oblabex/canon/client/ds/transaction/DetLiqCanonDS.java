/*
 * Describes a client-side data source for liquidation detail records. It declares one set of typed
 * fields for data exchange, a different set of grid columns for display, and no replacement form
 * items. getInstance builds a single instance on demand as a CRUD source named "det_liq_canon"
 * with a null jasper name. Every attribute name comes from the Fields enum through toString(),
 * which for an enum constant is its declared name, so renaming a constant renames the attribute.
 * Several grid columns and formatters read attributes that defineDataSourceFields never declares,
 * such as cod_titulo, descripcion and fecha_inicio.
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

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.conversiones.UmLongitud;

/**
 * Formulario de datos que solicita el DLO al servidor
 */
public class DetLiqCanonDS extends BaseDataSource {

    /**
     * Shared instance; it stays null until the first getInstance call and is never reset here.
     */
    private static DetLiqCanonDS instance;
    /**
     * These names are used verbatim as record attribute names; only some become data source
     * fields, and others are read only by the grid.
     */
    public enum Fields
    {
        id_det_liq_canon,vigencia,id_liq_canon,id_titulo,id_etapa,
		id_anual_etapa,id_usuario_aprueba,id_smdlv,id_usuario_anula,area,
		anualidad,valor,vig_anu,fecha_aprueba,fecha_anula,
		aprobado,anulado,motivo_anu,cod_titulo,fecha_contrato,
		fecha_inscripcion_rmn,valor_mensual,vigencia_salmin,nombre_etapa,id_norma,
		descripcion,anualidad_anueta,fecha_inicio,fecha_fin,estado,
		abreviacion,text_estrev,observaciones_estrev,descripcion_estrev,
                solicitud_en_proceso

        };
        
    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor is private, so outside code can only get the object through this method.
     */
    public static DetLiqCanonDS getInstance() {
        if (instance == null) {
            instance = new DetLiqCanonDS(BaseDataSource.TypeDS.CRUD, "det_liq_canon", null);
        }
        return instance;
    }
    

    private DetLiqCanonDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    /**
     * Builds the fields in declaration order and returns them as an array; only the eight fields
     * from vigencia through id_smdlv are marked required.
     */
    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        IntegerRangeValidator numero=new IntegerRangeValidator();
            numero.setMin(0);
            
        FloatRangeValidator decimal=new FloatRangeValidator();
            decimal.setMin(0f);
            
        DataSourceField f = new DataSourceField(Fields.id_det_liq_canon.toString(), FieldType.INTEGER, "Id Detalle Liquidacion");
            f.setPrimaryKey(true);
            f.setHidden(true);
            fieldsDS.add(f);
		f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER, "Vigencia");
		    f.setRequired(true); 
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.id_liq_canon.toString(), FieldType.INTEGER, "Id Liquidación");
		    f.setRequired(true); 
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.id_titulo.toString(), FieldType.INTEGER, "Título");
		    f.setRequired(true); 
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.id_etapa.toString(), FieldType.INTEGER, "Etapa");
		    f.setRequired(true); 
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.id_anual_etapa.toString(), FieldType.INTEGER, "Anual Etapa");
		    f.setRequired(true); 
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.id_usuario_aprueba.toString(), FieldType.INTEGER, "Id Usuario aprueba");
		    f.setRequired(true); 
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.id_smdlv.toString(), FieldType.INTEGER, "SMLV");
		    f.setRequired(true); 
	        fieldsDS.add(f);
		// From here on no field is marked required, so these values may be left empty.
		f = new DataSourceField(Fields.id_usuario_anula.toString(), FieldType.INTEGER, "Id usu Anula");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.area.toString(), FieldType.FLOAT, "Area");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.anualidad.toString(), FieldType.INTEGER, "Anualidad");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.valor.toString(), FieldType.FLOAT, "Valor");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha_aprueba.toString(), FieldType.DATE, "Fecha Aprueba");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha_anula.toString(), FieldType.DATE, "Fecha Anula");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.aprobado.toString(), FieldType.BOOLEAN, "Aprobado");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.motivo_anu.toString(), FieldType.TEXT, "Motivo Anulación");
                fieldsDS.add(f); 
                
        return  fieldsDS.toArray(new DataSourceField[0]);
    }

    /**
     * One final CellFormat is shared by the area formatter and the money formatter for valor; it
     * must be final so the anonymous class can capture it.
     */
    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        final CellFormat format=new CellFormat();
        ListGridField f = new ListGridField(Fields.cod_titulo.toString(), "Cod. Expediente", 120);
            fields.add(f);
        f = new ListGridField(Fields.descripcion.toString(), "Norma");
            fields.add(f);
        f = new ListGridField(Fields.area.toString(), "Área", 100);
        f.setAlign(Alignment.RIGHT);
            // Passes the string form of the stored area to UmLongitud.metrosToHectareas, formats
            // the result with parseToString and a second argument of 4, then appends " ha".
            f.setCellFormatter(new CellFormatter() {
                @Override
                public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                    return format.parseToString(UmLongitud.metrosToHectareas(value.toString()),4)+" ha";
                }
            });
            fields.add(f);
        f = new ListGridField(Fields.nombre_etapa.toString(), "Etapa");
            fields.add(f);
        f = new ListGridField(Fields.vig_anu.toString(), "Vig Anu.",70);
            // Ignores the cell's own vig_anu value; the year shown comes from the record's
            // fecha_inicio attribute.
            f.setCellFormatter(new CellFormatter() {
                @Override
                public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                    // Adds 1900 to getYear() of the parsed start date, so a getYear() of 124 is
                    // shown as "2024"; the empty-string concatenation turns the int into text.
                    int year=DateToolSH.invertFormat(record.getAttribute(Fields.fecha_inicio.toString())).getYear()+1900;
                    return ""+year;
                }
            });
            f.setAlign(Alignment.CENTER);
            fields.add(f);
        f = new ListGridField(Fields.anualidad.toString(), "Anualidad",70);
        f.setAlign(Alignment.CENTER);
            fields.add(f);
        
        f = new ListGridField(Fields.valor.toString(), "Monto Anualidad");
        f.setAlign(Alignment.RIGHT);
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
            fields.add(f);
        f = new ListGridField(Fields.aprobado.toString(), "Estado",80);
            f.setAlign(Alignment.RIGHT);
            // The status text comes from two booleans rather than from the aprobado value alone.
            // anulado is tested first, so a record flagged both annulled and approved shows
            // "Anulado", and one flagged neither shows "Sin Aprobar".
            f.setCellFormatter(new CellFormatter() {
                @Override
                public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                    if(record.getAttributeAsBoolean(Fields.anulado.toString())){
                        return "Anulado";
                    }else if(record.getAttributeAsBoolean(Fields.aprobado.toString())){
                        return "Aprobado";
                    }else return "Sin Aprobar";
                }
            });
            fields.add(f);
        
        return fields.toArray(new ListGridField[0]);
    }
    
    /**
     * Returns null instead of an array of replacement items.
     */
    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }
}//end DetLiqCanonDS

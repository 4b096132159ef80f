/*
 * Describes the client-side CRUD data source "liq_canon", created once by getInstance and reused,
 * for records identified by the pair id_liq_canon and vigencia. The data fields cover the ids, the
 * creation date and four boolean flags. The grid adds attributes never declared as fields
 * (nombre_competencia, cant_titulos, total_montos) and turns the flags into readable status text.
 * No replacement form items are supplied, and attribute names come from the Fields enum through
 * toString().
 */
package net.oblabex.canon.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.FloatRangeValidator;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

/**
 * Formulario de datos que solicita el DLO al servidor
 */
public class HistLiqCanonDS extends BaseDataSource {

    /**
     * Shared instance, null until the first getInstance call.
     */
    private static HistLiqCanonDS instance;
    public enum Fields
    {
        id_liq_canon,vigencia,fecha,estado,motivo_anu,
		fecha_anula,id_usuario_anula,motivo_cierre,fecha_cierre,id_usuario_cierre,
		id_competencia,automatico,anulado,total_montos,cant_titulos,
		nombre_competencia,afecta_cartera				
        };
        
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static HistLiqCanonDS getInstance() {
        if (instance == null) {
            instance = new HistLiqCanonDS(BaseDataSource.TypeDS.CRUD, "liq_canon", null);
        }
        return instance;
    }
    

    private HistLiqCanonDS(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);
    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
        // This validator, with a minimum of 0, is attached to vigencia below, so a vigencia such
        // as -1 fails validation.
        IntegerRangeValidator numero=new IntegerRangeValidator();
            numero.setMin(0);
        FloatRangeValidator decimal=new FloatRangeValidator();
            decimal.setMin(0f);
        DataSourceField f = new DataSourceField(Fields.id_liq_canon.toString(), FieldType.INTEGER, "Id Liquidacion");
            f.setPrimaryKey(true);
            f.setHidden(true);
            fieldsDS.add(f);
		// Also marked primary key, together with id_liq_canon, so both values together identify a
		// record.
		f = new DataSourceField(Fields.vigencia.toString(), FieldType.INTEGER, "Vigencia");//PK
                    f.setPrimaryKey(true); 
		    f.setValidators(new Validator[]{numero});
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.fecha.toString(), FieldType.DATE, "Fecha");
		    f.setRequired(true); 
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.id_competencia.toString(), FieldType.INTEGER, "Competencia");
	        fieldsDS.add(f);
		// Titled "Abierta": true means open, which is how the status formatter in the grid reads
		// it too.
		f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Abierta");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.automatico.toString(), FieldType.BOOLEAN, "Automatico");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.anulado.toString(), FieldType.BOOLEAN, "Anulado");
	        fieldsDS.add(f);
		f = new DataSourceField(Fields.afecta_cartera.toString(), FieldType.BOOLEAN, "Afecta Cartera");
	        fieldsDS.add(f);
                
        return  fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        // One CellFormat builds the money formatter for total_montos.
        final CellFormat format=new CellFormat();
        ListGridField f = new ListGridField(Fields.nombre_competencia.toString(), "Competencia");
            // Shows "-" when the record has no competencia name, and otherwise the value as text.
            f.setCellFormatter(new CellFormatter() {
                @Override
                public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                    if(value==null) return "-";
                    return value+"";
                }
            });
            f.setAlign(Alignment.RIGHT);
            fields.add(f);
        f = new ListGridField(Fields.id_liq_canon.toString(), "No. Planilla");
            f.setAlign(Alignment.RIGHT);
            fields.add(f);
        f = new ListGridField(Fields.vigencia.toString(), "Vigencia");
            f.setAlign(Alignment.RIGHT);
            fields.add(f);
        f = new ListGridField(Fields.fecha.toString(), "Fecha Creación",120);
          f.setAlign(Alignment.CENTER);
          // Shows the creation date in SmartGWT's short European form, day before month.
          f.setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
            fields.add(f);
        f = new ListGridField(Fields.cant_titulos.toString(), "Nº Títulos");
            f.setAlign(Alignment.CENTER);
            fields.add(f);

        f = new ListGridField(Fields.total_montos.toString(), "Total Monto");
        f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
        f.setAlign(Alignment.RIGHT);
            fields.add(f);
        f = new ListGridField(Fields.estado.toString(), "Estado",100);
            // Status comes from two flags and the cell's own value is not read. anulado wins, so
            // an annulled liquidation shows "Anulada" even when estado is true. Otherwise estado
            // true gives "Abierta" and false gives "Cerrada".
            f.setCellFormatter(new CellFormatter() {
                @Override
                public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                    if(record.getAttributeAsBoolean(Fields.anulado.toString())){
                        return "Anulada";
                    }else if(record.getAttributeAsBoolean(Fields.estado.toString())){
                        return "Abierta";
                    }
                    return "Cerrada";
                }
            });
            f.setAlign(Alignment.CENTER);
            fields.add(f);
            // Shown as the raw boolean attribute, with no formatter.
            f = new ListGridField(Fields.automatico.toString(), "Automática", 100);
            f.setAlign(Alignment.CENTER);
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
}//end HistLiqCanonDS

/*
 * Declares the fields and grid columns of a query data source for the module and report
 * "informe_pago_sum_tot". Its rows carry vigencia, area, liquidated and paid amounts and a title
 * count, with no competencia fields. getInstance lazily creates one shared instance, and vigencia
 * is the sole key field. The grid gets four right-aligned columns: area passes through
 * UmLongitud.metrosToHectareas and is suffixed " ha", and both amounts use the MONEY formatter of
 * a single CellFormat.
 */
package net.oblabex.canon.client.ds.report.dashboard;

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
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.conversiones.UmLongitud;

public class LiqPagComTotDS extends BaseDataSource {
	//Lista de Campos de la Tabla Virtual
	public static enum Fields{
		/**
		 * Constant names become field names through toString(), tying data source fields to grid
		 * columns of the same name.
		 */
		vigencia,
		area,
		valor,
		valor_pago,
		num_titulos
	}
	
	/**
	 * Null until getInstance first runs, then holds the shared instance.
	 */
	private static LiqPagComTotDS instance;
	
	/**
	 * @return instancia del DS
	 */
	public static LiqPagComTotDS getInstance() {
		// Created once and then reused; module and report names are identical.
		if(instance == null) instance = new LiqPagComTotDS(TypeDS.QUERY, "informe_pago_sum_tot", "informe_pago_sum_tot");
		return instance;	
	}
	
	/**
	 * Constructor del DS Basico
	 * @param typeDS tipo de Fuente de datos
	 * @param mod_name nombre de modulo en el sistema filecode
	 * @param jasper_name nombre del .jasper para impresion
	 */
	public LiqPagComTotDS(TypeDS typeDS,String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Campos del DS
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		//vigencia
		f = new DataSourceField(Fields.vigencia.toString(), 
				FieldType.INTEGER, "Vigencia");
		// Sole key field, so each vigencia value identifies one row.
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		//area
		f = new DataSourceField(Fields.area.toString(), FieldType.FLOAT,
				"Área");
		fieldsDS.add(f);
		
		//valor
		f = new DataSourceField(Fields.valor.toString(), 
				FieldType.FLOAT, "Liquidado");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_pago.toString(), 
				FieldType.FLOAT, "Pago");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.num_titulos.toString(), FieldType.INTEGER, "No. Títulos");
		fieldsDS.add(f);
		
		
		// ArrayList order is kept, so the array follows the order of the add calls above.
		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField [] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		
		// Final so the anonymous area formatter can capture it; it also builds both money
		// formatters.
		final CellFormat format = new CellFormat();
		
		/************Fields Grilla ******************/
		
				//vigencia
						f = new ListGridField(Fields.vigencia.toString(),80);
						f.setAlign(Alignment.RIGHT);
						fields.add(f);
				
				//Area
						f = new ListGridField(Fields.area.toString(),80);
						f.setAlign(Alignment.RIGHT);
						f.setCellFormatter(new CellFormatter() {
							
							@Override
							public String format(Object value, ListGridRecord record, int rowNum,
									int colNum) {
								
								// Calls toString on the raw value, so the area must be present;
								// the result passes through parseToString with argument 4 and gets
								// " ha" appended.
								return format.parseToString(
										UmLongitud.metrosToHectareas(value.toString()), 4)+" ha";
							}
						});
						fields.add(f);
						
						f = new ListGridField(Fields.valor.toString(),80);
						f.setAlign(Alignment.RIGHT);
						f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
						fields.add(f);
						
						f = new ListGridField(Fields.valor_pago.toString(),80);
						f.setAlign(Alignment.RIGHT);
						f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
						fields.add(f);
			
			// num_titulos is declared as a field but gets no column here.
			return (ListGridField[]) fields.toArray(new ListGridField[0]);
}
	@Override
	public FormItem [] defineReplaceFieldItem() {
		return null;
	}	
}

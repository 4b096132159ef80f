/*
 * Describes the same liquidation detail fields as LiqPagDS minus the competencia pair, for the
 * module and report "informe_pago". Unlike LiqPagDS, it builds its instance with TypeDS.SUM
 * instead of TypeDS.QUERY. getInstance lazily creates one shared instance, and
 * defineDataSourceFields declares ten typed fields, with the two ids and vigencia marked as key.
 * defineListGridFields shows six right-aligned columns, with area passed through
 * UmLongitud.metrosToHectareas plus " ha" and both amounts through the MONEY formatter.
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

/**
 * Liquidaciones para Sumario de Pagos
 *
 */
public class LiqPagSumDS extends BaseDataSource {
	//Lista de Campos de la Tabla Virtual
	public static enum Fields{
		/**
		 * Constant names double as field names through toString(), linking each data source field
		 * to its grid column.
		 */
		id_liq_canon,
		id_det_liq_canon,
		vigencia,
		anualidad,
		area,
		valor,
		cod_titulo,
		id_titulo,
		valor_pago,
		etapa
	}
	
	/**
	 * Null until the first getInstance call, then the shared instance.
	 */
	private static LiqPagSumDS instance;
	
	/**
	 * @return instancia del DS
	 */
	public static LiqPagSumDS getInstance() {
		// Uses the same module and report name as LiqPagDS; only the TypeDS value differs, and
		// each class keeps its own separate instance.
		if(instance == null) instance = new LiqPagSumDS(TypeDS.SUM, "informe_pago", "informe_pago");
		return instance;	
	}
	
	/**
	 * Constructor del DS Basico
	 * @param typeDS tipo de Fuente de datos
	 * @param mod_name nombre de modulo en el sistema filecode
	 * @param jasper_name nombre del .jasper para impresion
	 */
	public LiqPagSumDS(TypeDS typeDS,String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Campos del DS
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		//id_liq
		f = new DataSourceField(Fields.id_liq_canon.toString(), 
				FieldType.INTEGER, "Id Planilla");
		// Together with id_det_liq_canon and vigencia, this forms a three-field key.
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		//id_det
		f = new DataSourceField(Fields.id_det_liq_canon.toString(), 
				FieldType.INTEGER, "Id Liquidación");
		f.setPrimaryKey(true);
		// Key ids are hidden and get no grid column below.
		f.setHidden(true);
		fieldsDS.add(f);
		
		//vigencia
		f = new DataSourceField(Fields.vigencia.toString(), 
				FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		//anualidad
		f = new DataSourceField(Fields.anualidad.toString(), FieldType.INTEGER,
				"Anualidad");
		fieldsDS.add(f);
		
		//area
		f = new DataSourceField(Fields.area.toString(), FieldType.FLOAT,
				"Área");
		fieldsDS.add(f);
		
		//valor
		f = new DataSourceField(Fields.valor.toString(), 
				FieldType.FLOAT, "Liquidado");
		fieldsDS.add(f);
		
		//Cod Titulo
		f = new DataSourceField(Fields.cod_titulo.toString(), FieldType.TEXT, "Cod. RMN.");
		fieldsDS.add(f);
		
		
		//Id Titulo
		f = new DataSourceField(Fields.id_titulo.toString(),FieldType.INTEGER, 
				"Id Título");
		// The internal title id is hidden, while cod_titulo stays visible.
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.valor_pago.toString(), 
				FieldType.FLOAT, "Pago");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.etapa.toString(), 
				FieldType.TEXT, "Etapa");
		fieldsDS.add(f);
		
		// The array keeps the ArrayList's insertion order.
		return (DataSourceField[]) fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField [] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		
		// Must be final for capture by the anonymous area formatter; the same instance builds the
		// money formatters.
		final CellFormat format = new CellFormat();
		
		/************Fields Grilla ******************/
		
		//vigencia
				f = new ListGridField(Fields.vigencia.toString(),80);
				f.setAlign(Alignment.RIGHT);
				fields.add(f);
				
				//anualidad
				f = new ListGridField(Fields.anualidad.toString(),80);
				f.setAlign(Alignment.RIGHT);
				fields.add(f);
				
		
		//Area
				f = new ListGridField(Fields.area.toString(),80);
				f.setAlign(Alignment.RIGHT);
				f.setCellFormatter(new CellFormatter() {
					
					@Override
					public String format(Object value, ListGridRecord record, int rowNum,
							int colNum) {
						
						// The area value must be non-null because toString is called on it; the
						// result passes through parseToString with argument 4 and gets " ha"
						// appended.
						return format.parseToString(
								UmLongitud.metrosToHectareas(value.toString()), 4)+" ha";
					}
				});
				fields.add(f);
		
				f = new ListGridField(Fields.valor.toString(),80);
				f.setAlign(Alignment.RIGHT);
				f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
				fields.add(f);
				
				f = new ListGridField(Fields.cod_titulo.toString(),80);
				f.setAlign(Alignment.RIGHT);
				fields.add(f);				
				
				f = new ListGridField(Fields.valor_pago.toString(),80);
				f.setAlign(Alignment.RIGHT);
				f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
				fields.add(f);
				
				// etapa and the hidden ids remain in the data source without grid columns.
				return (ListGridField[]) fields.toArray(new ListGridField[0]);
	}
	@Override
	public FormItem [] defineReplaceFieldItem() {
		return null;
	}
}

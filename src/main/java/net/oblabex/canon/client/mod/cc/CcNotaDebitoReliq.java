/*
 * Combo box item for choosing a debit note, which stores id_debito and shows sec_debito. The pick
 * list also shows valor_total formatted as money. It does not override getPickListFilterCriteria,
 * so filtering is whatever CcBasic provides.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.transaction.NotasDebitoReliqDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;

public class CcNotaDebitoReliq extends CcBasic {

	private NotasDebitoReliqDS consultaDS = NotasDebitoReliqDS.getInstance();
	
	public CcNotaDebitoReliq() {
		super(NotasDebitoReliqDS.Fields.id_debito.toString(), "Nota Débito");
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		// sec_debito is centered in a 100-pixel column, and valor_total is right-aligned so the
		// amounts line up.
		ListGridField car = new ListGridField(NotasDebitoReliqDS.Fields.sec_debito.toString(),"Sec Débito",100);
		ListGridField car2 = new ListGridField(NotasDebitoReliqDS.Fields.valor_total.toString(),"Valor");
		car.setAlign(Alignment.CENTER);
		car2.setAlign(Alignment.RIGHT);
		CellFormat format = new CellFormat();
		// The cell formatter only changes how valor_total is shown in the pick list; the stored
		// value is still id_debito.
		car2.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		setPickListFields(car,car2);
		setValueField(NotasDebitoReliqDS.Fields.id_debito.toString());
		setDisplayField(NotasDebitoReliqDS.Fields.sec_debito.toString());
		// Ordered by sec_debito, the same field the combo displays.
		setSortField(NotasDebitoReliqDS.Fields.sec_debito.toString());
		setShowPickerIcon(true);
		// The pick list is 250 pixels wide, wider than the 200-pixel field, so both columns fit.
		setPickListWidth(250);
		setWidth(200);
		setOnClickClear(true);
	}
}

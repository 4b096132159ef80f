package net.oblabex.canon.client.mod.transaction.modHistoricos;

import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;

/**
 * Cell formatter that shows a non-null value as its string form and a null value as "-"; it keeps
 * a reference to the screen it was given.
 */
class ValorFormatter implements CellFormatter {

	
	final AnularProyeccionTR anularProyeccion;
	

	ValorFormatter(AnularProyeccionTR anularProyeccion) {
		this.anularProyeccion = anularProyeccion;
	}

	@Override
	public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
		if (value != null) {
			return value + "";
		}
		return "-";
	}
}

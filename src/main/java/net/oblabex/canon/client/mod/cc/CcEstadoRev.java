/*
 * Combo box item for a revision state: it stores id_estado_rev and shows descripcion, with the
 * data source chosen from EstadoRevDS.TYPE. Typed text that matches no record is sent to the
 * server as an "input" criterion.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.alarmas.EstadoRevDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcEstadoRev extends CcBasic {

	private EstadoRevDS consultaDS = EstadoRevDS.getInstance();

	public CcEstadoRev() {
		super(EstadoRevDS.Fields.id_estado_rev.toString(), "Estado Revisión");
		
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		
		ListGridField descripcion = new ListGridField(EstadoRevDS.Fields.descripcion.toString());
		setPickListFields(descripcion);
		setValueField(EstadoRevDS.Fields.id_estado_rev.toString());
		setDisplayField(EstadoRevDS.Fields.descripcion.toString());
		// Sorting by the displayed descripcion makes the options appear in the order of their
		// text, not of their ids.
		setSortField(EstadoRevDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(250);
		setOnClickClear(true);
	}
	
	/**
	 * With no value, no criteria is sent; with a selected record, an empty Criteria lists every
	 * state; otherwise the typed text, e.g. "pend", becomes {input: "pend"}.
	 */
	protected Criteria getPickListFilterCriteria() {
		Criteria crit = null;		
		if (this.getValue() == null) {
			return crit;
		} else {
			if (this.getSelectedRecord() != null) {
				return new Criteria();
			} else {
				if (crit == null) {
					crit = new Criteria();
				}
				String input = this.getValueAsString();
				// If the text is empty, the empty Criteria built just above is returned.
				if (input.length() != 0) {
					crit = new Criteria("input", input);
				}
			}
		}		
		return crit;
	}
	
}

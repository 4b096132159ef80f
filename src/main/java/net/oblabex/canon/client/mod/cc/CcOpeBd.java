/*
 * Combo box item for a database operation, storing id_ope_bd and showing des_ope_bd. It reads from
 * OpeBdDS when its TYPE is QUERY, and from OpeBdDS.getConsultaDS() otherwise.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.OpeBdDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcOpeBd extends CcBasic {

	private OpeBdDS consultaDS = OpeBdDS.getInstance();
	
	public CcOpeBd() {
		super(OpeBdDS.Fields.id_ope_bd.toString(), "Operaciones");
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField nombre = new ListGridField(OpeBdDS.Fields.des_ope_bd.toString());
		setPickListFields(nombre);
		setValueField(OpeBdDS.Fields.id_ope_bd.toString());
		setDisplayField(OpeBdDS.Fields.des_ope_bd.toString());
		// Sorted by id_ope_bd, not by the description that is shown.
		setSortField(OpeBdDS.Fields.id_ope_bd.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}
	
	/**
	 * Returns null when empty and an empty Criteria when a record is selected or the typed text is
	 * empty. Typed text like "ins" that matches no record becomes {input: "ins"}.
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
				if (input.length() != 0) {
					crit = new Criteria("input", input);
				}				
			}
		}
		return crit;
	}
	
}

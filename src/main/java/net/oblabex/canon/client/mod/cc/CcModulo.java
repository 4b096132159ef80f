/*
 * Combo box item for a módulo that stores id_modulo and shows nombre in a narrow 170-pixel list.
 * Its options come from ModuloDS or from ModuloDS.getConsultaDS(), depending on TYPE.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.ingreso.ModuloDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Bean para consultas o combobox
 */
public class CcModulo extends CcBasic {
	
	private ModuloDS consultaDS = ModuloDS.getInstance();
	
	public CcModulo() {
		super(ModuloDS.Fields.id_modulo.toString(), "M\u00f3dulo");
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField nom = new ListGridField(ModuloDS.Fields.nombre.toString());
		setPickListFields(nom);
		setValueField(ModuloDS.Fields.id_modulo.toString());
		setDisplayField(ModuloDS.Fields.nombre.toString());
		// Options are listed in id_modulo order.
		setSortField(ModuloDS.Fields.id_modulo.toString());
		setShowPickerIcon(true);
		setPickListWidth(170);
		setWidth(170);
	}
	
	/**
	 * Gives null for no value, an empty Criteria for a selected record or empty text, and {input:
	 * "fac"} for unmatched text "fac".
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

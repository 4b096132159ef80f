/*
 * Combo box item for picking an entidad, fed by EntidadDS or by the data source that
 * EntidadDS.getConsultaDS() returns. It shows nom_entidad in the pick list but stores id_entidad
 * as its value. The pick list is narrowed by the typed text only when that text matches no loaded
 * record.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.EntidadDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcEntidad extends CcBasic {

	private EntidadDS consultaDS = EntidadDS.getInstance();
	
	public CcEntidad() {
		super(EntidadDS.Fields.id_entidad.toString(), "Entidad");
		// The enum constants are compared by their string form; any TYPE other than QUERY sends
		// fetches to getConsultaDS() instead.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField alias = new ListGridField(EntidadDS.Fields.alias.toString());
		ListGridField nombre = new ListGridField(EntidadDS.Fields.nom_entidad.toString());
		// alias is hidden but is still declared in the pick list, because the sort field below
		// orders the rows by it.
		alias.setHidden(true);
		setPickListFields(alias,nombre);
		setValueField(EntidadDS.Fields.id_entidad.toString());
		setDisplayField(EntidadDS.Fields.nom_entidad.toString());
		setSortField(EntidadDS.Fields.alias.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}
	
	/**
	 * Returns null when there is no value, an empty Criteria when the value matches a selected
	 * record, and {input: "tor"} for typed text "tor".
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
				// An empty typed string leaves the empty Criteria in place, so the whole list is
				// requested.
				if (input.length() != 0) {
					crit = new Criteria("input", input);
				}
			}
		}
		return crit;
	}
}

/*
 * Combo box item for a modalidad, keyed by id_modalidad and showing nombre. It uses ModalidadDS
 * directly when its TYPE is QUERY, otherwise the data source from getConsultaDS().
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.ModalidadDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcModalidad extends CcBasic {

	private ModalidadDS consultaDS = ModalidadDS.getInstance();
	
	public CcModalidad() {
		super(ModalidadDS.Fields.id_modalidad.toString(), "Modalidad");
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField nombre = new ListGridField(ModalidadDS.Fields.nombre.toString());
		setPickListFields(nombre);
		setValueField(ModalidadDS.Fields.id_modalidad.toString());
		setDisplayField(ModalidadDS.Fields.nombre.toString());
		// The order comes from id_modalidad, not from the displayed nombre.
		setSortField(ModalidadDS.Fields.id_modalidad.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}
	
	/**
	 * Returns null when no value is set. Otherwise a selected record or empty typed text yields an
	 * empty Criteria, and typed text like "con" yields {input: "con"}.
	 */
	protected Criteria getPickListFilterCriteria() {
		Criteria crit = null;
		
		if (this.getValue() == null) {
			return crit;
		} else {
			if (this.getSelectedRecord() != null) {
				// This empty Criteria is not returned here; it reaches the shared return at the
				// end of the method.
				crit = new Criteria();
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

/*
 * Combo box item for a canon norma, storing id_norma and showing descripcion. Its data source is
 * chosen from NormaCanonDS.TYPE. CcModalidadNorma2 reads this item's value to filter its own
 * modalidades.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.NormaCanonDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcNormaCanon extends CcBasic {
	
	private NormaCanonDS consultaDS = NormaCanonDS.getInstance();
	
	public CcNormaCanon() {
		super(NormaCanonDS.Fields.id_norma.toString(), "Norma Canon");
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField descripcion = new ListGridField(NormaCanonDS.Fields.descripcion.toString());
		setPickListFields(descripcion);
		setValueField(NormaCanonDS.Fields.id_norma.toString());
		setDisplayField(NormaCanonDS.Fields.descripcion.toString());
		// Ordered by the displayed descripcion rather than by id_norma.
		setSortField(NormaCanonDS.Fields.descripcion.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}
	
	/**
	 * No value gives null and a selected record gives an empty Criteria, which lists every norma.
	 * Typed text like "dec" gives {input: "dec"}, and empty text gives an empty Criteria.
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

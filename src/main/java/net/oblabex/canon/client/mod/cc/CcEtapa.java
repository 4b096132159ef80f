/*
 * Combo box item for choosing an etapa, storing id_etapa and showing nombre, loaded from EtapaDS
 * or from its getConsultaDS() data source. Free text is filtered on the server through an "input"
 * criterion.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.EtapaDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcEtapa extends CcBasic {

	private EtapaDS consultaDS = EtapaDS.getInstance();
	
	public CcEtapa() {
		super(EtapaDS.Fields.id_etapa.toString(), "Etapa");
		
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		
		ListGridField nombre = new ListGridField(EtapaDS.Fields.nombre.toString());
		setPickListFields(nombre);
		setValueField(EtapaDS.Fields.id_etapa.toString());
		setDisplayField(EtapaDS.Fields.nombre.toString());
		// Rows are ordered by id_etapa, so the list keeps the id order even though only nombre is
		// shown.
		setSortField(EtapaDS.Fields.id_etapa.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}
	
	/**
	 * No value gives null and a selected record gives an empty Criteria. Unmatched text such as
	 * "rev" gives {input: "rev"}, and an empty string gives an empty Criteria.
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

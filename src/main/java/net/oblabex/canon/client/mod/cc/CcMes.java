/*
 * Month selector that stores id_meses, shows descripcion, and starts at the period that
 * ServicesPropertiesHandler reports. Its data source is MesDS or the one from
 * MesDS.getConsultaDS(), picked by TYPE.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.cartera.MesDS;
import net.oblabex.client.util.ServicesPropertiesHandler;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcMes extends CcBasic {
	
	private MesDS consultaDS = MesDS.getInstance();
	
	public CcMes() {
		super(MesDS.Fields.id_meses.toString(), "Mes");
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField des = new ListGridField(MesDS.Fields.descripcion.toString());
		setPickListFields(des);
		setValueField(MesDS.Fields.id_meses.toString());
		setDisplayField(MesDS.Fields.descripcion.toString());
		// Sorting by id_meses keeps the months in numeric order instead of alphabetical order of
		// their names.
		setSortField(MesDS.Fields.id_meses.toString());
		// getPeriodo() is read once, when the item is built, so a later change to the period does
		// not move this default.
		int month = ServicesPropertiesHandler.getInstance().getPeriodo();
		setDefaultValue(month);
		setShowPickerIcon(true);
		setPickListWidth(80);
		setWidth(80);
	}
	
	/**
	 * Returns null with no value and an empty Criteria once a record is selected. Typed text like
	 * "ma" becomes {input: "ma"}, and empty text gives an empty Criteria.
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

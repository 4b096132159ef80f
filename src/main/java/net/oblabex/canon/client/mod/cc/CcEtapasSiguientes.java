package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.transaction.AnualEtapaCCDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

/**
 * Stage combo whose options are filtered by id_titulo and actual. id_titulo -1 means no title has
 * been set.
 */
public class CcEtapasSiguientes extends CcBasic {

	private AnualEtapaCCDS consultaDS;
	/**
	 * Stays -1 until setId_titulo is called; getPickListFilterCriteria checks for -1.
	 */
	private int id_titulo = -1;
	private int actual = 1;
	
	public CcEtapasSiguientes() {
		super(AnualEtapaCCDS.Fields.id_etapa.toString(), "Etapa");
		consultaDS = AnualEtapaCCDS.getInstance();
		
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		
		ListGridField nombre = new ListGridField(AnualEtapaCCDS.Fields.nombre.toString());
		setPickListFields(nombre);
		setValueField(AnualEtapaCCDS.Fields.id_etapa.toString());
		setDisplayField(AnualEtapaCCDS.Fields.nombre.toString());
		setSortField(AnualEtapaCCDS.Fields.id_etapa.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}
	
	/**
	 * With no value, the filter is id_titulo plus actual once a title is set, else null.
	 */
	protected Criteria getPickListFilterCriteria() {
		Criteria crit = null;
		
		if (this.getId_titulo() != -1) {
			crit = new Criteria();
			crit.addCriteria("id_titulo",this.getId_titulo());
			crit.addCriteria("actual",actual);
		}
		
		if (this.getValue() == null) {
			return crit;
		} else {
			if (this.getSelectedRecord() != null) {
				crit = new Criteria();
			}
			if (crit == null) {
				crit = new Criteria();
			}
			if (this.getId_titulo() != -1) {
				crit.addCriteria("id_titulo",this.getId_titulo());
				crit.addCriteria("actual",actual);
			}
			// Non-empty text starts fresh criteria from "input". The title and actual filters are
			// re-added only when id_titulo is not -1.
			String input = this.getValueAsString();
			if (input.length() != 0) {
				crit = new Criteria("input", input);
				if (this.getId_titulo() != -1) {
					crit.addCriteria("id_titulo",this.getId_titulo());
					crit.addCriteria("actual",actual);
				}
			}
		}
		return crit;
	}

	public int getId_titulo() {
		return id_titulo;
	}

	public void setId_titulo(int id_titulo) {
		// Another title drops the pick list loaded for the earlier one, so the next one asks the server.
		if (id_titulo != this.id_titulo) {
			rehacerLista();
		}
		this.id_titulo = id_titulo;
	}

	/**
	 * Destroys the loaded pick list; the combo builds a new one, which fetches, the next time it filters.
	 * Invalidating the cache instead would refetch at once with the earlier title's criteria.
	 */
	private native void rehacerLista() /*-{
		var self = this.@com.smartgwt.client.core.DataClass::getJsObj()();
		if (self != null && self.pickList != null) {
			self.pickList.destroy();
			self.pickList = null;
		}
	}-*/;
	
}

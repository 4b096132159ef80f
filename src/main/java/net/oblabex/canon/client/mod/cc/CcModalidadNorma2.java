/*
 * Combo box item for a modalidad that depends on the value of a companion CcNormaCanon item. It
 * stores id_modalidad and lists nombre_mod with estado_mod, both from ModalidadNormaDS. Every path
 * of getPickListFilterCriteria passes its result through adicionarValorItem, which adds the
 * norma's current value.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.ModalidadNormaDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcModalidadNorma2 extends CcBasic {

	/**
	 * May be null; in that case no norma criterion is ever added.
	 */
	private CcNormaCanon norma;
	private ModalidadNormaDS consultaDS;
	
	public CcModalidadNorma2(CcNormaCanon norma) {
		super(ModalidadNormaDS.Fields.id_modalidad.toString(), "Modalidad");
		this.norma = norma;
		consultaDS = ModalidadNormaDS.getInstance();
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField nom = new ListGridField(ModalidadNormaDS.Fields.nombre_mod.toString(),"Modalidad");
		ListGridField fecha = new ListGridField(ModalidadNormaDS.Fields.estado_mod.toString(),"Estado",50);
		setPickListFields(nom,fecha);
		setValueField(ModalidadNormaDS.Fields.id_modalidad.toString());
		setDisplayField(ModalidadNormaDS.Fields.nombre_mod.toString());
		setSortField(ModalidadNormaDS.Fields.id_modalidad.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}
	
	/**
	 * Builds the same null, empty or {input: text} result as the other combos. Then it adds the
	 * norma value, so with norma at 7 and typed "esp" the result is {input: "esp", <norma name>:
	 * "7"}.
	 */
	protected Criteria getPickListFilterCriteria() {
		Criteria crit = null;

		if (this.getValue() == null) {
			return adicionarValorItem(crit);
		} else {
			if (this.getSelectedRecord() != null) {
				crit = new Criteria();
				return adicionarValorItem(crit);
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
		return adicionarValorItem(crit);
	}	
	
	/**
	 * Returns the criteria unchanged when there is no norma item or it has no value. Otherwise it
	 * creates a Criteria if needed, so a null criteria becomes one holding only the norma value.
	 */
	private Criteria adicionarValorItem(Criteria criteria) {
		if (norma == null) {
			return criteria;
		} else {
			if (norma.getValue() == null) {
				return criteria;
			} else {
				if (criteria == null) {
					criteria = new Criteria();
				}
				// The key is the norma item's getName() and the value is sent as a string, not as
				// a number.
				criteria.addCriteria(norma.getName(), norma.getValueAsString());
			}
		}
		return criteria;
	}
}

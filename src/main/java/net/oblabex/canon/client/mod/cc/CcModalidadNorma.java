/*
 * Combo box item for a norma, filtered by an optional modalidad. It stores id_norma and lists
 * descripcion_nor with its fecha_vigencia_nor. The caller sets the modalidad through setModalidad,
 * and getPickListFilterCriteria adds it as id_modalidad to every criteria it builds.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.ModalidadNormaDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcModalidadNorma extends CcBasic {

	private ModalidadNormaDS consultaDS;
	/**
	 * -1 means that no modalidad is chosen and no id_modalidad criterion is added.
	 */
	private int modalidad = -1;
	
	public CcModalidadNorma() {
		super(ModalidadNormaDS.Fields.id_norma.toString(), "Norma");
		consultaDS = ModalidadNormaDS.getInstance();
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}
		ListGridField nom = new ListGridField(ModalidadNormaDS.Fields.descripcion_nor.toString(),"Norma");
		ListGridField fecha = new ListGridField(ModalidadNormaDS.Fields.fecha_vigencia_nor.toString(),"Fecha Vigencia");
		setPickListFields(nom,fecha);
		setValueField(ModalidadNormaDS.Fields.id_norma.toString());
		setDisplayField(ModalidadNormaDS.Fields.descripcion_nor.toString());
		setSortField(ModalidadNormaDS.Fields.id_norma.toString());
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
	}
	
	/**
	 * With modalidad 3 and no value, this gives {id_modalidad: 3}. Typed "ley" gives {input:
	 * "ley", id_modalidad: 3}. Empty text keeps the {id_modalidad: 3} built at the top. With
	 * modalidad -1 the results are null, {input: "ley"} and an empty Criteria.
	 */
	protected Criteria getPickListFilterCriteria() {
		Criteria crit = null;
		
		if (this.getModalidad() != -1) {
			crit = new Criteria();
			crit.addCriteria("id_modalidad",this.getModalidad());
		}
		
		if (this.getValue() == null) {
			return crit;
		} else {
			// A selected record yields id_modalidad as the only criterion when a modalidad is set, else null.
			if (this.getSelectedRecord() != null) {
				if (this.getModalidad() != -1) {
					crit = new Criteria();
					crit.addCriteria("id_modalidad",this.getModalidad());
				}
				return crit;
			} else {
				if (crit == null) {
					crit = new Criteria();
				}
				String input = this.getValueAsString();
				if (input.length() != 0) {
					// The "input" Criteria replaces the one built at the top, so id_modalidad has
					// to be added again.
					crit = new Criteria("input", input);
					if (this.getModalidad() != -1) {
						crit.addCriteria("id_modalidad",this.getModalidad());						
					}
				}
			}
		}
		return crit;
	}

	public int getModalidad() {
		return modalidad;
	}

	/**
	 * Only the field changes; the new modalidad takes effect the next time the pick list asks for
	 * its filter criteria.
	 */
	public void setModalidad(int mod) {
		this.modalidad = mod;
	}
	
}

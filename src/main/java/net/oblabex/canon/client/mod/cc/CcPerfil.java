/*
 * Configures a combo field over PerfilDS records that stores id_perfil and shows nombre. Its
 * dropdown lists nombre beside a 150-pixel "Modulo" column from nombre_mod. The constructor
 * chooses the option data source first, then sets the columns, the value and display fields, and
 * the sizes. getPickListFilterCriteria decides on each pick-list fetch whether the typed text
 * filters the options.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.ingreso.PerfilDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcPerfil extends CcBasic {

	private PerfilDS consultaDS;

	public CcPerfil() {
		super(PerfilDS.Fields.id_perfil.toString(), "Perfil");
		consultaDS = PerfilDS.getInstance();

		// The TYPE values are compared as strings: a QUERY-type PerfilDS serves the options
		// itself, and any other type hands over its getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField nom = new ListGridField(
				PerfilDS.Fields.nombre.toString());

		ListGridField nombre_mod = new ListGridField(
				PerfilDS.Fields.nombre_mod.toString(),
				"Modulo", 150);

		this.setPickListFields(nom,nombre_mod);
		this.setValueField(PerfilDS.Fields.id_perfil.toString());
		this.setDisplayField(PerfilDS.Fields.nombre.toString());
		this.setShowPickerIcon(true);
		this.setPickListWidth(350);
		this.setWidth(170);
		this.setOnClickClear(true);

	}

	/**
	 * A null value returns null criteria, and a value matching a record returns empty criteria so
	 * the whole list shows. Otherwise typed text such as "adm" becomes the criterion input =
	 * "adm", and empty text keeps the empty criteria.
	 */
	@Override
	protected Criteria getPickListFilterCriteria() {
		Criteria crit = null;

		if (this.getValue() == null) {
			return crit;
		}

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
		return crit;

	}

}

/*
 * Configures a combo field over TipoMultaDS records that stores id_tipo_multa and shows
 * descripcion. The dropdown has a single descripcion column ordered by id, and the field and list
 * are both 250 pixels wide.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.multas.TipoMultaDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTipoMulta extends CcBasic {

	private TipoMultaDS consultaDS;

	public CcTipoMulta() {
		super(TipoMultaDS.Fields.id_tipo_multa.toString(), "Tipo Multa");

		consultaDS = TipoMultaDS.getInstance();

		// A QUERY-type TipoMultaDS is used directly; otherwise its getConsultaDS() source supplies
		// the options.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField nom = new ListGridField(
				TipoMultaDS.Fields.descripcion.toString());

		this.setPickListFields(nom);
		this.setValueField(TipoMultaDS.Fields.id_tipo_multa.toString());
		this.setDisplayField(TipoMultaDS.Fields.descripcion.toString());
		// The sort is by id, not by the shown descripcion, so the list is in id order.
		this.setSortField(TipoMultaDS.Fields.id_tipo_multa.toString());
		this.setShowPickerIcon(true);
		this.setPickListWidth(250);
		this.setWidth(250);

	}

}

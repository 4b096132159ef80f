/*
 * Configures a combo field over TerceroDS records that stores id_mae_ter and shows completo. Its
 * dropdown has a 70-pixel num_doc column and a razon_soc column, sorted by num_doc, and the value
 * can be cleared by clicking.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.cartera.TerceroDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTercero extends CcBasic {

	private TerceroDS consultaDS;

	public CcTercero() {
		super(TerceroDS.Fields.id_mae_ter.toString(), "Tercero");
		consultaDS = TerceroDS.getInstance();

		// A QUERY-type TerceroDS serves options itself; otherwise its getConsultaDS() source is
		// used.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField num_doc = new ListGridField(
				TerceroDS.Fields.num_doc.toString(),
				70);
		ListGridField razon_soc = new ListGridField(
				TerceroDS.Fields.razon_soc.toString());

		this.setPickListFields(num_doc, razon_soc);
		this.setValueField(TerceroDS.Fields.id_mae_ter.toString());
		this.setDisplayField(TerceroDS.Fields.completo.toString());
		this.setSortField(TerceroDS.Fields.num_doc.toString());

		// The picker icon is turned off here, so no dropdown icon is drawn beside this field.
		this.setShowPickerIcon(false);

		this.setPickListWidth(300);// ancho del DropBox
		this.setWidth(300);// ancho del textbox
		this.setOnClickClear(true);
	}
}

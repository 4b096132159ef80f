/*
 * Configures a combo field over TipoDocumentoDS records that stores id_tipo_doc. It shows and
 * sorts by descripcion, which is also the only dropdown column.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.TipoDocumentoDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTipoDoc extends CcBasic {

	private  TipoDocumentoDS consultaDS;

	public CcTipoDoc() {
		super(TipoDocumentoDS.Fields.id_tipo_doc.toString(),
				"Tipo Doc. Soporte");

		consultaDS = TipoDocumentoDS.getInstance();

		// The TYPE values are compared as strings to pick between this singleton and its
		// getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField descripcion = new ListGridField(
				TipoDocumentoDS.Fields.descripcion.toString());

		// With one pick-list column, descripcion fills the whole 300-pixel list.
		this.setPickListFields(descripcion);
		this.setValueField(TipoDocumentoDS.Fields.id_tipo_doc.toString());
		this.setDisplayField(TipoDocumentoDS.Fields.descripcion.toString());
		this.setSortField(TipoDocumentoDS.Fields.descripcion.toString());
		this.setShowPickerIcon(true);
		this.setPickListWidth(300);
		this.setWidth(300);

	}

}

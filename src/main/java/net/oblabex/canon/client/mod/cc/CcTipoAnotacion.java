/*
 * Configures a combo field over TipoAnotacionDS records that stores id_tipo_anotacion and shows
 * nombre, sorted by nombre. Its dropdown has a 200-pixel nombre column and a centered 100-pixel
 * modifica column. getPickListFilterCriteria turns typed text into an input criterion unless a
 * record is already matched.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.TipoAnotacionDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTipoAnotacion extends CcBasic {

	private TipoAnotacionDS consultaDS;

	public CcTipoAnotacion() {
		super(TipoAnotacionDS.Fields.id_tipo_anotacion.toString(),
				"Tipo Anotación");

		consultaDS = TipoAnotacionDS.getInstance();

		// A QUERY-type TipoAnotacionDS is the option source itself; any other type supplies its
		// getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		// The two columns, at 200 and 100 pixels, add up to the 300-pixel width of the pick list.
		ListGridField nombre = new ListGridField(
				TipoAnotacionDS.Fields.nombre.toString(),200);

		ListGridField modifica = new ListGridField(
				TipoAnotacionDS.Fields.modifica.toString(),100);
		modifica.setAlign(Alignment.CENTER);

		this.setPickListFields(nombre, modifica);
		this.setValueField(TipoAnotacionDS.Fields.id_tipo_anotacion.toString());
		this.setDisplayField(TipoAnotacionDS.Fields.nombre.toString());
		this.setSortField(TipoAnotacionDS.Fields.nombre.toString());
		this.setShowPickerIcon(true);
		this.setPickListWidth(300);
		this.setWidth(300);

	}

	/**
	 * There are three outcomes. A null value gives null criteria, and a matched record gives empty
	 * criteria so no filtering applies. Unmatched typed text such as "cesion" becomes the
	 * criterion input = "cesion", while empty text stays as empty criteria.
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
			return crit;

		}
	}
}

/*
 * Configures a combo field over TipoAlarmaDS records that stores id_tipo_alarma and shows
 * descripcion, sorted by descripcion. Its dropdown shows descripcion plus a centered 100-pixel
 * estado column. getPickListFilterCriteria decides on each fetch whether the options are filtered
 * by what the user typed.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.alarmas.TipoAlarmaDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTipoAlarma extends CcBasic {

	private TipoAlarmaDS consultaDS;

	public CcTipoAlarma() {
		super(TipoAlarmaDS.Fields.id_tipo_alarma.toString(), "Tipo Alarma");

		consultaDS = TipoAlarmaDS.getInstance();

		// The TYPE values are compared as strings to choose between this singleton and its
		// getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField descripcion = new ListGridField(
				TipoAlarmaDS.Fields.descripcion.toString());

		// The estado column is fixed at 100 pixels and centered, so descripcion takes the
		// remaining width of the 300-pixel list.
		ListGridField estado = new ListGridField(
				TipoAlarmaDS.Fields.estado.toString(),100);
		estado.setAlign(Alignment.CENTER);
		
		this.setPickListFields(descripcion,estado);

		this.setValueField(TipoAlarmaDS.Fields.id_tipo_alarma.toString());
		this.setDisplayField(TipoAlarmaDS.Fields.descripcion.toString());
		this.setSortField(TipoAlarmaDS.Fields.descripcion.toString());
		this.setShowPickerIcon(true);
		this.setPickListWidth(300);
		this.setWidth(300);

	}

	/**
	 * A null value returns null criteria, and a value that matches a record gives empty criteria
	 * so the full list shows. Otherwise non-empty typed text such as "baja" becomes input =
	 * "baja", and empty text leaves empty criteria.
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

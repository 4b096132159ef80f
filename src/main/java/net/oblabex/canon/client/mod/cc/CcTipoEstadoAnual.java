/*
 * Configures a combo field over TipoEstadoAnualDS records that stores id_tipo_estado_anual and
 * shows nombre. Its dropdown visibly lists only cod_estado, sorted by cod_estado.
 * getPickListFilterCriteria narrows the options by the typed text when no record is matched.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.TipoEstadoAnualDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTipoEstadoAnual extends CcBasic {

	private TipoEstadoAnualDS consultaDS;

	public CcTipoEstadoAnual() {
		super(TipoEstadoAnualDS.Fields.id_tipo_estado_anual.toString(),
				"Tipo Estado Anual");

		consultaDS = TipoEstadoAnualDS.getInstance();

		// A QUERY-type TipoEstadoAnualDS serves options itself; any other type hands over its
		// getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField cod_estado = new ListGridField(
				TipoEstadoAnualDS.Fields.cod_estado.toString());

		ListGridField nombre = new ListGridField(
				TipoEstadoAnualDS.Fields.nombre.toString());
		nombre.setHidden(true);// el nombre no se muestra en el pick, solo como valor mostrado

		// nombre stays in the pick-list fields while hidden, and the display field below reads
		// from it.
		this.setPickListFields(cod_estado, nombre);

		this.setValueField(TipoEstadoAnualDS.Fields.id_tipo_estado_anual
				.toString());
		this.setDisplayField(TipoEstadoAnualDS.Fields.nombre.toString());
		this.setSortField(TipoEstadoAnualDS.Fields.cod_estado.toString());

		this.setShowPickerIcon(true);
		this.setPickListWidth(300);
		this.setWidth(300);

	}

	/**
	 * A null value returns null criteria, and a matched record gives empty criteria so the full
	 * list appears. Otherwise typed text such as "01" becomes input = "01", and empty text leaves
	 * empty criteria.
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

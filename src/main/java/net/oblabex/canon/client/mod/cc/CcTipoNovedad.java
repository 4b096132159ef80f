/*
 * Configures a combo field over TipoNovedadDS records that stores id_tipo_novedad and shows
 * nombre, sorted by nombre. Its dropdown has a 200-pixel nombre column and a usa_anotacion column.
 * getPickListFilterCriteria filters fetched options by typed text when the value matches no
 * record.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.TipoNovedadDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTipoNovedad extends CcBasic {

	private TipoNovedadDS consultaDS;

	public CcTipoNovedad() {
		super(TipoNovedadDS.Fields.id_tipo_novedad.toString(), "Tipo Novedad");

		consultaDS = TipoNovedadDS.getInstance();

		// The TYPE values are compared as strings to choose this singleton or its getConsultaDS()
		// source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField nombre = new ListGridField(
				TipoNovedadDS.Fields.nombre.toString(), 200);

		ListGridField usa_anotacion = new ListGridField(
				TipoNovedadDS.Fields.usa_anotacion.toString());

		this.setPickListFields(nombre, usa_anotacion);

		this.setValueField(TipoNovedadDS.Fields.id_tipo_novedad.toString());
		this.setDisplayField(TipoNovedadDS.Fields.nombre.toString());
		this.setSortField(TipoNovedadDS.Fields.nombre.toString());
		this.setShowPickerIcon(true);
		this.setPickListWidth(300);
		this.setWidth(300);

	}

	/**
	 * A null value returns null criteria, and a value matching a record gives empty criteria so
	 * all options list. Otherwise non-empty text such as "retiro" yields input = "retiro", and
	 * empty text keeps the empty criteria.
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

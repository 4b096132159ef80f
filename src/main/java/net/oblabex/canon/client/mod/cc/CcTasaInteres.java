/*
 * Configures a combo field over TasaInteresDS records that stores id_tasa_interes. Both the shown
 * text and the sort order use valor, so the closed field shows the rate value rather than its
 * name. The dropdown has five columns: nombre, then valor, aplica_usura, vigencia and "Mes", with
 * those last four centered.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.intereses.TasaInteresDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcTasaInteres extends CcBasic {

	private TasaInteresDS consultaDS;

	public CcTasaInteres() {
		super(TasaInteresDS.Fields.id_tasa_interes.toString(), "Tasa Interes");

		consultaDS = TasaInteresDS.getInstance();

		// A QUERY-type TasaInteresDS supplies options directly; any other type defers to its
		// getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField nombre = new ListGridField(
				TasaInteresDS.Fields.nombre.toString());

		ListGridField valor = new ListGridField(
				TasaInteresDS.Fields.valor.toString());
		valor.setAlign(Alignment.CENTER);

		ListGridField aplicaUsura = new ListGridField(
				TasaInteresDS.Fields.aplica_usura.toString());
		aplicaUsura.setAlign(Alignment.CENTER);

		ListGridField vigencia = new ListGridField(
				TasaInteresDS.Fields.vigencia.toString());
		vigencia.setAlign(Alignment.CENTER);

		ListGridField mes = new ListGridField(
				TasaInteresDS.Fields.mes.toString(), "Mes");
		mes.setAlign(Alignment.CENTER);

		// The column order given here is the left-to-right order of the dropdown.
		this.setPickListFields(nombre, valor, aplicaUsura, vigencia, mes);

		this.setValueField(TasaInteresDS.Fields.id_tasa_interes.toString());
		// The value field and the display field differ, so the item's value is the id even though
		// the user sees valor.
		this.setDisplayField(TasaInteresDS.Fields.valor.toString());
		this.setSortField(TasaInteresDS.Fields.valor.toString());
		this.setShowPickerIcon(true);
		this.setPickListWidth(350);
		this.setWidth(200);

	}

}

/*
 * Configures a combo field over ProfesionalDS records that stores id_profesional and shows
 * completo_profesional. Its dropdown lists a right-aligned 80-pixel "Documento" column and a
 * "Nombre" column taken from razon_soc_profesional. Options are sorted by document number and can
 * be cleared by clicking.
 */
package net.oblabex.canon.client.mod.cc;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.canon.client.ds.parametricas.ProfesionalDS;
import net.oblabex.client.util.cc.CcBasic;
import net.oblabex.client.util.ds.BaseDataSource;

public class CcProfesional extends CcBasic {

	private ProfesionalDS consultaDS;

	public CcProfesional() {
		super(ProfesionalDS.Fields.id_profesional.toString(),
				"Profesional Económico");
		consultaDS = ProfesionalDS.getInstance();

		// The TYPE values are compared as strings to pick either this singleton or its
		// getConsultaDS() source.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		ListGridField num_doc_abogado = new ListGridField(
				ProfesionalDS.Fields.num_doc_profesional.toString(),
				"Documento",80);
		num_doc_abogado.setAlign(Alignment.RIGHT);

		ListGridField car = new ListGridField(
				ProfesionalDS.Fields.razon_soc_profesional.toString(),
				"Nombre");

		this.setPickListFields(num_doc_abogado, car);
		this.setValueField(ProfesionalDS.Fields.id_profesional.toString());
		// The shown text comes from completo_profesional, a field that is not one of the two
		// dropdown columns.
		this.setDisplayField(ProfesionalDS.Fields.completo_profesional.toString());
		this.setSortField(ProfesionalDS.Fields.num_doc_profesional.toString());
		this.setShowPickerIcon(true);
		this.setPickListWidth(350);// ancho del DropBox
		this.setWidth(300);// ancho del textbox
		this.setOnClickClear(true);
	}

}

/*
 * Editor screen for title reviews backed by TituloMarcaDS. It filters by a registration date
 * range, a competence, a title and a reviewed flag, shows results from InfTituloMarcaDS and names
 * inf_titulo_marca as its report service. Selecting a row presets the edit form's id_titulo and
 * enables the new review button.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades;

import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Date;

import net.oblabex.canon.client.ds.alarmas.NovedadRevTitDS;
import net.oblabex.canon.client.ds.transaction.InfTituloMarcaDS;
import net.oblabex.canon.client.ds.transaction.TituloMarcaDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class TituloMarcaTR extends CompoundEditorTR {

	private CcTitulo tit;

	private CcDateItem fechaFin;
	private CcCompetencias competencia;
	private CcDateItem fechaIni;
	private CheckboxItem revisado;

	public TituloMarcaTR() {
		super(TituloMarcaDS.getInstance());
		init();
	}

	/**
	 * fechaIni and fechaFin must already have been created by generarFilterItems, because
	 * validarRangoFechas links them here.
	 */
	private void init() {
		setTitulo("Revisión de títulos");
		getButton1().setTitle("Nueva Revisión");
		getButton1().setWidth(150);
		getButton2().setTitle("Editar Revisión");
		getButton2().setWidth(150);

		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
	}

	@Override
	protected FormItem[] generarFilterItems() {

		tit = new CcTitulo();
		fechaIni = new CcDateItem("fecha_ini", "Fecha Registro Inicial", true);
		fechaIni.setRequired(true);
		// The deprecated Date constructor counts years from 1900, so this default is 1 January
		// 2000.
		fechaIni.setDefaultValue(new Date(100, 0, 1));

		fechaFin = new CcDateItem("fecha_fin", "Fecha Registro Final", false);
		fechaFin.setRequired(true);

		competencia = CompetenciaManager.getInstance().getCcCompetencia();

		// Filters on the estado field and starts unchecked.
		revisado = new CheckboxItem(TituloMarcaDS.Fields.estado.toString(),
				"Revisado");
		revisado.setDefaultValue(false);
		FormItem[] array = { fechaIni, fechaFin, competencia, tit, revisado };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		return "inf_titulo_marca";
	}

	@Override
	protected ListGridSH defineAdminGrid() {
		// Flags the list as using its own datasource and labels, which come from InfTituloMarcaDS.
		setUseAditionalDatasource(true);
		setUseAditionalLabels(true);
		ListGridSH aux = new ListGridSH();
		aux.getListGrid().setDataSource(InfTituloMarcaDS.getInstance());
		aux.getListGrid().setFields(
				InfTituloMarcaDS.getInstance().getFieldsLabel());
		aux.setTituloGrilla("TÍTULOS");
		return aux;
	}

	/**
	 * With a row selected, the edit form's id_titulo default becomes that row's id_titulo, so a
	 * new review starts on that title, and button1 is enabled. With no row selected, button1 is
	 * disabled.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		super.cambiaSelectedRecord(listGridRecord);
		if (listGridRecord != null) {
			editForm.getField(
					NovedadRevTitDS.Fields.id_titulo.toString())
					.setDefaultValue(
							listGridRecord
									.getAttribute(TituloMarcaDS.Fields.id_titulo
											.toString()));
			getButton1().enable();
		} else {
			getButton1().disable();
		}
	}


}

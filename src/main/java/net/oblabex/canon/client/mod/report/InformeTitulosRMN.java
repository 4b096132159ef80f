/*
 * Builds a filtered RMN title report on FiltroGeneralTR, backed by InformeTitulosRMNDS. The items
 * made in generarFilterItems are linked in init: the two registration dates act as a range, and
 * the modality drives a norm item that is never shown. Row selection has no effect.
 */
package net.oblabex.canon.client.mod.report;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.report.InformeTitulosRMNDS;
import net.oblabex.canon.client.ds.report.alarmas.InfCanProxCausDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcModalidad;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;

public class InformeTitulosRMN extends FiltroGeneralTR {

	public static final String titulor = "Informe Títulos RMN";

	private CcDateItem fechaIni;
	private CcDateItem fechaFin;

	private CcTitulo titulo;

	private CcTitular titular;

	private CcModalidad modalidad;
	private CcModalidadNorma norma;

	private CcTextItem areaIni;

	private CcTextItem areaFin;

	private CcCompetencias competencia;

	public InformeTitulosRMN() {
		// init needs generarFilterItems to have run first, because it uses fechaIni, fechaFin and
		// the other items created there.
		super(InformeTitulosRMNDS.getInstance());
		init();
	}

	private void init() {
		setTitulo(titulor);

		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		// Links the two registration dates as a start and end pair through DateToolSH.
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);

		fechaIni.updateYearFirstDay();

		modalidad.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// The norm is still narrowed and enabled by modality, even though it is hidden
				// below.
				norma.setModalidad(modalidad.getSelectedRecord().getAttributeAsInt("id_modalidad"));
				norma.setDisabled(false);
			}
		});

		modalidad.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				modalidad.clearValue();
				norma.clearValue();
				norma.setDisabled(true);
			}
		});

		areaIni.setTextAlign(Alignment.RIGHT);
		areaFin.setTextAlign(Alignment.RIGHT);
		norma.setOnClickClear(true);
		norma.setDisabled(true);
		// The norm item stays in the filter array but is kept invisible and disabled.
		norma.setVisible(false);
		titular.setOnClickClear(true);
	}

	@Override
	public void eventoFiltrarTransaction() {
		super.eventoFiltrarTransaction();
		// Once the base filter has run, the results layout is shown.
		showResultadosLayout(null);
		
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

	}

	@Override
	protected FormItem[] generarFilterItems() {

		// The date item names come from InfCanProxCausDS fields. The third constructor argument is
		// true only for the start date.
		fechaIni = new CcDateItem(InfCanProxCausDS.Fields.fecha_ini.toString(), "Fecha Registro RMN", true);
		fechaFin = new CcDateItem(InfCanProxCausDS.Fields.fecha_fin.toString(), "Fecha Registro RMN", false);

		titulo = new CcTitulo();
		titulo.setOnClickClear(true);
		titulo.setWidth(200);
		titular = new CcTitular();
		titular.setName("id_titular");
		modalidad = new CcModalidad();
		norma = new CcModalidadNorma();
		areaIni = new CcTextItem("area_ini", "Área Inicial");
		areaIni.setWidth(200);
		areaFin = new CcTextItem("area_fin", "Área Final");
		areaFin.setWidth(200);
		competencia = CompetenciaManager.getInstance().getCcCompetencia();

		FormItem[] array = { fechaIni, fechaFin, titulo, titular, modalidad, norma, competencia, areaIni, areaFin };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}
	
	
	@Override
	protected String defineServicioJasper() {
		// The Jasper service name comes from the datasource's JASPER_NAME, so the export and the
		// data stay tied to InformeTitulosRMNDS.
		return InformeTitulosRMNDS.getInstance().JASPER_NAME.toString();
	}

}

/*
 * Defines a report query screen for a mining title's general account statement, built on
 * ConsultaTR. generarFilterItems creates the filter items and stores them in fields. init, called
 * from the constructor, then dereferences those fields, so they must already exist by then.
 * Changed handlers keep the two dates in order, copy the end date's month and year into hidden
 * items, and turn the radio choice into a hidden 1/0 flag. visualizarComponent builds a two-level
 * DetailHolder from the same filter criteria, and defineServicioJasper names the Jasper report and
 * its alternate URL.
 */
package net.oblabex.canon.client.mod.report;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.oblabex.canon.client.ds.cartera.EstadoCuentaTituloMineroCreSUMDS;
import net.oblabex.canon.client.ds.cartera.EstadoCuentaTituloMineroSUMDS;
import net.oblabex.canon.client.mod.cc.CcAnho;
import net.oblabex.canon.client.mod.cc.CcMes;
import net.oblabex.canon.client.mod.cc.CcTercero;
import net.oblabex.canon.client.mod.cc.CcTipoDebito;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.DetailHolder;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.ConsultaTR;

public class ReEstadoGeneralTituloMinero extends ConsultaTR {

	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	private CcMes perfin;
	private CcAnho vigFin;
	private CcTextItem titulo;
	private CcTipoDebito tipo_debito;
	private CcTercero beneficiario;
	private DetailHolder compHolder;
	private DetailHolder expa;
	/**
	 * These labels serve as both the radio options and the values the changed handler compares
	 * against, so changing either text changes what is shown and what is matched.
	 */
	public final String SI = "Con intereses automaticos";
	public final String NO = "Sin intereses automaticos";

	/**
	 * combo_auto is the visible choice; text_auto is a hidden item named "aplica_intereses" that
	 * carries the matching numeric flag in the criteria.
	 */
	private RadioGroupItem combo_auto;
	private CcTextItem text_auto;

	public ReEstadoGeneralTituloMinero() {
		this.init();
	}

	// The filter items are created in generarFilterItems() before this runs
	private void init() {

		this.fecha_ini.setRequired(true);
		this.fecha_fin.setRequired(true);

		// Hidden, but still filter items: the fecha_fin handler fills them, so per_fin and vig_fin
		// travel with the criteria without the user editing them.
		this.perfin.setVisible(false);
		this.vigFin.setVisible(false);

		this.tipo_debito.setTitle("Tipo Débito");
		this.tipo_debito.setName("id_tipo_debito");
		this.tipo_debito.setOnClickClear(true);

		this.beneficiario.setTitle("Beneficiario");
		this.beneficiario.setName("id_mae_ter");
		this.beneficiario.setOnClickClear(true);

		this.fecha_ini.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// When the start date is later than the end date, a dialog is shown. Its callback
				// ignores the answer and always resets the start date to the end date, then
				// focuses the start date.
				if (ReEstadoGeneralTituloMinero.this.fecha_ini.getValueAsDate().compareTo(ReEstadoGeneralTituloMinero.this.fecha_fin.getValueAsDate()) > 0) {
					SC.confirm(ReEstadoGeneralTituloMinero.this.fecha_ini.getTitle(), "Fecha no puede ser mayor a " + ReEstadoGeneralTituloMinero.this.fecha_fin.getValueAsStringOblaBex(), new BooleanCallback() {

						public void execute(Boolean value) {
							ReEstadoGeneralTituloMinero.this.fecha_ini.setValue(ReEstadoGeneralTituloMinero.this.fecha_fin.getValueAsDate());
							ReEstadoGeneralTituloMinero.this.fecha_ini.focusInItem();
						}
					});
				}
			}
		});
		DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
		Date date = allFormat.parse("2004-01-01");
		this.fecha_ini.setValue(date);

		this.fecha_fin.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// DateToolSH results go through Integer.parseInt, so they must be numeric strings;
				// for example, a month string "03" becomes 3. This runs before the range check, so
				// the month and year follow whatever end date was entered, even one that is then
				// reset.
				ReEstadoGeneralTituloMinero.this.perfin.setValue(Integer.parseInt(DateToolSH.getMonth(ReEstadoGeneralTituloMinero.this.fecha_fin.getValueAsDate())));
				ReEstadoGeneralTituloMinero.this.vigFin.setValue(Integer.parseInt(DateToolSH.getYear(ReEstadoGeneralTituloMinero.this.fecha_fin.getValueAsDate())));

				// This mirrors the start-date check: an end date earlier than the start date is
				// replaced by the start date once the dialog closes.
				if (ReEstadoGeneralTituloMinero.this.fecha_fin.getValueAsDate().compareTo(ReEstadoGeneralTituloMinero.this.fecha_ini.getValueAsDate()) < 0) {
					SC.confirm(ReEstadoGeneralTituloMinero.this.fecha_fin.getTitle(), "Fecha no puede ser menor a " + ReEstadoGeneralTituloMinero.this.fecha_ini.getValueAsStringOblaBex(), new BooleanCallback() {

						public void execute(Boolean value) {
							ReEstadoGeneralTituloMinero.this.fecha_fin.setValue(ReEstadoGeneralTituloMinero.this.fecha_ini.getValueAsDate());
							ReEstadoGeneralTituloMinero.this.fecha_fin.focusInItem();
						}
					});
				}
			}
		});

		this.titulo.setOnClickClear(true);
		this.titulo.setWidth(200);
		this.titulo.setRequired(true);

		this.getFiltrarButton().setWidth(150);
		this.setTitulo("Estado General de Cuenta por Título Minero");
		this.setDrag(true);

		this.combo_auto.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// The flag is cleared first, so a value matching neither label leaves text_auto
				// empty rather than keeping a stale 1 or 0.
				ReEstadoGeneralTituloMinero.this.text_auto.clearValue();

				if (ReEstadoGeneralTituloMinero.this.combo_auto.getValueAsString().equalsIgnoreCase(ReEstadoGeneralTituloMinero.this.SI)) {
					ReEstadoGeneralTituloMinero.this.text_auto.setValue(1);
				}
				if (ReEstadoGeneralTituloMinero.this.combo_auto.getValueAsString().equalsIgnoreCase(ReEstadoGeneralTituloMinero.this.NO)) {
					ReEstadoGeneralTituloMinero.this.text_auto.setValue(0);
				}

			}
		});
	}

	public Canvas visualizarComponent() {
		// This is the child level of the report. It uses the same criteria as the parent, so both
		// levels are filtered by the same form values.
		this.compHolder = new DetailHolder(EstadoCuentaTituloMineroCreSUMDS.getInstance().getConsultaDS(), EstadoCuentaTituloMineroCreSUMDS.getInstance(), EstadoCuentaTituloMineroCreSUMDS.getInstance().getFieldsLabel());
		this.compHolder.setCriteria(this.getCriteriaFilter());

		// These field names are passed to setChild together with compHolder to tie the child level
		// to the parent.
		Collection<String> QueryFields = new ArrayList<String>();
		QueryFields.add("id_producto");
		QueryFields.add("fecha_ini");
		QueryFields.add("fecha_fin");
		QueryFields.add("id_debito");
		QueryFields.add("id_vencimiento");
		QueryFields.add("per_fin");
		QueryFields.add("vig_fin");

		this.expa = new DetailHolder(EstadoCuentaTituloMineroSUMDS.getInstance().getConsultaDS(), EstadoCuentaTituloMineroSUMDS.getInstance(), EstadoCuentaTituloMineroSUMDS.getInstance().getFieldsLabel());
		// A single header row shows the chosen range as label/value pairs, taken from the date
		// items' current formatted values.
		this.expa.setDetFields(new String[][] { { "Fecha inicial", this.fecha_ini.getValueAsStringOblaBex(), "Fecha final", this.fecha_fin.getValueAsStringOblaBex() } });
		this.expa.setCriteria(this.getCriteriaFilter());
		this.expa.setChild(QueryFields, this.compHolder);
		this.expa.setAutoExpand(false);
		this.expa.setCheckExpand(true);

		// The alternate title shows the entered title code; when none is entered, it falls back to
		// the main title.
		if (this.titulo.getValueAsString() != null) {
			this.setTituloAlterno("Cod. Expediente: " + this.titulo.getValueAsString());
		} else {
			this.setTituloAlterno(this.getTitulo());
		}

		return this.expa;
	}

	@Override
	protected FormItem[] generarFilterItems() {
		// Every item is kept in a field because init and visualizarComponent read them later.
		this.fecha_ini = new CcDateItem("fecha_ini", "Fecha inicial", true, true);
		this.fecha_fin = new CcDateItem("fecha_fin", "Fecha final", false, true);
		this.perfin = new CcMes();
		this.perfin.setName("per_fin");

		this.vigFin = new CcAnho();
		this.vigFin.setName("vig_fin");
		this.tipo_debito = new CcTipoDebito();
		this.beneficiario = new CcTercero();
		this.titulo = new CcTextItem("id_referencia2", "Título");

		this.combo_auto = new RadioGroupItem("tipo_auto", "Presentar en el PDF/XLS ND");

		String[] items = new String[2];
		items[0] = this.SI;
		items[1] = this.NO;

		this.combo_auto.setValueMap(items);
		// The default SI matches text_auto's default of 1, so the flag is consistent before any
		// change event fires.
		this.combo_auto.setDefaultValue(this.SI);
		this.combo_auto.setVertical(false);

		this.text_auto = new CcTextItem("aplica_intereses", "text_auto");
		this.text_auto.setVisible(false);
		this.text_auto.setDefaultValue(1);

		// text_auto has to be in this array as well; otherwise the hidden flag would not be part
		// of the filter items.
		FormItem[] array = { this.fecha_ini, this.fecha_fin, this.perfin, this.vigFin, this.beneficiario, this.tipo_debito, this.titulo, this.combo_auto, this.text_auto };

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Only the two date items are returned here; the other filters are not treated as date
		// filters.
		FormItem[] array = { this.fecha_ini, this.fecha_fin };
		return array;
	}

	@Override
	protected String defineServicioJasper() {
		// The alternate Jasper URL is read from the application property "jasper_url_cartera" each
		// time this runs, before the report name is returned.
		this.setUrlAlternaJasper(AppPropertiesHolder.getInstance().getPropiedadAplicacion("jasper_url_cartera").getValue());
		return "estado_gen_cuenta_tit_min_canon";
	}
}

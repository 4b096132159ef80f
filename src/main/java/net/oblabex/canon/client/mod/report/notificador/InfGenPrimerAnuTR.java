/*
 * Builds a query screen for first-year receipts with filters, a receipt grid and a Jasper export
 * over ReciboSolicitudDS. generarFilterItems creates the items and keeps them in fields, and
 * inicializarItems then configures them and wires the change handlers. The handlers turn the
 * labels a user picks into an Estado value in the hidden pago item. visualizarComponent builds the
 * grid once and refetches it with the current filter criteria on each call. inicializarItems runs
 * from the constructor, so the items must already exist by then.
 */
package net.oblabex.canon.client.mod.report.notificador;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.LinkedHashMap;

import net.oblabex.canon.client.ds.notificador.ReciboSolicitudDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcTipoTramite;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.canon.client.mod.cc.notificaciones.CcExpediente;
import net.oblabex.canon.client.mod.cc.notificaciones.CcPersonaSolicitud;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.ConsultaTR;

public class InfGenPrimerAnuTR extends ConsultaTR {

	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private StaticTextItem staticInfoFecha;
	private CcExpediente codExp;
	private CcTipoTramite tipoTramite;
	private CcPersonaSolicitud persona;
	private RadioGroupItem combo;
	private CcTextItem pago;
	private SelectItem pagoB;
	private ListGridSH grilla;
	private CheckboxItem anulado;
	private CcCompetencias  competencia;
	
	private enum Opcion {

		SI("Pagados"), TODOS("Todos"), NO("Sin Pagar");

		private String valor;

		private Opcion(String valor) {
			this.valor = valor;
		}

		public String getValor() {
			return valor;
		}

	}
	
	public InfGenPrimerAnuTR() {
		inicializar();
	}

	/**
	 * inicializarItems dereferences items that only generarFilterItems creates, so that method
	 * must have run before this constructor body.
	 */
	private void inicializar() {
		setTitulo("Informe General Recibos Primera Anualidad");
		inicializarItems();
		setContenedor(Contenedor.UNICO);
	}

	@Override
	public Canvas visualizarComponent() {
		final BaseDataSource ds = ReciboSolicitudDS.getInstance();
		// The grid and its ten-column layout are built only on the first call and reused after
		// that.
		if (grilla == null) {
			grilla = new ListGridSH();
			grilla.setTituloGrilla("Recibos");
			grilla.getListGrid().setDataSource(ds);
			String[] m = { ReciboSolicitudDS.Fields.cod_expediente.toString(),
					ReciboSolicitudDS.Fields.completo.toString(),
					ReciboSolicitudDS.Fields.num_recibo.toString(), 
					ReciboSolicitudDS.Fields.fecha_exped_rec.toString(),
					ReciboSolicitudDS.Fields.fecha_vence_rec.toString(),
					ReciboSolicitudDS.Fields.descripcion_norma.toString(),
					ReciboSolicitudDS.Fields.area.toString(),
					ReciboSolicitudDS.Fields.valor.toString(),
					ReciboSolicitudDS.Fields.pago.toString(),
					ReciboSolicitudDS.Fields.anulado.toString()};
			grilla.getListGrid().setFields(ds.getDefineListGridFields(m));
		}

		// The cache is dropped before each fetch so that the grid reflects the current filter
		// rather than rows from an earlier search.
		grilla.getListGrid().invalidateCache();
		grilla.getListGrid().fetchData(getCriteriaFilter());
		return grilla.getComponent();
	}

	@Override
	protected FormItem[] generarFilterItems() {

		staticInfoFecha = new StaticTextItem("info", "info");
		fechaIni = new CcDateItem("fecha_ini", "Desde", true);
		fechaFin = new CcDateItem("fecha_fin", "Hasta", false);
		
		codExp = new CcExpediente();
		codExp.setName("cod_expediente");
		tipoTramite = new CcTipoTramite();
		persona = new CcPersonaSolicitud();
		pago = new CcTextItem("pago", "Pago");
		anulado = new CheckboxItem("anulado", "Recibo (Anulado/Todos)");
		String[] estados = { Opcion.SI.getValor(),Opcion.NO.getValor() };
		pagoB =  BuilSelectItem.buildSelectItemMultiplePickList("select","Pago", estados,Opcion.SI.getValor());
		pagoB.setRequired(true);
		combo = new RadioGroupItem("combo", "Pago");
		LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		values.put(Opcion.SI.toString(), Opcion.SI.getValor());
		values.put(Opcion.NO.toString(), Opcion.NO.getValor());
		values.put(Opcion.TODOS.toString(), Opcion.TODOS.getValor());
		combo.setValueMap(values);
		combo.setDefaultValue(Opcion.TODOS.toString());
		combo.setVertical(false);
		competencia = CompetenciaManager.getInstance().getCcCompetencia();		
		FormItem[] array = { staticInfoFecha, fechaIni, fechaFin,codExp,tipoTramite,pagoB, pago,anulado,competencia};

		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		FormItem[] array = { fechaIni, fechaFin };
		return array;
	}

	private void inicializarItems() {
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		staticInfoFecha.setValue("<b>Fecha Creación</b>");
		staticInfoFecha.setShowTitle(false);
		staticInfoFecha.setColSpan(4);
		staticInfoFecha.setTextAlign(Alignment.CENTER);
		codExp.setOnClickClear(true);
		tipoTramite.setOnClickClear(true);
		persona.setTitle("Titular");
		// Hidden. It holds the Estado value that the pagoB changed handler derives from the
		// selected labels; it starts as the picker's default "Pagados".
		pago.setVisible(false);
		pago.setDefaultValue(Estado.TRUE.getEstado());
		combo.setRedrawOnChange(true);
		combo.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (combo.getValueAsString().equalsIgnoreCase(Opcion.SI.toString())) {
					pago.setValue(Estado.TRUE.getEstado());
				}
				if (combo.getValueAsString().equalsIgnoreCase(Opcion.NO.toString())) {
					pago.setValue(Estado.FALSE.getEstado());
				}
				if (combo.getValueAsString().equalsIgnoreCase(Opcion.TODOS.toString())) {
					pago.setValue(Estado.TODOS.getEstado());
				}
			}
		});

		pagoB.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// When nothing is selected, pago keeps its last value; setRequired on pagoB is
				// what flags the empty choice.
				if (pagoB.getValueAsString() == null) {
					return;
				}
				if (pagoB.getValueAsString().contains(Opcion.NO.getValor() ) ) {
					if (pagoB.getValueAsString().contains(Opcion.SI.getValor()) ) {
						pago.setValue(Estado.TODOS.getEstado());
					}else{
						pago.setValue(Estado.FALSE.getEstado());
					}
				}else{
					pago.setValue(Estado.TRUE.getEstado());
				}
			}
		});
	}
	
	@Override
	protected String defineServicioJasper() {
		return ReciboSolicitudDS.getInstance().JASPER_NAME;
	}
}

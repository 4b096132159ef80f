/*
 * Drives the historic liquidation sheet screen: a filter panel and grid over HistLiqCanonDS, with
 * buttons to create, annul, close and view sheets. Creation goes to the
 * HistFormularioLiquidacionTR child; when it saves, it calls secuenciaTransaction with ACCION,
 * which refreshes the grid and opens the HistDetalleLiquidacionTR child. The grid selection is
 * kept in recordSelected, and cambiaSelectedRecord enables the buttons from it. Hidden filter
 * items estado and anulado are derived from the visible state pick list. Closing and annulling
 * first collect a reason in a modal window, then write the record through LiqCanonDS.
 */
package net.oblabex.canon.client.mod.transaction.liqHistoricos;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.transaction.HistLiqCanonDS;
import net.oblabex.canon.client.ds.transaction.LiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.tools.interfaces.JasperRecordComponent;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.client.util.winModal.acciones.AccionesWinModalCampoUnico;

/**
 * 
 * Controlador de las Planilla de Liquidaciones Historicas
 *
 */
public class HistLiquidadorTR extends FiltroGeneralTR 
{
	/**
	 * The display names are both the pick-list values and the substrings that the state change
	 * handler looks for.
	 */
	protected enum Estados 
	{
		ABIERTA("Abierta"), CERRADA("Cerrada"), ANULADA("Anulada");
		private String nombre;

		private Estados(String name) 
		{
			nombre = name;
		}

		public String getNombre() 
		{
			return nombre;
		}
	}
	
	public static final String URL_RECIBO = "/reports/canon/recibo_2";
	private Record recordSelected;
	private CcDateItem ini;
	private CcDateItem fin;
	private SelectItem vigencia;
	private SelectItem estadoLiquidacion;
	/**
	 * This initializer runs right after the superclass constructor, so the form exists before the
	 * constructor registers it as a child transaction.
	 */
	private HistFormularioLiquidacionTR formularioLiquidacion = new HistFormularioLiquidacionTR();
	private HistDetalleLiquidacionTR detalleLiquidacion;
	private CcTextItem estado;
	private CcTextItem anulado;
	private ListGridSH adminGrid;
	private CcTextItem historico;
	private CcCompetencias competencia;
	private CcTextItem planilla;
	
	public HistLiquidadorTR() 
	{
		super(HistLiqCanonDS.getInstance());
		addTransaction(formularioLiquidacion);
		detalleLiquidacion = new HistDetalleLiquidacionTR();
		addTransaction(detalleLiquidacion);
		inicializar();
	}
	
	/**
	 * Inicia la Transacción con los Valores Iniciales
	 */
	private void inicializar()
	{
		setTitulo("Planilla de Canon Superficiario - Históricos");
		getButton1().setTitle("Nueva");
		getButton1().setIcon("./icon/add.png");
		getButton2().setTitle("Anular");
		getButton2().setIcon("./buttons/cancel.png");
		getButton3().setTitle("Cerrar");
		getButton3().setIcon("./icon/start.png");
		getButton3().setVisible(false);
		getButton4().setTitle("Ver Detalle");
		getButton4().setIcon("./icon/view.png");
		condicionesItems();
		// Passing null leaves Anular, Cerrar and Ver Detalle disabled until a row is selected.
		cambiaSelectedRecord(null);
	}
	
	/**
	 * Cambia el Registro Seleccionado
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) 
	{
		recordSelected = listGridRecord;
		// All three buttons start disabled and are re-enabled step by step. An annulled sheet
		// enables none of them, a closed one (estado false) enables only Ver Detalle, and an open
		// one enables all three.
		getButton2().disable();
		getButton3().disable();
		getButton4().disable();
		if(recordSelected == null)
			return;
		if(recordSelected.getAttributeAsBoolean(HistLiqCanonDS.Fields.anulado.toString()))
			return;
		getButton4().enable();
		if(recordSelected.getAttributeAsBoolean(HistLiqCanonDS.Fields.estado.toString()))
		{
			getButton2().enable();
			getButton3().enable();
		}
	}

	/**
	 * Genera los Items de Filtros Adicionales
	 */
	@Override
	protected FormItem[] generarFilterItems()
	{
		vigencia = BuilSelectItem.buildVigencia(HistLiqCanonDS.Fields.vigencia.toString(), "Vigencia", 2000, false);
		ini = new CcDateItem("fecha_ini", "Desde", true, true);
		fin = new CcDateItem("fecha_fin", "Hasta", false, true);
		// Abierta is the default selection, which matches the hidden defaults below: estado TRUE
		// and anulado FALSE.
		String[] estados={Estados.ABIERTA.getNombre(),Estados.CERRADA.getNombre(),Estados.ANULADA.getNombre()};
		estadoLiquidacion = BuilSelectItem.buildSelectItemMultiplePickList("estadoLiq", "Estado", estados, Estados.ABIERTA.getNombre());
		estadoLiquidacion.setRequired(true);
		vigencia.setColSpan(4);
		// estado, anulado and afecta_cartera are invisible items that carry filter criteria.
		// estado and anulado are rewritten by the state change handler; afecta_cartera stays fixed
		// at 0.
		estado = new CcTextItem(HistLiqCanonDS.Fields.estado.toString(), "Estado");
		estado.setDefaultValue(Estado.TRUE.getEstado());
		estado.setVisible(false);
		anulado = new CcTextItem(HistLiqCanonDS.Fields.anulado.toString(), "Anulado");
		anulado.setDefaultValue(Estado.FALSE.getEstado());
		anulado.setVisible(false);
		competencia = CompetenciaManager.getInstance().getCcCompetencia();
		historico = new CcTextItem("afecta_cartera", "afecta_cartera");
		historico.setDefaultValue(0);
		historico.setVisible(false);
		planilla = new CcTextItem(LiqCanonDS.Fields.id_liq_canon.toString(), "No. Planilla");
		// Only digits can be typed, so the sheet number sent as id_liq_canon is numeric text.
		planilla.setKeyPressFilter("[0-9]");
		planilla.setWidth(150);
		planilla.setOnClickClear(true);
		FormItem[] array = {vigencia, ini, fin, competencia, estadoLiquidacion, estado, anulado, planilla, historico};
		return array;
	}

	/**
	 * Condiciones del Filtro de Items de Filtrado
	 */
	private void condicionesItems()
	{
		estadoLiquidacion.setRedrawOnChange(true);
		// The validator ignores its argument and fails only when nothing is selected in the pick
		// list.
		CustomValidator val = new CustomValidator() 
		{
			@Override
			protected boolean condition(Object value) 
			{
				if(estadoLiquidacion.getValues().length !=0)
					return true;
				return false;
			}
		};
		estadoLiquidacion.setValidators(new Validator[]{ val }); 
		
		estadoLiquidacion.addChangedHandler(new ChangedHandler() 
		{		
			@Override
			public void onChanged(ChangedEvent event) 
			{
				String s = estadoLiquidacion.getValueAsString();
				if(s == null)
					s = "";
				if(s.contains(Estados.ANULADA.getNombre()))
				{
					if(s.contains(Estados.ABIERTA.getNombre()) || s.contains(Estados.CERRADA.getNombre()))
						anulado.setValue(Estado.TODOS.getEstado());
					else
						anulado.setValue(Estado.TRUE.getEstado());
				}
				else
					anulado.setValue(Estado.FALSE.getEstado());
				
				if(s.contains(Estados.ABIERTA.getNombre()) && s.contains(Estados.CERRADA.getNombre()))
					estado.setValue(Estado.TODOS.getEstado());
				else if(s.contains(Estados.ABIERTA.getNombre()))
					estado.setValue(Estado.TRUE.getEstado());
				else if(s.contains(Estados.CERRADA.getNombre()))
					estado.setValue(Estado.FALSE.getEstado());
				else
					estado.setValue("");
			}
		});
		
		vigencia.addChangedHandler(new ChangedHandler() 
		{
			public void onChanged(ChangedEvent event) 
			{
				String year = vigencia.getValueAsString();
				// Both range ends keep their month and day and move into the chosen year, so the
				// Desde/Hasta range always lies in the vigencia year.
				ini.setValue(DateToolSH.invertFormat(year+"-"+DateToolSH.getMonth(ini.getValueAsDate())
						+"-"+DateToolSH.getDay(ini.getValueAsDate())));
				fin.setValue(DateToolSH.invertFormat(year+"-"+DateToolSH.getMonth(fin.getValueAsDate())
						+"-"+DateToolSH.getDay(fin.getValueAsDate())));
			}
		});
		ini.updateYearFirstDay();
		ini.addChangedHandler(new ChangedHandler() 
		{
			public void onChanged(ChangedEvent event) 
			{
				// The year is pinned to vigencia first, then the start is checked against the end.
				ini.setValue(DateToolSH.invertFormat(vigencia.getValueAsString()+"-"+DateToolSH.getMonth(ini.getValueAsDate())
						+"-"+DateToolSH.getDay(ini.getValueAsDate())));
				if(ini.getValueAsDate().compareTo(fin.getValueAsDate()) > 0)
				{
					// The callback does not check the Boolean, so either answer resets ini to
					// fin's date and refocuses it.
					SC.confirm(ini.getTitle(),"Fecha no puede ser mayor a "+fin.getValueAsStringOblaBex(),new BooleanCallback() 
					{
						public void execute(Boolean value) 
						{
							ini.setValue(fin.getValueAsDate());
							ini.focusInItem();
						}
					});
				}
			}
		});
		fin.addChangedHandler(new ChangedHandler() 
		{
			public void onChanged(ChangedEvent event) 
			{
				fin.setValue(DateToolSH.invertFormat(vigencia.getValueAsString()+"-"+DateToolSH.getMonth(fin.getValueAsDate())
						+"-"+DateToolSH.getDay(fin.getValueAsDate())));
				// This mirrors the ini check: an end before the start is reset to the start date
				// whichever button is pressed.
				if(fin.getValueAsDate().compareTo(ini.getValueAsDate()) < 0)
				{
					SC.confirm(fin.getTitle(),"La fecha no puede ser menor a "+ini.getValueAsStringOblaBex(),new BooleanCallback() 
					{
						public void execute(Boolean value) 
						{
							fin.setValue(ini.getValueAsDate());
							fin.focusInItem();
						}
					});
				}
			}
		});
	}

	@Override
	protected FormItem[] filterFechas() 
	{
		// Tells the base class which items form the date range of the filter.
		FormItem[] array = { ini,fin };
		return array;
	}
	
	@Override
	protected String defineServicioJasper() 
	{
		return null;
	}
	
	@Override
	protected void eventoBoton1() 
	{
		// Record and action are cleared so the form opens as a new sheet; its save callback later
		// reaches the ACCION branch of secuenciaTransaction.
		setRecordItem(null);
		setAccionItem(null);
		invocarHijo(formularioLiquidacion);
	}

	@Override
	protected void eventoBoton4() 
	{
		// The detail opens the selected sheet with ACTUALIZAR, the same action used after
		// creation.
		setRecordItem(recordSelected);
		setAccionItem(ConstanteItem.ACTUALIZAR);
		invocarHijo(detalleLiquidacion);
	
	}

	@Override
	protected void eventoBoton3()
	{
		super.eventoBoton3();
		// The grid's live selection is checked again because recordSelected could still hold a row
		// that is no longer selected; if so, the buttons are reset.
		if(getAdminGrid().getListGrid().getSelectedRecord() == null)
		{
			cambiaSelectedRecord(null);
			return;
		}
		WinModal modalCerrar = new WinModal();
		modalCerrar.setHeight(200);
		TextAreaItem item = new TextAreaItem("razon", "Motivo Cierre (Esta liquidación no afectará cartera)");
		item.setWidth(250);
		AccionesWinModalCampoUnico cerrar = new AccionesWinModalCampoUnico("CERRAR Liquidacion", item) 
		{
			@Override
			protected void razon(String valueAsString) 
			{
				// r is the selected record object itself, so the closing attributes are set
				// directly on it before it is sent.
				final Record r = recordSelected;
				// Closing means estado "0", the reason, the user id from the application
				// properties and afecta_cartera 0. The update goes to LiqCanonDS, not the historic
				// data source.
				r.setAttribute(LiqCanonDS.Fields.estado.toString(),"0");
				r.setAttribute(LiqCanonDS.Fields.motivo_cierre.toString(), valueAsString);
				r.setAttribute(LiqCanonDS.Fields.id_usuario_cierre.toString(), AppPropertiesHolder.getInstance().getProperty("id_usuario"));
				r.setAttribute(LiqCanonDS.Fields.afecta_cartera.toString(),0);
				LiqCanonDS.getInstance().updateData(r, new DSCallback() 
				{
					@Override
					public void execute(DSResponse response, Object rawData,DSRequest request) 
					{
						// The message call runs for every response; the grid is re-filtered only
						// on success, so a failed close leaves the grid as it was.
						WinModalError.mostrarMensaje(response, rawData, request);
						if(response.getStatus()== DSResponse.STATUS_SUCCESS)
						{
							eventoFiltrarTransaction();
							AlertMessagePanel.getInstance().successfulMessage("Liquidación Exitosa!");
						}
					}
				});
			}

			@Override
			public void postDraw() 
			{
			}
		};
		modalCerrar.setWinModalAcciones(cerrar);
		modalCerrar.iniciarWinModal();
	}

	@Override
	protected void eventoBoton2() 
	{
		super.eventoBoton2();
		if(getAdminGrid().getListGrid().getSelectedRecord() == null)
		{
			cambiaSelectedRecord(null);
			return;
		}
		WinModal modalAnular = new WinModal();
		modalAnular.setHeight(200);
		TextAreaItem item = new TextAreaItem("razon", "Motivo Anulación");
		item.setWidth(250);
		AccionesWinModalCampoUnico anular = new AccionesWinModalCampoUnico("Anular Liquidación", item) 
		{
			@Override
			protected void razon(String valueAsString) 
			{
				final Record r = recordSelected;
				// The detail transaction needs the record and the reason before ANULAR runs. The
				// annulled liquidation is stored and the row leaves the grid only after that
				// sequence finishes.
				detalleLiquidacion.setRecordItem(recordSelected);
				// Annulment is marked on the same selected record object that was handed to the
				// detail transaction: anulado "1", the reason and the annulling user.
				r.setAttribute(HistLiqCanonDS.Fields.anulado.toString(),"1");
				r.setAttribute(HistLiqCanonDS.Fields.motivo_anu.toString(), valueAsString);
				r.setAttribute(HistLiqCanonDS.Fields.id_usuario_anula.toString(), AppPropertiesHolder.getInstance().getProperty("id_usuario"));
				detalleLiquidacion.setObjetoItem(valueAsString);
				detalleLiquidacion.secuenciaTransaction(ConstanteItem.ANULAR, new PostSecuencia(){
					@Override
					public void accionesPostSecuencia() {
						// updateData has no callback here, so the row is removed from the grid
						// without waiting for the server reply.
						LiqCanonDS.getInstance().updateData(r);
						HistLiquidadorTR.this.removeRecord(r);
					}
				});

			}

			@Override
			public void postDraw() 
			{
			}
		};
		modalAnular.setWinModalAcciones(anular);
		modalAnular.iniciarWinModal();
	}
	
	
	
	@Override
	public void secuenciaTransaction(ConstanteItem accion, PostSecuencia postSecuencia)
	{
		switch (accion) 
		{
			// This branch is reached from the creation form after a successful save. With a record
			// present, it refreshes the grid, hides open children and opens the new sheet's
			// detail. Any other action does nothing here.
			case ACCION:
				if(getRecordItem() != null)
				{
					eventoFiltrarTransaction();
					ocultarHijos();
					setAccionItem(ConstanteItem.ACTUALIZAR);
					invocarHijo(detalleLiquidacion);
				}
			break;
		default:
			break;
		}
	}

	@Override
	protected ListGridSH defineAdminGrid() 
	{
		adminGrid = new ListGridSH();
		adminGrid.setVisibleColJasperButtons(true);
		adminGrid.setTituloColJasper("Descarga");
		adminGrid.setTituloGrilla("PLANILLAS HISTÓRICAS");
		adminGrid.setJasperConfiguration(new JasperRecordComponent()
		{
			@Override
			public void jasperRecordConfiguration(ImgButton button, final ConsultaGenerica.FormatJasper format,Record record) 
			{
				// Record and format are copied into final locals so the click handler can capture
				// them; each row's button keeps its own record.
				final Record finalRecord = record;
				final ConsultaGenerica.FormatJasper f = format;
				button.addClickHandler(new ClickHandler() 
				{

					@Override
					public void onClick(ClickEvent event) 
					{
						// The report request sends only the sheet id and the vigencia, renamed to
						// id_vigencia, in the format of the button that was clicked.
						Record record = new Record();
						record.setAttribute(HistLiqCanonDS.Fields.id_liq_canon.toString(), finalRecord.getAttribute(HistLiqCanonDS.Fields.id_liq_canon.toString()));
						record.setAttribute("id_vigencia", finalRecord.getAttribute(HistLiqCanonDS.Fields.vigencia.toString()));
						jasperService(f, "informe_planilla_de_liquidacion", record);
					}
				});
				
			}
		});
		return adminGrid;
	}

}

/*
 * Lists annuities for a mining title and stage, and turns the selected one into an interest
 * accrual plus its debit. The constructor starts an asynchronous load of the debit parameters.
 * Selecting a row that has a valor enables the buttons and copies its keys into the edit form.
 * Saving runs a chain of steps: post the accrual to CausacionInteresDS, build the debit criteria
 * and fetch DebitoCompletoDS to create the debit, update the accrual with the debit id, then start
 * the accounting interface. Each step runs only after the previous one succeeded and returned
 * data.
 */
package net.oblabex.canon.client.mod.transaction.intereses;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.Canon;
import net.oblabex.canon.client.ds.cartera.PrimerTitPersonaDS;
import net.oblabex.canon.client.ds.intereses.CausacionInteresDS;
import net.oblabex.canon.client.ds.intereses.DetLiqGenDebDS;
import net.oblabex.canon.client.ds.parametricas.ConstantesDebitoDS;
import net.oblabex.canon.client.ds.transaction.AnualEtapaDS;
import net.oblabex.canon.client.ds.transaction.DebitoCompletoDS;
import net.oblabex.canon.client.ds.transaction.LiquidacionCierreDS;
import net.oblabex.canon.client.mod.cc.CcEtapa;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.transaction.liquidaciones.AdminLiquidacionesTR;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Transaccion tipo Editor Compuesta para la causacion de intereses por anualidad y la generacion de su debito.
 */
public class CausacionIntereses extends CompoundEditorTR{
	// Parametricas para parametrizar el debito
	private Record[] parametricasDebito;
	
	// Para ver documentos
	private ListarDocumentos listaDocu; 
	
	public CausacionIntereses() {
		// The grid reads from DetLiqGenDebDS, while initForm binds the edit form to
		// CausacionInteresDS.
		super(DetLiqGenDebDS.getInstance(), true);
		
		// Buttons 1 and 2 start disabled; only cambiaSelectedRecord enables them.
		init();
	}

	private void init(){
		// Titulo
		setTitulo("Causaci\u00f3n Intereses");
		
		// Botones de barra iferior de grilla
		getButton1().setTitle("Ver Anualidades");
		getButton1().setIcon("./icon/view.png");
		getButton1().setWidth(150);
		getButton1().setDisabled(true);
		
		// The form's save button now starts the whole accrual-and-debit chain in eventoGuardar.
		getGuardarFormButton().setTitle("Generar D\u00e9bito");
		getGuardarFormButton().setIcon("./icon/start.png");
		getGuardarFormButton().setWidth(150);
		
		getButton2().setTitle("Listar Documentos");
		getButton2().setWidth(200);
		getButton2().setIcon("./icon/search.png");
		getButton2().setDisabled(true);
		
		getButton3().setVisible(false);;
		
		// FIelds del grid.
		getListGrid().setFields(defineListGridFields());
		
		// Carga valores de los distintos items que contendra el debito.
		loadDebitoParam();
	}

	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Any selection change first hides the edit form, so a form filled for one row never stays
		// open for another.
		hideEditLayout(null);

		if (listGridRecord == null) {
			getButton1().disable();
			getButton2().disable();
			return;
		}

		// Only rows that carry a valor enable the buttons and feed the form.
		if (getSelectedRecord().getAttributeAsString(CausacionInteresDS.Fields.valor.toString()) != null) {
			getButton1().enable();
			getButton2().enable();
			// The form may not exist yet, so the keys are copied only if it does. Then anualidad,
			// id_etapa, id_anual_etapa and id_titulo from the row become the accrual fields that
			// are posted on save.
			if (editForm != null) {
				editForm.getField(CausacionInteresDS.Fields.anualidad.toString())
						.setValue(getSelectedRecord().getAttribute(AnualEtapaDS.Fields.anualidad.toString()));
				
				editForm.getField(CausacionInteresDS.Fields.id_etapa.toString())
						.setValue(getSelectedRecord().getAttribute(AnualEtapaDS.Fields.id_etapa.toString()));

				editForm.getField(CausacionInteresDS.Fields.id_anual_etapa.toString())
						.setValue(getSelectedRecord().getAttribute(AnualEtapaDS.Fields.id_anual_etapa.toString()));
				
				editForm.getField(CausacionInteresDS.Fields.id_titulo.toString())
						.setValue(getSelectedRecord().getAttribute(AnualEtapaDS.Fields.id_titulo.toString()));
			}
		}
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		final CcTitulo titulo = new CcTitulo();
		// Title and stage are both required, so the filter cannot run with only one of them.
		titulo.setRequired(true);
		final CcEtapa etapa = new CcEtapa();
		etapa.setOnClickClear(true);
		etapa.setRequired(true);
		
		FormItem[] form = {titulo,etapa};
		return form;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}


	@Override
	protected void eventoBoton1(){
		// Swaps the grid for the edit form. It also disables filtering and both buttons so the
		// selection cannot change while the form is open.
		hideResultadosLayout(null);
		showEditLayout(null);
		
		getFiltrarButton().disable();
		getButton1().disable();
		getButton2().disable();
		
		// Clears the dates and document data from an earlier run but keeps the keys set by
		// cambiaSelectedRecord. The two id fields are hidden because they come from the row.
		editForm.getField(CausacionInteresDS.Fields.fecha_inicio.toString()).clearValue();
		editForm.getField(CausacionInteresDS.Fields.fecha_fin.toString()).clearValue();
		editForm.getField(CausacionInteresDS.Fields.num_doc.toString()).clearValue();
		editForm.getField(CausacionInteresDS.Fields.id_tipo_doc.toString()).clearValue();
		editForm.getField(CausacionInteresDS.Fields.fecha_doc.toString()).clearValue();
		editForm.getField(CausacionInteresDS.Fields.id_anual_etapa.toString()).hide();
		editForm.getField(CausacionInteresDS.Fields.id_titulo.toString()).hide();
		
	}
	
	@Override
	protected void eventoCancelar() {
		super.eventoCancelar();
		// Brings the grid back and re-enables filtering; a successful save chain ends by calling
		// this.
		showResultadosLayout(null);
		getFiltrarButton().enable();
	}
	
	@Override
	protected void eventoGuardar() {
		// Nothing is sent unless the form validates.
		if(editForm.validate()){
			// The parameters arrive asynchronously from loadDebitoParam. If they are still
			// missing, the user is warned, a new load starts and this save is dropped, so the user
			// must press again.
			if (parametricasDebito == null) {
				SC.warn("Las PARAMETRICAS del d\u00e9bito no se han cargado, intente de nuevo");
				loadDebitoParam();
				return;
			}
			// Metodo que se invoca en el servidor para que procese los datos y me devuelva el resultado
			CausacionInteresDS.getInstance().addData(editForm.getValuesAsRecord(),new DSCallback() {
				
				// In every callback, mostrarMensaje runs first, then the step stops on a
				// non-success status or empty data. The first returned record is the accrual, with
				// its dates mapped by DateToolSH. All its attributes are copied into the criteria,
				// so the debit service receives them too.
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					WinModalError.mostrarMensaje(response, rawData, request);
					// Verifica status del servicio cliente
					if(response.getStatus() != DSResponse.STATUS_SUCCESS)
						return;
					
					// Verifica que me "vuelva" la informacion proveniente del servidor
					if(response.getData().length == 0)
						return;
					
					// Mappea todos los valores devueltos por el servidor.
					final Record causacion = DateToolSH.mapDateToRecord(response.getData()[0]);
					
					// Criteria para invoca los servicios externos
					final Criteria criteria = new Criteria();
					
					// ***************************************************************************
					// Crea el primer criteria con los atributos de la causacion.
					// ***************************************************************************
					for (String s : causacion.getAttributes()) { criteria.setAttribute(s, causacion.getAttribute(s)); }
					

					// Instancio el Record a trabajar 
					Record rParametricasReducido = new Record();
					
					// Flattens the parameter rows into one record keyed by alias. For example, a
					// row with alias "id_tipo_debito" and valor 7 becomes attribute
					// id_tipo_debito=7. When an alias repeats, the later row overwrites the
					// earlier one.
					for(Record recordParametricas : parametricasDebito)
						rParametricasReducido.setAttribute(recordParametricas.getAttribute(ConstantesDebitoDS.Fields.alias.toString()), recordParametricas.getAttribute(ConstantesDebitoDS.Fields.valor.toString()));
					
					// ***************************************************************************
					// CREAR
					// DEBITO
					// ***************************************************************************
					System.out.println("Crear debito");
					// Debit header: point of sale, debit type and currency come from the
					// parameters. Payment days are 0 and the exchange rate is "1". The accrued
					// valor is used as the gross, total and currency amount.
					criteria.addCriteria("id_punto_venta", rParametricasReducido.getAttribute("id_punto_venta"));
					criteria.addCriteria("id_tipo_debito", rParametricasReducido.getAttribute("id_tipo_debito"));
					criteria.addCriteria("dias_pago", 0);
					criteria.addCriteria("valor_bruto",causacion.getAttribute(CausacionInteresDS.Fields.valor.toString()));
					criteria.addCriteria("valor_total",causacion.getAttribute(CausacionInteresDS.Fields.valor.toString()));
					criteria.addCriteria("valor_moneda",causacion.getAttribute(CausacionInteresDS.Fields.valor.toString()));
					// The note joins title code, stage, annuity, vigencia, period and interest
					// document; Java string concatenation writes any missing attribute as "null".
					criteria.addCriteria("observaciones",
							 			"T\u00EDtulo minero " 	+ causacion.getAttribute(LiquidacionCierreDS.Fields.cod_titulo.toString())
										+ ", Inter\u00E9s por concepto de la etapa: " + causacion.getAttribute(DebitoCompletoDS.Fields.nombre_etapa.toString())
										+ ", " + "anualidad: " + causacion.getAttribute(CausacionInteresDS.Fields.anualidad.toString())
										+ ", " + "vigencia " + causacion.getAttribute(CausacionInteresDS.Fields.vigencia_anu.toString())
										+ ", " + "desde " +  causacion.getAttribute(CausacionInteresDS.Fields.fecha_inicio_ob.toString())
										+ " hasta " + causacion.getAttribute(CausacionInteresDS.Fields.fecha_fin_ob.toString())
										+ ", " + "tipo documento " + causacion.getAttribute(CausacionInteresDS.Fields.nombre_tipo_doc.toString())
										+ " n\u00FAmero documento "+ causacion.getAttribute(CausacionInteresDS.Fields.num_doc_interes.toString())
										+ " de " + causacion.getAttribute(CausacionInteresDS.Fields.fecha_doc_interes.toString()));
					criteria.addCriteria("id_tip_mon", rParametricasReducido.getAttribute("id_tip_mon"));
					criteria.addCriteria("trm_debito", "1");
					
					// ***************************************************************************
					// CREAR
					// DETALLES DEL DEBITO
					// ***************************************************************************
					criteria.addCriteria("id_producto", rParametricasReducido.getAttribute("id_producto_intereses"));
					// Detail line: one unit of the interest product at the accrued value,
					// referencing the title code. The period bounds are sent as strings, and the
					// income type comes from the parameters.
					criteria.addCriteria("cantidad", "1");
					criteria.addCriteria("valor_unitario", causacion.getAttribute(CausacionInteresDS.Fields.valor.toString()));
					criteria.addCriteria("valor_total", causacion.getAttribute(CausacionInteresDS.Fields.valor.toString()));
					criteria.addCriteria("id_referencia2", causacion.getAttribute(LiquidacionCierreDS.Fields.cod_titulo.toString()));
					criteria.addCriteria("periodo_ini", causacion.getAttributeAsString(LiquidacionCierreDS.Fields.fecha_inicio.toString()));
					criteria.addCriteria("periodo_fin", causacion.getAttributeAsString(LiquidacionCierreDS.Fields.fecha_fin.toString()));
					criteria.addCriteria("id_pr_tipo_ingre", rParametricasReducido.getAttribute("id_pr_tipo_ingre"));
						
					// ***************************************************************************
					// Datos del contribuyente.
					// ***************************************************************************
					criteria.setAttribute("pnombre", causacion.getAttribute(PrimerTitPersonaDS.Fields.nombre.toString()));
					// Taxpayer data is read from the accrual under PrimerTitPersonaDS names and
					// set as plain attributes.
					criteria.setAttribute("papellido", causacion.getAttribute(PrimerTitPersonaDS.Fields.primer_apellido.toString()));
					criteria.setAttribute("sapellido", causacion.getAttribute(PrimerTitPersonaDS.Fields.segundo_apellido.toString()));
					criteria.setAttribute("razon_soc",causacion.getAttribute(PrimerTitPersonaDS.Fields.raz_soc.toString()));
					criteria.setAttribute("num_doc", causacion.getAttribute(PrimerTitPersonaDS.Fields.num_doc.toString()));
					
					// Rangos de numero de documento que se tratan como persona juridica
					double num_doc = Double.valueOf(causacion.getAttribute(PrimerTitPersonaDS.Fields.num_doc.toString()));
					
					// num_doc is parsed as a double; Double.valueOf throws on a null or
					// non-numeric value, which ends the callback before any debit is requested.
					// Because && binds tighter than ||, the two ranges are alternatives:
					// 800000000–999999999 or 8000000000–9999999999 use the *_jur parameters.
					// Anything else uses *_nat. For example, 900123456 falls in the first range,
					// while 1020304050 is above the first range and below the second, so it is
					// natural.
					if((num_doc >= 800000000) && (num_doc <= 999999999) ||
							(num_doc >= Double.valueOf("8000000000")) && (num_doc <= Double.valueOf("9999999999"))){
						// Persona jurídica
						criteria.setAttribute("id_nat_jur", rParametricasReducido.getAttribute("id_nat_jur_jur"));
						criteria.setAttribute("id_tip_ter", rParametricasReducido.getAttribute("id_tip_ter_jur"));
						criteria.setAttribute("id_tipo_doc", rParametricasReducido.getAttribute("id_tipo_doc_jur"));
					}
					else{
						// Persona Natural
						criteria.setAttribute("id_nat_jur", rParametricasReducido.getAttribute("id_nat_jur_nat"));
						criteria.setAttribute("id_tip_ter", rParametricasReducido.getAttribute("id_tip_ter_nat"));
						criteria.setAttribute("id_tipo_doc", rParametricasReducido.getAttribute("id_tipo_doc_nat"));
					}


					// The debit is created through a fetch with the full criteria; the first
					// returned record supplies id_debito and sec_debito.
					DebitoCompletoDS.getInstance().fetchData(criteria, new DSCallback() 
					{
						@Override
						public void execute(DSResponse response, Object rawData,DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							// Verifica status del servicio cliente
							if(response.getStatus() != DSResponse.STATUS_SUCCESS)
								return;
							
							// Verifica que me "vuelva" la informacion proveniente del servidor
							if(response.getData().length == 0)
								return;

							// Asocia el debito generado a la causacion
							Record debito = new Record();
							// The update record holds the accrual key plus the debit's id and
							// sequence, linking the accrual to its debit.
							debito.setAttribute(CausacionInteresDS.Fields.id_causacion_interes.toString(), causacion.getAttribute(CausacionInteresDS.Fields.id_causacion_interes.toString()));
							debito.setAttribute(DebitoCompletoDS.Fields.id_debito.toString(), response.getData()[0].getAttribute(DebitoCompletoDS.Fields.id_debito.toString()));
							debito.setAttribute(DebitoCompletoDS.Fields.sec_debito.toString(), response.getData()[0].getAttribute(DebitoCompletoDS.Fields.sec_debito.toString()));
							
							// Kept final so the update callback can pass it to the accounting
							// interface.
							final int id_debito = response.getData()[0].getAttributeAsInt(DebitoCompletoDS.Fields.id_debito.toString());
							
							// Actualiza estado causacion interes
							System.out.println("Actualizar registro de interes con el debito");
							// A failed update stops the chain here, after the debit has been
							// created. Only on success is the message shown, the accounting
							// interface started and the grid restored.
							CausacionInteresDS.getInstance().updateData(debito, new DSCallback() {
								@Override
								public void execute(DSResponse response, Object rawData, DSRequest request) {
									WinModalError.mostrarMensaje(response, rawData, request);
									
									// Adverte al personal.
									if(response.getStatus() != DSResponse.STATUS_SUCCESS)
										return;
									
									AlertMessagePanel alert = AlertMessagePanel.getInstance();
									alert.setTime(6000);
									alert.successfulMessage("D\u00E9bito No." + debito.getAttribute(DebitoCompletoDS.Fields.sec_debito.toString()) + " " + "generado exitosamente");
									
									// Inicia interfaz contable
									AdminLiquidacionesTR.ejecutaInterfazContable(id_debito);
					
									// Regresa a la grilla
									eventoCancelar();
								}
							});
						}
					});
					
					
				}
			});
			
			
		}
	}
	
    /**
     * Rebinds editForm to CausacionInteresDS and rebuilds it in the data source's field order. A
     * custom item from defineReplaceFieldItem is used where the names match case-insensitively;
     * otherwise the form's own item is kept. When defineReplaceFieldItem returns null, only the
     * data source is set and the current items stay.
     */
    protected void initForm() {
        Collection<FormItem>     items = new ArrayList<FormItem>();
        Collection<FormItem>     itemsToReplace = new ArrayList<FormItem>();
        editForm.setDataSource(CausacionInteresDS.getInstance());
        
        if (CausacionInteresDS.getInstance().defineReplaceFieldItem() == null)
            return ;
        
        // The form and its buttons leave the layout and are added back at the end, so the buttons
        // stay below the rebuilt form.
        getFormLayout().removeMember(editForm);
        getFormLayout().removeMember(getFormButtonLayout());
        
        for (FormItem replaceItem : CausacionInteresDS.getInstance().defineReplaceFieldItem()) 
        	itemsToReplace.add(replaceItem);
        
        for (String name : CausacionInteresDS.getInstance().getFieldNames(true))
        {
            boolean bandera = true;
            // Each replacement is used at most once. It is removed after its match, and the break
            // leaves the loop right away, so the for-each iterator never advances over the changed
            // list.
            for (FormItem f : itemsToReplace)
            if (name.equalsIgnoreCase(f.getName()))
            {
                items.add(f);
                itemsToReplace.remove(f);
                bandera = false;
                break;
            }
            // Unreplaced items are taken from editForm before clear runs below, so this order
            // matters.
            if (bandera)
                items.add(editForm.getItem(name));
        }
        editForm.clear();
        initEditForm();
        // The data source is set again after initEditForm, so the rebuilt form stays bound to
        // CausacionInteresDS.
        editForm.setDataSource(CausacionInteresDS.getInstance());
        editForm.setItems(items.toArray(new FormItem[0]));
        
        getFormLayout().addMember(editForm);
        getFormLayout().addMember(getFormButtonLayout());
        
        // The id fields are hidden because their values come from the selected row.
        editForm.getField(CausacionInteresDS.Fields.id_anual_etapa.toString()).setVisible(false);
        editForm.getField(CausacionInteresDS.Fields.id_titulo.toString()).setVisible(false);
    }
	
	/**
	 * Grid columns: stage, annuity, and start and end dates in Canon.DATE_DISPLAY_FORMAT. The
	 * valor column is right-aligned and formatted as money.
	 */
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;

		CellFormat format = new CellFormat();
		// Zero decimals, so valor shows as a whole amount.
		format.setDecimals(0);
		
		f = new ListGridField(AnualEtapaDS.Fields.nombre_etapa.toString(), "Etapa");
		fields.add(f);
		
		f = new ListGridField(AnualEtapaDS.Fields.anualidad.toString());
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(AnualEtapaDS.Fields.fecha_inicio.toString());
		f.setAlign(Alignment.CENTER);
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fields.add(f);
		
		f = new ListGridField(AnualEtapaDS.Fields.fecha_fin.toString());
		f.setAlign(Alignment.CENTER);
		f.setDateFormatter(Canon.DATE_DISPLAY_FORMAT);
		fields.add(f);

		f = new ListGridField(AnualEtapaDS.Fields.valor.toString(),"Valor");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(new CellFormat.Format[] { CellFormat.Format.MONEY }));
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	
	// **************************************************************************************************************
	// Metodos que invocan servicios externos para generar un debito
	// **************************************************************************************************************
	/**
	 * Carga parametricas para crear el debito....
	 */
	private void loadDebitoParam() {
		// Fetches every parameter row with no criteria. They are stored only on success with
		// non-empty data: null data is ignored silently, and zero rows produce a warning. A later
		// successful load replaces the stored rows.
		ConstantesDebitoDS.getInstance().fetchData(null, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				// Verifica status del servicio cliente
				if(response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				
				// Valida trae parametros
				if (response.getData() == null)
					return;
				
				if (response.getData().length == 0) {
					SC.warn("Cantidad de PARAMETRICAS recibidas igual a CERO");
					return;
				}
				
				parametricasDebito = response.getData();
			}
		});
	}
	
	protected void eventoBoton2()
	{
		// Ignored when nothing is selected. Otherwise each click creates a new ListarDocumentos
		// and registers it as a child. It passes the selected row as the record and INICIALIZAR as
		// the action before invoking it.
		if (getSelectedRecord() != null)
		{
			listaDocu = new ListarDocumentos();
			addTransaction(listaDocu);
			setRecordItem(getSelectedRecord());
			setAccionItem(ConstanteItem.INICIALIZAR);
			invocarHijo(listaDocu);
		}
	}
	

}

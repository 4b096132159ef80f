/*
 * Registers a fine accrual through the inherited data-source form, and when a save succeeds it
 * chains three asynchronous steps: it creates a debit from the saved record and the debit
 * parameters, links that debit back to the accrual, and then runs the accounting interface for it.
 * The debit parameters are fetched when the form is built and kept in a shared field. If that
 * field is still empty when a save completes, the fetch is repeated. The second button opens a
 * ListarDocumentos child for the title selected in the form. That title item is created while the
 * form fields are defined and kept for the button handler.
 */
package net.oblabex.canon.client.mod.transaction.multas;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import net.oblabex.canon.client.ds.cartera.PrimerTitPersonaDS;
import net.oblabex.canon.client.ds.multas.CausacionMultasDS;
import net.oblabex.canon.client.ds.parametricas.ConstantesDebitoDS;
import net.oblabex.canon.client.ds.transaction.DebitoCompletoDS;
import net.oblabex.canon.client.ds.transaction.LiquidacionCierreDS;
import net.oblabex.canon.client.mod.cc.CcConceptoMulta;
import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.canon.client.mod.cc.CcTipoMulta;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.transaction.intereses.ListarDocumentos;
import net.oblabex.canon.client.mod.transaction.liquidaciones.AdminLiquidacionesTR;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.interfaces.PostExecute;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * @category Transacción de Procesos de Multas
 * @description La presente transacción registra una Causación por Multa
 * y genera el débito correspondiente.
 */
public class CausacionMultas extends FormularioDataSourceTR {

	/** Contiene lista de parametros para generar el débito */
	private Record[] parametricasDebito;
	
	/**
	 * Replaced by a new ListarDocumentos instance on every click of the second button that has a
	 * title selected.
	 */
	private ListarDocumentos listaDocu;
	
	/**
	 * Titulo del expediente
	 */
	private CcTitulo titulo;

	/**
	 * Binds the form to the CausacionMultasDS singleton before init. Because init starts an
	 * asynchronous fetch, parametricasDebito can still be null right after construction.
	 */
	public CausacionMultas() {
		super(CausacionMultasDS.getInstance());
		this.init();
	}

	/**
	 * No date filter items are supplied for this transaction.
	 */
	@Override
	protected FormItem[] filterFechas() {
		return null;
	}
	
	private void init() {
		this.setTitulo("Causación Multas");
		this.getFiltrarButton().setTitle("Generar Débito");
		this.getFiltrarButton().setIcon("./icon/start.png");
		this.getFiltrarButton().setWidth(150);
		this.getButton2().setTitle("Listar Documentos");
		this.getButton2().setWidth(200);
		this.getButton2().setIcon("./icon/search.png");
		// Starts disabled. The changed handler on titulo enables it, and eventoBoton2 disables it
		// again when no title record is selected.
		this.getButton2().setDisabled(true);
		this.getButton2().setVisible(true);
		this.getButton3().setVisible(false);
		
		// Only starts the fetch. The rows reach parametricasDebito later, so a save that finishes
		// earlier takes the warning path in postExecute.
		loadDebitoParam();
		
		/**
		 * Una vez guardada la causación, se activa este evento para generar
		 * el débito
		 */
		this.setAccionesPostGuardar(new PostExecute() {
			
			// Runs after the accrual is saved. Every later step depends on the one before it
			// succeeding, and any failure stops the chain after showing the error.
			@Override
			public void postExecute(DSResponse response, Object rawData,
					DSRequest request) {
				
				// Mensaje por si hay error
				WinModalError.mostrarMensaje(response, rawData, request);

				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;

				// An empty result leaves no saved accrual to build the debit from.
				if (response.getData().length == 0)
					return;
				
				// Se recibe el objeto procesado y se mapean las fechas
				final Record causacion = DateToolSH.mapDateToRecord(response.getData()[0]);
				
				// Every attribute of the saved accrual is copied into the criteria, so the debit
				// service also gets fields such as cod_titulo and the holder's name. The
				// debit-specific values are added on top of these.
				Criteria criteria = new Criteria();
				for(String atributo : causacion.getAttributes()) {
					criteria.setAttribute(atributo, causacion.getAttribute(atributo));
				}
				
				// Se recuperan los parametros
				if (parametricasDebito == null) {
					// The debit for this save is not created. The reload only helps later saves,
					// and this one is not retried.
					SC.warn("No se han cargado las PARAMETRICAS del débito; el débito no fue generado");
					loadDebitoParam();
					return;
				}
				// Flattens the parameter rows into one record keyed by alias. For example, a row
				// with alias id_tipo_debito and valor 5 becomes id_tipo_debito=5. If two rows
				// share an alias, the later row wins.
				final Record rParametricasReducido = new Record();
				for(Record rParametricas : parametricasDebito) {
					rParametricasReducido.setAttribute(rParametricas.getAttribute(ConstantesDebitoDS.Fields.alias.toString()), rParametricas.getAttribute(ConstantesDebitoDS.Fields.valor.toString()));
				}
				
				System.out.println("Crear debito");
				
				criteria.addCriteria("id_punto_venta", rParametricasReducido.getAttribute("id_punto_venta"));
				criteria.addCriteria("id_tipo_debito", rParametricasReducido.getAttribute("id_tipo_debito"));
				
				// Dias para pagar - 0
				int diasPago = 0;
				criteria.addCriteria("dias_pago", diasPago);
				// Gross, total and currency value all take the accrual's valor. Quantity is 1 and
				// the exchange rate is "1", so the unit value equals the total.
				criteria.addCriteria("valor_bruto", causacion.getAttribute(CausacionMultasDS.Fields.valor.toString()));
				criteria.addCriteria("valor_total", causacion.getAttribute(CausacionMultasDS.Fields.valor.toString()));
				criteria.addCriteria("valor_moneda", causacion.getAttribute(CausacionMultasDS.Fields.valor.toString()));
				
				// Observaciones
				if(causacion.getAttribute(CausacionMultasDS.Fields.id_tipo_multa.toString()).equals("1")) {
					// A fine type of "1" gets the plain fine wording. Any other type gets the
					// indexation wording. Both texts include the title code, the resolution number
					// and the document date.
					criteria.addCriteria("observaciones", 
							"Título minero " + causacion.getAttribute(LiquidacionCierreDS.Fields.cod_titulo.toString()) 
							+ ", Multa impuesta mediante resolución "	+ causacion.getAttribute(CausacionMultasDS.Fields.num_doc_multa.toString())
							+ " del "
							+ causacion.getAttribute(CausacionMultasDS.Fields.fecha_doc_ob.toString()));
				} else {
					criteria.addCriteria("observaciones", 
							"Título minero " + causacion.getAttribute(LiquidacionCierreDS.Fields.cod_titulo.toString()) 
							+ ", Indexación multa impuesta mediante resolución " + causacion.getAttribute(CausacionMultasDS.Fields.num_doc_multa.toString())
							+ " del "
							+ causacion.getAttribute(CausacionMultasDS.Fields.fecha_doc_ob.toString()));
				}				
				
				criteria.addCriteria("id_tip_mon", rParametricasReducido.getAttribute("id_tip_mon"));
				criteria.addCriteria("trm_debito", "1");
				// The product is looked up indirectly. The accrual's id_producto_param holds a
				// parameter alias, and the debit takes the valor stored under that alias. If that
				// alias is absent from the parameters, the product is left empty.
				criteria.addCriteria("id_producto", rParametricasReducido.getAttribute(causacion.getAttributeAsString("id_producto_param")));
				criteria.addCriteria("cantidad", "1");
				criteria.addCriteria("valor_unitario", causacion.getAttribute(CausacionMultasDS.Fields.valor.toString()));
				criteria.addCriteria("valor_total", causacion.getAttribute(CausacionMultasDS.Fields.valor.toString()));
				criteria.addCriteria("id_referencia2",causacion.getAttribute(LiquidacionCierreDS.Fields.cod_titulo.toString()));
				// Read as strings after the date mapping done on the saved record.
				criteria.addCriteria("periodo_ini", causacion.getAttributeAsString(LiquidacionCierreDS.Fields.fecha_inicio.toString()));
				criteria.addCriteria("periodo_fin", causacion.getAttributeAsString(LiquidacionCierreDS.Fields.fecha_fin.toString()));
				// Tipo de ingreso del débito
				criteria.addCriteria("id_pr_tipo_ingre", rParametricasReducido.getAttribute("id_pr_tipo_ingre"));
				// Tercero
				criteria.setAttribute("pnombre", causacion.getAttribute(PrimerTitPersonaDS.Fields.nombre.toString()));
				criteria.setAttribute("papellido", causacion.getAttribute(PrimerTitPersonaDS.Fields.primer_apellido.toString()));
				criteria.setAttribute("sapellido", causacion.getAttribute(PrimerTitPersonaDS.Fields.segundo_apellido.toString()));
				criteria.setAttribute("razon_soc", causacion.getAttribute(PrimerTitPersonaDS.Fields.raz_soc.toString()));
				criteria.setAttribute("num_doc", causacion.getAttribute(PrimerTitPersonaDS.Fields.num_doc.toString()));
				
				// Verificación de tipo de persona
				double num_doc = Double.valueOf(causacion.getAttribute(PrimerTitPersonaDS.Fields.num_doc.toString()));
				// num_doc is parsed as a number, and the value ranges pick legal or natural
				// parameters. Values from 800000000 to 999999999 (nine digits) or from 8000000000
				// to 9999999999 (ten digits) are treated as legal persons, so 900123456 uses the
				// _jur aliases. A value such as 12345678 falls outside both ranges and uses the
				// _nat aliases.
				if((num_doc >= 8.0E8 && num_doc <= 9.99999999E8) || 
						(num_doc >= Double.valueOf("8000000000") && num_doc <= Double.valueOf("9999999999")) )  {
					// Jurídica
					criteria.setAttribute("id_nat_jur", rParametricasReducido.getAttribute("id_nat_jur_jur"));
					criteria.setAttribute("id_tip_ter", rParametricasReducido.getAttribute("id_tip_ter_jur"));
					criteria.setAttribute("id_tipo_doc", rParametricasReducido.getAttribute("id_tipo_doc_jur"));
				} else {
					// Natural
					criteria.setAttribute("id_nat_jur", rParametricasReducido.getAttribute("id_nat_jur_nat"));
					criteria.setAttribute("id_tip_ter", rParametricasReducido.getAttribute("id_tip_ter_nat"));
					criteria.setAttribute("id_tipo_doc", rParametricasReducido.getAttribute("id_tipo_doc_nat"));
				}
				
				// Generar débito
				DebitoCompletoDS.getInstance().fetchData(criteria, new DSCallback() {

					// The debit is created through a fetch on DebitoCompletoDS with the assembled
					// criteria. The first returned record supplies the new debit's id and
					// sequence.
					@Override
					public void execute(DSResponse response, Object rawData,
							DSRequest request) {
						// Mensaje por si hay error
						WinModalError.mostrarMensaje(response, rawData, request);

						if (response.getStatus() != DSResponse.STATUS_SUCCESS)
							return;

						if (response.getData().length == 0)
							return;
						
						// Holds only the accrual key plus the debit id and sequence, so the update
						// just links the accrual to its debit.
						final Record debito = new Record();
						debito.setAttribute(CausacionMultasDS.Fields.id_causacion_multa.toString(), causacion.getAttribute(CausacionMultasDS.Fields.id_causacion_multa.toString()));
						debito.setAttribute(DebitoCompletoDS.Fields.id_debito.toString(), response.getData()[0].getAttribute(DebitoCompletoDS.Fields.id_debito.toString()));
						debito.setAttribute(DebitoCompletoDS.Fields.sec_debito.toString(), response.getData()[0].getAttribute(DebitoCompletoDS.Fields.sec_debito.toString()));
						
						// Kept for the accounting interface call, which runs only after the link
						// update succeeds.
						final int id_debito = response.getData()[0].getAttributeAsInt(DebitoCompletoDS.Fields.id_debito.toString());
						
						System.out.println("Actualizar registro de interes con el debito");
						CausacionMultasDS.getInstance().updateData(debito, new DSCallback() {
							
							@Override
							public void execute(DSResponse response, Object rawData, DSRequest request) {
								WinModalError.mostrarMensaje(response, rawData, request);

								if (response.getStatus() != DSResponse.STATUS_SUCCESS)
									return;
								
								// The success message quotes sec_debito, not the internal
								// id_debito.
								AlertMessagePanel alert = AlertMessagePanel.getInstance();
								alert.setTime(6000);
								alert.successfulMessage("Débito No."+debito.getAttribute(DebitoCompletoDS.Fields.sec_debito.toString())+" generado exitosamente");
								
								// Ejecuta la interfaz contable del débito
								AdminLiquidacionesTR.ejecutaInterfazContable(id_debito);
							}
						});
					}
				});
				
			}
		});
	}

	@Override
	protected FormItem[] defineReplaceFieldItem() {
		CellFormat format = new CellFormat();
		format.setDecimals(0);
		
		// The document type list is limited to category "2".
		CcTipoDoc tipoDoc = new CcTipoDoc();
		tipoDoc.addAttributeFilter("id_categoria_doc", "2");
		
		CcTextItem valor = new CcTextItem(CausacionMultasDS.Fields.valor.toString(),
				"Valor");
		// Shown as money with two decimals.
		valor.setMoney(true, 2);

		// Stored in a field because eventoBoton2 reads its selected record, which requires this
		// method to have run before that button is clicked.
		titulo = new CcTitulo();
		
		CcTextItem numDoc = new CcTextItem(
				CausacionMultasDS.Fields.num_doc.toString(), "Número Documento");

		CcDateItem fechaDoc = new CcDateItem(
				CausacionMultasDS.Fields.fecha_doc.toString(),
				"Fecha Documento", false);
		
		CcConceptoMulta conceptoMulta = new CcConceptoMulta();
		
		CcTipoMulta tipoMulta = new CcTipoMulta();
		
		CheckboxItem genRec = new CheckboxItem(CausacionMultasDS.Fields.genera_recibo.toString(),"Genera Recibo");
		genRec.setDefaultValue(false);
		
		// Any change to the title enables the second button. Whether a record is actually selected
		// is checked only when the button is pressed.
		titulo.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				getButton2().setDisabled(false);
			}
		});		
		
		// The field order on the form follows this array.
		FormItem[] form = { titulo, tipoDoc, valor, numDoc, fechaDoc, conceptoMulta, tipoMulta, genRec };
		return form;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}
	
	@Override
	protected void eventoBoton1() {
		super.eventoBoton1();
	}
	
	@Override
	protected void eventoBoton2() {	
		// Without a selected title record, the child is not opened, the button is disabled and the
		// user is told to pick an expediente code.
		if(titulo.getSelectedRecord()!=null) {	
			listaDocu = new ListarDocumentos();
			addTransaction(listaDocu);
			// The selected title and the INICIALIZAR action are set on this transaction before the
			// child is invoked, so they are in place when the child starts.
			this.setRecordItem(titulo.getSelectedRecord());
			this.setAccionItem(ConstanteItem.INICIALIZAR);
			invocarHijo(listaDocu);
		} else {
			getButton2().setDisabled(true);	
			SC.say("Debe selecionar un Código de Expediente.");
		}
	}
	
	/**
	 * Fetches every parameter row, since the criteria are null. A failed, null or empty response
	 * leaves the previous value of parametricasDebito unchanged.
	 */
	private void loadDebitoParam() {
		ConstantesDebitoDS.getInstance().fetchData(null, new DSCallback() {
			
			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				// Mensaje por si hay error
				WinModalError.mostrarMensaje(response, rawData, request);

				if (response.getStatus() != DSResponse.STATUS_SUCCESS)
					return;
				
				/*
				 * No hubo error pero la respuesta fue null
				 */
				if (response.getData() == null)
					return;

				if (response.getData().length == 0) {
					SC.warn("Cantidad de PARAMETRICAS recibidas igual a CERO");
					return;
				}
				
				// This is the only assignment of the parameter rows. postExecute reads them each
				// time an accrual is saved.
				parametricasDebito = response.getData();
			}
		});
	}

}

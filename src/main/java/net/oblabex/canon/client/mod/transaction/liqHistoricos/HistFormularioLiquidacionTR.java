/*
 * Backs the form that creates a new historic liquidation sheet on the HistLiqCanonDS data source.
 * defineReplaceFieldItem builds the vigencia, date and competence items, and condicionesItems then
 * hides the bookkeeping flags, gives them defaults and ties the date's year to the vigencia. After
 * a save, the secondary callback reports any error or hands the returned record to the parent
 * transaction. The parent then opens that record's detail through its ACCION sequence.
 */
package net.oblabex.canon.client.mod.transaction.liqHistoricos;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import net.oblabex.canon.client.ds.transaction.HistLiqCanonDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.Estado;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.tools.BuilSelectItem;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Formulario para Generar Nueva Planilla de Liquidacion Historicas
 */
public class HistFormularioLiquidacionTR extends FormularioDataSourceTR
{
	private CcDateItem fecha;
	private SelectItem vigencia;
	private DSCallback callSecundario;
	private CheckboxItem auto;
	private CcCompetencias competencia;

	public HistFormularioLiquidacionTR() 
	{
		super(HistLiqCanonDS.getInstance());
		inicializar();
	}
	
	/**
	 * Inicia la Transacción con valores iniciales
	 */
	private void inicializar()
	{
		setTitulo("");
		// This call reads vigencia and fecha, which are assigned only in defineReplaceFieldItem,
		// so that method must already have run when inicializar starts; otherwise
		// vigencia.setRequired throws a NullPointerException.
		condicionesItems();
		// The save result arrives here because of setUsaCallBackSecundario(true) below, not
		// through the default callback path.
		callSecundario = new DSCallback() 
		{
			public void execute(DSResponse response, Object rawData, DSRequest request) 
			{
				if(response.getStatus() != DSResponse.STATUS_SUCCESS)
				{
					WinModalError.mostrarMensaje(response, rawData, request);
					// On failure the parent is re-invoked so control returns to it even though
					// nothing was created.
					if(getPadre() != null)
						invocarPadre();
					return;
				}
				// The filter form is reset to a blank record before the parent is notified, so
				// reopening the form shows no leftover values.
				getFilterForm().editNewRecord();
				if(getPadre() != null)
				{
					// A successful response must carry at least one record; the first one, the
					// newly stored sheet, becomes this child's record item. The parent's ACCION
					// branch in HistLiquidadorTR acts only when its record item is non-null.
					setRecordItem(response.getData()[0]);
					getPadre().actualizarDesdeHijo(HistFormularioLiquidacionTR.this);
					getPadre().secuenciaTransaction(ConstanteItem.ACCION, null);
				}
			}
		};
		setCallBackSecundario(callSecundario);
		setUsaCallBackSecundario(true);
	}

	/**
	 * Define Campos del Formulario para Nueva Planilla de Liquidacion
	 */
	@Override
	protected FormItem[] defineReplaceFieldItem() 
	{
		vigencia = BuilSelectItem.buildVigencia(HistLiqCanonDS.Fields.vigencia.toString(), "Vigencia", 2000, false);
		vigencia.setDisabled(true);
		fecha = new CcDateItem(HistLiqCanonDS.Fields.fecha.toString(), "Fecha",false);
		competencia = CompetenciaManager.getInstance().getCcCompetencia();
		FormItem[] array = {vigencia, fecha, competencia};
		return array;
	}

	/**
	 * Condiciones del Filtrado de Items para Nueva Planilla de Liquidacion
	 */
	private void condicionesItems() 
	{
		getFilterForm().getItem(HistLiqCanonDS.Fields.afecta_cartera.toString()).setVisible(false);
		getFilterForm().getItem(HistLiqCanonDS.Fields.automatico.toString()).setVisible(false);
		getFilterForm().getItem(HistLiqCanonDS.Fields.anulado.toString()).setVisible(false);
		getFilterForm().getItem(HistLiqCanonDS.Fields.estado.toString()).setVisible(true);
		
		// These defaults are what gets stored for the hidden items: the sheet does not affect the
		// portfolio, is not automatic and is not annulled.
		getFilterForm().getItem(HistLiqCanonDS.Fields.afecta_cartera.toString()).setDefaultValue(Estado.FALSE.getEstado());
		getFilterForm().getItem(HistLiqCanonDS.Fields.automatico.toString()).setDefaultValue(Estado.FALSE.getEstado());
		getFilterForm().getItem(HistLiqCanonDS.Fields.anulado.toString()).setDefaultValue(false);
		getFilterForm().getItem(HistLiqCanonDS.Fields.estado.toString()).setDefaultValue(true);
		getFilterForm().getItem(HistLiqCanonDS.Fields.estado.toString()).disable();
		
		vigencia.setRequired(true);
		vigencia.addChangedHandler(new ChangedHandler() 
		{
			public void onChanged(ChangedEvent event) 
			{
				// The date keeps its month and day and takes the chosen year. For example,
				// choosing 2015 while fecha holds 14 March builds "2015-" plus month and day,
				// which invertFormat converts back into the item's value.
				String year = vigencia.getValueAsString();
				fecha.setValue(DateToolSH.invertFormat(year+"-"+DateToolSH.getMonth(fecha.getValueAsDate())
						+"-"+DateToolSH.getDay(fecha.getValueAsDate())));
			}
		});
		fecha.addChangedHandler(new ChangedHandler() 
		{
			public void onChanged(ChangedEvent event) 
			{
				// The year is forced back to the vigencia value after any edit, so fecha can never
				// leave the selected year, whatever year the user picks.
				fecha.setValue(DateToolSH.invertFormat(vigencia.getValueAsString()+"-"+DateToolSH.getMonth(fecha.getValueAsDate())
						+"-"+DateToolSH.getDay(fecha.getValueAsDate())));
			}
		});
	}
}

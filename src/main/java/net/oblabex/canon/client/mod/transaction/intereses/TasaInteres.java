/*
 * Maintains interest rates through a list-and-edit screen that can be filtered by vigencia year.
 * The constructor runs the filter once at start, then registers two hooks on the edit form. A new
 * record starts with aplica_usura false and the vigencia and id_meses fields hidden. Editing a
 * record that applies usury shows both fields and makes them required. Save and cancel restore the
 * new-record state after the base behaviour runs.
 */
package net.oblabex.canon.client.mod.transaction.intereses;

import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.canon.client.ds.intereses.TasaInteresDS;
import net.oblabex.canon.client.mod.cc.CcAnho;
import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class TasaInteres extends CompoundEditorTR {
	
	private final String titulo="Tasa de Interes";
	
	private CcTextItem nombre_reporte;
	private CcAnho vigencia;
	
	public TasaInteres() {
		
		super(TasaInteresDS.getInstance());
		
		init();	
	}
	
	/**
	 * Uses nombre_reporte and vigencia, which only generarFilterItems creates, so that method must
	 * have run before this one. vigencia is cleared so the first filter runs with no year
	 * selected.
	 */
	private void init() {
		setTitulo(titulo);
		getButton3().setVisible(true);
		nombre_reporte.setVisible(false);
		vigencia.clearValue();
		vigencia.setOnClickClear(true);
		eventoFiltrarTransaction();
		
	setAccionesInitForm(new PostSecuencia() {

			@Override
			public void accionesPostSecuencia() {
				
				// A new rate starts as non-usury, so the month and year fields are hidden; the
				// pre-edit hook shows them only when aplica_usura is true.
				editForm.getItem(TasaInteresDS.Fields.aplica_usura.toString()).setValue(false);
				editForm.getItem(TasaInteresDS.Fields.vigencia.toString()).setVisible(false);
				editForm.getItem(TasaInteresDS.Fields.id_meses.toString()).setVisible(false);
			}
		});
		setAccionesPreEditado(new PostSecuencia() {
			
			@Override
			public void accionesPostSecuencia() {
				// The null check must stay before the cast, and the value must be a Boolean. This
				// step shows the two fields and makes them required; hiding them is left to new,
				// save and cancel.
				if(editForm.getItem(TasaInteresDS.Fields.aplica_usura.toString()).getValue()!=null){
					if((Boolean)(editForm.getItem(TasaInteresDS.Fields.aplica_usura.toString()).getValue())){
						editForm.getItem(TasaInteresDS.Fields.vigencia.toString()).show();
						editForm.getItem(TasaInteresDS.Fields.id_meses.toString()).show();
						editForm.getItem(TasaInteresDS.Fields.vigencia.toString()).setRequired(true);
						editForm.getItem(TasaInteresDS.Fields.id_meses.toString()).setRequired(true);
					}
				}
			}
		});
			
	
	}

	
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
			
		vigencia = new CcAnho();
		vigencia.setName("vigencia");
				
		FormItem[] item =	{
							nombre_reporte,
							vigencia
						};

		return item;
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
	protected void eventoGuardar() {
		// The reset comes after the base save and repeats the new-record hook's steps, so the next
		// entry again starts without month and year.
		super.eventoGuardar();
		
		editForm.getItem(TasaInteresDS.Fields.aplica_usura.toString()).setValue(false);
		editForm.getItem(TasaInteresDS.Fields.vigencia.toString()).setVisible(false);
		editForm.getItem(TasaInteresDS.Fields.id_meses.toString()).setVisible(false);

	}

	@Override
	protected void eventoCancelar() {
		// Same reset as after saving, so cancelling the edit of a usury rate hides the month and
		// year fields again.
		super.eventoCancelar();
		
		editForm.getItem(TasaInteresDS.Fields.aplica_usura.toString()).setValue(false);
		editForm.getItem(TasaInteresDS.Fields.vigencia.toString()).setVisible(false);
		editForm.getItem(TasaInteresDS.Fields.id_meses.toString()).setVisible(false);
	}
	
}

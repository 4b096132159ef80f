/*
 * Provides the alarm administration screen over AlarmaDS: a filter by alarm type, a grid whose
 * selected record decides which buttons are active, and button 5, which opens the
 * profile-assignment child transaction. The child is registered in the constructor, and
 * eventoBoton5 opens it with invocarHijo after setRecordItem has stored the selected record.
 */
package net.oblabex.canon.client.mod.transaction.alarmas;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.alarmas.AlarmaDS;
import net.oblabex.canon.client.mod.cc.CcTipoAlarma;
import net.oblabex.client.util.transactions.GenericTransaction;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;

public class AdministracionAlarmaTR extends CompoundEditorTR
{

	/**
	 * Has no initializer, so a value assigned by generarFilterItems while the superclass
	 * constructor runs is kept; init reads it and needs it to be set.
	 */
	CcTipoAlarma id_tipo_alarma;

	GenericTransaction detaAdministracionAlarmaTR = new DetaAdministracionAlarmaTR();

	public AdministracionAlarmaTR()
	{
		super(AlarmaDS.getInstance());
		addTransaction(detaAdministracionAlarmaTR);
		init();
	}

	private void init()
	{

		this.setTitulo("Administración de Alarmas");

		getButton3().setVisible(true);

		getButton5().setVisible(true);
		getButton5().setTitle("Asignar Perfiles");
		getButton5().setWidth(150);
		getButton5().setIcon("./icon/view.png");
		
		id_tipo_alarma.setOnClickClear(true);
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord)
	{
		if (listGridRecord == null)
		{
			getButton2().disable();
			getButton3().disable();
			getButton5().disable();
			return;
		}
		getButton2().enable();
		getButton3().enable();
		getButton5().enable();

		// Button 5 ends up enabled only for records whose estado is true; for example, estado
		// false leaves buttons 2 and 3 enabled and button 5 disabled.
		if (listGridRecord.getAttributeAsBoolean("estado"))
		{
			getButton5().enable();
		}
		else
		{
			getButton5().disable();
		}
		setRecordItem(listGridRecord);		
	}

	@Override
	protected FormItem[] generarFilterItems()
	{
		id_tipo_alarma = new CcTipoAlarma();
		
		FormItem[] array =
		{	id_tipo_alarma,
		};
		return array;
	}

	@Override
	protected FormItem[] filterFechas()
	{
		return null;
	}

	@Override
	protected String defineServicioJasper()
	{
		return null;
	}

	@Override
	protected void eventoBoton5()
	{
		invocarHijo(detaAdministracionAlarmaTR);
	}

}

/*
 * Shows a "Confirmar Norma" form over TituloNormaDS in which only the norm selector is visible.
 * The norm field is replaced with a selector limited to the given modality, and the title, novelty
 * and actual flag are filled into hidden fields before saving.
 */
package net.oblabex.canon.client.mod.winModal;

import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.canon.client.ds.transaction.TituloNormaDS;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;

public class ModalNorma extends FormularioDataSourceTR {

	private int mod = 0;
	private int novedad = 0;
	private int tit = 0;
	private CcModalidadNorma norm;

	/**
	 * The modality, novelty and title ids are stored before iniciar runs, because iniciar and
	 * actualizarEstadoItem read them.
	 */
	public ModalNorma(int modalidad, int nov, int titulo) {
		super(TituloNormaDS.getInstance());
		mod = modalidad;
		novedad = nov;
		tit = titulo;
		iniciar();
	}

	private void iniciar() {
		setTitulo("Confirmar Norma");
		// norm is assigned in defineReplaceFieldItem, so that method must have run before this
		// line.
		norm.setModalidad(mod);
		getButton4().setVisible(false);
	}

	@Override
	protected FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();
		items.add(norm = new CcModalidadNorma());
		FormItem[] array = { norm };
		return array;
	}

	@Override
	public void actualizarEstadoItem() {
		// Every field except id_norma is hidden, and the hidden ones receive fixed values, for
		// example id_titulo set to tit and actual set to 1.
		for (int i = 0; i < getFilterForm().getFields().length; i++)
			if (!getFilterForm().getFields()[i].getName().equals(
					TituloNormaDS.Fields.id_norma.toString()))
				getFilterForm().getFields()[i].setVisible(false);

		getFilterForm().getItem(TituloNormaDS.Fields.id_titulo.toString())
				.setValue(tit);
		getFilterForm().getItem(TituloNormaDS.Fields.id_novedad.toString())
				.setValue(novedad);
		getFilterForm().getItem(TituloNormaDS.Fields.actual.toString())
				.setValue(1);
		
		
	}

}

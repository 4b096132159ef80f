package net.oblabex.client.util.module;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;

/**
 * Instancia unica que guarda el {@link InterfazModuleHolder} de la aplicacion y
 * convierte una opcion de menu en su pantalla.
 */
public class ModuleHolder {

	private static ModuleHolder instance;
	private InterfazModuleHolder mHolder;

	public static ModuleHolder getInstance() {
		if (instance == null)
			instance = new ModuleHolder();
		return instance;
	}

	private ModuleHolder() {
	}

	public InterfazModuleHolder getmHolder() {
		return mHolder;
	}

	public void setmHolder(InterfazModuleHolder mHolder) {
		this.mHolder = mHolder;
	}

	/**
	 * Pantalla de la opcion de menu: lee el comando del registro con el atributo que
	 * define el holder. Devuelve null sin holder o sin pantalla.
	 * @param registroMenu registro de la opcion de menu
	 */
	public Canvas getTransaction(Record registroMenu) {
		if (mHolder == null || registroMenu == null)
			return null;
		String comando = registroMenu.getAttribute(mHolder.getCommandAttributeName());
		return mHolder.getTransactionByCommand(comando);
	}
}

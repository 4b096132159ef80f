package net.oblabex.client.util.menu;

import com.smartgwt.client.data.DataSource;

/**
 * Fuente de datos de los hijos de una opcion del menu.
 */
public interface MenuDSInterfaz {

	/**
	 * Atributo con el rotulo de la opcion.
	 */
	public String getAtributoTitulo();

	/**
	 * Atributo booleano que marca una opcion final (hoja) del menu.
	 */
	public String getAtributoHoja();

	/**
	 * Atributos de la opcion padre que se envian como criterio para consultar sus hijos.
	 */
	public String[] getAtributosDeConsulta();

	public DataSource getDataSource();
}

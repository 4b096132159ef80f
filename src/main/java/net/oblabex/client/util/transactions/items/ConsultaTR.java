package net.oblabex.client.util.transactions.items;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

import net.oblabex.client.util.transactions.ConsultaGenerica;
import net.oblabex.client.util.transactions.GenericTransaction;

/**
 * Consulta cuyo resultado arma la subclase en visualizarComponent(). Cada "Filtrar" (despues de
 * validar el filtro) pide ese componente y lo muestra en los resultados: con Contenedor.MULTIPLE
 * (por defecto) cada consulta abre una pestana nueva titulada con getTituloAlterno(), con
 * Contenedor.UNICO el resultado reemplaza al anterior. Si visualizarComponent() devuelve null la
 * pantalla solo ofrece el informe. La barra de botones de la transaccion empieza oculta.
 */
public abstract class ConsultaTR extends GenericTransaction {

	/**
	 * Donde se muestran los resultados de las consultas.
	 */
	public static enum Contenedor {
		/** Un solo resultado: cada consulta reemplaza al anterior. */
		UNICO,
		/** Una pestana por consulta. */
		MULTIPLE
	}

	private Contenedor contenedor;
	private TabSet pestanas;
	private int numConsulta;

	public ConsultaTR() {
		super();
		contenedor = Contenedor.MULTIPLE;
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
	}

	/**
	 * Componente con el resultado de la consulta para los criterios actuales del filtro, o null si
	 * la pantalla no muestra resultados.
	 */
	public abstract Canvas visualizarComponent();

	public void setContenedor(Contenedor contenedor) {
		this.contenedor = contenedor == null ? Contenedor.MULTIPLE : contenedor;
	}

	@Override
	public void eventoFiltrarTransaction() {
		Canvas resultado = visualizarComponent();
		if (resultado == null) {
			return;
		}
		showResultadosLayout(null);
		numConsulta++;
		if (contenedor == Contenedor.UNICO) {
			for (Canvas anterior : getResultados().getMembers()) {
				if (anterior != resultado) {
					getResultados().removeMember(anterior);
				}
			}
			if (!Boolean.TRUE.equals(getResultados().hasMember(resultado))) {
				getResultados().addMember(resultado);
			}
			return;
		}
		if (pestanas == null) {
			pestanas = new TabSet();
			pestanas.setWidth100();
			pestanas.setHeight100();
			getResultados().addMember(pestanas);
		}
		Tab pestana = new Tab(getTituloAlterno() + " (" + numConsulta + ")");
		pestana.setCanClose(true);
		pestana.setPane(resultado);
		pestanas.addTab(pestana);
		pestanas.selectTab(pestana);
	}

	/**
	 * Abre un informe con los criterios del filtro mas los valores de adicionales (que pueden ser
	 * null).
	 */
	protected void buttonFormat(ConsultaGenerica.FormatJasper formato, String jasperName, Record adicionales) {
		Criteria parametros = getCriteriaFilter();
		if (adicionales != null) {
			for (String nombre : adicionales.getAttributes()) {
				parametros.setAttribute(nombre, adicionales.getAttribute(nombre));
			}
		}
		abrirReporte(formato, jasperName, parametros);
	}
}

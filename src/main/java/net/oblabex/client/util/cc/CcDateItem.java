package net.oblabex.client.util.cc;

import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.widgets.form.fields.DateItem;

import java.util.Date;

import net.oblabex.client.util.tools.DateToolSH;

/**
 * Campo de fecha que se muestra como dd/MM/yyyy y entrega su valor al servidor como
 * "yyyy-MM-dd" ({@link #getValueAsStringOblaBex()}).
 * <p>
 * Valor inicial: una fecha inicial de un rango empieza en el primer dia del mes actual; una
 * fecha final (o suelta) empieza en la fecha de hoy.
 */
public class CcDateItem extends DateItem {

	private static final int ANIO_MINIMO = 1950;
	private static final int ANIOS_FUTUROS = 20;

	/**
	 * @param name nombre del item
	 * @param title titulo
	 * @param inicio true: empieza en el primer dia del mes actual; false: empieza hoy
	 */
	public CcDateItem(String name, String title, boolean inicio) {
		this(name, title, inicio, true);
	}

	/**
	 * @param name nombre del item
	 * @param title titulo
	 * @param inicio true: empieza en el primer dia del mes actual; false: empieza hoy
	 * @param valorInicial false: no se le da valor inicial (inicio no se usa); con los selectores
	 *        de dia, mes y anio se ve la fecha de hoy, en modo texto queda vacio
	 */
	@SuppressWarnings("deprecation")
	public CcDateItem(String name, String title, boolean inicio, boolean valorInicial) {
		super(name, title);
		setDateFormatter(DateDisplayFormat.TOEUROPEANSHORTDATE);
		setInputFormat("DMY");
		// el selector de anio cubre desde 1950 hasta 20 anios despues del actual
		Date hoy = new Date();
		setStartDate(new Date(ANIO_MINIMO - 1900, 0, 1));
		setEndDate(new Date(hoy.getYear() + ANIOS_FUTUROS, 11, 31));
		if (valorInicial) {
			if (inicio) {
				setDefaultValue(DateToolSH.getFirstOfMonth(hoy));
			} else {
				setDefaultValue(DateToolSH.invertFormat(DateToolSH.formatDate(hoy)));
			}
		}
	}

	/**
	 * La fecha por defecto (la de un registro nuevo) es tambien el valor del campo, asi que la que
	 * pide quien llama reemplaza la inicial.
	 */
	@Override
	public void setDefaultValue(Date defaultValue) {
		super.setDefaultValue(defaultValue);
		setValue(defaultValue);
	}

	/**
	 * Sin valor (null) el campo queda vacio, tambien al crear el formulario o un registro nuevo.
	 */
	@Override
	public void setValue(String value) {
		if (value == null) {
			super.setDefaultValue((Date) null);
		}
		super.setValue(value);
	}

	/**
	 * Deja el campo sin valor, tambien al crear el formulario o un registro nuevo.
	 */
	@Override
	public void clearValue() {
		super.setDefaultValue((Date) null);
		super.clearValue();
	}

	/**
	 * Valor como texto "yyyy-MM-dd", el formato del servidor; "" si no tiene valor. Un texto
	 * escrito que no es fecha se devuelve tal cual.
	 */
	public String getValueAsStringOblaBex() {
		Object valor = getValue();
		if (valor == null) {
			return "";
		}
		if (valor instanceof Date) {
			return DateToolSH.formatDate((Date) valor);
		}
		String texto = valor.toString();
		Date fecha = DateToolSH.invertFormat(texto);
		return fecha != null ? DateToolSH.formatDate(fecha) : texto;
	}

	/**
	 * Pasa el valor al primer dia de su mes (del mes actual si no tiene valor).
	 */
	public void updateFirstDay() {
		setValue(DateToolSH.getFirstOfMonth(fechaBase()));
	}

	/**
	 * Pasa el valor al ultimo dia de su mes (del mes actual si no tiene valor).
	 */
	public void updateLastDay() {
		setValue(DateToolSH.getLastOfMonth(fechaBase()));
	}

	/**
	 * Pasa el valor al primero de enero de su anio (del anio actual si no tiene valor).
	 */
	public void updateYearFirstDay() {
		Date base = fechaBase();
		setValue(DateToolSH.invertFormat(DateToolSH.getYear(base) + "-01-01"));
	}

	/**
	 * Fecha actual del item, o hoy si no tiene.
	 */
	private Date fechaBase() {
		Object valor = getValue();
		if (valor instanceof Date) {
			return (Date) valor;
		}
		if (valor != null) {
			Date fecha = DateToolSH.invertFormat(valor.toString());
			if (fecha != null) {
				return fecha;
			}
		}
		return new Date();
	}
}

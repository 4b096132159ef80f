/*
 * Interest calculator form: the user enters the mora start date, the payment date, the capital and
 * a rate, and Calcular sends the form to ProyecInteresDS. The grid then shows the rows stored
 * under tmp_num. On construction, iniciarCalculadora asks the server for tmp_num and dias_anho and
 * loads the grid. The Aplica Usura checkbox decides where the rate comes from. When checked, the
 * rate item is locked and filled by a TasaInteresDS lookup for the payment date's month and year;
 * when unchecked, the user picks from non-usury rates. Borrar removes the server data and starts
 * over, and the radio group picks the summary or the detailed report.
 */
package net.oblabex.canon.client.mod.transaction.intereses;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import net.oblabex.canon.client.ds.intereses.ProyecInteresDS;
import net.oblabex.canon.client.ds.intereses.TasaInteresDS;
import net.oblabex.canon.client.mod.cc.CcTasaInteres;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.items.CompoundEditorTR;
import net.oblabex.client.util.winModal.WinModalError;

public class ProyecIntereses extends CompoundEditorTR {

	/**
	 * These are the radio values; defineServicioJasper compares the selection against DETALLADO to
	 * choose the report.
	 */
	private static final String RESUMIDO = "Resumido";
	private static final String DETALLADO = "Detallado";
	private RadioGroupItem combo;
	private CcTextItem tmpNum;
	private CcTextItem diasAnho;
	private CcTextItem valorCapital;
	/**
	 * The checkbox handler, the date handler and iniciarCalculadora all share this rate item.
	 * While usury applies, it holds the looked-up id_tasa_interes.
	 */
	CcTasaInteres interes;
	private CcDateItem fechaPago;
	CheckboxItem aplicaUsura;

	public ProyecIntereses() {
		super(ProyecInteresDS.getInstance(), true);
		init();

	}

	private void init() {
		setTitulo("Cálculo de Intereses");
		getFilterForm().setTitle("Cálculo de Intereses");
		getFilterForm().clearErrors(true);
		getFilterForm().setGroupTitle("Formulario de Intereses");
		getFilterForm().editNewRecord();
		getFiltrarButton().setTitle("Calcular");
		getFiltrarButton().setIcon("./icon/start.png");
		getButton1().setTitle("Borrar");
		getButton1().setIcon("./icon/trash.png");
		getButton2().setVisible(false);
		getExcelButton().setVisible(true);
		getPdfButton().setVisible(true);

		iniciarCalculadora();
	}

	@Override
	protected FormItem[] generarFilterItems() {

		aplicaUsura = new CheckboxItem(TasaInteresDS.Fields.aplica_usura.toString(),
				"Aplica Usura");
		aplicaUsura.setDefaultValue(true);
		aplicaUsura.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {

				// When checked, the rate is locked and looked up from fechaPago. This is the same
				// lookup that the date handler and iniciarCalculadora run.
				if (aplicaUsura.getValueAsBoolean() == true) {

					interes.disable();
					final Criteria crit = new Criteria();
					// Date.getMonth counts from 0, so March gives id_meses 2+1=3. getYear counts
					// from 1900, so adding 1900 restores the full year for vigencia.
					crit.addCriteria(TasaInteresDS.Fields.id_meses.toString(),
							fechaPago.getValueAsDate().getMonth() + 1);
					crit.addCriteria(TasaInteresDS.Fields.vigencia.toString(),
							fechaPago.getValueAsDate().getYear() + 1900);
					interes.setValue("Tasa de Usura");
					TasaInteresDS.getInstance().fetchData(crit, new DSCallback() {

						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {

							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() != RPCResponse.STATUS_SUCCESS || response.getData().length == 0) {
								// The checkbox is read again because the reply is asynchronous. If
								// the user unchecked it meanwhile, a late reply must not clear or
								// overwrite a rate chosen by hand. An error or an empty result
								// clears the rate, so the required check then stops Calcular.
								if (ProyecIntereses.this.aplicaUsura.getValueAsBoolean() == true)
									ProyecIntereses.this.interes.clearValue();
								return;
							}

							if (ProyecIntereses.this.aplicaUsura.getValueAsBoolean() == true)
								ProyecIntereses.this.interes.setValue(response.getData()[0]
										.getAttribute(TasaInteresDS.Fields.id_tasa_interes.toString()));
						}
					});

				} else {

					// When unchecked, the rate becomes selectable by the user. Its list is limited
					// to rates whose aplica_usura is 0, then reloaded.
					interes.clearValue();
					interes.enable();
					interes.addAttributeFilter(TasaInteresDS.Fields.aplica_usura.toString(), "0");
					interes.fetchData();
				}

			}
		});

		final CellFormat format = new CellFormat();
		format.setDecimals(0);

		interes = new CcTasaInteres();
		// Only rates with estado 1 are listed. The item starts disabled to match the checkbox
		// default of true, and typing is limited to digits.
		interes.addAttributeFilter(TasaInteresDS.Fields.estado.toString(), "1");
		interes.setRequired(true);
		interes.setDisabled(true);
		interes.setKeyPressFilter("[0-9]");

		final CcDateItem fechaPagoOportuno = new CcDateItem(
				ProyecInteresDS.Fields.fecha_pago_oportuno.toString(),
				"Fecha Inicio Mora", true);
		fechaPagoOportuno.setRequired(true);

		fechaPago = new CcDateItem(ProyecInteresDS.Fields.fecha_pago.toString(), "Fecha Pago", false);
		fechaPago.setRequired(true);
		fechaPago.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {

				// Runs on every change of the payment date, so the usury rate follows the month
				// and year of the new date.
				final Criteria crit = new Criteria();
				crit.addCriteria(TasaInteresDS.Fields.id_meses.toString(), fechaPago.getValueAsDate()
						.getMonth() + 1);
				crit.addCriteria(TasaInteresDS.Fields.vigencia.toString(), fechaPago.getValueAsDate()
						.getYear() + 1900);

				if (aplicaUsura.getValueAsBoolean() == true) {

					interes.setValue("Tasa de Usura");
					TasaInteresDS.getInstance().fetchData(crit, new DSCallback() {

						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {

							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() != RPCResponse.STATUS_SUCCESS || response.getData().length == 0) {
								if (ProyecIntereses.this.aplicaUsura.getValueAsBoolean() == true)
									ProyecIntereses.this.interes.clearValue();
								return;
							}

							if (ProyecIntereses.this.aplicaUsura.getValueAsBoolean() == true)
								ProyecIntereses.this.interes.setValue(response.getData()[0]
										.getAttribute(TasaInteresDS.Fields.id_tasa_interes.toString()));
						}
					});
				} else {

					interes.clearValue();
					interes.enable();
					interes.addAttributeFilter(TasaInteresDS.Fields.aplica_usura.toString(), "0");
					interes.fetchData();
				}

			}
		});

		DateToolSH.validarRangoFechas(fechaPagoOportuno, fechaPago);

		valorCapital = new CcTextItem(ProyecInteresDS.Fields.valor_capital.toString(),
				"Valor Capital");
		valorCapital.setMoney(true, 2);
		valorCapital.setRequired(true);

		// Hidden. iniciarCalculadora fills it from the server, and refrescar reads it as the grid
		// criterion.
		tmpNum = new CcTextItem(ProyecInteresDS.Fields.tmp_num.toString(), "TmpNum");
		tmpNum.setVisible(false);

		diasAnho = new CcTextItem(ProyecInteresDS.Fields.dias_anho.toString(), "Días Anho");
		diasAnho.setVisible(false);

		// In this class only defineServicioJasper reads this item, to pick the report.
		combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");
		combo.setValueMap(RESUMIDO, DETALLADO);
		combo.setDefaultValue(RESUMIDO);

		final FormItem[] item = { fechaPagoOportuno, fechaPago, valorCapital,
				aplicaUsura, interes, tmpNum, diasAnho, combo };

		return item;

	}

	protected FormItem[] filterFechas() {
		return null;
	}

	protected String defineServicioJasper() {

		// A null selection, or anything other than Detallado ignoring case, gives the summary
		// report.
		if (combo.getValueAsString() != null
				&& combo.getValueAsString().equalsIgnoreCase(DETALLADO)) {

			return "proyec_intereses_repo_deta";
		} else {

			return "proyec_intereses_repo";
		}

	}

	@Override
	public void eventoFiltrarTransaction() {

		// Nothing is sent unless every required item validates, including the rate. The form
		// values go in one addData call, and the grid is reloaded only on success.
		if (getFilterForm().validate()) {

			ProyecInteresDS.getInstance().addData(getFilterForm().getValuesAsRecord(),
					new DSCallback() {

						@Override
						public void execute(DSResponse response, Object rawData,
								DSRequest request) {

							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
								return;
							}
							refrescar();

						}
					});
		}
	}

	@Override
	protected void eventoBoton1() {

		// Sends an empty record, so the server decides what is removed. On success the capital and
		// rate are cleared and the calculator is initialised again, which fetches tmp_num and
		// dias_anho anew and reloads the grid.
		ProyecInteresDS.getInstance().removeData(new Record(), new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {

				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != RPCResponse.STATUS_SUCCESS) {
					return;
				}

				interes.clearValue();
				valorCapital.clearValue();
				iniciarCalculadora();
			}
		});
	}

	private void refrescar() {

		// Invalidating the cache first makes the grid request data again even when the tmp_num
		// criterion is unchanged, so new results appear.
		getListGrid().invalidateCache();
		final Criteria crit = new Criteria("tmp_num", tmpNum.getValueAsString());
		getListGrid().fetchData(crit);

	}

	private void iniciarCalculadora() {

		// The init=1 request returns the working values. On an error or an empty result, tmp_num
		// and dias_anho keep their previous values and the grid is not refreshed.
		Criteria crit = new Criteria("init", "1");

		ProyecInteresDS.getInstance().fetchData(crit, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {

				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != RPCResponse.STATUS_SUCCESS
						|| response.getData().length == 0) {

					return;
				}

				tmpNum.setValue(response.getData()[0].getAttributeAsString(ProyecInteresDS.Fields.tmp_num
						.toString()));
				diasAnho.setValue(response.getData()[0].getAttributeAsString(ProyecInteresDS.Fields.dias_anho
						.toString()));
				refrescar();
			}
		});

		// crit is reassigned only after the first request has been handed its own Criteria object,
		// so the two lookups do not share criteria. Their replies arrive independently and in no
		// fixed order.
		crit = new Criteria();
		crit.addCriteria(TasaInteresDS.Fields.id_meses.toString(), fechaPago.getValueAsDate()
				.getMonth() + 1);
		crit.addCriteria(TasaInteresDS.Fields.vigencia.toString(), fechaPago.getValueAsDate()
				.getYear() + 1900);

		if (aplicaUsura.getValueAsBoolean() == true) {

			interes.setValue("Tasa de Usura");
			// Rate lookup callback. While the usury checkbox stays selected, it overwrites interes with the
			// first returned rate or clears it.
			TasaInteresDS.getInstance().fetchData(crit, new DSCallback() {

				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {

					WinModalError.mostrarMensaje(response, rawData, request);
					if (response.getStatus() != RPCResponse.STATUS_SUCCESS || response.getData().length == 0) {
						if (ProyecIntereses.this.aplicaUsura.getValueAsBoolean() == true)
							ProyecIntereses.this.interes.clearValue();
						return;
					}

					if (ProyecIntereses.this.aplicaUsura.getValueAsBoolean() == true)
						ProyecIntereses.this.interes.setValue(response.getData()[0]
							.getAttribute(TasaInteresDS.Fields.id_tasa_interes.toString()));
				}
			});
		} else {

			// Same as the unchecked branch of the handlers: clear the rate, enable it and reload
			// the non-usury rates.
			interes.clearValue();
			interes.enable();
			interes.addAttributeFilter(TasaInteresDS.Fields.aplica_usura.toString(), "0");
			interes.fetchData();
		}

	}

}

/*
 * Builds the screen widget that belongs to a menu command string, for a module holder of the
 * shared client framework. One method returns the MenuRootDS cod_func field name and, as a side
 * effect, records "comando" against it in the application property holder. The other method
 * matches a command value against a fixed set of literals in one long if/else chain. It creates
 * the matching screen, either a generic editor over a data source singleton or a dedicated
 * transaction or report class. Failures and unmatched commands come back as null, and the only
 * state touched is the AppPropertiesHolder singleton.
 */
package net.oblabex.canon.client;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;

import net.oblabex.canon.client.ds.alarmas.EstadoRevDS;
import net.oblabex.canon.client.ds.alarmas.TipoAlarmaDS;
import net.oblabex.canon.client.ds.ingreso.MenuRootDS;
import net.oblabex.canon.client.ds.ingreso.UsuarioDS;
import net.oblabex.canon.client.ds.multas.TipoMultaDS;
import net.oblabex.canon.client.ds.parametricas.AdminCompetenciaDS;
import net.oblabex.canon.client.ds.parametricas.ConceptoMultaDS;
import net.oblabex.canon.client.ds.parametricas.EtapaDS;
import net.oblabex.canon.client.ds.parametricas.EtapaModalidadDS;
import net.oblabex.canon.client.ds.parametricas.FirmaCompetenciaDS;
import net.oblabex.canon.client.ds.parametricas.ModalidadNormaDS;
import net.oblabex.canon.client.ds.parametricas.NormaCanonDS;
import net.oblabex.canon.client.ds.parametricas.ProcesoDS;
import net.oblabex.canon.client.ds.parametricas.ProfesionalDS;
import net.oblabex.canon.client.ds.parametricas.SalarioMinimoDS;
import net.oblabex.canon.client.ds.parametricas.TipoDocumentoDS;
import net.oblabex.canon.client.ds.parametricas.TipoNovedadDS;
import net.oblabex.canon.client.ds.parametricas.TipoTramitesDS;
import net.oblabex.canon.client.ds.parametricas.VariableDS;
import net.oblabex.canon.client.ds.transaction.FormulaDS;
import net.oblabex.canon.client.mod.report.ConsultaLogGen;
import net.oblabex.canon.client.mod.report.ConsultaWebGen;
import net.oblabex.canon.client.mod.report.EstadisticasTitulosDashBoard;
import net.oblabex.canon.client.mod.report.EstadoAnuPendienteLiqTR;
import net.oblabex.canon.client.mod.report.InfCompLiqTR;
import net.oblabex.canon.client.mod.report.InfGeneralLiqTR;
import net.oblabex.canon.client.mod.report.InfGeneralPagosLiqTR;
import net.oblabex.canon.client.mod.report.InfLiquidacionesNotaDebito;
import net.oblabex.canon.client.mod.report.InfLiquidacionesTitulo;
import net.oblabex.canon.client.mod.report.InfRecibosFaltantesPrimAnu;
import net.oblabex.canon.client.mod.report.InfRecibosVenCanon;
import net.oblabex.canon.client.mod.report.InfRecibosVenNotif;
import net.oblabex.canon.client.mod.report.InfTotalEtapas;
import net.oblabex.canon.client.mod.report.InformeEspecificoNovedades;
import net.oblabex.canon.client.mod.report.InformeGeneralNovedades;
import net.oblabex.canon.client.mod.report.InformeTitulares;
import net.oblabex.canon.client.mod.report.InformeTitulos;
import net.oblabex.canon.client.mod.report.InformeTitulosRMN;
import net.oblabex.canon.client.mod.report.ReEstadoGeneralTituloMinero;
import net.oblabex.canon.client.mod.report.alarmas.InfCanonesProximosCausarse;
import net.oblabex.canon.client.mod.report.alarmas.InfPagosPlanAuto;
import net.oblabex.canon.client.mod.report.alarmas.InfPlanillaLiqAutomatica;
import net.oblabex.canon.client.mod.report.alarmas.ReConsultaAdminAlarma;
import net.oblabex.canon.client.mod.report.notificador.InfGenNotifTramiteTR;
import net.oblabex.canon.client.mod.report.notificador.InfGenPrimerAnuTR;
import net.oblabex.canon.client.mod.report.notificador.InformeGeneralNotificaciones;
import net.oblabex.canon.client.mod.transaction.admin.UsuarioPassword.AdminCuentaTR;
import net.oblabex.canon.client.mod.transaction.admin.asignacionAccesos.AdministracionPerfilesTR;
import net.oblabex.canon.client.mod.transaction.admin.asignacionCompetencia.UsuarioCompetenciaTR;
import net.oblabex.canon.client.mod.transaction.admin.asignacionPerfil.UsuarioPerfilTR;
import net.oblabex.canon.client.mod.transaction.admin.cronManager.CronManager;
import net.oblabex.canon.client.mod.transaction.admin.menuAdmin.CrearMenu;
import net.oblabex.canon.client.mod.transaction.alarmas.AdministracionAlarmaTR;
import net.oblabex.canon.client.mod.transaction.alarmas.GenerarPlanillaCanonNovedadesRevisionTR;
import net.oblabex.canon.client.mod.transaction.alarmas.NovedadRevisionTituloLiquidacionTR;
import net.oblabex.canon.client.mod.transaction.cartera.AnulacionDebitosTR;
import net.oblabex.canon.client.mod.transaction.descRecibos.DebitoDemandaTR;
import net.oblabex.canon.client.mod.transaction.descRecibos.DescargaRecibosAnu1;
import net.oblabex.canon.client.mod.transaction.descRecibos.DescargaRecibosAnu1Publico;
import net.oblabex.canon.client.mod.transaction.descRecibos.DescargaRecibosLiquidaciones;
import net.oblabex.canon.client.mod.transaction.descRecibos.DescargaRecibosLiquidacionesPublico;
import net.oblabex.canon.client.mod.transaction.intereses.CausacionIntereses;
import net.oblabex.canon.client.mod.transaction.intereses.ProyecIntereses;
import net.oblabex.canon.client.mod.transaction.intereses.TasaInteres;
import net.oblabex.canon.client.mod.transaction.liqHistoricos.HistLiquidadorTR;
import net.oblabex.canon.client.mod.transaction.liquidaciones.AdminLiquidacionesTR;
import net.oblabex.canon.client.mod.transaction.manejarNovedades.TipoNovedad;
import net.oblabex.canon.client.mod.transaction.manejarNovedades.TituloMarcaTR;
import net.oblabex.canon.client.mod.transaction.manejarNovedades.TitulosManejarNovedadTR;
import net.oblabex.canon.client.mod.transaction.manejarNovedades.intereses.TasaInteresTitulo;
import net.oblabex.canon.client.mod.transaction.modHistoricos.ModificadorHistoricosTR;
import net.oblabex.canon.client.mod.transaction.multas.CausacionMultas;
import net.oblabex.canon.client.mod.transaction.notificador.CabeceraNotTR;
import net.oblabex.canon.client.mod.transaction.novedad.AdministrarNovedad;
import net.oblabex.canon.client.mod.transaction.titulo.CabeceraActualizaProfesionalTR;
import net.oblabex.canon.client.mod.transaction.titulo.RegistroPINTituloTR;
import net.oblabex.client.util.module.InterfazModuleHolder;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.CeBasic;
import net.oblabex.client.util.transactions.CeBasicTR;

/**
 * Holds no fields, so every call to either method works only from its argument and from the
 * AppPropertiesHolder singleton.
 */
public class ModuleHolderCanon implements InterfazModuleHolder {

	@Override
	public String getCommandAttributeName() {
		// Writes into the shared AppPropertiesHolder singleton on every call, pairing the cod_func
		// field name with "comando". Calling the method repeatedly repeats the same write with the
		// same two values.
		AppPropertiesHolder.getInstance().setKeyTituloAlterno(MenuRootDS.Fields.cod_func.toString(), "comando");
		// The returned name is the same string used as the key on the line above. A change to one
		// should be matched by a change to the other.
		return MenuRootDS.Fields.cod_func.toString();
	}

	/**
	 * Finds the widget for a command by testing commandValue against each literal in turn, without
	 * regard to case, and stops at the first match. A command opens a new instance on every call,
	 * since each branch uses new. Three kinds of result come out. The first is a CeBasic over a
	 * data source singleton, kept as is. The second is the getComponent() result of a CeBasicTR or
	 * a dedicated screen class. The third is null, when nothing applies.
	 */
	@Override
	public Canvas getTransactionByCommand(String commandValue) {
		// Declared as Object because CeBasic branches store the CeBasic object itself while the
		// other branches store getComponent() results. The single cast on return turns either into
		// a Canvas.
		Object component = null;

		// Covers the whole chain, so an exception from any constructor, getComponent(), the number
		// parsing below or a null commandValue ends in the catch block.
		try{

		// equalsIgnoreCase makes "CA_ETAPAS" and "ca_etapas" open the same screen. Because the
		// first match wins, a literal repeated further down the chain would never be reached.
		if (commandValue.equalsIgnoreCase("ca_etapas")) {
			// Here the CeBasic instance is the result itself, with no getComponent() call. CeBasic
			// branches elsewhere in the chain follow the same pattern.
			component = new CeBasic(EtapaDS.getInstance());
		}
		else if (commandValue.equalsIgnoreCase("ca_normas_canon")) {
			component = new CeBasic(NormaCanonDS.getInstance());
		} 
		else if (commandValue.equalsIgnoreCase("ca_modal_norma")) {
			component = new CeBasic(ModalidadNormaDS.getInstance());
		} 
		else if (commandValue.equalsIgnoreCase("ca_etapa_modal")) {
			component = new CeBasic(EtapaModalidadDS.getInstance());
		} 
		else if (commandValue.equalsIgnoreCase("ca_tipo_novedad")) {
			component = new CeBasic(TipoNovedadDS.getInstance());
		} 
		else if (commandValue.equalsIgnoreCase("ca_tipo_doc")) {
			component = new CeBasic(TipoDocumentoDS.getInstance());
		} 
		else if (commandValue.equalsIgnoreCase("ca_concepto_multa")) {
			// The CeBasicTR is built with two boolean flags, and only its getComponent() result is
			// kept. The wrapper object itself is then dropped.
			component = new CeBasicTR(ConceptoMultaDS.getInstance(),true , true).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_tipo_multa")) {
			component = new CeBasicTR(TipoMultaDS.getInstance(),true,true).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_salario_min")) {
			// Uses the four-argument CeBasicTR constructor. The extra flag is the only difference
			// from the three-argument calls around it.
			component = new CeBasicTR(SalarioMinimoDS.getInstance(),true,true,true).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_tasa_interes")) {
			component = new TasaInteres().getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_profesional")) {
			// The flag pattern here is true, false, true, which differs from the three-true call
			// for salario minimo just above.
			component = new CeBasicTR(ProfesionalDS.getInstance(),true,false,true).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_estado_rev")) {
			component = new CeBasicTR(EstadoRevDS.getInstance(),true,true).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_period_cmc")) {
			// sin componente asignado
		} 
		else if (commandValue.equalsIgnoreCase("ca_period_gen_rec")) {
			// sin componente asignado
		} 
		else if (commandValue.equalsIgnoreCase("ca_period_env_rec")) {
			// sin componente asignado
		} 
		else if (commandValue.equalsIgnoreCase("ca_period_gen_liq")) {
			// sin componente asignado
		} 
		else if (commandValue.equalsIgnoreCase("ca_proceso")) {
			// Reached only after the four periodicity commands above it fail to match. Those four
			// branches have empty bodies and leave component null.
			component = new CeBasic(ProcesoDS.getInstance());
		} 
		else if (commandValue.equalsIgnoreCase("ca_des_rec")) {
			component = new DescargaRecibosLiquidaciones().getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_des_rec_anu1")) {
			component = new DescargaRecibosAnu1().getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_des_rec_ter")) {
			// Runs only when the "id_titulo" property is set. Its text goes through
			// Integer.parseInt, so a value such as "42" opens the screen for 42. A non-numeric
			// value throws NumberFormatException into the catch block, which warns the user and
			// returns null.
			if(AppPropertiesHolder.getInstance().getProperty("id_titulo")!=null)
			component = new DescargaRecibosLiquidacionesPublico(Integer.parseInt
					(AppPropertiesHolder.getInstance().getProperty("id_titulo"))).getComponent();
			else {
				// With no "id_titulo" property the user sees this message instead of a screen, and
				// the method returns null.
				SC.say("Aun no tiene recibos pendientes por pagar.");
			}
		} 
		else if (commandValue.equalsIgnoreCase("ca_des_rec_ter_anu1")) {
			// Same guard as the branch above, but keyed on "cod_exp". The property text is passed
			// to the screen unparsed, so no number format error can arise here.
			if(AppPropertiesHolder.getInstance().getProperty("cod_exp")!=null)
			component = new DescargaRecibosAnu1Publico(AppPropertiesHolder.getInstance().getProperty("cod_exp")).getComponent();
			else {
				// Missing "cod_exp" gives the same message and a null result as the id_titulo
				// case.
				SC.say("Aun no tiene recibos pendientes por pagar.");
			}
		} 
		else if (commandValue.equalsIgnoreCase("inf_recibos_vencidos")) {
			component = new InfRecibosVenCanon().getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("inf_recibos_vencidos_notifi")) {
			component =  new InfRecibosVenNotif().getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("inf_recibos_vencidos_falt")) {
			component =  new InfRecibosFaltantesPrimAnu().getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_servidor_correo")) {
			// sin componente asignado
		} 
		else if (commandValue.equalsIgnoreCase("ca_cuenta_correo")) {
			// sin componente asignado
		} 
		else if (commandValue.equalsIgnoreCase("ca_var_const")) {
			// Another CeBasic over a data source singleton, returned directly like the other
			// CeBasic branches.
			component =  new CeBasic(VariableDS.getInstance());
		} 
		else if (commandValue.equalsIgnoreCase("ca_formulas")) {
			component =  new CeBasicTR(FormulaDS.getInstance(),true,true).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_proyecc_int")) {
			component =  new ProyecIntereses().getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_manj_areas")) {
			// The eight ca_manj_* commands that follow all reuse TitulosManejarNovedadTR. Only the
			// TipoNovedad value passed in changes, so a new novelty kind of this sort needs a new
			// constant and a new branch.
			component =  new TitulosManejarNovedadTR(TipoNovedad.AREA).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_manj_areas_canon")) {
			component =  new TitulosManejarNovedadTR(TipoNovedad.AREA_CANON).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_manj_comp")) {
			component =  new TitulosManejarNovedadTR(TipoNovedad.COMPETENCIA).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_manj_etap")) {
			component =  new TitulosManejarNovedadTR(TipoNovedad.ETAPA).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_manj_norm")) {
			component =  new TitulosManejarNovedadTR(TipoNovedad.NORMA).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_manj_modal")) {
			component =  new TitulosManejarNovedadTR(TipoNovedad.MODALIDAD).getComponent();
		} 
		else if (commandValue.equalsIgnoreCase("ca_manj_termin")) {
			// The ca_manj_termin command maps to the RENUNCIA_CONTRATO constant rather than to a
			// constant with a matching name.
			component =  new TitulosManejarNovedadTR(TipoNovedad.RENUNCIA_CONTRATO).getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_manj_fec_reg")) {
			component =  new TitulosManejarNovedadTR(TipoNovedad.FECHA_REGISTRO).getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_reg_liq")) {
			component =  new AdminLiquidacionesTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_causa_interes")) {
			component =  new CausacionIntereses().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_causacion_multa")) {
			component =  new CausacionMultas().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_deb_anu")) {
			component =  new AnulacionDebitosTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_titulo_tasa")) {
			component =  new TasaInteresTitulo().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("titulo_liq")) {
			component =  new InfLiquidacionesTitulo().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_liq_not_deb")) {
			component =  new InfLiquidacionesNotaDebito().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("debito_demanda")) {
			// The ca_manj_rec branch that follows has an empty body, so that command returns null,
			// like the periodicity and mail commands.
			component =  new DebitoDemandaTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_manj_rec")) {
			//TODO debe verse el tema de qué componente cargar, de acuerdo a lo que se defina
		}
		else if (commandValue.equalsIgnoreCase("informe_titulos_rmn")) {
			component =  new InformeTitulosRMN().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("informe_titulos")) {
			component =  new InformeTitulos().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("informe_titulares")) {
			component =  new InformeTitulares().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("distribuir_titulo_profesional")) {
			component =  new CabeceraActualizaProfesionalTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("registro_pin_titulo")) {
			component =  new RegistroPINTituloTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_anual_titulo")) {
			component =  new InfGeneralLiqTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_comp_liq")) {
			component =  new InfCompLiqTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_gen_pagos")) {
			component =  new InfGeneralPagosLiqTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_total_canon")) {
			component =  new InfTotalEtapas().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_cart_estado_titulo")) {
			component =  new ReEstadoGeneralTituloMinero().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_titulo_marca")) {
			component =  new TituloMarcaTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_adm_novedad")) {
			component =  new AdministrarNovedad().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_gen_novedades")) {
			component =  new InformeGeneralNovedades().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_nov_titulo")) {
			component =  new InformeEspecificoNovedades().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_anu_pend_liq")) {
			component =  new EstadoAnuPendienteLiqTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_gen_not_tram")) {
			component =  new InfGenNotifTramiteTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_can_prox_caus")) {
			component =  new InfCanonesProximosCausarse().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_pagos_plan_auto")) {
			component =  new InfPagosPlanAuto().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_planilla_liq_automatica")) {
			component =  new InfPlanillaLiqAutomatica().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_reg_nov_rev_tit")) {
			component =  new NovedadRevisionTituloLiquidacionTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_gen_plan_nov_rev")) {
			component =  new GenerarPlanillaCanonNovedadesRevisionTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("admin_asig_perfil")) {
			component =  new UsuarioPerfilTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("admin_admin_perfil")) {
			component =  new AdministracionPerfilesTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("admin_admin_usuarios")) {
			// The user editor uses the flag pair true, false, unlike the true, true pair used by
			// most CeBasicTR branches in this chain.
			component =  new CeBasicTR(UsuarioDS.getInstance(),true,false).getComponent();
		}
		else if (commandValue.equalsIgnoreCase("admin_menus")) {
			component =  new CrearMenu().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_usuario_competencia")) {
			component =  new UsuarioCompetenciaTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("admin_cuenta")) {
			component =  new AdminCuentaTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("cron_manager")) {
			component =  new CronManager().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_log_gen")) {
				// ca_log_esp, just below, explicitly assigns null. That command therefore returns
				// null without a screen or any message.
				component = new ConsultaLogGen().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_log_esp")) {
				component =  null;
		}
		else if (commandValue.equalsIgnoreCase("ca_log_web")) {
				component = new ConsultaWebGen().getComponent();
		}
		
		else if (commandValue.equalsIgnoreCase("ca_admin_competencia")) {
			// Competence administration goes through the generic CeBasicTR editor, while
			// user-to-competence assignment further up has its own UsuarioCompetenciaTR screen.
			component =  new CeBasicTR(AdminCompetenciaDS.getInstance(),true,true).getComponent();
		}
		else if (commandValue.equalsIgnoreCase("graf_titulos")) {
			component =  new EstadisticasTitulosDashBoard().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_tipo_alarma")) {
			component =  new CeBasicTR(TipoAlarmaDS.getInstance(),true,true).getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_admin_alarma")) {
			component =  new AdministracionAlarmaTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("consulta_admin_alarma")) {
			component =  new ReConsultaAdminAlarma().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_mod_hist")) {
			// ModificadorHistoricosTR serves two commands. ca_mod_hist passes false here, and
			// ca_reliq_hist passes true below.
			component =  new ModificadorHistoricosTR(false).getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_liq_hist")) {
			component =  new HistLiquidadorTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_reliq_hist")) {
			// Same class as ca_mod_hist, with the flag set to true.
			component =  new ModificadorHistoricosTR(true).getComponent();
		}
		else if (commandValue.equalsIgnoreCase("ca_tipo_tramites")) {
			// Tramite types and firma competencia both use the direct CeBasic form, so these
			// branches return the CeBasic itself.
			component =  new CeBasic(TipoTramitesDS.getInstance());
		}
		else if (commandValue.equalsIgnoreCase("ca_firma_competencia")) {
			component =  new CeBasic(FirmaCompetenciaDS.getInstance());
		}
		else if (commandValue.equalsIgnoreCase("ca_notificador")) {
			component =  new CabeceraNotTR().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_gen_notificaciones")) {
			component =  new InformeGeneralNotificaciones().getComponent();
		}
		else if (commandValue.equalsIgnoreCase("inf_gen_rec_primer_anu")) {
			// Last branch of the chain. A command that matches none of the literals skips every
			// branch, and component stays null.
			component =  new InfGenPrimerAnuTR().getComponent();
		}


		}catch(Exception e){
			// Shows the exception's localized message in a warning dialog. The method then still
			// returns normally rather than rethrowing, so the caller sees null and not an
			// exception.
			SC.warn(e.getLocalizedMessage());
			// Makes the null result after a failure explicit, whatever branch was running when the
			// exception was thrown.
			component=null;

		}


		// The cast sits outside the try, so it is not covered by the catch above. A null component
		// casts to a null Canvas. That null is what the caller receives for unknown commands,
		// empty branches, ca_log_esp, missing properties and caught failures.
		return (Canvas)component;
	}

}

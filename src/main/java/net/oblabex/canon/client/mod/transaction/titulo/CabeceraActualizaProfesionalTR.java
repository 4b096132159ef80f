/*
 * Builds a filter screen over InformeTitulosRMNDS that lists titles in a checkbox grid and lets
 * the user reassign the selected titles to another professional. When the perfilAdmin property
 * matches the user's menu profile, the user is treated as an admin and may pick any professional.
 * Other users have the professional item locked to the active professional linked to their user
 * id; once it is found the filter runs automatically, and if none is found the screen is disabled.
 * Button 1 opens a modal form for the new professional, modification date and reason, then sends
 * one ActualizaProfesionalDS add per selected title. The grid is refreshed after the last response
 * returns. The isAdmin flag and the profesional item set during init also decide how the modal's
 * professional field behaves.
 */
package net.oblabex.canon.client.mod.transaction.titulo;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.canon.client.ds.parametricas.ProfesionalDS;
import net.oblabex.canon.client.ds.report.InformeTitulosRMNDS;
import net.oblabex.canon.client.ds.report.alarmas.InfCanProxCausDS;
import net.oblabex.canon.client.ds.transaction.ActualizaProfesionalDS;
import net.oblabex.canon.client.mod.cc.CcCompetencias;
import net.oblabex.canon.client.mod.cc.CcModalidad;
import net.oblabex.canon.client.mod.cc.CcModalidadNorma;
import net.oblabex.canon.client.mod.cc.CcProfesional;
import net.oblabex.canon.client.mod.cc.CcTitular;
import net.oblabex.canon.client.mod.cc.CcTitulo;
import net.oblabex.canon.client.mod.cc.CompetenciaManager;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.tools.ListGridSH;
import net.oblabex.client.util.transactions.items.FiltroGeneralTR;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.WinModalAcciones;

public class CabeceraActualizaProfesionalTR extends FiltroGeneralTR {
	public final static String titulor = "Distribuir Títulos por Profesional";
	
	public CabeceraActualizaProfesionalTR() {
		super(InformeTitulosRMNDS.getInstance());
		// Must run after super(...): it configures fechaIni, modalidad, norma and the other items,
		// which are only assigned in generarFilterItems. Those fields have no initializer, so
		// their values survive; fields that do have an initializer, such as isAdmin, are reset
		// afterwards and are only set here.
		init();
	}

	/**
	 * Inicializa componentes personalizados para la Busqueda
	 */
	private void init() {
		setTitulo(titulor);
		getButton1().setTitle("Asignar Profesional");
		getButton1().setWidth(200);		
		getButton1().setDisabled(false);
		getButton1().setIcon("./icon/add.png");
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		
		DateToolSH.validarRangoFechas(fechaIni, fechaFin);
		fechaIni.updateYearFirstDay();			

		// Choosing a modality narrows the norm item to that modality's id_modalidad and enables
		// it. The norm item stays hidden, so only its value and options change.
		modalidad.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				norma.setModalidad(modalidad.getSelectedRecord().getAttributeAsInt("id_modalidad"));
				norma.setDisabled(false);
			}
		});
		
		// Clicking the modality clears both it and the norm and disables the norm again, so a norm
		// never stays paired with a different modality.
		modalidad.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				modalidad.clearValue();
				norma.clearValue();
				norma.setDisabled(true);
			}
		});
		
		areaIni.setTextAlign(Alignment.RIGHT);
		areaFin.setTextAlign(Alignment.RIGHT);
		
		norma.setOnClickClear(true);
		norma.setDisabled(true);
		norma.setVisible(false);
		
		titular.setOnClickClear(true);
		
		perfilAdmin = AppPropertiesHolder.getInstance().getPropiedadAplicacion(
				"perfilAdmin").getValue();
		perfilUser = AppPropertiesHolder.getInstance().getProperty(
				"id_perfil_menu");
		id_usuario = AppPropertiesHolder.getInstance().getProperty(
				"id_usuario_log");
		
		// Admin is decided by a case-insensitive match between the configured admin profile and
		// the logged-in user's menu profile.
		if (perfilAdmin.equalsIgnoreCase(perfilUser)) { //SOLO ADMIN
			isAdmin = true;
			profesional.setDisabled(false);	
		} else {
			isAdmin=false;
			profesional.setDisabled(true);
			
			// Asks for active professionals (estado 1) tied to the logged-in user id.
			Criteria cri = new Criteria();
			cri.addCriteria("estado", "1");
			cri.addCriteria("id_usuario",id_usuario);
			
			ProfesionalDS.getInstance().fetchData(cri, new DSCallback() {
				
				@Override
				public void execute(DSResponse response, Object rawData,
						DSRequest request) {
					Record[] datos = response.getData();
					
					profesional.clearValue();
					
					// If several professionals match, the first record returned is used.
					if(datos.length>0)
					{
						id_profesional=datos[0].getAttributeAsString("id_profesional");
						profesional.setValue(id_profesional);
						
						// The item is refetched after its value is set, and only then does the
						// filter run, so the first result list is already limited to this user's
						// professional.
						profesional.fetchData(new DSCallback() {
							
							@Override
							public void execute(DSResponse response, Object rawData,
									DSRequest request) {
								eventoFiltrarTransaction();
							}
						});
					}
					else
					{
						// With no linked professional, the username is shown in its place, the
						// results are hidden and both filtering and assignment are disabled, so
						// this user cannot act.
						profesional.setValue(AppPropertiesHolder.getInstance().getProperty("username_log"));
						SC.warn("El profesional no se encontro con el usuario de ingreso, favor verificar funcionalidad de profesional.");
						hideResultadosLayout(null);
						getFiltrarButton().setDisabled(true);
						getButton1().setDisabled(true);
						
					}
				}
			});
		}
	}
	
	@Override
	public void eventoFiltrarTransaction() {
		super.eventoFiltrarTransaction();
		// The results panel is shown after every filter run, including the automatic run triggered
		// for non-admin users.
		showResultadosLayout(null);
	}
	
	/**
	 * Left empty on purpose: selection changes enable nothing, and the assignment reads the grid
	 * selection only when the modal is accepted.
	 */
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}

	/**
	 * Genera los Items del filtro de búsqueda
	 */
	protected FormItem[] generarFilterItems() {
		
		fechaIni = new CcDateItem(InfCanProxCausDS.Fields.fecha_ini.toString(), "Fecha Registro RMN",true);
		fechaFin = new CcDateItem(InfCanProxCausDS.Fields.fecha_fin.toString(), "Fecha Registro RMN",false);
		
		titulo = new CcTitulo();
		titulo.setOnClickClear(true);
		titulo.setWidth(200);
		
		titular = new CcTitular();
		// Renamed so the titular value is submitted under the key id_titular.
		titular.setName("id_titular");
		
		modalidad = new CcModalidad();
		
		norma = new CcModalidadNorma();
		
		areaIni = new CcTextItem ("area_ini", "Área Inicial");
		areaIni.setWidth(200);
		
		areaFin = new CcTextItem ("area_fin", "Área Final");
		areaFin.setWidth(200);
		
		competencia = CompetenciaManager.getInstance().getCcCompetencia();
		
		profesional = new CcProfesional();		
		
		FormItem [] formItems = { fechaIni,fechaFin,titulo,titular,modalidad,norma,competencia,areaIni,areaFin,profesional};

		return formItems;

	}

	private CcTitulo titulo;
	private CcDateItem fechaIni;
	private CcDateItem fechaFin;
	private CcTitular titular;
	private CcModalidad modalidad;
	private CcModalidadNorma norma;
	private CcTextItem areaIni;
	private CcTextItem areaFin;
	private CcCompetencias competencia;
	private CcProfesional profesional;
	private String perfilAdmin = "";
	private String perfilUser = "";
	private String id_usuario;
	/**
	 * Stays "0" until the non-admin lookup finds a professional.
	 */
	private String id_profesional = "0";

	private boolean isAdmin = false;
	
	protected String defineServicioJasper() {
		return "inf_titulo_profesional";
	}

	protected FormItem[] filterFechas() {
		
		// Only the two registration dates are handed back as the date filter items.
		FormItem[] formItems = { fechaIni, fechaFin };

		return formItems;
	}
	/**
	 * Kept as a field because eventoBoton1 reads its current selection when the modal is accepted.
	 */
	ListGridSH detalleList;

	@Override
	protected ListGridSH defineAdminGrid() {
		detalleList = new ListGridSH() {
		};
		detalleList.setTituloGrilla("Títulos");
		detalleList.setAdminFields(InformeTitulosRMNDS.getInstance()
				.getFieldsLabel());
		// Pages of 500 rows with all records shown, so titles beyond the first visible rows can
		// still be checked and reassigned in one pass.
		detalleList.getListGrid().setDataPageSize(500);
		detalleList.setAutoFetchData(true);
		detalleList.getListGrid().setShowAllRecords(true);
		// SIMPLE selection with a checkbox column lets each click toggle a row on or off
		// independently, allowing many rows to be selected at once.
		detalleList.getListGrid().setSelectionType(SelectionStyle.SIMPLE); 
		
		detalleList.getListGrid().setSelectionAppearance(SelectionAppearance.CHECKBOX);
		
		
		return detalleList;
	}

	@Override
	protected void eventoBoton1() {
		final WinModal win = new WinModal();

		WinModalAcciones acc = new WinModalAcciones() {

			CcProfesional profesional_nuevo;
			CcDateItem fecha_modificacion;
			TextAreaItem motivo_actualiza;
			DynamicForm dyn;
			
			@Override
			public void postDraw() {

			}

			@Override
			public boolean permiteCancelar() {
				return true;
			}

			@Override
			public void eventoCancelar() {
				win.getWindow().destroy();
			}

			@Override
			public void eventoAceptar(WinModal winModal) {
				// Validation enforces the required professional, date and reason before any
				// request is sent.
				if (dyn.validate()) {
					ListGrid list = detalleList.getListGrid();
					if (list.getSelection().length > 0) {
						
						
						// A one-element array acts as a mutable counter the anonymous callbacks
						// can change. Example: with 3 rows selected it starts at 3, each response
						// lowers it, and only the third response refreshes the grid and returns to
						// the list.
						final int[] pendientes = { list.getSelection().length };
						for (ListGridRecord item : list.getSelection()) {

							// Each request carries the title id, its current professional as the
							// previous one, and the new professional, date and reason shared by
							// all rows.
							Record recact = new Record();

							recact.setAttribute(
									ActualizaProfesionalDS.Fields.id_titulo
											.toString(),
									item.getAttributeAsString(InformeTitulosRMNDS.Fields.id_titulo
											.toString()));
							recact.setAttribute(
									ActualizaProfesionalDS.Fields.id_profesional_ant
											.toString(),
									item.getAttributeAsString(InformeTitulosRMNDS.Fields.id_profesional
											.toString()));
							recact.setAttribute(
									ActualizaProfesionalDS.Fields.id_profesional_nuevo
											.toString(), profesional_nuevo.getValueAsString());
							recact.setAttribute(ActualizaProfesionalDS.Fields.fecha_modificacion.toString(),
									fecha_modificacion.getValueAsStringOblaBex());
							recact.setAttribute(ActualizaProfesionalDS.Fields.motivo_actualiza.toString(),
									motivo_actualiza.getValueAsString());
							
							ActualizaProfesionalDS.getInstance().addData(
									recact, new DSCallback() {
										@Override
										public void execute(
												DSResponse response,
												Object rawData, DSRequest request) {
											// Every response lowers the counter, whatever its
											// status, so the refresh happens once after the last
											// response.
											if (--pendientes[0] == 0) {
												eventoFiltrarTransaction();
												eventoVolverTransaction();
											}
										}
									});
							
						}
						
						// The window is closed right after the requests are sent, without waiting
						// for their responses.
						win.getWindow().destroy();
					}else{
						SC.say("Debe seleccionar al menos un registro.");
					}
				}
			}

			@Override
			public String defineTituloWinModal() {
				return "Asignar profesional";
			}

			@Override
			public Canvas defineCuerpoWinModal() {
				
				profesional_nuevo = new CcProfesional();
				profesional_nuevo.setTitle("Asignar Profesional");
				profesional_nuevo.setName("id_profesional_nuevo");
				profesional_nuevo.setAutoFetchData(true);
				profesional_nuevo.setRequired(true);
				profesional_nuevo.addAttributeFilter("estado", "1");
				
				fecha_modificacion = new CcDateItem(ActualizaProfesionalDS.Fields.fecha_modificacion.toString(), "Fecha Modificacion",false);
				fecha_modificacion.setColSpan(2);
				// Disabled so the user cannot edit the date; the required flag still makes
				// validation fail if no value is present.
				fecha_modificacion.setDisabled(true);
				fecha_modificacion.setRequired(true);
				
				motivo_actualiza = new TextAreaItem(ActualizaProfesionalDS.Fields.motivo_actualiza.toString(), "Motivo Actualizacion");
				motivo_actualiza.setWidth(300);
				motivo_actualiza.setHeight(150);
				motivo_actualiza.setRequired(true);
								

				// Non-admin users cannot pick a professional. The field is prefilled from the
				// filter's professional only when that item has a selected record; otherwise it
				// stays empty and the required check blocks acceptance.
				if (!isAdmin) {
					
					profesional_nuevo.setDisabled(true);
					if(profesional.getSelectedRecord()!=null)
					{
						profesional_nuevo.setValue(profesional.getValue());
					}
				}

				dyn = new DynamicForm();
				dyn.setNumCols(4);
				dyn.setIsGroup(true);
				dyn.setGroupTitle("Editar");
				dyn.setWidth("80%");
				dyn.setWrapItemTitles(false);
				dyn.setFields(new FormItem[] {  profesional_nuevo, fecha_modificacion, motivo_actualiza});				

				return dyn;
			}

		};

		win.setWinModalAcciones(acc);
		win.setWidth(500);
		win.setHeight(300);
		win.setEspacioTop("5%");
		win.setEspacioBottom("5%");
		win.iniciarWinModal();
		win.setVerBotones(true);
		win.verBotonCerrar(true);
		

	}
}

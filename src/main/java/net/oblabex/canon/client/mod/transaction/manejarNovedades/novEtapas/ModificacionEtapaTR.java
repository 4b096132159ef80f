/*
 * Form that records a stage change for the title held in getRecordItem. Saving takes two chained
 * requests. eventoFiltrarTransaction adds a novelty built by novedadForm to NovedadDS. On success,
 * its callback puts the returned id_novedad and the title id into hidden fields and then adds the
 * whole form to ModificacionEtapaDS. When that also succeeds, the parent refreshes and control
 * returns to it. actualizarEstadoItem resets the form for a new entry and rebuilds a header table
 * with the title code and the current stage and annuity dates from AnualEtapaDS. init configures
 * items that defineReplaceFieldItem has already created.
 */
package net.oblabex.canon.client.mod.transaction.manejarNovedades.novEtapas;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.Date;

import net.oblabex.canon.client.ds.parametricas.TituloDS;
import net.oblabex.canon.client.ds.transaction.AnualEtapaDS;
import net.oblabex.canon.client.ds.transaction.ModificacionEtapaDS;
import net.oblabex.canon.client.ds.transaction.NovedadDS;
import net.oblabex.canon.client.mod.cc.CcEtapasSiguientes;
import net.oblabex.canon.client.mod.cc.CcTipoDoc;
import net.oblabex.canon.client.mod.transaction.manejarNovedades.TipoNovedad;
import net.oblabex.client.util.cc.CcDateItem;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.detail.HTMLTable;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModalError;

public class ModificacionEtapaTR extends FormularioDataSourceTR{
	private DSCallback callBackNovedad;
	private HTMLTable table;
	private Canvas tabCanvas;
	private CcDateItem fecha_fin;
	/**
	 * Holds the id_novedad taken from the first record of the novelty response. It is empty until
	 * a novelty has been saved.
	 */
	private String idNovedad = "";
	private CcTipoDoc id_tipo_doc;
	private CcTextItem doc_soporte;
	private CcDateItem fecha_doc_sop;
	private TextAreaItem observaciones;
	/**
	 * Novelty type sent with every novelty record, taken from the ordinal of TipoNovedad.ETAPA.
	 */
	public final static int TIPO_NOVEDAD_ETAPAS = TipoNovedad.ETAPA.getOrdinal();
	private CcEtapasSiguientes etapas;
	private CcTextItem anhos;
	private CcTextItem nov;
	private CcTextItem titulo;
	
	public ModificacionEtapaTR() {
		super(ModificacionEtapaDS.getInstance());
		init();
	}
	
	private void init(){
		setTitulo("Generación de Modificación");
		getFiltrarButton().setTitle("Generar Modificación");
		this.etapas.setRequired(true);
		this.anhos.setRequired(true);
		this.etapas.setOnClickClear(true);
		this.anhos.setOnClickClear(true);
		// nov and titulo stay hidden; they only carry id_novedad and id_titulo into the form
		// values sent to ModificacionEtapaDS.
		this.nov.setVisible(false);
		this.titulo.setVisible(false);
		
		// The novelty callback is built once here and reused on every save.
		defineCallBack();
		this.etapas.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// On each stage change, the current record's id_titulo is passed to the stage item
				// again.
				etapas.setId_titulo(getRecordItem().getAttributeAsInt("id_titulo"));
			}
		});

		this.fecha_fin.setRequired(true);
		this.fecha_fin.setValidateOnChange(true);
	}
	
	@Override
	protected FormItem[] defineReplaceFieldItem() {
		this.etapas = new CcEtapasSiguientes();
		this.nov = new CcTextItem("id_novedad","Novedad");
		this.titulo = new CcTextItem("id_titulo","Título");
		this.anhos = new CcTextItem("anhos","Años");
		this.id_tipo_doc = new CcTipoDoc();
		this.doc_soporte = new CcTextItem(ModificacionEtapaDS.Fields.doc_soporte.toString(),"No. Doc Soporte");
		this.doc_soporte.setWidth(150);
		this.doc_soporte.setLength(20);
		// The support-document date is typed as text, not enforced as a date, and starts empty, so
		// it is optional.
		this.fecha_doc_sop = new CcDateItem(ModificacionEtapaDS.Fields.fecha_doc_sop.toString(),"Fecha Doc. Soporte", false);
		this.fecha_doc_sop.setUseTextField(true);
		this.fecha_doc_sop.setEnforceDate(false);
		this.fecha_doc_sop.setValue((String)null);

		this.observaciones = new TextAreaItem("observaciones","Observaciónes");
		this.observaciones.setColSpan(4);
		this.observaciones.setLength(2000);
		this.observaciones.setWidth(700);
		this.observaciones.setHeight(100);
		
		this.fecha_fin = new CcDateItem("fecha_fin","Nueva Fecha Final Etapa",true);
		
		// nov and titulo must stay in this array; otherwise getValuesAsRecord would not include
		// the ids that link the modification to its novelty.
		FormItem[] array = {anhos ,etapas, nov, titulo, fecha_fin, id_tipo_doc, doc_soporte,
				fecha_doc_sop, observaciones};
		
		return array;
	}
	
	@Override
	public void eventoFiltrarTransaction() {
		// Only the novelty is sent here. The stage change waits for its callback because it needs
		// the new id_novedad.
		NovedadDS.getInstance().addData(novedadForm(),this.callBackNovedad);
	}
	
	private void defineCallBack(){
		this.callBackNovedad = new DSCallback() {
			
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				
				// If the novelty fails, the error is shown and nothing is sent to
				// ModificacionEtapaDS.
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					WinModalError.mostrarMensaje(response, rawData, request);
					return;
				}
				setAccionItem(ConstanteItem.ACTUALIZAR);
				
				// Only the first returned record is read; if it is null, the stage change is not
				// sent.
				if(response.getDataAsRecordList().get(0)!=null){
					idNovedad = response.getDataAsRecordList().get(0).getAttribute("id_novedad");
					nov.setValue(idNovedad);
					titulo.setValue(getRecordItem().getAttribute("id_titulo"));
					
					// The form values now include the id_novedad and id_titulo just written into
					// the hidden fields.
					ModificacionEtapaDS.getInstance().addData(getFilterForm().getValuesAsRecord(), new DSCallback() {
						
						@Override
						public void execute(DSResponse response, Object rawData,
								DSRequest request) {
							
							// On failure the error is shown and, when a parent exists, control
							// returns to it.
							if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
								WinModalError.mostrarMensaje(response, rawData, request);
								if(getPadre()!=null){
									invocarPadre();
								}
								return;
							}
							
							SC.say("Generación exitosa de modificacion");
							
							// On success the parent reruns its filter so its grid shows the
							// change, then control goes back to it.
							if(getPadre()!=null){
								getPadre().eventoFiltrarTransaction();
							}
							
							invocarPadre();
						}
					});
				}
			}
		};
	}
	
	@Override
	public void actualizarEstadoItem() {
		getFiltrarButton().setTitle("Guardar");
		getFilterForm().setGroupTitle("Nuevo");
		getFilterForm().editNewRecord();
		
		// The previous table is removed first, so repeated calls replace the header instead of
		// stacking copies.
		if(tabCanvas!=null){
			getHeadLayout().removeMember(tabCanvas);
		}
		
		table = new HTMLTable();
		Criteria cri = new Criteria();
		// Asks for the rows of this title whose estado_anu, actual and estado are all 1.
		cri.addCriteria("id_titulo", getRecordItem().getAttribute("id_titulo"));
		cri.addCriteria("estado_anu",1);
		cri.addCriteria("actual",1);
		cri.addCriteria("estado",1);
		
		AnualEtapaDS.getInstance().fetchData(cri, new DSCallback() {
			
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				
				// The title code comes from the parent's record, so a parent must be set when this
				// callback runs.
				String tem[] = new String[]{"Código del título",
						getPadre().getRecordItem().getAttribute(TituloDS.Fields.cod_titulo.toString())};
				
				if(getPadre().getRecordItem().getAttribute(TituloDS.Fields.cod_titulo.toString()) != null){
					table.addRow(tem);
				}
				
				// Only the first row is shown, as three table rows: the stage with the annuity as
				// "n / total" (for example anualidad 2 of anualidades 5 gives "2 / 5"), the stage
				// dates, and the annuity dates, each as dd/MM/yyyy.
				if(response.getData().length != 0){
					try{
						Date fecIniEtapa = response.getData()[0].getAttributeAsDate(AnualEtapaDS.Fields.fecha_inicio.toString());
						Date fecFinEtapa= response.getData()[0].getAttributeAsDate(AnualEtapaDS.Fields.fecha_fin.toString());
						Date fecIniAnualidad = response.getData()[0].getAttributeAsDate(AnualEtapaDS.Fields.fecha_inicio_anu.toString());
						Date fecFinAnualidad = response.getData()[0].getAttributeAsDate(AnualEtapaDS.Fields.fecha_fin_anu.toString());
						
						String tem1[] = new String[]{"Etapa del título",
								response.getData()[0].getAttribute("nombre_etapa"), "Anualidad",
								response.getData()[0].getAttribute("anualidad") + " / "
								+ response.getData()[0].getAttribute("anualidades")};
						String tem2[] = new String[]{"Fecha Inicio Etapa",
								DateToolSH.formatDate(fecIniEtapa, "dd/MM/yyyy"), "Fecha Fin Etapa",
								DateToolSH.formatDate(fecFinEtapa, "dd/MM/yyyy")};
						String tem3[] = new String[]{"Fecha Inicio Anualidad",
								DateToolSH.formatDate(fecIniAnualidad, "dd/MM/yyyy"), "Fecha Fin Anualidad",
								DateToolSH.formatDate(fecFinAnualidad, "dd/MM/yyyy")};
						
						// These rows are added only after all three arrays are built, so an
						// exception while building them adds none.
						table.addRow(tem1);
						table.addRow(tem2);
						table.addRow(tem3);
					}
					catch (Exception e) {
						// Any failure while reading or formatting the dates becomes a warning, and
						// the table is still rendered with the rows it already has.
						SC.warn(e.getLocalizedMessage());
					}
				}
				// The table is rendered inside the callback and kept in tabCanvas so the next call
				// can remove it.
				tabCanvas = table.renderAsLabel("#d7e6ec");
				tabCanvas.setAutoHeight();
				
				getHeadLayout().addMember(tabCanvas);
			}
		});
		
		// This runs right away, before the AnualEtapaDS fetch returns.
		this.etapas.setId_titulo(getRecordItem().getAttributeAsInt("id_titulo"));
	}
	
	/**
	 * Builds the novelty with fixed values: the client's current date, aprobada 1, the stage
	 * novelty type and a fixed note. Each optional field is added only when it has a value, and
	 * both dates use getValueAsStringOblaBex.
	 */
	private Record novedadForm(){
		Record temp = new Record();
		temp.setAttribute("id_titulo", getRecordItem().getAttribute("id_titulo"));
		temp.setAttribute("id_tipo_novedad",
				ModificacionEtapaTR.TIPO_NOVEDAD_ETAPAS);
		temp.setAttribute("fecha_registro", new Date());
		temp.setAttribute("aprobada", 1);
		temp.setAttribute("observaciones",
				"Requerimiento de modificación de etapa");
		
		if(this.id_tipo_doc.getValue()!=null)
			temp.setAttribute(this.id_tipo_doc.getName(), this.id_tipo_doc.getValueAsString());
		
		if(this.doc_soporte.getValue()!=null)
			temp.setAttribute(this.doc_soporte.getName(), this.doc_soporte.getValueAsString());
		
		if(this.fecha_doc_sop.getValue()!=null)
			temp.setAttribute(this.fecha_doc_sop.getName(), this.fecha_doc_sop.getValueAsStringOblaBex());
		
		if(this.observaciones.getValue()!=null)
			temp.setAttribute(this.observaciones.getName(), this.observaciones.getValueAsString());
		
		if(this.fecha_fin.getValue()!=null)
			temp.setAttribute(this.fecha_fin.getName(), this.fecha_fin.getValueAsStringOblaBex());

		return temp;
	}
}

/*
 * Shows the menu's access hierarchy from AccesoAccesoDS as a tree and lets an admin add, reorder
 * and delete parent-child access links. init builds the TreeGrid and the up and down buttons,
 * which swap the orden of the selected node with a neighbouring sibling. It also registers a
 * CrearAcceso transaction, which button 3 invokes. The two CcAccesos filter items built in
 * generarFilterItems supply the ids that eventoFiltrarTransaction uses to add a link, and they
 * must share an id_modulo. After a successful change the grid either refetches or reopens all
 * nodes, so the tree stays fully expanded.
 */
package net.oblabex.canon.client.mod.transaction.admin.menuAdmin;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.State;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.TransferImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HStack;
import com.smartgwt.client.widgets.layout.VStack;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;
import com.smartgwt.client.widgets.tree.TreeNode;
import com.smartgwt.client.widgets.tree.events.DataArrivedEvent;
import com.smartgwt.client.widgets.tree.events.DataArrivedHandler;

import net.oblabex.canon.client.ds.ingreso.AccesoAccesoDS;
import net.oblabex.canon.client.mod.cc.CcAccesos;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.GenericTransaction;

public class CrearMenu extends GenericTransaction {

    /**
     * Tree of access links bound to AccesoAccesoDS. Every handler reads the current selection from
     * it and writes changes through its updateData, addData and removeData.
     */
    private TreeGrid treeGrid;
    private TransferImgButton up;
    private TransferImgButton down;
    /**
     * CrearAcceso screen registered as a child transaction in init and invoked by eventoBoton3.
     */
    private GenericTransaction crearAcceso;
    /**
     * Filter items created in generarFilterItems. init configures them, so that method must
     * already have run when the constructor calls init. Their selected records supply the
     * id_modulo values compared before a link is added.
     */
    private CcAccesos padre;
    private CcAccesos hijo;

    public CrearMenu() {
        init();
    }

    private void init() {
        setTitulo("Creación de Menú");
        getExcelButton().setVisible(false);
        getJasperButton().setVisible(false);
        getPdfButton().setVisible(false);
        getButton1().setVisible(false);

        getButton3().setTitle("Crear/Editar Accesos");
        getButton3().setWidth(160);
        getButton3().setIcon("./icon/edit.png");
        getButton2().setVisible(true);
        getButton2().setTitle("Eliminar Acceso");
        getButton2().setWidth(150);
        getButton2().setIcon("./icon/trash.png");
        getButton4().setVisible(false);
        getFiltrarButton().setTitle("Agregar Acceso");
        getFiltrarButton().setWidth(170);
        getFiltrarButton().setIcon("./icon/add.png");


          // TRANSACCIONES
        crearAcceso = new CrearAcceso();
        addTransaction(crearAcceso);


        //Grilla
        treeGrid = new TreeGrid();
        // Loads the whole tree in one fetch instead of folder by folder, so getChildren sees every
        // sibling when reordering.
        treeGrid.setLoadDataOnDemand(false);
        treeGrid.setWidth(850);
        treeGrid.setHeight(450);
        treeGrid.setNodeIcon("icons/16/person.png");
        treeGrid.setFolderIcon("icons/16/person.png");
        treeGrid.setShowOpenIcons(false);
        treeGrid.setShowDropIcons(false);
        treeGrid.setClosedIconSuffix("");
        treeGrid.setShowConnectors(true);
        treeGrid.setDataSource(AccesoAccesoDS.getInstance());
        treeGrid.setAutoFetchData(true);


        TreeGridField rotulo = new TreeGridField("rotulo");
        TreeGridField codigo = new TreeGridField("cod_func", 200);
        TreeGridField funcion = new TreeGridField("es_funcion", 70);
        TreeGridField estado = new TreeGridField("estado", 70);

        treeGrid.setFields(rotulo, codigo, funcion, estado);

        treeGrid.addDataArrivedHandler(new DataArrivedHandler() {

            public void onDataArrived(DataArrivedEvent event) {
                // Expands every node whenever data arrives, so the tree stays fully open after
                // each refetch.
                treeGrid.getData().openAll();
            }
        });

        HStack hStack = new HStack();
        hStack.setHeight(400);
        final VStack modifyStack = new VStack(3);
        modifyStack.setWidth(20);
        modifyStack.setAlign(VerticalAlignment.CENTER);
        up = new TransferImgButton(TransferImgButton.UP);
        up.setTooltip("Subir acceso en el Menú");
        up.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                up.setState(State.STATE_UP);
                if (treeGrid.getSelectedRecord() != null) {
                    int ordenA = 0;
                    int ordenB = 0;

                    // Wraps the selected record's JavaScript object as a TreeNode. The local padre
                    // is that node's tree parent and shadows the CcAccesos field of the same name.
                    TreeNode selected = new TreeNode(treeGrid.getSelectedRecord().getJsObj());
                    TreeNode padre = treeGrid.getTree().getParent(selected);

                    // Moving up swaps orden with the sibling one lower. For example, if the
                    // selected node has orden 2, the sibling with orden 1 is set to 2 and the
                    // selection to 1.
                    ordenA = selected.getAttributeAsInt("orden");
                    ordenB = ordenA - 1;

                    // An orden of 0 is treated as the top, so nothing moves. If no sibling holds
                    // ordenB, the loop also leaves everything unchanged.
                    if (ordenA != 0) {
                        for (int i = 0; i < treeGrid.getTree().getChildren(padre).length; i++) {
                            if (treeGrid.getTree().getChildren(padre)[i].getAttributeAsInt("orden") == ordenB) {
                                treeGrid.getTree().getChildren(padre)[i].setAttribute("orden", ordenA);
                                selected.setAttribute("orden", ordenB);
                                // The two swapped nodes are saved separately, each with its own
                                // callback that refetches on success, so a successful swap
                                // triggers two fetches.
                                treeGrid.updateData(treeGrid.getTree().getChildren(padre)[i], new DSCallback() {

                                    public void execute(DSResponse response, Object rawData, DSRequest request) {
                                        // A negative status is a failure: a message is shown and
                                        // the tree is reloaded from the server.
                                        if (response.getStatus() >= 0) {
                                            try {
                                                treeGrid.fetchData();
                                                treeGrid.getTree().openAll();
                                            } catch (Exception e) {
                                                SC.warn(e.toString());
                                            }
                                        } else {
                                            AlertMessagePanel.getInstance().warningMessage("El orden del acceso no se pudo guardar.");
                                            treeGrid.invalidateCache();
                                        }
                                    }
                                });
                                treeGrid.updateData(selected, new DSCallback() {

                                    public void execute(DSResponse response, Object rawData, DSRequest request) {
                                        if (response.getStatus() >= 0) {
                                            try {
                                                treeGrid.fetchData();
                                                treeGrid.getTree().openAll();
                                            } catch (Exception e) {
                                                SC.warn(e.toString());
                                            }
                                        } else {
                                            AlertMessagePanel.getInstance().warningMessage("El orden del acceso no se pudo guardar.");
                                            treeGrid.invalidateCache();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        down = new TransferImgButton(TransferImgButton.DOWN);
        down.setTooltip("Bajar acceso en el Menú");
        down.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {

                down.setState(State.STATE_UP);
                if (treeGrid.getSelectedRecord() != null) {
                    int ordenA = 0;
                    int ordenB = 0;

                    TreeNode selected = new TreeNode(treeGrid.getSelectedRecord().getJsObj());
                    TreeNode padre = treeGrid.getTree().getParent(selected);

                    // Moving down mirrors the up handler. For example, orden 1 swaps with the
                    // sibling at 2, leaving the selection at 2 and that sibling at 1.
                    ordenA = selected.getAttributeAsInt("orden");
                    ordenB = ordenA + 1;

                    // Skips the move when orden equals the number of siblings. Otherwise only a
                    // sibling holding ordenA + 1 is swapped, and without one nothing changes.
                    if (ordenA != treeGrid.getTree().getChildren(padre).length) {
                        for (int i = 0; i < treeGrid.getTree().getChildren(padre).length; i++) {
                            if (treeGrid.getTree().getChildren(padre)[i].getAttributeAsInt("orden") == ordenB) {
                                treeGrid.getTree().getChildren(padre)[i].setAttribute("orden", ordenA);
                                selected.setAttribute("orden", ordenB);
                                treeGrid.updateData(treeGrid.getTree().getChildren(padre)[i], new DSCallback() {

                                    public void execute(DSResponse response, Object rawData, DSRequest request) {
                                        if (response.getStatus() >= 0) {
                                            try {
                                                treeGrid.fetchData();
                                                treeGrid.getTree().openAll();
                                            } catch (Exception e) {
                                                SC.warn(e.toString());
                                            }
                                        } else {
                                            AlertMessagePanel.getInstance().warningMessage("El orden del acceso no se pudo guardar.");
                                            treeGrid.invalidateCache();
                                        }
                                    }
                                });
                                treeGrid.updateData(selected, new DSCallback() {

                                    public void execute(DSResponse response, Object rawData, DSRequest request) {
                                        if (response.getStatus() >= 0) {
                                            try {
                                                treeGrid.fetchData();
                                                treeGrid.getTree().openAll();
                                            } catch (Exception e) {
                                                SC.warn(e.toString());
                                            }
                                        } else {
                                            AlertMessagePanel.getInstance().warningMessage("El orden del acceso no se pudo guardar.");
                                            treeGrid.invalidateCache();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        modifyStack.addMember(up);
        modifyStack.addMember(down);
        hStack.addMember(treeGrid);
        hStack.addMember(modifyStack);

        // Both selections are required because eventoFiltrarTransaction reads the selected record
        // of each one.
        padre.setOnClickClear(true);
        padre.setRequired(true);

        hijo.setOnClickClear(true);
        hijo.setRequired(true);

        getResultados().addMember(hStack);


        showResultadosLayout(null);
        hideEditLayout(null);
    }

    /**
     * Shows the filter layout, which holds the hijo and padre items, together with the results
     * tree.
     */
    public void maximizar() {
        showFilterLayout(null);
        showResultadosLayout(null);
    }

    @Override
    public void eventoFiltrarTransaction() {
        // Despite the hook's name, this adds a parent-child link. The ids come from the criteria
        // keys id_acceso_hijo and id_acceso_padre, which match the names given to hijo and padre
        // in generarFilterItems.
        TreeNode temp = new TreeNode();
        temp.setAttribute("id_acceso_hijo", getCriteriaFilter().getAttribute("id_acceso_hijo"));
        temp.setAttribute("id_acceso_padre", getCriteriaFilter().getAttribute("id_acceso_padre"));
        temp.setAttribute("rotulo", "rotulo");
        temp.setAttribute("cod_func", "cod_func");
        temp.setAttribute("es_funcion", true);

        // Both items must have a selected record at this point. For example, hijo in module 3 with
        // padre in module 3 adds the link, while padre in module 5 shows the module mismatch
        // message instead. Two null modules also count as equal.
        Integer moduloHijo = hijo.getSelectedRecord().getAttributeAsInt("id_modulo");
        Integer moduloPadre = padre.getSelectedRecord().getAttributeAsInt("id_modulo");
        // compara por valor, no por referencia
        if (moduloHijo == null ? moduloPadre == null : moduloHijo.equals(moduloPadre)) {
            treeGrid.addData(temp, new DSCallback() {

                public void execute(DSResponse response, Object rawData, DSRequest request) {
                    // Only STATUS_SUCCESS counts here, whereas the reorder and delete callbacks
                    // accept any non-negative status. Any other status shows a warning and leaves
                    // the tree as it is.
                    if (response.getStatus() == DSResponse.STATUS_SUCCESS) {
                        try {
                            treeGrid.getTree().openAll();
                        } catch (Exception e) {
                            SC.warn(e.toString());
                        }

                    } else {
                        AlertMessagePanel.getInstance().warningMessage("El acceso no se pudo guardar o ya existe!.");
                    }
                }
            });
        } else {
            SC.say("El módulo del acceso padre debe ser el mismo del módulo del acceso hijo");
        }
    }

    @Override
    protected FormItem[] generarFilterItems() {

        // The names must stay id_acceso_hijo and id_acceso_padre because eventoFiltrarTransaction
        // reads the criteria under those keys. hijo is placed first in the returned array.
        hijo = new CcAccesos();
        hijo.setName("id_acceso_hijo");
        hijo.setTitle("Acceso");

        padre = new CcAccesos();
        padre.setName("id_acceso_padre");
        padre.setTitle("Acceso Padre");
        padre.setEsPadre(true);

        FormItem[] array = {hijo, padre};
        return array;
    }

    @Override
    protected FormItem[] filterFechas() {


        return null;
    }

    @Override
    protected String defineServicioJasper() {

        return null;
    }

    @Override
    protected void eventoBoton3() {
        // Hands the CrearAcceso transaction registered in init to invocarHijo.
        invocarHijo(crearAcceso);

    }

    @Override
    protected void eventoBoton2() {
                // Without a selection a warning is shown and nothing is removed.
                if(treeGrid.getSelectedRecord() != null){
                    SC.ask("Esta seguro que desea borrar el acceso: " + treeGrid.getSelectedRecord().getAttribute("rotulo"), new BooleanCallback() {

                        public void execute(Boolean value) {
                            if(value){
                                // The selection is read again when the user confirms, so the
                                // record removed is the one selected at that moment. A negative
                                // status is ignored without any message.
                                treeGrid.removeData(treeGrid.getSelectedRecord(), new DSCallback() {

                                    public void execute(DSResponse response, Object rawData, DSRequest request) {
                                        if (response.getStatus() >= 0) {
                                            try {
                                                treeGrid.fetchData();
                                                treeGrid.getTree().openAll();
                                            } catch (Exception e) {
                                                SC.warn(e.toString());
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }else{
                    SC.warn("Seleccione el acceso que desea eliminar del Menú");
                }
    }
}

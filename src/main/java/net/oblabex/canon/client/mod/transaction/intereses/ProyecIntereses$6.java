package net.oblabex.canon.client.mod.transaction.intereses;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.RPCResponse;

import net.oblabex.canon.client.ds.intereses.TasaInteresDS;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Rate lookup callback that ignores the usury checkbox. It always overwrites interes with the
 * first returned rate or clears it.
 */
class ProyecIntereses$6 implements DSCallback {
    final ProyecIntereses outer;

    ProyecIntereses$6(ProyecIntereses proyecintereses) {
        outer = proyecintereses;
    }

    public void execute(DSResponse response, Object rawData, DSRequest request) {

        WinModalError.mostrarMensaje(response, rawData, request);
        if (response.getStatus() != RPCResponse.STATUS_SUCCESS || response.getData().length == 0) {
            // Failure or an empty result leaves the rate empty, so the required check blocks the
            // calculation.
            outer.interes.clearValue();
            return;
        }

        outer.interes.setValue(response.getData()[0]
                .getAttribute(TasaInteresDS.Fields.id_tasa_interes.toString()));
    }
}

package net.oblabex.canon.client.mod.transaction.intereses;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.RPCResponse;

import net.oblabex.canon.client.ds.intereses.TasaInteresDS;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Handles a rate lookup made while usury is selected. The checkbox is read again because the user
 * may have unchecked it while the request was pending.
 */
class ProyecIntereses$1$1 implements DSCallback {
    final ProyecIntereses$1 outer;

    ProyecIntereses$1$1(ProyecIntereses$1 handler) {
        outer = handler;
    }

    public void execute(DSResponse response, Object rawData, DSRequest request) {

        WinModalError.mostrarMensaje(response, rawData, request);
        if (response.getStatus() != RPCResponse.STATUS_SUCCESS || response.getData().length == 0) {
            // On failure or no data, the rate is cleared only if usury is still selected.
            if (outer.this$0.aplicaUsura.getValueAsBoolean() == true)
                outer.this$0.interes.clearValue();
            return;
        }

        // Only the first returned rate is used.
        if (outer.this$0.aplicaUsura.getValueAsBoolean() == true)
            outer.this$0.interes.setValue(response.getData()[0]
                    .getAttribute(TasaInteresDS.Fields.id_tasa_interes.toString()));
    }
}

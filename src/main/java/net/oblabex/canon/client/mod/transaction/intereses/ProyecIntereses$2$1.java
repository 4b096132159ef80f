package net.oblabex.canon.client.mod.transaction.intereses;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.rpc.RPCResponse;

import net.oblabex.canon.client.ds.intereses.TasaInteresDS;
import net.oblabex.client.util.winModal.WinModalError;

/**
 * Rate lookup callback for the payment-date handler. The usury checkbox is read again when the
 * response arrives, because it may have changed meanwhile.
 */
class ProyecIntereses$2$1 implements DSCallback {
    final ProyecIntereses$2 outer;

    ProyecIntereses$2$1(ProyecIntereses$2 handler) {
        outer = handler;
    }

    @Override
    public void execute(DSResponse response, Object rawData, DSRequest request) {

        WinModalError.mostrarMensaje(response, rawData, request);
        if (response.getStatus() != RPCResponse.STATUS_SUCCESS || response.getData().length == 0) {
            // On failure or no data, the rate is cleared only while usury stays selected.
            if (outer.this$0.aplicaUsura.getValueAsBoolean() == true)
                outer.this$0.interes.clearValue();
            return;
        }

        if (outer.this$0.aplicaUsura.getValueAsBoolean() == true)
            outer.this$0.interes.setValue(response.getData()[0]
                    .getAttribute(TasaInteresDS.Fields.id_tasa_interes.toString()));
    }
}

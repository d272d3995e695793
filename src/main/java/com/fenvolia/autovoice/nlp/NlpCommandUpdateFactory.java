/*
 * Builds NlpCommandUpdate instances for the base factory by casting the stored status object to
 * NLPResultRootDevice. A status of any other type throws ClassCastException.
 */
package com.fenvolia.autovoice.nlp;

import android.content.Context;

import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice;
import com.fenvolia.common8.LastReceivedUpdate;
import com.fenvolia.common8.LastReceivedUpdateFactory;

public class NlpCommandUpdateFactory extends LastReceivedUpdateFactory {
    @Override
    public LastReceivedUpdate instantiateLastUpdate(Context context, Object updateStatus) {
        return createUpdate(context, (NLPResultRootDevice) updateStatus);
    }

    public NlpCommandUpdate createUpdate(Context context, NLPResultRootDevice NLPResult) {
        // The third argument passes true for isTest on every update made here.
        return new NlpCommandUpdate(context, NLPResult, true);
    }
}

package com.fenvolia.autovoice;

import com.fenvolia.common.action.Action;


import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice;

/**
 * A follow-up reply goes to processDevice through deliverDevice, skipping the command firing in
 * handleNlpResult (the follow-up's NlpQueryHandler fires it).
 */
class NlpFollowUpDeviceCallback implements Action<NLPResultRootDevice> {
    final NlpFollowUpCallback parent;

    NlpFollowUpDeviceCallback(NlpFollowUpCallback parent) {
        this.parent = parent;
    }

    public void onFollowUpDevice(NLPResultRootDevice nlpResultRootDevice) {
        NlpResultHandler.deliverDevice(this.parent.handler, nlpResultRootDevice);
    }

    @Override
    public void run(NLPResultRootDevice device) {
        onFollowUpDevice(device);
    }
}

/*
 * Runs once a follow-up prompt has been handed to TextToSpeaker: it starts a new NLP listen with
 * the stored config and sends the reply back to the original NlpResultHandler through
 * NlpFollowUpDeviceCallback.
 */
package com.fenvolia.autovoice;

import com.fenvolia.common.action.Action;


import com.fenvolia.autovoice.nlp.NlpQueryHandler;
import com.fenvolia.common.TextToSpeaker;

class NlpFollowUpCallback implements Action<TextToSpeaker> {
    final NlpQueryHandler.NlpConfig config;
    final NlpResultHandler handler;

    NlpFollowUpCallback(NlpResultHandler handler, NlpQueryHandler.NlpConfig config) {
        this.handler = handler;
        this.config = config;
    }

    public void onFollowUpResult(TextToSpeaker textToSpeaker) {
        // A fresh NlpQueryHandler is built for each follow-up, so every prompt and spoken reply
        // uses the config chosen in handleNlpResult.
        NlpQueryHandler queryHandler = new NlpQueryHandler(config);
        queryHandler.listen(new NlpFollowUpDeviceCallback(this));
    }

    @Override
    public void run(TextToSpeaker speaker) {
        onFollowUpResult(speaker);
    }
}

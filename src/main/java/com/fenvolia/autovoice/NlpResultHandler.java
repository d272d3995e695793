/*
 * Receives the NLP result for one recognized phrase and acts only on results that succeeded with
 * an intent, have confidence of at least 0.5, and are neither the default fallback nor small talk.
 * A finished result updates commands through processDevice, fires the command and speaks the
 * fulfillment text. An unfinished one speaks that text as a prompt; NlpFollowUpCallback then
 * listens for the follow-up, and the reply comes back through deliverDevice. The source string
 * given at construction is handed on to NlpCommandUpdate with every processed result.
 */
package com.fenvolia.autovoice;

import com.fenvolia.common.action.Action;


import com.fenvolia.autovoice.nlp.APIAICommunicator;
import com.fenvolia.autovoice.nlp.NlpCommandUpdate;
import com.fenvolia.autovoice.nlp.NlpQueryHandler;
import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice;
import com.fenvolia.common.TextToSpeaker;

class NlpResultHandler implements Action<NLPResultRootDevice> {
    final String sourceSpeech;
    final VoiceRecognitionTask task;

    NlpResultHandler(VoiceRecognitionTask task, String sourceSpeech) {
        this.task = task;
        this.sourceSpeech = sourceSpeech;
    }

    /**
     * Entry point for follow-up replies. The follow-up's NlpQueryHandler fires and speaks the reply
     * itself, so only the replies that handleNlpResult would act on go on to processDevice.
     */
    static void deliverDevice(NlpResultHandler handler, NLPResultRootDevice nlpResult) {
        // Same gate as handleNlpResult, so a follow-up reply with confidence 0.49, or one that
        // hits the fallback intent, is dropped.
        if (nlpResult.isSuccessAndHasResultIntent() &&
                nlpResult.getResultConfidence() >= 0.5f &&
                !nlpResult.isDefaultFallbackIntent() &&
                !nlpResult.isSmallTalk()) {
            handler.processDevice(nlpResult);
        }
    }

    private void processDevice(NLPResultRootDevice nlpResult) {
        // The source string recorded at construction goes with every result, so command updates
        // can tell where the speech came from.
        NlpCommandUpdate.handleResult(AutoVoice.getAppContext(), nlpResult, true, true, sourceSpeech);
    }

    public void handleNlpResult(NLPResultRootDevice nlpResult) {
        if (nlpResult.isSuccessAndHasResultIntent() &&
                nlpResult.getResultConfidence() >= 0.5f &&
                !nlpResult.isDefaultFallbackIntent() &&
                !nlpResult.isSmallTalk()) {
            String fulfillmentText = nlpResult.getResult().getFulfillment().getSpeech();
            String languageCode = APIAICommunicator.getLanguage();
            // Unfinished results still need more input from the user, so they are not fired yet
            // and go to the follow-up branch instead.
            if (nlpResult.isFinished()) {
                processDevice(nlpResult);
                NlpQueryHandler.fireCommandWith(nlpResult, APIAICommunicator.getInstance());
                // The completion action is null, so nothing runs after the reply is spoken.
                new TextToSpeaker(AutoVoice.getAppContext(), fulfillmentText, languageCode, null);
            } else {
                // The follow-up prompt is the fulfillment text, in the same language the query
                // used.
                NlpQueryHandler.NlpConfig nlpConfig = new NlpQueryHandler.NlpConfig()
                        .setPreview(true)
                        .setPrompt(fulfillmentText)
                        .setSilent(false)
                        .setSpeak(true)
                        .setLanguage(languageCode);

                // The callback is the TextToSpeaker completion action; its run starts the
                // follow-up listen with this same config.
                new TextToSpeaker(AutoVoice.getAppContext(), nlpConfig.getPrompt(), nlpConfig.getLanguageCode(), new NlpFollowUpCallback(this, nlpConfig));
            }
        }
    }

    /**
     * Lets this handler be passed to APIAICommunicator.query as the result action.
     */
    @Override
    public void run(NLPResultRootDevice device) {
        handleNlpResult(device);
    }
}

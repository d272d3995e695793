/*
 * Runs one natural-language round trip. The user's words come from the speech recognizer, from a
 * preview recognizer on a background thread, or from supplied response text. They are sent as a
 * Query with the current contexts, and the result decides whether to deliver, speak a reply or
 * listen again. NlpConfig holds the options and changes during a session, because retry paths
 * overwrite its prompt. Results reach the caller through an Action wrapped by onDone, which also
 * releases the audio focus taken in startListening. queryBlocking turns this callback flow into a
 * blocking call by posting a ResultCallbackRunnable to the main thread.
 */
package com.fenvolia.autovoice.nlp;

import com.fenvolia.common.action.Action;


import android.content.Intent;
import android.media.AudioManager;

import com.fenvolia.assistant.StatusRoot;
import com.fenvolia.autovoice.AutoVoice;
import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice;
import com.fenvolia.autovoice.nlp.json.Query;
import com.fenvolia.common.AsyncResultHelper;
import com.fenvolia.common.AsyncResultHelper.ResultReceivers.ResultReceiver;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.TextToSpeaker;
import com.fenvolia.common.Util;
import com.fenvolia.common.VoiceRecognizer;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class NlpQueryHandler {
    private VoiceRecognizer recognizer = null;
    private NlpConfig config;
    /**
     * One communicator instance both sends the queries and fires the commands for this handler.
     */
    APIAICommunicator communicator = APIAICommunicator.getInstance();
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static class NlpConfig {
        private String initialQuery;
        private String language;
        private boolean speak;
        private boolean keepContext;
        private boolean showToast;
        /**
         * onQueryResult treats results below this threshold as not confident; for example, 0.4
         * against the default 0.5.
         */
        private float confidence = 0.5f;
        private String prompt;
        private String retryText;
        private boolean silent;
        private boolean preview;
        /**
         * Passed to AsyncResultHelper as the wait limit in queryBlocking.
         */
        private int timeout = 60000;

        public String getInitialQuery() {
            return initialQuery;
        }

        public String getLanguageCode() {
            return APIAICommunicator.toLanguageCode(language);
        }

        public float getConfidence() {
            return confidence;
        }

        public String getPrompt() {
            // Filled from the ask_what_to_do resource on first read and kept after that.
            // setPrompt(null) brings the default back on the next read.
            if (prompt == null) {
                prompt = CommonApplication.getInstance().getString(R.string.ask_what_to_do);
            }
            return prompt;
        }

        public String getRetryText() {
            return retryText;
        }

        public boolean isSilent() {
            return silent;
        }

        public boolean isPreview() {
            return preview;
        }

        public boolean isShowToast() {
            return showToast;
        }

        public boolean isSpeak() {
            return speak;
        }

        public boolean isKeepContext() {
            return keepContext;
        }

        public NlpConfig setRetryText(String retryText) {
            this.retryText = retryText;
            return this;
        }

        public NlpConfig setInitialQuery(String initialQuery) {
            this.initialQuery = initialQuery;
            return this;
        }

        public NlpConfig setLanguage(String language) {
            this.language = language;
            return this;
        }

        public NlpConfig setConfidence(float confidence) {
            this.confidence = confidence;
            return this;
        }

        public NlpConfig setPrompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        public NlpConfig setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public NlpConfig setPreview(boolean preview) {
            this.preview = preview;
            return this;
        }

        public NlpConfig setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public NlpConfig setSpeak(boolean speak) {
            this.speak = speak;
            return this;
        }

        public NlpConfig setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public NlpConfig setKeepContext(boolean keepContext) {
            this.keepContext = keepContext;
            return this;
        }
    }

    public NlpQueryHandler(NlpConfig config) {
        this.config = config;
    }

    NlpConfig getConfig() {
        return config;
    }

    private void fireCommand(NLPResultRootDevice nlpResult) {
        fireCommandWith(nlpResult, communicator);
    }

    /**
     * Static so code without a handler can fire with its own communicator; firing happens only
     * when shouldFireCommands allows it.
     */
    public static void fireCommandWith(NLPResultRootDevice nlpResult, APIAICommunicator communicator) {
        if (APIAICommunicator.shouldFireCommands()) {
            communicator.fireCommand(nlpResult, new Action<ActionFireResult>() {
                public void run(ActionFireResult result) {
                }
            });
        }
    }

    /**
     * Passes the recognizer's candidate list to onSpeechList, bound to this listen's callback and
     * query.
     */
    private Action<ArrayList> wrapCallback(final Action<NLPResultRootDevice> callback, final Query query) {
        return new Action<ArrayList>() {
            public void run(ArrayList possibleQueries) {
                onSpeechList(callback, query, possibleQueries);
            }
        };
    }

    /**
     * The caller gets the result first, then the optional toast, then the command is fired. The
     * TextToSpeaker argument is only carried along.
     */
    private void onResultReady(Action<NLPResultRootDevice> callback, NLPResultRootDevice nlpResult, TextToSpeaker textToSpeaker) {
        callback.run(nlpResult);
        if (this.config.isShowToast()) {
            nlpResult.showSuccessToast();
        }
        fireCommand(nlpResult);
    }

    private void retryWithReset(final Action<NLPResultRootDevice> callback, TextToSpeaker textToSpeaker) {
        // A new Query with resetContexts set, so the retry starts without the contexts of the
        // low-confidence attempt. The caller has already set the prompt to the retry text.
        listenWithQuery(callback, (Query) new Query().setResetContexts(true), null);
    }

    /**
     * In silent mode the current result goes to the caller with no further listen. Otherwise an
     * unfinished result makes the server's reply the next prompt and listens again with the same
     * query. A finished result triggers nothing here.
     */
    private void onRetry(Action<NLPResultRootDevice> callback, NLPResultRootDevice nlpResult, String possibleResponse, Query query, TextToSpeaker textToSpeaker) {
        if (this.config.isSilent()) {
            callback.run(nlpResult);
        } else if (!nlpResult.isFinished()) {
            this.config.setPrompt(possibleResponse);
            listenWithQuery(callback, query, null);
        }
    }

    /**
     * Failed queries go straight to the callback. Successful ones are split by confidence and by
     * whether they are finished, and then either delivered, retried, or spoken and then retried or
     * delivered.
     */
    private void onQueryResult(final Query query, final Action<NLPResultRootDevice> callback, final NLPResultRootDevice nlpResult) {
        if (nlpResult.isSuccess()) {
            final boolean confidentEnough = nlpResult.getResultConfidence() >= this.config.getConfidence();
            // Later listens that reuse this query keep the contexts built so far instead of
            // resetting them.
            query.setResetContexts(false);
            Action<TextToSpeaker> callbackReady = new Action<TextToSpeaker>() {
                public void run(TextToSpeaker t) {
                    onResultReady(callback, nlpResult, t);
                }
            };
            if (confidentEnough) {
                // When both keepContext and speak are on, delivery is left to the speaking branch
                // below, after the reply is spoken.
                if ((nlpResult.isFinished()) && ((!this.config.isKeepContext()) || (!this.config.isSpeak()))) {
                    callbackReady.run(null);
                }
            } else if (nlpResult.isSuccessAndHasResultIntent()) {
                final String retryText = this.config.getRetryText();
                if (Util.isNotEmpty(retryText)) {
                    this.config.setPrompt(retryText);
                    Action<TextToSpeaker> callbackPrompt = new Action<TextToSpeaker>() {
                        public void run(TextToSpeaker t) {
                            retryWithReset(callback, t);
                        }
                    };
                    if (this.config.isSpeak()) {
                        new TextToSpeaker(AutoVoice.getAppContext(), retryText, this.config.getLanguageCode(), callbackPrompt);
                    } else {
                        callbackPrompt.run(null);
                    }
                    return;
                }
                // Without retry text, the result gets an error status and is delivered, ending
                // this path.
                callback.run((NLPResultRootDevice) nlpResult.setStatus(StatusRoot.getError("Not enough confidence in the result").getStatus()));
                return;
            } else if (nlpResult.isFinished()) {
                // A low-confidence result with no intent is still delivered when finished, and
                // then also goes through the retry handling below.
                callbackReady.run(null);
            }
            // The server's reply text, which onRetry uses as the next prompt if it listens again.
            final String fulfillmentText = nlpResult.getResult().getFulfillment().getSpeech();
            Action<TextToSpeaker> callbackRetry = new Action<TextToSpeaker>() {
                public void run(TextToSpeaker t) {
                    onRetry(callback, nlpResult, fulfillmentText, query, t);
                }
            };
            if (this.config.isSpeak() && Util.isNotEmpty(fulfillmentText)) {
                // The ready callback runs here only when context is kept, the result is finished
                // and confident, which are the cases the check above skips.
                new TextToSpeaker(AutoVoice.getAppContext(), fulfillmentText, this.config.getLanguageCode(), (!this.config.isKeepContext() || !nlpResult.isFinished() || !confidentEnough) ? callbackRetry : callbackReady);
                return;
            } else {
                // With speech off or no reply text, the retry handling runs at once.
                callbackRetry.run(null);
                return;
            }
        } else {
            callback.run(nlpResult);
        }
    }

    private void onSpeechList(Action<NLPResultRootDevice> callback, Query query, ArrayList<String> possibleQueries) {
        // A null or empty candidate list ends the flow with an error result instead of sending a
        // query.
        if (possibleQueries == null || possibleQueries.size() == 0) {
            callback.run(new NLPResultRootDevice("No speech recognized"));
            return;
        }
        // Only the top recognition candidate is sent.
        String queryText = possibleQueries.get(0);
        if (query == null) {
            query = new Query(queryText);
        } else {
            query.setQuery(queryText);
        }
        // Contexts are reloaded from NlpContexts before every send, including when an existing
        // query is reused.
        query.setContexts(NlpContexts.getContexts());
        final Query finalQuery = query;
        // Successes go to onQueryResult, and communicator errors reach the callback wrapped as an
        // error result.
        communicator.sendQuery(query, result -> onQueryResult(finalQuery, callback, result), error -> callback.run(new NLPResultRootDevice(error)));
    }

    private void setResultAsync(Query query, final ResultReceiver resultReceiver) {
        new MainThreadRunner().post(new ResultCallbackRunnable(this, resultReceiver, query));
    }

    /**
     * Audio focus is released after the callback on every path that goes through onDone.
     */
    private void onDone(Action<NLPResultRootDevice> callback, NLPResultRootDevice result) {
        if (callback != null) {
            callback.run(result);
        }
        UtilAutoVoice.abandonAudioFocus(this.audioFocusListener);
    }

    private void doListen(Action<NLPResultRootDevice> callback, Query query) {
        getRecognizer().startListening(wrapCallback(callback, query), null, false, false);
    }

    /**
     * Blocks until a result arrives or AsyncResultHelper gives up after config.timeout. The listen
     * itself is posted to the main thread.
     */
    public NLPResultRootDevice queryBlocking(boolean resetContext) throws ExecutionException, TimeoutException {
        Query query = (Query) new Query().setResetContexts(resetContext);
        // Sets the raw language field, not the code from getLanguageCode.
        query.setLang(config.language);
        return AsyncResultHelper.getWithExceptionsStatic(config.timeout, resultReceiver -> setResultAsync(query, resultReceiver));

    }

    public void listen(Action<NLPResultRootDevice> callback) {
        listenWithQuery(callback, null, null);
    }

    public void listenWithQuery(Action<NLPResultRootDevice> callback, Query query, String response) {
        startListening(callback, query, response, false);
    }

    /**
     * Takes audio focus, then picks one input source. Non-empty response text becomes the only
     * candidate, with no recognition. Otherwise recognition runs on the main thread, or, in
     * preview mode, on a new thread.
     */
    public void startListening(final Action<NLPResultRootDevice> callback, final Query query, final String response, boolean manual) {
        final Action<NLPResultRootDevice> onDoneCallback = onDoneResult -> onDone(callback, onDoneResult);
        UtilAutoVoice.requestAudioFocus(this.audioFocusListener);
        if (Util.isNotEmpty(response)) {
            wrapCallback(onDoneCallback, query).run(new ArrayList<>(Arrays.asList(new String[]{response})));
            return;
        }
        if (!this.config.isPreview()) {
            new MainThreadRunner().post(() -> doListen(onDoneCallback, query));
        } else {
            new Thread() {
                public void run() {
                    // Preview recognition uses the current prompt and language and hands its
                    // candidates to the same wrapped callback.
                    ArrayList<String> possibleQueries = UtilAutoVoice.recognizeSpeech(AutoVoice.getAppContext(), config.getPrompt(), config.getLanguageCode());
                    wrapCallback(onDoneCallback, query).run(possibleQueries);
                }
            }.start();
        }
    }

    VoiceRecognizer getRecognizer() {
        // Built once per handler. The language is fixed into the intent at that point, so later
        // setLanguage calls do not reach this recognizer.
        if (this.recognizer == null) {
            this.recognizer = new VoiceRecognizer(AutoVoice.getAppContext());
            Intent speechIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            speechIntent.putExtra("android.speech.extra.LANGUAGE", this.config.getLanguageCode());
            this.recognizer.prepareIntent(speechIntent);
        }
        return this.recognizer;
    }
}

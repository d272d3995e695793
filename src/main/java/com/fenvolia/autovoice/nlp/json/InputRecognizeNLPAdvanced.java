package com.fenvolia.autovoice.nlp.json;

/**
 * The advanced settings of the "Natural Language Recognize" action.
 */
public class InputRecognizeNLPAdvanced {
    /**
     * A percentage, e.g. "70"; empty means the default.
     */
    private String nlpRecognizeMinimumConfidence;
    /**
     * Asked (and spoken, with nlpSpeak) when a result is below the minimum confidence.
     */
    private String nlpAskAgainIfNotMinConfidenceString;
    /**
     * Used as the recognized text instead of listening, when set.
     */
    private String nlpInitialQuery;
    /**
     * All flags are off by default. They are boxed, so a JSON null leaves them null rather than
     * false.
     */
    private Boolean nlpSpeak = false;
    private Boolean nlpWaitForSpeak = false;
    private Boolean nlpGetIncompleteResult = false;
    private Boolean nlpResetContexts = false;

    /**
     * Returned as the raw string, e.g. "70". Parsing it and applying the default are up to the
     * caller.
     */
    public String getNlpRecognizeMinimumConfidence() {
        return nlpRecognizeMinimumConfidence;
    }

    public String getNlpAskAgainIfNotMinConfidenceString() {
        return nlpAskAgainIfNotMinConfidenceString;
    }

    public String getNlpInitialQuery() {
        return nlpInitialQuery;
    }

    public Boolean getNlpSpeak() {
        return nlpSpeak;
    }

    public Boolean getNlpWaitForSpeak() {
        return nlpWaitForSpeak;
    }

    public Boolean getNlpGetIncompleteResult() {
        return nlpGetIncompleteResult;
    }

    public Boolean getNlpResetContexts() {
        return nlpResetContexts;
    }
}

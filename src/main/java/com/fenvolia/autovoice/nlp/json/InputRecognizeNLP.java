package com.fenvolia.autovoice.nlp.json;

import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

/**
 * The "Natural Language Recognize" action: the prompt shown while listening, whether it is shown,
 * whether the result goes on to the companion app as a command, and the advanced settings.
 */
public class InputRecognizeNLP extends TaskerDynamicInput {
    /**
     * Null when left out.
     */
    private String nlpPromptText;
    /**
     * The flags default to false but are boxed, so a JSON null leaves them null.
     */
    private Boolean nlpShowPrompt = false;
    private Boolean nlpSendAutoAppsCommand = false;
    /**
     * Starts filled, so it is non-null unless the JSON sets it to null.
     */
    private InputRecognizeNLPAdvanced nlpAdvancedSettings = new InputRecognizeNLPAdvanced();

    public String getNlpPromptText() {
        return nlpPromptText;
    }

    public Boolean getNlpShowPrompt() {
        return nlpShowPrompt;
    }

    public Boolean getNlpSendAutoAppsCommand() {
        return nlpSendAutoAppsCommand;
    }

    public InputRecognizeNLPAdvanced getNlpAdvancedSettings() {
        return nlpAdvancedSettings;
    }
}

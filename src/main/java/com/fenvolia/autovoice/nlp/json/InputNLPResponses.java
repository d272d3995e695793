/*
 * Holds the input of the Natural Language Responses action: the target intent, a flag for adding
 * to the existing messages, and one settings object per message type. Each settings object carries
 * its own choice from InputNLPResponsesBase of whether to leave, delete or change that type. All
 * six settings objects start non-null with DontChange, so a caller can walk every type without
 * null checks even when the input fills only some of them.
 */
package com.fenvolia.autovoice.nlp.json;

import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

/**
 * The "Natural Language Responses" action: the intent whose responses change, whether new messages
 * are added to the existing ones, and the settings of each message type.
 */
public class InputNLPResponses extends TaskerDynamicInput {
    /**
     * Stays null when the input names no intent.
     */
    private String intentForResponses;
    /**
     * Starts false, so new messages are not added to the existing ones unless the input asks for
     * it.
     */
    private Boolean addToExisting = false;
    private InputNLPResponsesBasicResponse basicResponseSettings = new InputNLPResponsesBasicResponse();
    private InputNLPResponsesSimpleResponse simpleResponseSettings = new InputNLPResponsesSimpleResponse();
    private InputNLPResponsesBasicCard basicCardSettings = new InputNLPResponsesBasicCard();
    /**
     * Its message type follows its list type, which is the list card unless the input picks the
     * carousel.
     */
    private InputNLPResponsesList listSettings = new InputNLPResponsesList();
    private InputNLPResponsesSuggestionChips suggestionChipsSettings = new InputNLPResponsesSuggestionChips();
    private InputNLPResponsesLinkOutSuggestion linkOutSuggestionSettings = new InputNLPResponsesLinkOutSuggestion();

    public String getIntentForResponses() {
        return intentForResponses;
    }

    public Boolean getAddToExisting() {
        return addToExisting;
    }

    public InputNLPResponsesBasicResponse getBasicResponseSettings() {
        return basicResponseSettings;
    }

    public InputNLPResponsesSimpleResponse getSimpleResponseSettings() {
        return simpleResponseSettings;
    }

    public InputNLPResponsesBasicCard getBasicCardSettings() {
        return basicCardSettings;
    }

    public InputNLPResponsesList getListSettings() {
        return listSettings;
    }

    public InputNLPResponsesSuggestionChips getSuggestionChipsSettings() {
        return suggestionChipsSettings;
    }

    public InputNLPResponsesLinkOutSuggestion getLinkOutSuggestionSettings() {
        return linkOutSuggestionSettings;
    }
}

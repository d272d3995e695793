/*
 * Settings for suggestion-chip messages: every chip label sits in one comma-separated string, and
 * the message type is always the suggestion-chips one.
 */
package com.fenvolia.autovoice.nlp.json;

import com.fenvolia.assistant.query.Message;

/**
 * Suggestion chips, comma separated.
 */
public class InputNLPResponsesSuggestionChips extends InputNLPResponsesBase {
    private String suggestionChips;

    public String getSuggestionChips() {
        return suggestionChips;
    }

    @Override
    public String getMessageType() {
        return Message.TYPE_SUGGESTION_CHIPS;
    }
}

/*
 * Settings for plain text response messages, all held in one comma-separated string and typed as
 * Message.TYPE_TEXT.
 */
package com.fenvolia.autovoice.nlp.json;

import com.fenvolia.assistant.query.Message;

/**
 * Text responses, comma separated.
 */
public class InputNLPResponsesBasicResponse extends InputNLPResponsesBase {
    private String basicResponseTexts;

    public String getBasicResponseTexts() {
        return basicResponseTexts;
    }

    @Override
    public String getMessageType() {
        return Message.TYPE_TEXT;
    }
}

package com.fenvolia.autovoice.nlp.json;

import com.fenvolia.assistant.query.Message;

/**
 * Simple responses: display texts and the speeches that go with them, both comma separated.
 */
public class InputNLPResponsesSimpleResponse extends InputNLPResponsesBase {
    /**
     * For example, display texts "Hi,Bye" with speeches "Hello,Goodbye" give two responses.
     */
    private String displayTexts;
    private String speeches;

    public String getDisplayTexts() {
        return displayTexts;
    }

    public String getSpeeches() {
        return speeches;
    }

    @Override
    public String getMessageType() {
        return Message.TYPE_SIMPLE_RESPONSE;
    }
}

package com.fenvolia.autovoice.nlp.json;

import com.fenvolia.assistant.query.Message;

/**
 * A link-out suggestion: the name of the destination and its address.
 */
public class InputNLPResponsesLinkOutSuggestion extends InputNLPResponsesBase {
    private String linkOutTitle;
    /**
     * Null when left out, like the title. Both go into the same link-out message.
     */
    private String linkOutUrl;

    public String getLinkOutTitle() {
        return linkOutTitle;
    }

    public String getLinkOutUrl() {
        return linkOutUrl;
    }

    @Override
    public String getMessageType() {
        return Message.TYPE_LINK_OUT_CHIP;
    }
}

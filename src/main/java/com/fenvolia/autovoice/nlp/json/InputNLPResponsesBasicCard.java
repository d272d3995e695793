/*
 * Settings for a basic card message: six optional strings taken from the action's input, with the
 * message type fixed to the basic card type.
 */
package com.fenvolia.autovoice.nlp.json;

import com.fenvolia.assistant.query.Message;

/**
 * A basic card: title, subtitle, text, image and a web link with its title.
 */
public class InputNLPResponsesBasicCard extends InputNLPResponsesBase {
    private String basicCardTitle;
    private String basicCardSubtitle;
    private String basicCardText;
    private String basicCardImage;
    private String basicCardWeblinkTitle;
    /**
     * Spelled with a capital L, unlike basicCardWeblinkTitle; keep this in mind when renaming or
     * matching these fields.
     */
    private String basicCardWebLink;

    public String getBasicCardTitle() {
        return basicCardTitle;
    }

    public String getBasicCardSubtitle() {
        return basicCardSubtitle;
    }

    public String getBasicCardText() {
        return basicCardText;
    }

    public String getBasicCardImage() {
        return basicCardImage;
    }

    public String getBasicCardWeblinkTitle() {
        return basicCardWeblinkTitle;
    }

    public String getBasicCardWebLink() {
        return basicCardWebLink;
    }

    @Override
    public String getMessageType() {
        // Fixed, whichever fields are set.
        return Message.TYPE_BASIC_CARD;
    }
}

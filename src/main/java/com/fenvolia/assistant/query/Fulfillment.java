package com.fenvolia.assistant.query;

/**
 * The response of a matched intent: the text to say and its messages.
 */
public class Fulfillment {
    /**
     * Both fields stay null until set, and nothing here defaults them to empty.
     */
    private String speech;
    private Messages messages;

    public String getSpeech() {
        return speech;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }

    public Messages getMessages() {
        return messages;
    }

    public void setMessages(Messages messages) {
        this.messages = messages;
    }
}

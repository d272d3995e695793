/*
 * Holds the name and id of the intent a query matched, as plain fields with a getter and setter
 * each; both stay null until set.
 */
package com.fenvolia.assistant.query;

/**
 * Which intent a query matched.
 */
public class Metadata {
    private String intentName;
    private String intentId;

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }
}

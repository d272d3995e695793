/*
 * Holds the web address a button opens, an empty string until set.
 */
package com.fenvolia.assistant.webhook.toassistant;

/**
 * Opens a web address.
 */
public class OpenUrlAction {
    private String url = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

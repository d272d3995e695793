package com.fenvolia.assistant.webhook.toassistant;

/**
 * An image: its address and the text that describes it.
 */
public class Image {
    /**
     * Both start as empty strings rather than null. The setters store whatever they get.
     */
    private String url = "";
    private String accessibilityText = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAccessibilityText() {
        return accessibilityText;
    }

    public void setAccessibilityText(String accessibilityText) {
        this.accessibilityText = accessibilityText;
    }
}

/*
 * Pairs a basic-card button's title with the action that opens its web address; both start empty,
 * and each button owns a separate OpenUrlAction.
 */
package com.fenvolia.assistant.webhook.toassistant;

/**
 * A button of a basic card, opening a web address.
 */
public class Button {
    private String title = "";
    private OpenUrlAction openUrlAction = new OpenUrlAction();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OpenUrlAction getOpenUrlAction() {
        return openUrlAction;
    }

    public void setOpenUrlAction(OpenUrlAction openUrlAction) {
        this.openUrlAction = openUrlAction;
    }
}

package com.fenvolia.assistant.intent;

/**
 * An event that triggers an intent.
 */
public class Event {
    /**
     * The name is empty, not null, until one is set.
     */
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

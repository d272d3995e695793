/*
 * Holds the title of one suggestion chip, an empty string until set.
 */
package com.fenvolia.assistant.query.suggestionchips;

/**
 * A suggestion chip.
 */
public class SuggestionChip {
    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

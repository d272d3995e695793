/*
 * Describes one item of a list or carousel card: its title, description, image, the option key and
 * synonyms that pick it, and text to show and to speak. Every field starts as an empty string or a
 * fresh empty object, so getters return non-null values until a setter stores null.
 */
package com.fenvolia.assistant.query.select.list;

import com.fenvolia.assistant.query.select.OptionInfo;
import com.fenvolia.assistant.webhook.toassistant.Image;

/**
 * An item of a list or carousel card.
 */
public class ListItem {
    private String title = "";
    private String description = "";
    /**
     * Each item gets its own Image and OptionInfo, so changing one item's image through getImage
     * never touches another item.
     */
    private Image image = new Image();
    private OptionInfo optionInfo = new OptionInfo();
    /** Of the items of a simple-response message. */
    private String displayText = "";
    private String textToSpeech = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public OptionInfo getOptionInfo() {
        return optionInfo;
    }

    public void setOptionInfo(OptionInfo optionInfo) {
        this.optionInfo = optionInfo;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getTextToSpeech() {
        return textToSpeech;
    }

    public void setTextToSpeech(String textToSpeech) {
        this.textToSpeech = textToSpeech;
    }
}

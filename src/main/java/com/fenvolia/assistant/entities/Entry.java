package com.fenvolia.assistant.entities;

/**
 * One value of an entity type with the synonyms that stand for it.
 */
public class Entry {
    private String value = "";
    /**
     * This starts as an empty array, not null, so an entry without synonyms can be iterated.
     */
    private String[] synonyms = new String[0];

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String[] getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(String[] synonyms) {
        this.synonyms = synonyms;
    }

    /**
     * The text that stands for this entry in the entity's preview.
     */
    public String getPreview() {
        // The preview is the value alone, and synonyms never show in it.
        return value;
    }
}

package com.fenvolia.assistant.query.select;

/**
 * The key of a list or carousel item and the synonyms that select it.
 */
public class OptionInfo {
    /**
     * Both start empty rather than null. The setters store null as given.
     */
    private String key = "";
    private String[] synonyms = new String[0];

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String[] getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(String[] synonyms) {
        this.synonyms = synonyms;
    }
}

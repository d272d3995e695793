package com.fenvolia.autovoice.nlp.json;

/**
 * The result of a query as the device gets it.
 */
public class Result extends com.fenvolia.assistant.query.Result {
    /**
     * Where the text came from (e.g. the recognition source).
     */
    private String source;

    /**
     * Null until set.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

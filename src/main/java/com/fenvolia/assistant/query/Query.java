package com.fenvolia.assistant.query;

import com.fenvolia.assistant.Contexts;
import java.util.Locale;

/**
 * A text query for the agent, in a language, with the contexts to send along.
 */
public class Query {
    /**
     * This is null after the no-argument constructor. The other constructor and setQuery wrap one
     * text in an array of one.
     */
    private String[] query;
    /** The language code, the device's language unless set. */
    private String lang = Locale.getDefault().getLanguage();
    private Contexts contexts = new Contexts();
    private String timezone;
    private boolean resetContexts;

    public Query() {
    }

    public Query(String query) {
        this.query = new String[]{query};
    }

    public String[] getQuery() {
        return query;
    }

    /**
     * The text to send, as the one query.
     */
    public void setQuery(String query) {
        // This replaces any earlier text. A null query gives an array holding null.
        this.query = new String[]{query};
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public Contexts getContexts() {
        return contexts;
    }

    public void setContexts(Contexts contexts) {
        this.contexts = contexts;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public boolean isResetContexts() {
        return resetContexts;
    }

    /**
     * It returns this so the calls can be chained.
     */
    public Query setResetContexts(boolean resetContexts) {
        this.resetContexts = resetContexts;
        return this;
    }
}

/*
 * Holds one response of an intent: its action, the contexts it sets and its parameters and
 * messages. Messages are edited through the Messages list, whose setters replace messages of the
 * same type unless asked to add to them.
 */
package com.fenvolia.assistant.intent;

/**
 * What an intent does when it matches: its action, the contexts it sets, its parameters and messages.
 */
public class Response {
    private String action = "";
    private boolean resetContexts;
    /**
     * The lists start empty, so getMessages can be used at once to add messages without a null
     * check.
     */
    private AffectedContexts affectedContexts = new AffectedContexts();
    private Parameters parameters = new Parameters();
    private Messages messages = new Messages();

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isResetContexts() {
        return resetContexts;
    }

    public void setResetContexts(boolean resetContexts) {
        this.resetContexts = resetContexts;
    }

    public AffectedContexts getAffectedContexts() {
        return affectedContexts;
    }

    public void setAffectedContexts(AffectedContexts affectedContexts) {
        this.affectedContexts = affectedContexts;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public Messages getMessages() {
        return messages;
    }

    /**
     * Replacing the list drops every message the old one held; a null makes getMessages return
     * null.
     */
    public void setMessages(Messages messages) {
        this.messages = messages;
    }
}

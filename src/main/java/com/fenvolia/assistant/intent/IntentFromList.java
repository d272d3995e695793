/*
 * Carries an intent's id, name, actions and parameters as the intent list shows them, and exposes
 * the id through IHasId's getId.
 */
package com.fenvolia.assistant.intent;

import com.fenvolia.assistant.IHasId;

/**
 * An intent as the list of intents shows it.
 */
public class IntentFromList implements IHasId {
    /**
     * Every field starts null, unlike Intent's empty defaults, so callers check for null before
     * using any of them.
     */
    private String id;
    private String name;
    private String[] actions;
    private Parameters parameters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getActions() {
        return actions;
    }

    public void setActions(String[] actions) {
        this.actions = actions;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }
}

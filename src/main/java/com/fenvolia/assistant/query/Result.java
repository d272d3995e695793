/*
 * Carries the outcome of one query as plain mutable fields: the action name, whether it is
 * incomplete, the parameters, contexts, fulfillment, match score and the metadata naming the
 * intent. Every object field starts null and the score starts at 0 until a setter runs, so readers
 * must check for null before using any of them.
 */
package com.fenvolia.assistant.query;

import com.fenvolia.assistant.Contexts;
import com.fenvolia.assistant.ResultParameters;

/**
 * The result of a query: the matched intent, its action, parameters, contexts and response, and how
 * confident the match is.
 */
public class Result {
    private String action;
    /** Required parameters are missing. */
    private boolean actionIncomplete;
    private ResultParameters parameters;
    private Contexts contexts;
    private Fulfillment fulfillment;
    /**
     * Stays 0 until set, so a result whose score was never filled in looks the same as one scored
     * 0.
     */
    private float score;
    private Metadata metadata;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isActionIncomplete() {
        return actionIncomplete;
    }

    public void setActionIncomplete(boolean actionIncomplete) {
        this.actionIncomplete = actionIncomplete;
    }

    public ResultParameters getParameters() {
        return parameters;
    }

    public void setParameters(ResultParameters parameters) {
        this.parameters = parameters;
    }

    public Contexts getContexts() {
        return contexts;
    }

    public void setContexts(Contexts contexts) {
        this.contexts = contexts;
    }

    public Fulfillment getFulfillment() {
        return fulfillment;
    }

    public void setFulfillment(Fulfillment fulfillment) {
        this.fulfillment = fulfillment;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Null until set; the returned Metadata's getIntentName and getIntentId then give the matched
     * intent.
     */
    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }
}

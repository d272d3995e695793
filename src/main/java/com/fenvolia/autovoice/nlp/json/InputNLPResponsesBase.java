package com.fenvolia.autovoice.nlp.json;

/**
 * The settings of one message type of the "Natural Language Responses" action.
 */
public abstract class InputNLPResponsesBase {
    /**
     * DontChange leaves the type alone; Delete removes its messages before the settings are
     * applied; Change applies the settings.
     */
    public enum ActionForThisResponse {
        DontChange, Delete, Change
    }

    /**
     * DontChange by default, so a settings object the input never filled changes nothing.
     */
    private ActionForThisResponse actionForThisResponseEnum = ActionForThisResponse.DontChange;

    public ActionForThisResponse getActionForThisResponseEnum() {
        return actionForThisResponseEnum;
    }

    /**
     * The type of the messages these settings write (a com.fenvolia.assistant.query.Message type).
     */
    public abstract String getMessageType();
}

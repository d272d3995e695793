package com.fenvolia.autovoice.nlp;

import com.fenvolia.assistant.Contexts;

/**
 * The contexts sent along with each query. Dialogflow keeps the conversation's contexts in its
 * session (see Query.getSessionIdPref), so a query carries no extra ones.
 */
public class NlpContexts {
    /**
     * A new empty Contexts on each call, so no caller shares or changes another's.
     */
    public static Contexts getContexts() {
        return new Contexts();
    }
}

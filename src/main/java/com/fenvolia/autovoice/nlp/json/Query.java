package com.fenvolia.autovoice.nlp.json;

import android.content.Context;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Preferences;

import java.util.UUID;

/**
 * A query sent from this device.
 */
public class Query extends com.fenvolia.assistant.query.Query {
    /**
     * The preference key. Changing it makes every device start a new session and lose its
     * contexts.
     */
    private static final String PREF_SESSION_ID = "nlpv2SessionId";

    public Query() {
    }

    public Query(String query) {
        super(query);
    }

    /**
     * The session of this device: made once and kept in the preferences, so the contexts of one
     * query carry over to the next.
     */
    public static synchronized String getSessionIdPref() {
        // Synchronized so two first calls can't each make and store a different id.
        Context context = CommonApplication.getInstance();
        String sessionId = Preferences.getScreenPreference(context, PREF_SESSION_ID);
        // An empty stored value is treated like a missing one and replaced.
        if (sessionId == null || sessionId.isEmpty()) {
            sessionId = UUID.randomUUID().toString();
            Preferences.setScreenPreference(context, PREF_SESSION_ID, sessionId);
        }
        return sessionId;
    }
}

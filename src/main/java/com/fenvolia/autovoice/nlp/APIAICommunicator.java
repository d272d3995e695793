package com.fenvolia.autovoice.nlp;

import com.fenvolia.assistant.Contexts;
import com.fenvolia.assistant.StatusRoot;
import com.fenvolia.assistant.entities.Entities;
import com.fenvolia.assistant.entities.Entity;
import com.fenvolia.assistant.intent.Intent;
import com.fenvolia.assistant.query.Query;
import com.fenvolia.autovoice.nlp.json.IntentsFromList;
import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.tasker.ActionFireResult;

import java.io.IOException;
import java.util.Locale;

import app.dialogflow.DialogflowCommunicator;

/**
 * The natural-language back end: the agent's intents, entities and contexts, and queries.
 */
public abstract class APIAICommunicator {
    private static APIAICommunicator instance;

    /**
     * The intents of the last full listing; empty before the first one.
     */
    private IntentsFromList intentsCache = new IntentsFromList();

    /**
     * Synchronized so two threads can't each create a communicator. The first call fixes the
     * instance as a DialogflowCommunicator for the life of the process.
     */
    public static synchronized APIAICommunicator getInstance() {
        if (instance == null)
            instance = new DialogflowCommunicator();
        return instance;
    }

    public IntentsFromList getIntentsCache() {
        return intentsCache;
    }

    /**
     * Replaces the list as a whole. Whatever is set here is what getIntentsCache returns, null
     * included.
     */
    public void setIntentsCache(IntentsFromList intentsCache) {
        this.intentsCache = intentsCache;
    }

    /**
     * Null for a null id.
     */
    public abstract Intent getIntent(String id) throws IOException;

    public abstract IntentsFromList getIntents(boolean fromCache);

    public abstract StatusRoot createIntent(Intent intent);

    public abstract StatusRoot updateIntent(Intent intent);

    public abstract StatusRoot deleteIntent(String id);

    public abstract Entities getEntities();

    public abstract Entity getEntity(String id) throws IOException;

    public abstract StatusRoot createEntity(Entity entity);

    /**
     * Creates each entity, or updates the one with the same name.
     */
    public abstract StatusRoot createEntities(Entities entities);

    public abstract StatusRoot deleteEntity(String entityType);

    public abstract StatusRoot createContexts(Contexts contexts);

    public abstract StatusRoot deleteContext(String contextName);

    public abstract NLPResultRootDevice query(Query query);

    /**
     * Whether queries can be sent: a Dialogflow project is set up.
     */
    public static boolean isAvailable() {
        // Only a non-null project id is required.
        return DialogflowCommunicator.getProjectId() != null;
    }

    /**
     * The language queries are sent in: the device's.
     */
    public static String getLanguage() {
        // Only the language part of the default locale, e.g. "en" for en_US, without the country.
        return Locale.getDefault().getLanguage();
    }

    /**
     * The language code for a query; none given means the device's.
     */
    public static String toLanguageCode(String language) {
        // Both null and "" fall back to the device's language. Any other value passes through
        // unchanged, e.g. "de" stays "de".
        return language == null || language.isEmpty() ? getLanguage() : language;
    }

    /**
     * Whether a result's action goes on to the companion app (the "nlpFireCommands" setting).
     */
    public static boolean shouldFireCommands() {
        return Preferences.getScreenPreferenceBoolean(CommonApplication.getInstance(), "nlpFireCommands", false);
    }

    /**
     * Sends the result's action to the companion app and reports how it went.
     */
    public void fireCommand(NLPResultRootDevice result, Action<ActionFireResult> callback) {
        // Any exception, runtime ones included, goes to the callback as a failed ActionFireResult
        // instead of being thrown.
        try {
            result.sendAutoAppsCommand();
            callback.run(new ActionFireResult());
        } catch (Exception e) {
            callback.run(new ActionFireResult(e));
        }
    }

    /**
     * Runs the query in the background; the result or the error comes back on the main thread.
     */
    public void sendQuery(final Query query, final Action<NLPResultRootDevice> onResult, final Action<Throwable> onError) {
        // A new thread for each call, so several queries can run at once and query(Query) never
        // runs on the caller's thread.
        new Thread(() -> {
            try {
                NLPResultRootDevice result = query(query);
                // Both outcomes are posted, so neither callback ever runs on the worker thread.
                new MainThreadRunner().post(() -> onResult.run(result));
            } catch (Throwable e) {
                new MainThreadRunner().post(() -> onError.run(e));
            }
        }).start();
    }

    /**
     * Same as sendQuery.
     */
    public void query(Query query, Action<NLPResultRootDevice> onResult, Action<Throwable> onError) {
        sendQuery(query, onResult, onError);
    }
}

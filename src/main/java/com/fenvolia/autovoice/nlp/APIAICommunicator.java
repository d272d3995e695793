package com.fenvolia.autovoice.nlp;

import com.fenvolia.assistant.Contexts;
import com.fenvolia.assistant.StatusRoot;
import com.fenvolia.assistant.entities.Entities;
import com.fenvolia.assistant.entities.Entity;
import com.fenvolia.assistant.intent.Intent;
import com.fenvolia.assistant.query.Query;
import com.fenvolia.autovoice.nlp.json.IntentsFromList;
import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice;

import java.io.IOException;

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

    public static synchronized APIAICommunicator getInstance() {
        if (instance == null)
            instance = new DialogflowCommunicator();
        return instance;
    }

    public IntentsFromList getIntentsCache() {
        return intentsCache;
    }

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
}

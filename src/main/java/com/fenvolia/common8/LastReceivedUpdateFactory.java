package com.fenvolia.common8;

import android.content.Context;

import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the updates that asked the host to query their conditions, by the message id of that
 * request, so each query finds the update that caused it.
 */
public abstract class LastReceivedUpdateFactory<T, U extends LastReceivedUpdate<T>> {
    private static final int MAX_UPDATES = 20;
    private final Map<Integer, U> updates = new LinkedHashMap<Integer, U>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, U> eldest) {
            return size() > MAX_UPDATES;
        }
    };

    public abstract U instantiateLastUpdate(Context context, T update);

    /**
     * Creates the update (which requests the query) and keeps it under its message id.
     */
    public synchronized U setLastUpdate(Context context, T update) {
        U lastUpdate = instantiateLastUpdate(context, update);
        updates.put(lastUpdate.getMessageId(), lastUpdate);
        return lastUpdate;
    }

    /**
     * The update whose request made the host send this query; null for other queries.
     */
    public synchronized U getLastUpdate(IntentTaskerConditionPlugin plugin) {
        return updates.get(plugin.getMessageId());
    }
}

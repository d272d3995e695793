package com.fenvolia.common.tasker.dynamic;

import com.fenvolia.common.UtilGson;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.google.gson.Gson;

/**
 * The input of a dynamic action, read from the JSON the host's bundle carries; subclasses hold
 * its fields.
 */
public abstract class TaskerDynamicInput {
    /**
     * Transient so Gson neither reads nor writes it; fire sets it after parsing.
     */
    private transient IntentTaskerPlugin taskerIntent;

    public IntentTaskerPlugin getTaskerIntent() {
        return taskerIntent;
    }

    /**
     * Package-private so only this package can attach the plug-in.
     */
    void setTaskerIntent(IntentTaskerPlugin taskerIntent) {
        this.taskerIntent = taskerIntent;
    }

    /**
     * The Gson that reads this input's JSON.
     */
    protected Gson getGson() {
        // Subclasses override this when their fields need a differently configured Gson.
        return UtilGson.getGson();
    }
}

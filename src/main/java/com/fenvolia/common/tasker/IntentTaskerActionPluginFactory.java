package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the action plug-in a host intent is for.
 */
public abstract class IntentTaskerActionPluginFactory {
    /**
     * Set once by the constructor and protected, so subclasses' get can use it.
     */
    protected Context context;

    public IntentTaskerActionPluginFactory(Context context) {
        this.context = context;
    }

    /**
     * Null when the intent is for none of the app's actions.
     */
    public abstract IntentTaskerActionPlugin get(Intent intent);
}

package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the condition plug-in a host query is for.
 */
public abstract class IntentTaskerConditionPluginFactory {
    /**
     * Set once by the constructor and protected, so subclasses' get can use it.
     */
    protected Context context;

    public IntentTaskerConditionPluginFactory(Context context) {
        this.context = context;
    }

    /**
     * Null when the intent is for none of the app's conditions.
     */
    public abstract IntentTaskerConditionPlugin get(Intent intent);
}

package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * An action of the host: fire runs it with the settings of the host's bundle.
 */
public abstract class IntentTaskerActionPlugin extends IntentTaskerPlugin {
    /**
     * The settings come from the bundle of the host's intent.
     */
    public IntentTaskerActionPlugin(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * The settings come from the JSON saved in preferences under prefKey, and the intent is empty.
     */
    public IntentTaskerActionPlugin(Context context, String prefKey) {
        super(context, prefKey);
    }

    /**
     * Runs the action; variables it puts in varsAndValues go back to the host.
     */
    public abstract ActionFireResult fire(HashMap<String, String> varsAndValues);
}

package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * A condition of the host: the host queries it (with the message id of the request that made it
 * query, if any) and it answers whether it is satisfied.
 */
public abstract class IntentTaskerConditionPlugin extends IntentTaskerPlugin {
    /**
     * Conditions are built only from a host intent; there is no preferences constructor.
     */
    public IntentTaskerConditionPlugin(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * Whether the condition holds now; variables it puts in varsAndValues go back to the host.
     */
    public abstract boolean isSatisfied(HashMap<String, String> varsAndValues);
}

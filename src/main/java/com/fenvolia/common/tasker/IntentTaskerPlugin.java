package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

/**
 * A plug-in request from the automation host: the host's intent and the settings it carries.
 */
public abstract class IntentTaskerPlugin {
    private final Context context;
    private final Intent intent;

    public IntentTaskerPlugin(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public Context getContext() {
        return context;
    }

    public Intent getIntent() {
        return intent;
    }
}

package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.Advertisement;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the automation host the app plugs into.
 */
public class Util {
    public static final String HOST_PACKAGE = "net.dinglisch.android.taskerm";

    /**
     * Opens the host app, or its store page when it isn't installed.
     */
    public static void openTasker(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(HOST_PACKAGE);
        // The launch intent is null when the package isn't installed or has no launcher entry; the
        // store intent opens instead.
        context.startActivity(intent != null ? intent : Advertisement.getFullVersionFromMarketIntent(HOST_PACKAGE));
    }

    public static final String ACTION_SET_VARIABLES = "net.dinglisch.android.tasker.ACTION_SET_VARIABLES";

    /**
     * Hands the host global variables (names without %) to set.
     */
    public static void updateGlobalVars(Context context, HashMap<String, String> globalVars) {
        Bundle variables = new Bundle();
        for (Map.Entry<String, String> entry : globalVars.entrySet())
            variables.putString("%" + entry.getKey(), entry.getValue());
        // Addressed only to the host's package, unlike the other broadcasts of this package.
        context.sendBroadcast(new Intent(ACTION_SET_VARIABLES).setPackage(HOST_PACKAGE).putExtra(IntentTaskerPlugin.EXTRA_VARIABLES, variables));
    }
}

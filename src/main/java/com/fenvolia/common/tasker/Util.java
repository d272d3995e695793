package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.Advertisement;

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
        context.startActivity(intent != null ? intent : Advertisement.getFullVersionFromMarketIntent(HOST_PACKAGE));
    }
}

package com.fenvolia.log;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * The log screen; entries are kept in LogStorage under a tag.
 */
public class ActivityLogTabs extends Activity {
    public static final String DEFAULT_TAG = "General";

    public static void insertLog(Context context, String message) {
        insertLog(context, message, DEFAULT_TAG);
    }

    public static void insertLog(Context context, String message, String tag) {
        Log.v(tag, message);
        LogStorage.getInstance(context).insert(tag, message);
    }
}

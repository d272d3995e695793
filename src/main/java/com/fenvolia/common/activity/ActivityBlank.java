package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.AsyncActionTaskFuture;
import com.fenvolia.common.ThemeResources;
import com.fenvolia.common.Util;

/**
 * An empty screen that gives code running without an activity one to show dialogs from.
 */
public class ActivityBlank extends Activity {
    private static final String ACTION_CREATED = "com.fenvolia.common.activity.ActivityBlank.CREATED";
    private static final String EXTRA_THEME = "theme";
    /**
     * The newest created instance; cleared only by that same instance.
     */
    private static ActivityBlank current;

    /**
     * Starts the screen in the theme and blocks until it exists; must not run on the main thread.
     * The caller finishes it.
     */
    public static Activity startAndWait(Context context, int themeResId) {
        // Obtained before startActivity, so it already exists when onCreate reports
        // ACTION_CREATED.
        AsyncActionTaskFuture created = Util.getActionResultFuture(context, ACTION_CREATED);
        // NEW_TASK lets a non-activity context start the screen.
        context.startActivity(new Intent(context, ActivityBlank.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_THEME, themeResId));
        created.getNoExceptions();
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for it to apply; without the extra the blank
        // theme is used.
        setTheme(getIntent().getIntExtra(EXTRA_THEME, ThemeResources.blankActivity));
        super.onCreate(savedInstanceState);
        current = this;
        Util.reportAction(this, ACTION_CREATED);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced current, so only its own reference is
        // cleared.
        if (current == this)
            current = null;
        super.onDestroy();
    }
}

/*
 * Gates a single plug-in settings screen: subclasses supply the key, the lite state, the sentence
 * and the purchase route, and onCreate reads them once after the base screen is built. In the lite
 * version it raises a dialog whose first button opens the purchase screen; "Not Now" has no
 * listener, so it only closes the dialog.
 */
package com.fenvolia.common.billing;

import android.app.AlertDialog;
import android.os.Bundle;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

/**
 * A plug-in settings screen behind the licence: in the lite version it says so and offers the
 * full version; the settings stay editable.
 */
public abstract class PreferenceActivitySingleInAppFullVersion<TIntent extends IntentTaskerPlugin> extends PreferenceActivitySingle<TIntent> {
    protected abstract String getPublicKey();

    public abstract String getFullVersionSentence();

    protected abstract boolean isLiteNoTrial();

    protected abstract boolean isLite();

    public abstract void isLiteWithCheck(Action<Boolean> action);

    protected abstract boolean shouldPurchaseThroughAutoApps();

    protected abstract void notifyException(Throwable ex);

    protected abstract String getSeparateFullVersionPackageName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check comes after super.onCreate, so the dialog lies over the already built
        // settings, and closing it leaves them usable.
        if (isLite()) {
            new AlertDialog.Builder(this).setTitle("Lite Version").setMessage(getFullVersionSentence())
                    .setPositiveButton("Get Full Version", (dialog, which) -> ActivityBuyFullVersion.startBuyFullVersionActivity(this, getPublicKey(), shouldPurchaseThroughAutoApps()))
                    .setNegativeButton("Not Now", null)
                    .show();
        }
    }
}

/*
 * Carries the purchase choice between screens: the dialog either starts this activity or opens the
 * store listing of the separate app, and the activity reads its key and route back from intent
 * extras. On creation it shows a waiting text, then either shows the lite result at once (no key,
 * or the companion route) or asks the licence check and shows its answer. Every result is also
 * written to the log under "Purchase".
 */
package com.fenvolia.common.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvolia.common.Advertisement;
import com.fenvolia.log.ActivityLogTabs;

/**
 * Buys the full version: through in-app billing with the app's public key, or through the
 * companion app. It shows whether the purchase went through; without billing the app stays lite.
 */
public class ActivityBuyFullVersion extends Activity {
    private static final String EXTRA_PUBLIC_KEY = "publicKey";
    private static final String EXTRA_THROUGH_AUTOAPPS = "throughAutoApps";

    /**
     * The new-task flag lets callers start it from a context that is not an activity, such as a
     * service.
     */
    public static Intent getBuyFullVersionActivityIntent(Context context, String publicKey, boolean offerTrial, int trialDays, boolean throughAutoApps) {
        return new Intent(context, ActivityBuyFullVersion.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_PUBLIC_KEY, publicKey)
                .putExtra(EXTRA_THROUGH_AUTOAPPS, throughAutoApps);
    }

    public static void startBuyFullVersionActivity(Context context, String publicKey, boolean throughAutoApps) {
        context.startActivity(getBuyFullVersionActivityIntent(context, publicKey, false, 0, throughAutoApps));
    }

    /**
     * Lets the user choose between buying inside this app and getting the separate full version
     * from the store; with offerTrial the message mentions the trial.
     */
    public static void showDialogInAppOrSeparate(final Activity activity, final String fullVersionPackage, final String publicKey, boolean offerTrial, int trialDays, final boolean throughAutoApps) {
        String message = "Unlock the full version in this app, or get the separate full version app.";
        // With offerTrial true and trialDays 7, the message gains "You can also start a 7 day
        // trial from the main screen." after a blank line.
        if (offerTrial)
            message += "\n\nYou can also start a " + trialDays + " day trial from the main screen.";
        new AlertDialog.Builder(activity).setTitle("Get Full Version").setMessage(message)
                .setPositiveButton("In this app", (dialog, which) -> startBuyFullVersionActivity(activity, publicKey, throughAutoApps))
                .setNegativeButton("Separate app", (dialog, which) -> activity.startActivity(Advertisement.getFullVersionFromMarketIntent(fullVersionPackage)))
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView status = new TextView(this);
        status.setPadding(32, 32, 32, 32);
        status.setText("Checking your purchase...");
        setContentView(status);
        String publicKey = getIntent().getStringExtra(EXTRA_PUBLIC_KEY);
        // A missing key or the companion route skips the check and passes isLite true, so the
        // screen reports the purchase as unavailable and the app stays lite.
        if (publicKey == null || getIntent().getBooleanExtra(EXTRA_THROUGH_AUTOAPPS, false)) {
            showResult(status, true);
            return;
        }
        // The check answers through a callback; runOnUiThread puts the text update on the main
        // thread, whichever thread the answer arrives on.
        Util.isLiteWithCheck(this, publicKey, isLite -> runOnUiThread(() -> showResult(status, isLite)));
    }

    private void showResult(TextView status, boolean isLite) {
        String text = isLite ? "The purchase isn't available right now, so the app stays in its lite version." : "Full version unlocked. Thank you!";
        ActivityLogTabs.insertLog(this, text, "Purchase");
        status.setText(text);
    }
}

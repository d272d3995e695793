package com.fenvolia.common8.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.os.Bundle;

import com.fenvolia.common.Util;

/**
 * Asks the user to unlock the screen, then sends the notification action it was handed.
 */
public class ActivityRunIntentWithUnlockedScreen extends Activity {
    public static final String EXTRA_INTENT_TO_RUN = "com.example.EXTRA_INTENT_TO_RUN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PendingIntent toRun = getIntent().getParcelableExtra(EXTRA_INTENT_TO_RUN);
        KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
        if (keyguardManager == null || !keyguardManager.isKeyguardLocked()) {
            send(toRun);
            return;
        }
        keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissSucceeded() {
                send(toRun);
            }

            @Override
            public void onDismissCancelled() {
                finish();
            }

            @Override
            public void onDismissError() {
                finish();
            }
        });
    }

    private void send(PendingIntent toRun) {
        try {
            if (toRun != null)
                toRun.send();
        } catch (PendingIntent.CanceledException e) {
            Util.logException(e);
        }
        finish();
    }
}

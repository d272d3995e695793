package com.fenvolia.common8;

import android.app.Activity;
import android.companion.CompanionDeviceManager;
import android.content.IntentSender;

import com.fenvolia.reactive.rx.util.DialogRx;

import dialogs.ProgressIndicator;

/**
 * Shows the system's device chooser once devices were found, so the user can associate one and
 * let the app manage its notification channels.
 */
public class AssociationCallback extends CompanionDeviceManager.Callback {
    private final ProgressIndicator progress;
    private final Activity activity;

    public AssociationCallback(ProgressIndicator progress, Activity activity) {
        this.progress = progress;
        this.activity = activity;
    }

    @Override
    public void onDeviceFound(IntentSender chooserLauncher) {
        progress.dismiss();
        try {
            activity.startIntentSenderForResult(chooserLauncher, NotificationInfo.REQUEST_CODE_ASSOCIATE, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            DialogRx.showError(e);
        }
    }

    @Override
    public void onFailure(CharSequence error) {
        progress.dismiss();
        DialogRx.showError(new RuntimeException(String.valueOf(error)));
    }
}

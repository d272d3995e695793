package com.fenvolia.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Runs onReceived for each local broadcast of the action while the activity is in front: the
 * activity calls onResume and onPause from its own.
 */
public class LocalBroadcastManagerActivity {
    private final Activity activity;
    private final String action;
    private final BroadcastReceiver receiver;

    public LocalBroadcastManagerActivity(Activity activity, String action, final Runnable onReceived) {
        this.activity = activity;
        this.action = action;
        // One receiver lives as long as the object, so onPause unregisters exactly what onResume
        // registered.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // LocalBroadcastManager delivers on the main thread, so onReceived runs there.
                onReceived.run();
            }
        };
    }

    public void onResume() {
        // Broadcasts sent while the receiver is unregistered are lost; they are not delivered on
        // the next resume.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(action));
    }

    public void onPause() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
}

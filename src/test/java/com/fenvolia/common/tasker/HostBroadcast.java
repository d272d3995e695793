package com.fenvolia.common.tasker;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sends a fire or query intent as the host does (ordered, on the main looper) and waits for the plug-in's answer. */
public class HostBroadcast {
    /**
     * Stays RESULT_CONDITION_UNKNOWN until an answer arrives or when the plug-in sets no code.
     */
    public int resultCode = IntentTaskerPlugin.RESULT_CONDITION_UNKNOWN;
    public Bundle variables;
    /**
     * Set by the final receiver and read by await's loop.
     */
    private volatile boolean answered;

    public static HostBroadcast send(Intent intent) {
        return start(intent).await();
    }

    /** Sends without waiting; await() then waits for the answer. */
    public static HostBroadcast start(Intent intent) {
        HostBroadcast host = new HostBroadcast();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                host.resultCode = getResultCode();
                // getResultExtras(true) creates an empty bundle when none was set, so a missing
                // answer leaves variables null instead of throwing.
                host.variables = getResultExtras(true).getBundle(IntentTaskerPlugin.EXTRA_VARIABLES);
                host.answered = true;
            }
        }, null, IntentTaskerPlugin.RESULT_CONDITION_UNKNOWN, null, null);
        return host;
    }

    public HostBroadcast await() {
        // Runs the looper every 5 ms for up to 20 s. On timeout, the fields keep their defaults.
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (answered)
                break;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early with whatever was received.
                break;
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** Opens a plug-in's edit screen as the host does (EDIT_SETTING or EDIT_CONDITION). */
    public static <T extends PreferenceActivity> T openScreen(Class<T> screen, String editAction) {
        return Robolectric.buildActivity(screen, new Intent(editAction)).setup().get();
    }

    /** Closes the screen; the host's fire or query intent then carries the bundle it handed back. */
    public static Intent closeScreen(PreferenceActivity screen, String hostAction) {
        screen.finish();
        // The screen must have set a result intent before finishing, or this throws.
        return new Intent(hostAction).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, shadowOf(screen).getResultIntent().getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE));
    }

    public boolean satisfied() {
        return resultCode == IntentTaskerPlugin.RESULT_CONDITION_SATISFIED;
    }

    public String variable(String name) {
        return variables == null ? null : variables.getString(name);
    }
}

package com.fenvolia.common.tasker;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/** Sends a fire or query intent as the host does (ordered, on the main looper) and waits for the plug-in's answer. */
public class HostBroadcast {
    public int resultCode = IntentTaskerPlugin.RESULT_CONDITION_UNKNOWN;
    public Bundle variables;
    private volatile boolean answered;

    public static HostBroadcast send(Intent intent) {
        HostBroadcast host = new HostBroadcast();
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent received) {
                host.resultCode = getResultCode();
                host.variables = getResultExtras(true).getBundle(IntentTaskerPlugin.EXTRA_VARIABLES);
                host.answered = true;
            }
        }, null, IntentTaskerPlugin.RESULT_CONDITION_UNKNOWN, null, null);
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (host.answered)
                break;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            }
        } while (System.currentTimeMillis() < end);
        return host;
    }

    public boolean satisfied() {
        return resultCode == IntentTaskerPlugin.RESULT_CONDITION_SATISFIED;
    }

    public String variable(String name) {
        return variables == null ? null : variables.getString(name);
    }
}

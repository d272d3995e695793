package com.fenvolia.common.tasker;

import android.content.BroadcastReceiver;

/**
 * The receiver of the automation host's plug-in intents.
 */
public abstract class BroadcastReceiverTasker extends BroadcastReceiver {
}

package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

/**
 * Commands of the companion app's (AutoApps) command system.
 */
public class Command {
    // The companion app's send-command request (autoapps.BroadcastReceiverAutoAppsActionSendCommand)
    public static final String ACTION_COMMAND = "com.fenvolia.autoapps.ACTION_SEND_COMMAND";
    /**
     * The extra key under which the companion app reads the command text.
     */
    public static final String EXTRA_COMMAND = "com.fenvolia.autoapps.EXTRA_COMMAND";

    /**
     * Broadcasts the command, e.g. "lights=:=on=:=kitchen", to the companion app.
     */
    public static void sendCommandToAutoApps(Context context, String command) {
        // No package is set, so every receiver registered for ACTION_COMMAND gets the broadcast;
        // the command string is sent exactly as passed.
        context.sendBroadcast(new Intent(ACTION_COMMAND).putExtra(EXTRA_COMMAND, command));
    }
}

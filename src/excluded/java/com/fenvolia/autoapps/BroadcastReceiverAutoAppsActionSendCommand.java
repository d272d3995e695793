/*
 * Defines the send-command broadcast action: it names its intent action, puts the command from its
 * request arguments into that intent as one extra, and reports its direction as AppToAutoApps.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverAutoAppsActionSendCommand extends
		BroadcastReceiverAutoAppsAction<BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand> {

	public BroadcastReceiverAutoAppsActionSendCommand(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "com.fenvolia.autoapps.ACTION_SEND_COMMAND";
	}

	@Override
	public void fillRequestIntent(Intent intent, BroadcastReceiverAutoAppsActionRequestArgumentsSendCommand requestArguments) {
		// A null command is stored as a null extra, so the intent is still filled.
		intent.putExtra("com.fenvolia.autoapps.EXTRA_COMMAND", requestArguments.command);
	}

	@Override
	protected void executeSpecific(Intent intent) {

	}

	@Override
	protected com.fenvolia.autoapps.BroadcastReceiverAutoAppsAction.Direction getDirection() {
		return Direction.AppToAutoApps;
	}
}

/*
 * Bundles a notification action's remote inputs, extras and content intent into public fields for
 * later use.
 */
package com.fenvolia.common8;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.os.Bundle;

public class RemoteInputArgs extends StoredNotificationActionBaseArgs {
	public RemoteInputArgs(RemoteInput[] remoteInputs, Bundle extras, PendingIntent contentIntent) {
		super();
		this.remoteInputs = remoteInputs;
		this.extras = extras;
		this.contentIntent = contentIntent;
	}

	public RemoteInput[] remoteInputs;
	public Bundle extras;
	public PendingIntent contentIntent;
}

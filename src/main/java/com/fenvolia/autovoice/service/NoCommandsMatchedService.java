package com.fenvolia.autovoice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvolia.autovoice.activity.ActivityConfigNoCommandsMatched;
import com.fenvolia.autovoice.activity.ActivityConfigNoCommandsMatchedEvent;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * Started with each recognized speech: after the "Recognized" conditions had time to be queried,
 * asks the host to query the "No Commands Matched" ones.
 */
public class NoCommandsMatchedService extends Service {
	/**
	 * The three seconds the "Recognized" conditions get to be queried first.
	 */
	private static final int DELAY_MS = 3000;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Util.postDelayed(DELAY_MS, new Runnable() {
			@Override
			public void run() {
				IntentTaskerPlugin.RequestQuerySetOk(NoCommandsMatchedService.this, ActivityConfigNoCommandsMatched.class);
				IntentTaskerPlugin.RequestQuerySetOk(NoCommandsMatchedService.this, ActivityConfigNoCommandsMatchedEvent.class);
				// stopSelf(startId) stops only if no later start has come in, so every recognized
				// speech gets its own delayed query before the service ends.
				stopSelf(startId);
			}
		}, true);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

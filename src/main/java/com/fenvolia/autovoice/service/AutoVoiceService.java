/*
 * Starts Bluetooth SCO audio on each start command and stops it on destroy; each start also passes
 * true to UtilAutoVoice.setHeadsetSoundRedirectStatus.
 */
package com.fenvolia.autovoice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

import com.fenvolia.autovoice.UtilAutoVoice;

/**
 * Routes the sound through the Bluetooth headset while it runs.
 */
public class AutoVoiceService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).startBluetoothSco();
		UtilAutoVoice.setHeadsetSoundRedirectStatus(this, true);
		// Sticky: if the system kills the service, it is recreated and SCO is started again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).stopBluetoothSco();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

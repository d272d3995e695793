package com.fenvolia.autovoice.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.fenvolia.autovoice.ConstantsAutoVoice;
import com.fenvolia.autovoice.NoiseReadings;
import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.autovoice.activity.ActivityConfigReceiveAmbientNoise;
import com.fenvolia.autovoice.intent.IntentGetAmbient;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common8.NotificationInfo;

import java.util.LinkedList;

/**
 * While ambient noise is on, reads the microphone's level every second, logs it under "Noise",
 * keeps the recent readings and asks the host to query the "Ambient Noise" condition.
 * ACTION_AMBIENT_STOP stops it. While it reads it shows the persistent notification the settings
 * describe, if any.
 */
public class AutoVoiceAmbientService extends Service {
	/**
	 * The sample rate in Hz for every reading. The buffer size below is the minimum for this rate
	 * with mono 16-bit input.
	 */
	private static final int RATE = 8000;
	/**
	 * Readings kept for getNoiseReadings, at a pace of one per loop of a read plus a one-second
	 * sleep.
	 */
	private static final int MAX_READINGS = 10;
	private static final String NOTIFICATION_ID = "ambient";
	/**
	 * Static so getNoiseReadings can be called without the service. Every access locks on it
	 * because the reading thread writes to it.
	 */
	private static final LinkedList<String> readings = new LinkedList<String>();
	private BroadcastReceiver stopReceiver;
	/**
	 * Volatile so the reading thread sees onDestroy's stop without a lock. The thread still
	 * finishes its current pass, a read and a sleep of up to one second, before it ends.
	 */
	private volatile boolean stopped;

	public static void startService(Context context, IntentGetAmbient intent) {
		context.startService(new Intent(context, AutoVoiceAmbientService.class).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, intent.getBundle()));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start, repeats included, only refreshes the notification. The reading thread is
		// started once, in onCreate.
		UtilAutoVoice.showPersistentNotification(this, new IntentGetAmbient(this, intent), NOTIFICATION_ID);
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver is kept so onDestroy can unsubscribe it. A stop broadcast calls stopSelf,
		// and onDestroy then ends the loop.
		Util.subscribeToActionNoUnsubscribe(this, ConstantsAutoVoice.ACTION_AMBIENT_STOP, receiver -> stopReceiver = receiver, extras -> stopSelf());
		new Thread(() -> {
			while (!stopped) {
				String level = Integer.toString(readNoiseLevel());
				synchronized (readings) {
					readings.add(level);
					// Drops the oldest once there are 11, so at most MAX_READINGS are kept.
					if (readings.size() > MAX_READINGS) readings.removeFirst();
				}
				UtilAutoVoice.insertLogAmbient(this, level);
				// Each reading asks the host to query the condition, about once a second.
				IntentTaskerPlugin.RequestQuerySetOk(this, ActivityConfigReceiveAmbientNoise.class);
				Util.sleep(1000);
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		stopped = true;
		Util.unsubscribeToAction(this, stopReceiver);
		NotificationInfo.cancelNotification(this, NOTIFICATION_ID);
		synchronized (readings) {
			// Cleared so getNoiseReadings returns null once the service is stopped.
			readings.clear();
		}
		super.onDestroy();
	}

	/**
	 * The last level read and the recent ones, oldest first; null while nothing is read.
	 */
	public static NoiseReadings getNoiseReadings() {
		synchronized (readings) {
			if (readings.isEmpty()) return null;
			NoiseReadings noiseReadings = new NoiseReadings();
			noiseReadings.setCurrentLevel(readings.getLast());
			noiseReadings.setReadings(readings.toArray(new String[readings.size()]));
			return noiseReadings;
		}
	}

	/**
	 * Reads the microphone once: the loudest sample in dB below full scale, from 0 down to -70
	 * (silence).
	 */
	public static int readNoiseLevel() {
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		// The size is in bytes and each 16-bit sample takes two, so the buffer holds half as many
		// shorts.
		short[] buffer = new short[size / 2];
		record.startRecording();
		int read = record.read(buffer, 0, buffer.length);
		record.stop();
		record.release();
		// Starts at 1 so log10 never sees 0. Silence gives 20*log10(1/32767) ≈ -90, which is
		// clamped to -70. A failed read (negative count) also yields -70.
		int max = 1;
		for (int i = 0; i < read; i++) max = Math.max(max, Math.abs(buffer[i]));
		// For example, a peak of 3277 gives 20*log10(0.1) = -20, and a full-scale peak gives 0.
		return (int) Math.max(-70, Math.round(20 * Math.log10(max / 32767.0)));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

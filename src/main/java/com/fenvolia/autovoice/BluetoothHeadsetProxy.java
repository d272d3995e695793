/*
 * Finds the first connected Bluetooth headset, listens for its audio (SCO) state and asks it to
 * start voice recognition, reporting each step through abstract callbacks a subclass fills in.
 * connect binds the headset profile asynchronously; the listener then stores the headset and
 * device and registers the audio receiver. disconnect undoes this, and its null checks let it run
 * more than once.
 */
package com.fenvolia.autovoice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/**
 * Routes audio to the first connected Bluetooth headset (SCO) by starting its voice recognition,
 * and reports how that goes.
 */
public abstract class BluetoothHeadsetProxy {
	private final Context context;
	private BluetoothAdapter adapter;
	private BluetoothHeadset headset;
	private BluetoothDevice device;
	private BroadcastReceiver audioStateReceiver;

	public BluetoothHeadsetProxy(Context context) {
		this.context = context;
	}

	public abstract void onNoHeadset();

	public abstract void onHeadsetConnected();

	public abstract void onHeadsetDisconnected();

	public abstract void onScoConnected();

	public abstract void onScoDisconnected();

	/**
	 * Gets the headset profile; with no connected headset, onNoHeadset runs.
	 */
	public void connect() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		// getProfileProxy returns false when the profile cannot be bound; that, or no adapter at
		// all, reports onNoHeadset at once instead of from the listener.
		if (adapter == null || !adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				headset = (BluetoothHeadset) proxy;
				List<BluetoothDevice> devices = headset.getConnectedDevices();
				if (devices.isEmpty()) {
					onNoHeadset();
					return;
				}
				device = devices.get(0);
				audioStateReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
						if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) onScoConnected();
						else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) onScoDisconnected();
					}
				};
				context.registerReceiver(audioStateReceiver, new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
				onHeadsetConnected();
				// If the headset refuses to start voice recognition, onScoConnected still fires,
				// so the subclass is not left waiting for an audio broadcast.
				if (!headset.startVoiceRecognition(device)) onScoConnected();
			}

			@Override
			public void onServiceDisconnected(int profile) {
				headset = null;
			}
		}, BluetoothProfile.HEADSET)) {
			onNoHeadset();
		}
	}

	/**
	 * Ends the headset's voice recognition (which releases SCO) and lets go of the profile.
	 */
	public void disconnect() {
		// Nulling the receiver after unregistering keeps a second disconnect from unregistering it
		// again, which Android rejects with an exception.
		if (audioStateReceiver != null) {
			context.unregisterReceiver(audioStateReceiver);
			audioStateReceiver = null;
		}
		if (headset != null) {
			if (device != null) headset.stopVoiceRecognition(device);
			adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
			headset = null;
			onHeadsetDisconnected();
		}
	}
}

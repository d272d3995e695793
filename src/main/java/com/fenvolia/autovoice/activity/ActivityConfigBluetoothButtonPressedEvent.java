/*
 * Configures the event form of the Bluetooth button pressed plug-in, wrapping the host's intent in
 * an IntentBluetoothButtonPressedEvent and showing the R.xml.config_no_settings screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentBluetoothButtonPressedEvent;

public class ActivityConfigBluetoothButtonPressedEvent extends ActivityConfigAutoVoiceBase<IntentBluetoothButtonPressedEvent> {
	@Override
	protected IntentBluetoothButtonPressedEvent createTaskerIntent(Intent intent) {
		return new IntentBluetoothButtonPressedEvent(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_no_settings;
	}
}

/*
 * Configures the Bluetooth button pressed plug-in: it wraps the host's intent in an
 * IntentBluetoothButtonPressed and shows the R.xml.config_no_settings preference screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentBluetoothButtonPressed;

public class ActivityConfigBluetoothButtonPressed extends ActivityConfigAutoVoiceBase<IntentBluetoothButtonPressed> {
	@Override
	protected IntentBluetoothButtonPressed createTaskerIntent(Intent intent) {
		return new IntentBluetoothButtonPressed(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_no_settings;
	}
}

/*
 * Configures the secondary Bluetooth button pressed plug-in: the host's intent becomes an
 * IntentBluetoothButtonPressedSecondary, edited on the R.xml.config_no_settings preference screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentBluetoothButtonPressedSecondary;

public class ActivityConfigBluetoothButtonPressedSecondary extends ActivityConfigAutoVoiceBase<IntentBluetoothButtonPressedSecondary> {
	@Override
	protected IntentBluetoothButtonPressedSecondary createTaskerIntent(Intent intent) {
		return new IntentBluetoothButtonPressedSecondary(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_no_settings;
	}
}

/*
 * Configures the event form of the secondary Bluetooth button pressed plug-in, wrapping the host's
 * intent in an IntentBluetoothButtonPressedSecondaryEvent and showing the R.xml.config_no_settings
 * preference screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentBluetoothButtonPressedSecondaryEvent;

public class ActivityConfigBluetoothButtonPressedSecondaryEvent extends ActivityConfigAutoVoiceBase<IntentBluetoothButtonPressedSecondaryEvent> {
	@Override
	protected IntentBluetoothButtonPressedSecondaryEvent createTaskerIntent(Intent intent) {
		return new IntentBluetoothButtonPressedSecondaryEvent(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_no_settings;
	}
}

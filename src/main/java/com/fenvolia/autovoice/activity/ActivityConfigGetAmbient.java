/*
 * Configures the ambient-listening action on the shared background-audio screen: it wraps the
 * host's intent in an IntentGetAmbient, shows R.xml.config_get_ambient and names the notification
 * icon's temporary file "ambientnotificationicon".
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentGetAmbient;

public class ActivityConfigGetAmbient extends ActivityConfigGetBackgroundAudioBase<IntentGetAmbient> {
	@Override
	protected IntentGetAmbient createTaskerIntent(Intent intent) {
		return new IntentGetAmbient(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_get_ambient;
	}

	@Override
	protected String getIconTempFileName() {
		return "ambientnotificationicon";
	}
}

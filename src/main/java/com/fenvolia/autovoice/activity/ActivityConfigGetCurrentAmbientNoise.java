/*
 * Configures the current ambient noise plug-in, wrapping the host's intent in an
 * IntentGetCurrentAmbientNoise and showing the R.xml.config_no_settings preference screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentGetCurrentAmbientNoise;

public class ActivityConfigGetCurrentAmbientNoise extends ActivityConfigAutoVoiceBase<IntentGetCurrentAmbientNoise> {
	@Override
	protected IntentGetCurrentAmbientNoise createTaskerIntent(Intent intent) {
		return new IntentGetCurrentAmbientNoise(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_no_settings;
	}
}

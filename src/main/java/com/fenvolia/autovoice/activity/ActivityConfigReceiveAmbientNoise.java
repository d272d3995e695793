/*
 * Configuration screen for the ambient noise condition: it wraps the incoming intent in an
 * IntentReceiveAmbientNoise and shows the config_receive_ambient_noise preference screen, where
 * min and max are set.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentReceiveAmbientNoise;

public class ActivityConfigReceiveAmbientNoise extends ActivityConfigAutoVoiceBase<IntentReceiveAmbientNoise> {
	@Override
	protected IntentReceiveAmbientNoise createTaskerIntent(Intent intent) {
		return new IntentReceiveAmbientNoise(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_receive_ambient_noise;
	}
}

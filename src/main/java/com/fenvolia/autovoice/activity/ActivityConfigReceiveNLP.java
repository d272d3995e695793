/*
 * Configuration screen for the natural-language command condition: it wraps the incoming intent in
 * an IntentReceiveNLP and points to the config_no_settings preference resource.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentReceiveNLP;

public class ActivityConfigReceiveNLP extends ActivityConfigAutoVoiceBase<IntentReceiveNLP> {
	@Override
	protected IntentReceiveNLP createTaskerIntent(Intent intent) {
		return new IntentReceiveNLP(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_no_settings;
	}
}

/*
 * Configuration screen for the "Recognized" condition: it wraps the incoming intent in an
 * IntentReceiveVoice and shows the config_receive_voice preference screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentReceiveVoice;

public class ActivityConfigReceiveVoice extends ActivityConfigAutoVoiceBase<IntentReceiveVoice> {
	@Override
	protected IntentReceiveVoice createTaskerIntent(Intent intent) {
		return new IntentReceiveVoice(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_receive_voice;
	}
}

/*
 * Configuration screen for the event form of "Recognized": it shares config_receive_voice with the
 * condition form and differs only in building an IntentReceiveVoiceEvent.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceEvent;

public class ActivityConfigReceiveVoiceEvent extends ActivityConfigAutoVoiceBase<IntentReceiveVoiceEvent> {
	@Override
	protected IntentReceiveVoiceEvent createTaskerIntent(Intent intent) {
		return new IntentReceiveVoiceEvent(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_receive_voice;
	}
}

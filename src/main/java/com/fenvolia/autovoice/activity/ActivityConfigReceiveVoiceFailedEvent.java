/*
 * Configuration screen for the event form of recognition failure: it shares
 * config_receive_voice_failed with the condition form and differs only in building an
 * IntentReceiveVoiceFailedEvent.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceFailedEvent;

public class ActivityConfigReceiveVoiceFailedEvent extends ActivityConfigAutoVoiceBase<IntentReceiveVoiceFailedEvent> {
	@Override
	protected IntentReceiveVoiceFailedEvent createTaskerIntent(Intent intent) {
		return new IntentReceiveVoiceFailedEvent(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_receive_voice_failed;
	}
}

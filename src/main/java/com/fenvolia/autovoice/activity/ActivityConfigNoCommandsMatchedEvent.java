/*
 * Configuration screen for the event form of "No Commands Matched": it uses the same
 * config_no_commands_matched screen as the condition form and differs only in the intent type it
 * builds.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentNoCommandsMatchedEvent;

public class ActivityConfigNoCommandsMatchedEvent extends ActivityConfigAutoVoiceBase<IntentNoCommandsMatchedEvent> {
	@Override
	protected IntentNoCommandsMatchedEvent createTaskerIntent(Intent intent) {
		return new IntentNoCommandsMatchedEvent(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_no_commands_matched;
	}
}

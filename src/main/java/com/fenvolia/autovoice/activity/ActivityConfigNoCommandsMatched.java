/*
 * Configuration screen for the "No Commands Matched" condition: it wraps the incoming intent in an
 * IntentNoCommandsMatched and shows the config_no_commands_matched preference screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentNoCommandsMatched;

public class ActivityConfigNoCommandsMatched extends ActivityConfigAutoVoiceBase<IntentNoCommandsMatched> {
	@Override
	protected IntentNoCommandsMatched createTaskerIntent(Intent intent) {
		return new IntentNoCommandsMatched(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_no_commands_matched;
	}
}

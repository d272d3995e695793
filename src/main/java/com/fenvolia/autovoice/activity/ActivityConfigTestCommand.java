/*
 * Configuration screen for the test-command action: it wraps the incoming intent in an
 * IntentTestCommand and shows the config_test_command preference screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentTestCommand;

public class ActivityConfigTestCommand extends ActivityConfigAutoVoiceBase<IntentTestCommand> {
	@Override
	protected IntentTestCommand createTaskerIntent(Intent intent) {
		return new IntentTestCommand(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_test_command;
	}
}

/*
 * Configuration screen for the set-last-command-id action: it wraps the incoming intent in an
 * IntentSetLastCommandId and shows the config_set_last_command_id preference screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentSetLastCommandId;

public class ActivityConfigSetLastCommandId extends ActivityConfigAutoVoiceBase<IntentSetLastCommandId> {
	@Override
	protected IntentSetLastCommandId createTaskerIntent(Intent intent) {
		return new IntentSetLastCommandId(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_set_last_command_id;
	}
}

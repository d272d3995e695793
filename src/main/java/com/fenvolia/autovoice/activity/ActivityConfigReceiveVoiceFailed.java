/*
 * Configuration screen for the recognition-failed condition: it wraps the incoming intent in an
 * IntentReceiveVoiceFailed and shows the config_receive_voice_failed preference screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceFailed;

public class ActivityConfigReceiveVoiceFailed extends ActivityConfigAutoVoiceBase<IntentReceiveVoiceFailed> {
	@Override
	protected IntentReceiveVoiceFailed createTaskerIntent(Intent intent) {
		return new IntentReceiveVoiceFailed(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_receive_voice_failed;
	}
}

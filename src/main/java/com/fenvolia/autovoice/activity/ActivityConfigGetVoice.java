/*
 * Configures the voice action on the shared get-voice screen, wrapping the host's intent in an
 * IntentGetVoice and showing R.xml.config_get_voice.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentGetVoice;

public class ActivityConfigGetVoice extends ActivityConfigGetVoiceBase<IntentGetVoice> {
	@Override
	protected IntentGetVoice createTaskerIntent(Intent intent) {
		return new IntentGetVoice(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_get_voice;
	}
}

/*
 * Configures continuous voice listening on the shared background-audio screen: it wraps the host's
 * intent in an IntentGetVoiceContinuous, shows R.xml.config_get_voice_continuous and names the
 * notification icon's temporary file "continuousnotificationicon".
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentGetVoiceContinuous;

public class ActivityConfigGetVoiceContinuous extends ActivityConfigGetBackgroundAudioBase<IntentGetVoiceContinuous> {
	@Override
	protected IntentGetVoiceContinuous createTaskerIntent(Intent intent) {
		return new IntentGetVoiceContinuous(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_get_voice_continuous;
	}

	@Override
	protected String getIconTempFileName() {
		return "continuousnotificationicon";
	}
}

/*
 * Configures the headset control action: the host's intent becomes an IntentControlHeadset, whose
 * settings are edited on R.xml.config_control_headset.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentControlHeadset;

public class ActivityConfigControlHeadset extends ActivityConfigAutoVoiceBase<IntentControlHeadset> {
	@Override
	protected IntentControlHeadset createTaskerIntent(Intent intent) {
		return new IntentControlHeadset(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_control_headset;
	}
}

/*
 * Configuration screen for the Google Now results condition: it wraps the incoming intent in an
 * IntentGoogleNowResults and shows the config_google_now_results preference screen.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentGoogleNowResults;

public class ActivityConfigGoogleNowResults extends ActivityConfigAutoVoiceBase<IntentGoogleNowResults> {
	@Override
	protected IntentGoogleNowResults createTaskerIntent(Intent intent) {
		return new IntentGoogleNowResults(this, intent);
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.config_google_now_results;
	}
}

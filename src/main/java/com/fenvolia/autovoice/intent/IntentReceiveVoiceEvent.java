package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

/**
 * The event form of "Recognized": it fires once per recognition and keeps no state.
 */
public class IntentReceiveVoiceEvent extends IntentReceiveVoice {
	public IntentReceiveVoiceEvent(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isInstant() {
		// The only difference from the parent; matching and variables are the same.
		return true;
	}
}

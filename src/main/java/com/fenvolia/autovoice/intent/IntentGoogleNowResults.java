package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

/**
 * "Google Now Results" condition: search results the system assistant showed. Nothing in the build reports these yet, so it is never satisfied.
 */
public class IntentGoogleNowResults extends IntentTaskerConditionPlugin {
	public IntentGoogleNowResults(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		return false;
	}
}

package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.LastReceivedGoogleSearchResults;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

/**
 * "Google Now Results" condition: satisfied by the query that the last received search results asked for.
 */
public class IntentGoogleNowResults extends IntentTaskerConditionPlugin {
	public IntentGoogleNowResults(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		// Only checks that a result exists for this condition; no variables are set.
		return LastReceivedGoogleSearchResults.getLastReceivedResults(this) != null;
	}
}

package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

/**
 * "OK Google" condition: speech the system assistant heard. Nothing in the build reports these yet, so it is never satisfied.
 */
public class IntentOkGoogleNowXPosed extends IntentTaskerConditionPlugin {
	public IntentOkGoogleNowXPosed(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		// Leaves varsAndValues untouched, so a task using it gets no speech variables.
		return false;
	}
}

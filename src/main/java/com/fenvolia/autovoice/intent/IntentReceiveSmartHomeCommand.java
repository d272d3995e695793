package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

/**
 * "Smart Home Command" condition: a command from a smart-home speaker. Nothing in the build reports these yet, so it is never satisfied.
 */
public class IntentReceiveSmartHomeCommand extends IntentTaskerConditionPlugin {
	public IntentReceiveSmartHomeCommand(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		// Leaves varsAndValues untouched, so a task using it gets no command variables.
		return false;
	}
}

package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

/**
 * "Ambient Noise" condition: a noise level read by the ambient noise service. Nothing in the build reports these yet, so it is never satisfied.
 */
public class IntentReceiveAmbientNoise extends IntentTaskerConditionPlugin {
	public IntentReceiveAmbientNoise(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		return false;
	}
}

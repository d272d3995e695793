package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.NoiseReadings;
import com.fenvolia.autovoice.service.AutoVoiceAmbientService;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

/**
 * "Ambient Noise" condition: satisfied while the level the ambient noise service last read lies
 * between min and max (dB, -70 to 0 when unset); hands back %noiselevel and %readings1..
 */
public class IntentReceiveAmbientNoise extends IntentTaskerConditionPlugin {
	public IntentReceiveAmbientNoise(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		NoiseReadings readings = AutoVoiceAmbientService.getNoiseReadings();
		// No readings yet means false and no variables.
		if (readings == null) return false;
		int level = Integer.parseInt(readings.getCurrentLevel());
		// Both ends count: with the defaults, -70 and 0 match, -71 and 1 do not.
		if (level > getSettingInt("max", 0) || level < getSettingInt("min", -70)) return false;
		// Variables are set only when the level is in range.
		varsAndValues.putAll(getLocalVarAndValues(getContext(), null, readings));
		return true;
	}
}

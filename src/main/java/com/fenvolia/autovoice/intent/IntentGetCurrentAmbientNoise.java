/*
 * Takes a single reading from AutoVoiceAmbientService.readNoiseLevel, stores it as text in a
 * CurrentAmbientNoise and turns that object into host variables through getLocalVarAndValues.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.CurrentAmbientNoise;
import com.fenvolia.autovoice.service.AutoVoiceAmbientService;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.util.HashMap;

/**
 * "Get Current Ambient Noise": reads the microphone's level once and hands it back as %noiselevel.
 */
public class IntentGetCurrentAmbientNoise extends IntentTaskerActionPlugin {
	public IntentGetCurrentAmbientNoise(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public ActionFireResult fire(HashMap<String, String> varsAndValues) {
		CurrentAmbientNoise noise = new CurrentAmbientNoise();
		// The integer reading is kept as a decimal string; for example, -42 becomes "-42".
		noise.setCurrentLevel(Integer.toString(AutoVoiceAmbientService.readNoiseLevel()));
		// putAll replaces any entries that already use the same variable names in the caller's
		// map.
		varsAndValues.putAll(getLocalVarAndValues(getContext(), null, noise));
		return new ActionFireResult();
	}
}

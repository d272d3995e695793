package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.util.HashMap;

/**
 * "Get Current Ambient Noise": the noise level the ambient noise service last read. That service is
 * not in the build, so there is no reading to give.
 */
public class IntentGetCurrentAmbientNoise extends IntentTaskerActionPlugin {
	public IntentGetCurrentAmbientNoise(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public ActionFireResult fire(HashMap<String, String> varsAndValues) {
		return new ActionFireResult("No ambient noise reading: the ambient noise service is not running");
	}
}

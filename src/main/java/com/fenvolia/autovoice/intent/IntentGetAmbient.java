package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.HashMap;

/**
 * "Ambient Noise": turns ambient noise mode on or off.
 */
public class IntentGetAmbient extends IntentActionBase {
	public IntentGetAmbient(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public ActionFireResult fire(HashMap<String, String> varsAndValues) {
		UtilAutoVoice.setAmbientOn(getContext(), getSettingBoolean("config_continuous", false));
		return new ActionFireResult();
	}
}

/*
 * Reads an on/off choice and records it with UtilAutoVoice.setAmbientOn. When it is on, it starts
 * AutoVoiceAmbientService with this action's settings. When it is off, it reports
 * ACTION_AMBIENT_STOP.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.ConstantsAutoVoice;
import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.autovoice.service.AutoVoiceAmbientService;
import com.fenvolia.common.Util;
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
		// The on/off choice is stored under the config_continuous key; when that key is unset the
		// mode is off.
		boolean on = getSettingBoolean("config_continuous", false);
		UtilAutoVoice.setAmbientOn(getContext(), on);
		if (on) AutoVoiceAmbientService.startService(getContext(), this);
		else Util.reportAction(getContext(), ConstantsAutoVoice.ACTION_AMBIENT_STOP);
		return new ActionFireResult();
	}
}

/*
 * Starts or stops the AutoVoice service through UtilAutoVoice, depending on the "on" setting, and
 * always returns a plain ActionFireResult.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.util.HashMap;

/**
 * "Control Headset": routes the sound through the Bluetooth headset, or stops doing so.
 */
public class IntentControlHeadset extends IntentTaskerActionPlugin {
	public IntentControlHeadset(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public ActionFireResult fire(HashMap<String, String> varsAndValues) {
		// When "on" is unset it counts as true, so an action that was never configured starts the
		// service.
		if (getSettingBoolean("on", true))
			UtilAutoVoice.startAutoVoiceService(getContext());
		else
			UtilAutoVoice.stopAutoVoiceService(getContext());
		return new ActionFireResult();
	}
}

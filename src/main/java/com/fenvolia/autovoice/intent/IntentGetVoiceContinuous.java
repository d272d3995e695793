/*
 * Turns continuous mode on or off from the config_continuous setting, which is off when unset. It
 * records the choice with UtilAutoVoice.setContinuousOn and then either starts
 * AutoVoiceContinuousService with this action or sends that service a stop intent. The helper
 * setters prepare settings for launches that are not configured from a screen.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.ConstantsAutoVoice;
import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.autovoice.service.AutoVoiceContinuousService;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.HashMap;

/**
 * "Continuous": turns continuous mode on (recognizing in the background, without a popup, phrase
 * after phrase) or off, which stops the listening service.
 */
public class IntentGetVoiceContinuous extends IntentActionBase {
	public IntentGetVoiceContinuous(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * The cast picks the Intent constructor; a bare null would match both the Intent and the
	 * String overloads and fail to compile.
	 */
	public IntentGetVoiceContinuous(Context context) {
		super(context, (Intent) null);
	}

	@Override
	public ActionFireResult fire(HashMap<String, String> varsAndValues) {
		boolean on = getSettingBoolean("config_continuous", false);
		UtilAutoVoice.setContinuousOn(getContext(), on);
		if (on) AutoVoiceContinuousService.startService(getContext(), this);
		else getContext().startService(new Intent(getContext(), AutoVoiceContinuousService.class).setAction(ConstantsAutoVoice.ACTION_CONTINUOUS_STOP));
		return new ActionFireResult();
	}

	/**
	 * Writes the plugin type only when it is missing, so an existing value is kept. getClass
	 * records the runtime class, which is a subclass's name when called on one.
	 */
	public void createPluginTypeIDIfDoesntExist() {
		if (getSetting(EXTRA_PLUGIN_TYPE) == null)
			setSetting(EXTRA_PLUGIN_TYPE, getClass().getName());
	}

	/**
	 * Stored as a boolean under noPopup.
	 */
	public void setNoPopup(boolean noPopup) {
		setSetting("noPopup", noPopup);
	}

	/**
	 * Stored as a boolean under startingContinuous.
	 */
	public void setStartingContinuous(boolean startingContinuous) {
		setSetting("startingContinuous", startingContinuous);
	}
}

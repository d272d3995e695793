package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.service.AutoVoiceContinuousService;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.HashMap;

/**
 * "Continuous": recognizes in the background, without a popup.
 */
public class IntentGetVoiceContinuous extends IntentActionBase {
	public IntentGetVoiceContinuous(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentGetVoiceContinuous(Context context) {
		super(context, (Intent) null);
	}

	@Override
	public ActionFireResult fire(HashMap<String, String> varsAndValues) {
		AutoVoiceContinuousService.startService(getContext(), this);
		return new ActionFireResult();
	}

	public void createPluginTypeIDIfDoesntExist() {
		if (getSetting(EXTRA_PLUGIN_TYPE) == null)
			setSetting(EXTRA_PLUGIN_TYPE, getClass().getName());
	}

	public void setNoPopup(boolean noPopup) {
		setSetting("noPopup", noPopup);
	}

	public void setStartingContinuous(boolean startingContinuous) {
		setSetting("startingContinuous", startingContinuous);
	}
}

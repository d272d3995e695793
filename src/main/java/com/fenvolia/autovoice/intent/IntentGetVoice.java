package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.HashMap;

/**
 * "Recognize": opens the recognizer; what it hears goes to the "Recognized" conditions.
 */
public class IntentGetVoice extends IntentActionBase {
	public IntentGetVoice(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public ActionFireResult fire(HashMap<String, String> varsAndValues) {
		getContext().startActivity(UtilAutoVoice.getIntentToRecognizeForShortcut(getContext(), this));
		return new ActionFireResult();
	}

	/**
	 * A plain intent that carries the settings.
	 */
	public Intent toRegularIntent() {
		return new Intent().putExtra(EXTRA_BUNDLE, getBundle());
	}

	public String getPrompt() {
		return getSetting("prompt");
	}
}

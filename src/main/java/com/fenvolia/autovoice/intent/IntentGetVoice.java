package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * "Recognize": opens the recognizer; what it hears goes to the "Recognized" conditions.
 */
public class IntentGetVoice extends IntentActionBase {
	public IntentGetVoice(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * The settings a launch of the recognizer screen carries (its intent holds them like the host's).
	 */
	public IntentGetVoice(Context context, Intent intent, boolean fromLaunch) {
		super(context, intent);
	}

	/**
	 * The settings saved under prefKey, e.g. the defaults for headset-button launches.
	 */
	public IntentGetVoice(Context context, String prefKey) {
		super(context, prefKey);
	}

	@Override
	public ActionFireResult fire(HashMap<String, String> varsAndValues) {
		// The action succeeds once the recognizer activity is started; the speech arrives later
		// through the conditions.
		getContext().startActivity(UtilAutoVoice.getIntentToRecognizeForShortcut(getContext(), this));
		return new ActionFireResult();
	}

	/**
	 * A plain intent that carries the settings.
	 */
	public Intent toRegularIntent() {
		// Only the bundle is set; the caller must add any component or action.
		return new Intent().putExtra(EXTRA_BUNDLE, getBundle());
	}

	public String getPrompt() {
		return getSetting("prompt");
	}

	/**
	 * The system's recognizer popup (default), or recognition in the background without one.
	 */
	public boolean getShowDialog() {
		return getSettingBoolean("showDialog", true);
	}

	public String getLanguageModel() {
		String model = getSetting("languageModel");
		// No saved model means free form, the recognizer's general dictation model.
		return model == null ? RecognizerIntent.LANGUAGE_MODEL_FREE_FORM : model;
	}

	public boolean getPartialResults() {
		return getSettingBoolean("partialResults", false);
	}

	public boolean getPreferOffline() {
		return getSettingBoolean("preferOffline", false);
	}

	public boolean getPreferHeadset() {
		return getSettingBoolean("preferHeadset", false);
	}

	/**
	 * The commands (comma separated) handed on with the recognized speech; null when none.
	 */
	public ArrayList<String> getCommandList() {
		String commands = getSetting("commandList");
		// Spaces around commas are kept: "on, off" gives "on" and " off"; trailing empty items are
		// dropped by split.
		return commands == null || commands.isEmpty() ? null : new ArrayList<String>(Arrays.asList(commands.split(",")));
	}

	/**
	 * Seconds to wait for speech without the popup; 0 waits as long as the recognizer does.
	 */
	public int getRecognitionTimeout() {
		return getSettingInt("recognitionTimeout", 0);
	}
}

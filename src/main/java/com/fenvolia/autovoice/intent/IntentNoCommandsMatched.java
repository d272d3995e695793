/*
 * A condition that builds a new VoiceRecognitionTask on every check and asks it whether no command
 * matched. It passes itself and whether the last command was continuous. The getters expose the
 * settings that the check reads.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.VoiceRecognitionTask;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

/**
 * "No Commands Matched": satisfied when no "Recognized" condition matched the last speech.
 */
public class IntentNoCommandsMatched extends IntentTaskerConditionPlugin {
	public IntentNoCommandsMatched(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		VoiceRecognitionTask task = new VoiceRecognitionTask(getContext());
		// isLastCommandContinuous is taken from the same task instance before
		// checkNoCommandsMatched runs.
		return task.checkNoCommandsMatched(this, task.isLastCommandContinuous());
	}

	public String getLastCommandId() {
		return getSetting("lastCommandId");
	}

	public boolean getLastCommandIdRegex() {
		return getSettingBoolean("lastCommandIdRegex", false);
	}

	/**
	 * Off when unset.
	 */
	public boolean isInverted() {
		return getSettingBoolean("inverted", false);
	}

	public String getCommandId() {
		return getSetting("commandId");
	}
}

/*
 * An action that passes the configured command text to UtilAutoVoice.testCommand as though it had
 * been spoken, then always returns an empty ActionFireResult.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.util.HashMap;

/**
 * "Test Command": handles the command as if it had been recognized.
 */
public class IntentTestCommand extends IntentTaskerActionPlugin {
	public IntentTestCommand(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public ActionFireResult fire(HashMap<String, String> varsAndValues) {
		// Passes this plugin, whose getters expose the command text and the continuous flag, with
		// null as the third argument.
		UtilAutoVoice.testCommand(getContext(), this, null);
		return new ActionFireResult();
	}

	public String getTestCommand() {
		return getSetting("command");
	}

	public boolean getIsContinuous() {
		// False when the continuous setting is absent.
		return getSettingBoolean("continuous", false);
	}
}

package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.VoiceRecognitionTask;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.util.HashMap;

/**
 * "Set Last Command Id": the id conditions with a last command id require; empty clears it.
 */
public class IntentSetLastCommandId extends IntentTaskerActionPlugin {
	public IntentSetLastCommandId(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public ActionFireResult fire(HashMap<String, String> varsAndValues) {
		// Passed on even when empty, unlike IntentReceiveVoice, which saves only non-empty ids.
		VoiceRecognitionTask.setPreviousCommandId(getContext(), getSetting("commandId"));
		return new ActionFireResult();
	}
}

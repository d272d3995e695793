/*
 * A condition that asks VoiceRecognitionTask whether the last recognition failed, and exposes the
 * command id settings it can be configured with.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.VoiceRecognitionTask;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

/**
 * "Recognition Failed": satisfied when the last recognition got nothing.
 */
public class IntentReceiveVoiceFailed extends IntentTaskerConditionPlugin {
	public IntentReceiveVoiceFailed(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		// A new task is built for every check and handed this plugin as the source of its
		// settings.
		return new VoiceRecognitionTask(getContext()).handleVoiceFailed(this);
	}

	public String getLastCommandId() {
		return getSetting("lastCommandId");
	}

	public String getCommandId() {
		return getSetting("commandId");
	}
}

/*
 * A condition that hands its whole check to
 * VoiceRecognitionTask.consumeBluetoothButtonPressedSecondary with the context. It reads none of
 * its own settings and adds nothing to varsAndValues.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.VoiceRecognitionTask;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

/**
 * Satisfied once after the headset's secondary button was pressed.
 */
public class IntentBluetoothButtonPressedSecondary extends IntentTaskerConditionPlugin {
	public IntentBluetoothButtonPressedSecondary(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		// The result depends only on state held by VoiceRecognitionTask, not on this condition's
		// settings.
		return VoiceRecognitionTask.consumeBluetoothButtonPressedSecondary(getContext());
	}
}

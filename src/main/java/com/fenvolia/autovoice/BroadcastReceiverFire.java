package com.fenvolia.autovoice;

import android.content.Context;

import com.fenvolia.common.tasker.BroadcastReceiverTasker;
import com.fenvolia.common.tasker.IntentTaskerActionPluginFactory;
import com.fenvolia.common.tasker.IntentTaskerConditionPluginFactory;

/**
 * Receives the host's fire intents for the app's actions.
 */
public class BroadcastReceiverFire extends BroadcastReceiverTasker {
	@Override
	protected IntentTaskerActionPluginFactory getActionFactory(Context context) {
		return new AutoVoiceTaskerActionIntentFactory(context);
	}

	@Override
	protected IntentTaskerConditionPluginFactory getConditionFactory(Context context) {
		return new AutoVoiceConditionPluginFactory(context);
	}
}

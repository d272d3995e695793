package com.fenvolia.autovoice;

import android.content.Context;

import com.fenvolia.common.tasker.BroadcastReceiverTasker;
import com.fenvolia.common.tasker.IntentTaskerActionPluginFactory;
import com.fenvolia.common.tasker.IntentTaskerConditionPluginFactory;

/**
 * Receives the host's fire intents for the app's actions and its query intents for the app's
 * conditions.
 */
public class BroadcastReceiverPlugin extends BroadcastReceiverTasker {
	@Override
	protected IntentTaskerActionPluginFactory getActionFactory(Context context) {
		// A new factory is made for each intent, using the receiving context. Fire intents go to
		// this one and condition queries to the one below.
		return new AutoVoiceTaskerActionIntentFactory(context);
	}

	@Override
	protected IntentTaskerConditionPluginFactory getConditionFactory(Context context) {
		return new AutoVoiceConditionPluginFactory(context);
	}
}

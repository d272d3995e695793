package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.nlp.NlpCommandUpdate;
import com.fenvolia.autovoice.nlp.NlpRecognizeResult;
import com.fenvolia.autovoice.nlp.json.NLPResultRootDevice;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicAction;

import java.util.HashMap;

/**
 * "Natural Language Command": satisfied by the natural-language result the host was asked to
 * query for.
 */
public class IntentReceiveNLP extends IntentTaskerConditionPlugin {
	public IntentReceiveNLP(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		// Without an update the condition is false and no variables are set.
		NlpCommandUpdate update = NlpCommandUpdate.fromPlugin(getContext(), this);
		if (update == null)
			return false;
		// The same variables as the Natural Language Recognize action that gave the result
		TaskerDynamicAction.putVariables(new NlpRecognizeResult((NLPResultRootDevice) update.getUpdate(), false), null, varsAndValues);
		return true;
	}
}

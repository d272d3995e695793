/*
 * Picks the action plugin for an incoming intent by testing it against seven intent types in a
 * fixed order and building the first one whose isOfType check passes. The order of the checks
 * decides which type is built if more than one would accept the same intent.
 */
package com.fenvolia.autovoice;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.intent.IntentControlHeadset;
import com.fenvolia.autovoice.intent.IntentGetAmbient;
import com.fenvolia.autovoice.intent.IntentGetCurrentAmbientNoise;
import com.fenvolia.autovoice.intent.IntentGetVoice;
import com.fenvolia.autovoice.intent.IntentGetVoiceContinuous;
import com.fenvolia.autovoice.intent.IntentSetLastCommandId;
import com.fenvolia.autovoice.intent.IntentTestCommand;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerActionPluginFactory;

public class AutoVoiceTaskerActionIntentFactory extends IntentTaskerActionPluginFactory {

	public AutoVoiceTaskerActionIntentFactory(Context context) {
		super(context);
	}

	@Override
	public IntentTaskerActionPlugin get(Intent intent) {
		// Each check passes the class to test, and a match builds that type from the same context
		// and intent.
		if (IntentControlHeadset.isOfType(context, intent,IntentControlHeadset.class)) {
			return new IntentControlHeadset(context, intent);
		}
		if (IntentGetAmbient.isOfType(context, intent,IntentGetAmbient.class)) {
			return new IntentGetAmbient(context,intent);
		}
		if (IntentGetVoice.isOfType(context, intent,IntentGetVoice.class)) {
			return new IntentGetVoice(context,intent);
		}
		if (IntentGetVoiceContinuous.isOfType(context, intent,IntentGetVoiceContinuous.class)) {
			return new IntentGetVoiceContinuous(context,intent);
		}
		if (IntentTestCommand.isOfType(context, intent,IntentTestCommand.class)) {
			return new IntentTestCommand(context,intent);
		}
		if (IntentSetLastCommandId.isOfType(context, intent,IntentSetLastCommandId.class)) {
			return new IntentSetLastCommandId(context,intent);
		}
		if (IntentGetCurrentAmbientNoise.isOfType(context, intent,IntentGetCurrentAmbientNoise.class)) {
			return new IntentGetCurrentAmbientNoise(context,intent);
		}
		// Null means no action type accepted the intent, so callers must handle a null result.
		return null;
	}

}

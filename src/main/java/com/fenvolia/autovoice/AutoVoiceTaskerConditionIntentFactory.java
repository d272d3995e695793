/*
 * Picks the condition plugin for an incoming intent by testing it against thirteen intent types in
 * a fixed order. It builds the first type whose isOfType check passes, using the factory context
 * and the intent, so only one plugin is built per intent. The order of the checks decides which
 * type is built if more than one would accept the same intent.
 */
package com.fenvolia.autovoice;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.intent.IntentBluetoothButtonPressed;
import com.fenvolia.autovoice.intent.IntentBluetoothButtonPressedEvent;
import com.fenvolia.autovoice.intent.IntentBluetoothButtonPressedSecondary;
import com.fenvolia.autovoice.intent.IntentBluetoothButtonPressedSecondaryEvent;
import com.fenvolia.autovoice.intent.IntentGoogleNowResults;
import com.fenvolia.autovoice.intent.IntentNoCommandsMatched;
import com.fenvolia.autovoice.intent.IntentNoCommandsMatchedEvent;
import com.fenvolia.autovoice.intent.IntentOkGoogleNowXPosed;
import com.fenvolia.autovoice.intent.IntentReceiveAmbientNoise;
import com.fenvolia.autovoice.intent.IntentReceiveVoice;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceEvent;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceFailed;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceFailedEvent;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common.tasker.IntentTaskerConditionPluginFactory;

public class AutoVoiceTaskerConditionIntentFactory extends
		IntentTaskerConditionPluginFactory {

	public AutoVoiceTaskerConditionIntentFactory(Context context) {
		super(context);
	}

	@Override
	public IntentTaskerConditionPlugin get(Intent intent) {
		// Each plain type is tested just before its Event counterpart, so where both would accept
		// an intent, the plain type is the one built.
		if (IntentReceiveVoice.isOfType(context,intent,IntentReceiveVoice.class)){
			return new IntentReceiveVoice(context,intent);
		}
		if (IntentReceiveVoiceEvent.isOfType(context,intent,IntentReceiveVoiceEvent.class)){
			return new IntentReceiveVoiceEvent(context,intent);
		}
		if (IntentReceiveVoiceFailed.isOfType(context,intent,IntentReceiveVoiceFailed.class)){
			return new IntentReceiveVoiceFailed(context,intent);
		}
		if (IntentReceiveVoiceFailedEvent.isOfType(context,intent,IntentReceiveVoiceFailedEvent.class)){
			return new IntentReceiveVoiceFailedEvent(context,intent);
		}
		if (IntentBluetoothButtonPressed.isOfType(context,intent,IntentBluetoothButtonPressed.class)){
			return new IntentBluetoothButtonPressed(context,intent);
		}
		if (IntentBluetoothButtonPressedEvent.isOfType(context,intent,IntentBluetoothButtonPressedEvent.class)){
			return new IntentBluetoothButtonPressedEvent(context,intent);
		}
		if (IntentBluetoothButtonPressedSecondary.isOfType(context,intent,IntentBluetoothButtonPressedSecondary.class)){
			return new IntentBluetoothButtonPressedSecondary(context,intent);
		}
		if (IntentBluetoothButtonPressedSecondaryEvent.isOfType(context,intent,IntentBluetoothButtonPressedSecondaryEvent.class)){
			return new IntentBluetoothButtonPressedSecondaryEvent(context,intent);
		}
		if (IntentNoCommandsMatched.isOfType(context,intent,IntentNoCommandsMatched.class)){
			return new IntentNoCommandsMatched(context,intent);
		}
		if (IntentNoCommandsMatchedEvent.isOfType(context,intent,IntentNoCommandsMatchedEvent.class)){
			return new IntentNoCommandsMatchedEvent(context,intent);
		}
		// The remaining types have no Event counterpart and are each tested once.
		if (IntentReceiveAmbientNoise.isOfType(context,intent,IntentReceiveAmbientNoise.class)){
			return new IntentReceiveAmbientNoise(context,intent);
		}
		if (IntentOkGoogleNowXPosed.isOfType(context,intent,IntentOkGoogleNowXPosed.class)){
			return new IntentOkGoogleNowXPosed(context,intent);
		}
		if (IntentGoogleNowResults.isOfType(context,intent,IntentGoogleNowResults.class)){
			return new IntentGoogleNowResults(context,intent);
		}
		// Null means no condition type accepted the intent, so callers must handle a null result.
		return null;
	}

}

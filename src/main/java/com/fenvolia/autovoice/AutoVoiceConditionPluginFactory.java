/*
 * Turns an incoming Intent into the condition plugin object that handles it. Each candidate plugin
 * class is tested against the intent in a fixed order, and the first class that matches is built
 * from the stored context and the same intent. When nothing matches, the result is null, so
 * callers have to handle a missing plugin.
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
import com.fenvolia.autovoice.intent.IntentReceiveNLP;
import com.fenvolia.autovoice.intent.IntentReceiveSmartHomeCommand;
import com.fenvolia.autovoice.intent.IntentReceiveVoice;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceEvent;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceFailed;
import com.fenvolia.autovoice.intent.IntentReceiveVoiceFailedEvent;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common.tasker.IntentTaskerConditionPluginFactory;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * The Context given to the constructor goes to the superclass, and get reads it back as the
 * inherited context field for both the type checks and the plugin construction.
 */
public class AutoVoiceConditionPluginFactory extends IntentTaskerConditionPluginFactory {
    public AutoVoiceConditionPluginFactory(Context context) {
        super(context);
    }

    /**
     * The checks run top to bottom and return at the first match. If isOfType were true for more
     * than one class, the earlier block would decide which plugin is built, so moving these blocks
     * can change the result for such an intent. Each plugin is constructed with the unchanged
     * intent, and the match is not cached, so every call builds a new object.
     */
    @Override
    public IntentTaskerConditionPlugin get(Intent intent) {
        if (IntentTaskerPlugin.isOfType(context, intent, IntentReceiveVoice.class)) {
            return new IntentReceiveVoice(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentReceiveVoiceEvent.class)) {
            return new IntentReceiveVoiceEvent(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentReceiveVoiceFailed.class)) {
            return new IntentReceiveVoiceFailed(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentReceiveVoiceFailedEvent.class)) {
            return new IntentReceiveVoiceFailedEvent(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentBluetoothButtonPressed.class)) {
            return new IntentBluetoothButtonPressed(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentBluetoothButtonPressedEvent.class)) {
            return new IntentBluetoothButtonPressedEvent(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentBluetoothButtonPressedSecondary.class)) {
            return new IntentBluetoothButtonPressedSecondary(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentBluetoothButtonPressedSecondaryEvent.class)) {
            return new IntentBluetoothButtonPressedSecondaryEvent(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentNoCommandsMatched.class)) {
            return new IntentNoCommandsMatched(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentNoCommandsMatchedEvent.class)) {
            return new IntentNoCommandsMatchedEvent(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentReceiveAmbientNoise.class)) {
            return new IntentReceiveAmbientNoise(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentOkGoogleNowXPosed.class)) {
            return new IntentOkGoogleNowXPosed(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentGoogleNowResults.class)) {
            return new IntentGoogleNowResults(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentReceiveNLP.class)) {
            return new IntentReceiveNLP(context, intent);
        }
        if (IntentTaskerPlugin.isOfType(context, intent, IntentReceiveSmartHomeCommand.class)) {
            return new IntentReceiveSmartHomeCommand(context, intent);
        }
        // An intent that matches none of the listed classes gives null rather than an exception;
        // callers must treat null as "not one of these conditions".
        return null;
    }
}

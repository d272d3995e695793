/*
 * Each check builds a new VoiceRecognitionTask and asks it whether this condition's settings
 * match. On a match it copies the variables the task fills into the host map and may save the
 * command id. The many getters expose the settings that the task reads, each with its own default
 * when unset.
 */
package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.autovoice.VoiceRecognitionTask;
import com.fenvolia.autovoice.nonevent.NonEvent;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The "Recognized" condition: satisfied while the last recognized speech matches its command; the
 * speech goes to the host as %avcomm, %avword1.. and the rest VoiceRecognitionTask fills.
 */
public class IntentReceiveVoice extends IntentTaskerConditionPlugin implements IIntentReceiveVoice {
	public IntentReceiveVoice(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean isSatisfied(HashMap<String, String> varsAndValues) {
		VoiceRecognitionTask task = new VoiceRecognitionTask(getContext());
		// Returns before anything is written, so a failed match leaves varsAndValues untouched and
		// no command id is saved.
		if (!task.reportCommandMatch(this))
			return false;
		HashMap<String, Object> variables = new HashMap<String, Object>();
		task.fillCommandVariables(this, variables);
		// Only non-null values are copied, so a missing value is never written as the text "null".
		// Each key gains a "%" prefix; for example, word becomes %word.
		for (Map.Entry<String, Object> variable : variables.entrySet()) {
			if (variable.getValue() != null)
				varsAndValues.put("%" + variable.getKey(), variable.getValue().toString());
		}
		// The id is saved only after a match and only when it is non-empty; otherwise
		// savePreviousCommandId is not called.
		if (Util.isNotEmpty(getCommandId()))
			task.savePreviousCommandId(getCommandId());
		return true;
	}

	public String getCommand() {
		return getSetting("command");
	}

	public String getCommandId() {
		return getSetting("commandId");
	}

	/**
	 * Defaults to 1 when unset.
	 */
	public Integer getPrecisionInt() {
		return getSettingInt("precision", 1);
	}

	public String getSource() {
		return getSetting("source");
	}

	/**
	 * The stored state of this condition, keyed by its settings.
	 */
	public NonEvent getNonEvent() {
		NonEvent nonEvent = new NonEvent();
		// The id is the simple class name, a colon and the blurb. Two conditions of the same class
		// with the same blurb share an id, while the event subclass gets a different prefix.
		nonEvent.setId(getClass().getSimpleName() + ":" + getBlurb());
		return nonEvent;
	}

	public Boolean getNotOnNormal() {
		return getSettingBoolean("notOnNormal", false);
	}

	public Boolean getNotOnContinuous() {
		return getSettingBoolean("notOnContinuous", false);
	}

	public String getProfileName() {
		return getSetting("profileName");
	}

	/**
	 * Always false for this class.
	 */
	public boolean isInstant() {
		return false;
	}

	public String getLastCommandId() {
		return getSetting("lastCommandId");
	}

	public Boolean getLastCommandIdInvert() {
		return getSettingBoolean("lastCommandIdInvert", false);
	}

	public Boolean getLastCommandIdRegex() {
		return getSettingBoolean("lastCommandIdRegex", false);
	}

	public boolean isInverted() {
		return getSettingBoolean("inverted", false);
	}

	public boolean isRegex() {
		return getSettingBoolean("regex", false);
	}

	/**
	 * True only when a disable command is set.
	 */
	public boolean shouldLookAtNonEventStatus() {
		return Util.isNotEmpty(getDisableCommand());
	}

	/**
	 * Null passes through unchanged. Otherwise the "replacements" setting is parsed and applied,
	 * as regular expressions when replacementsRegex is on.
	 */
	public String doReplacements(String s) {
		if (s == null)
			return null;
		return UtilAutoVoice.doReplacementsOnCommand(s, UtilAutoVoice.getReplacements(null, getSetting("replacements")), getSettingBoolean("replacementsRegex", false));
	}

	public boolean isExact() {
		return getSettingBoolean("exact", false);
	}

	public String getDisableCommand() {
		return getSetting("disableCommand");
	}

	public Boolean getDisableCommandExact() {
		return getSettingBoolean("disableCommandExact", false);
	}

	public Boolean getDisableCommandRegex() {
		return getSettingBoolean("disableCommandRegex", false);
	}

	public Boolean getContains() {
		return getSettingBoolean("contains", false);
	}

	public String getTriggerWord() {
		return getSetting("triggerWord");
	}

	public Boolean getTriggerWordRegex() {
		return getSettingBoolean("triggerWordRegex", false);
	}

	public Boolean getTriggerWordExact() {
		return getSettingBoolean("triggerWordExact", false);
	}

	public String getVoiceCommand() {
		return getSetting("voiceCommand");
	}
}

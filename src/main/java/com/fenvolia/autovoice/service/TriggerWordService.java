package com.fenvolia.autovoice.service;

import android.content.Context;

import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.Util;

import java.util.ArrayList;

/**
 * Trigger words: a condition with one matches only speech that came after its trigger word
 * was heard.
 */
public class TriggerWordService {
	private static final String PREF_LAST_SPEECH = "triggerwordlastspeech";
	private static final String PREF_SPEECH = "triggerwordspeech";

	/**
	 * Keeps the speech before this one, which a trigger word must have been.
	 */
	public static void handleCommands(Context context, ArrayList<String> commands) {
		// The previous speech must be copied before PREF_SPEECH is overwritten. In the other order
		// both preferences would hold the current speech.
		Preferences.setScreenPreference(context, PREF_LAST_SPEECH, Preferences.getScreenPreference(context, PREF_SPEECH));
		// Only the first recognition result is kept. No result stores null, and a null last speech
		// then triggers nothing.
		Preferences.setScreenPreference(context, PREF_SPEECH, commands == null || commands.isEmpty() ? null : commands.get(0));
	}

	/**
	 * True without a trigger word; otherwise whether the speech before the last one was it.
	 */
	public static boolean isTriggered(Context context, String triggerWord, boolean exact, boolean regex, boolean log) {
		if (Util.isEmpty(triggerWord))
			return true;
		String lastSpeech = Preferences.getScreenPreference(context, PREF_LAST_SPEECH);
		// A null last speech, because nothing was heard before, never triggers. Case is always
		// ignored here.
		boolean triggered = lastSpeech != null && Util.isMessageMatch(context, lastSpeech, triggerWord, "", exact, true, regex);
		if (log) {
			ArrayList<String> triggerWords = new ArrayList<String>();
			triggerWords.add(triggerWord);
			UtilAutoVoice.insertLogTriggerWordsSystem(context, "Triggered by \"" + lastSpeech + "\": " + triggered, triggerWords);
		}
		return triggered;
	}
}

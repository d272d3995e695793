/*
 * Receives the recognizer's ordered-broadcast reply, turns each supported language code into a
 * Language with its Locale, stores the preferred code and then hands itself to the callback, which
 * reads the results through the getters.
 */
package com.fenvolia.autovoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import com.fenvolia.common.action.Action;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives the recognizer's answer to ACTION_GET_LANGUAGE_DETAILS: the languages it supports and
 * its preferred one.
 */
public class LanguageDetailsChecker extends BroadcastReceiver {
	public static class Language {
		public Locale locale;
		public String voiceRecognitionCode;
	}

	private final Action<LanguageDetailsChecker> callback;
	private ArrayList<Language> languages = new ArrayList<Language>();
	private String languagePreference;

	public LanguageDetailsChecker(Action<LanguageDetailsChecker> callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// getResultExtras(true) gives an empty bundle instead of null, so a reply without extras
		// leaves the preference null and the list empty.
		Bundle results = getResultExtras(true);
		languagePreference = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
		ArrayList<String> codes = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
		if (codes != null) {
			for (String code : codes) {
				Language language = new Language();
				language.voiceRecognitionCode = code;
				// forLanguageTag reads a tag such as en-US as language en and country US; the raw
				// code is kept alongside.
				language.locale = Locale.forLanguageTag(code);
				languages.add(language);
			}
		}
		callback.run(this);
	}

	public ArrayList<Language> getLanguages() {
		return languages;
	}

	public String getLanguagePreference() {
		return languagePreference;
	}
}

package com.fenvolia.autovoice.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

import java.util.Locale;

/**
 * An action that recognizes speech: the locale picked on its screen and the recognizer's code for
 * it (e.g. "en-US"); none picked means the system's.
 */
public abstract class IntentActionBase extends IntentTaskerActionPlugin {
	public IntentActionBase(Context context, Intent intent) {
		super(context, intent);
	}

	public IntentActionBase(Context context, String prefKey) {
		super(context, prefKey);
	}

	public String getLanguage() {
		return getSetting("language");
	}

	public String getCountry() {
		return getSetting("country");
	}

	public String getVariant() {
		return getSetting("variant");
	}

	public String getLanguageCode() {
		return getSetting("config_LanguageCode");
	}

	public void setLanguageCode(String languageCode) {
		setSetting("config_LanguageCode", languageCode);
	}

	/**
	 * A null locale clears the choice.
	 */
	public void setLocale(Locale locale, String voiceRecognitionCode) {
		// All three parts are cleared together, so no half-set locale is left.
		setSetting("language", locale == null ? null : locale.getLanguage());
		setSetting("country", locale == null ? null : locale.getCountry());
		setSetting("variant", locale == null ? null : locale.getVariant());
		// Stored as given even when locale is null; pass null for both to clear the whole choice.
		setLanguageCode(voiceRecognitionCode);
	}
}

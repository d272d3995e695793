/*
 * Adds a speech-recognition language picker to the configuration screen. onCreate disables the
 * picker and sends an ACTION_GET_LANGUAGE_DETAILS ordered broadcast. The LanguageDetailsChecker
 * callback sorts the returned languages and fills the entries: index 0 is the system default and
 * indexes 1..n are the sorted languages. It then selects the entry that matches the intent's
 * stored language, country and variant, and re-enables the picker. setLocale turns a selected
 * index back into a locale and recognition code on the intent; it runs when the choice changes and
 * again in doBeforeExit.
 */
package com.fenvolia.autovoice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.speech.RecognizerIntent;

import com.fenvolia.autovoice.LanguageDetailsChecker;
import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.intent.IntentActionBase;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

abstract public class ActivityConfigGetVoiceBase<TIntent extends IntentActionBase> extends ActivityConfigAutoVoiceBase<TIntent>{

	/**
	 * Null when the screen has no locale preference. Every language step checks this first.
	 */
	ListPreference languagePref;
	EditTextPreference languagecodePref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		languagePref = (ListPreference) findPreference(getString(R.string.config_Locale));
		if (languagePref!=null){
			// Kept disabled until the broadcast answers, so nothing can be picked before the
			// entries exist.
			languagePref.setEnabled(false);
			languagecodePref = (EditTextPreference) findPreference(getString(R.string.config_LanguageCode));
		
			setLanguagePref(context, languagePref, getTaskerIntent().getLanguage(), getTaskerIntent().getCountry(), getTaskerIntent().getVariant());
			languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
	
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String newValueString = ((String)newValue);   
					// An unparsable value becomes -1, which makes setLocale fall back to the
					// stored selection.
					setLocale(getTaskerIntent(), Util.parseInt(newValueString, -1));
					return true;
				}});
			languagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				@Override
				public boolean onPreferenceClick(Preference preference) {
					return true;			
				}});
			languagecodePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){		
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					return true;
				}});		
			languagecodePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
				@Override
				public boolean onPreferenceClick(Preference preference) {
					return true;			
				}});
		}
	}
	
	/**
	 * Passing -1 writes the stored selection onto the intent before the screen closes.
	 */
	protected void doBeforeExit(TIntent taskerIntent){
		setLocale(taskerIntent, -1);
	}

	public void setLocale(IntentActionBase taskerIntent, int selection) {
		if (languagePref!=null){
			// If nothing has been selected yet, the intent is left unchanged.
			if (languagePref.getValue() == null) return;
			if (selection == -1){
				selection =  Integer.parseInt(languagePref.getValue());
			}
			Locale locale = null;
			String voiceRecognitionCode = null;
			// Entry 0, or a list that is not loaded yet, clears both values so the system default
			// is used. For example, selection 3 reads languages[2].
			if (selection!=0 && languages!=null){
				locale = languages[selection-1].locale;
				voiceRecognitionCode = languages[selection-1].voiceRecognitionCode;
			}
			taskerIntent.setLocale(locale, voiceRecognitionCode);
		}
	}
	/**
	 * Sorted by display name. The position of each language in this array equals its entry id
	 * minus one.
	 */
	LanguageDetailsChecker.Language[] languages;

	
	
	protected void setLanguagePref(final Context context, final ListPreference prefLocale,final String selectedLanguageFinal,final String selectedCountryFinal,final String selectedVariantFinal){
		// The ordered broadcast has no required permission and a null scheduler, so the result
		// receiver runs on the main thread. Its initial result code is -1, with no initial data or
		// extras.
		Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
		context.sendOrderedBroadcast(detailsIntent, null, new LanguageDetailsChecker(new Action<LanguageDetailsChecker>(){			 
			@Override
			public void run(final LanguageDetailsChecker details) {
				languagePref.setEnabled(true);
				String selectedLanguage = selectedLanguageFinal;
				String selectedCountry = selectedCountryFinal;
				String selectedVariant = selectedVariantFinal;
				
				ArrayList<LanguageDetailsChecker.Language> langs = details.getLanguages();
				// Null languages, null locales and null display names sort to the end. Everything
				// else is ordered alphabetically by display name.
				Collections.sort(langs, new Comparator<LanguageDetailsChecker.Language>(){

					@Override
					public int compare(LanguageDetailsChecker.Language lhs, LanguageDetailsChecker.Language rhs) {
						if (lhs==null) return rhs==null?0:1;
						if (rhs==null) return -1;
						if (lhs.locale==null) return rhs.locale==null?0:1;
						if (rhs.locale==null) return -1;
						if (lhs.locale.getDisplayName()==null) return rhs.locale.getDisplayName()==null?0:1;
						if (rhs.locale.getDisplayName()==null) return -1;
						return lhs.locale.getDisplayName().compareTo(rhs.locale.getDisplayName());
					}});
				languages = langs.toArray(new LanguageDetailsChecker.Language[langs.size()]);
				// One slot longer than the language list, to hold the default entry. Slots for
				// languages without a locale or display name stay null.
				String[] localeNames = new String[languages.length+1];
				String[] localeIds = new String[languages.length+1];
				int i = 0;
				localeNames[0] = "System Default - " + details.getLanguagePreference();
				localeIds[0] = "0";
				for (i = 1; i<languages.length+1; i++){
					Locale locale = languages[i-1].locale;
					if (locale==null) continue;
					String displayName = locale.getDisplayName();
					if (displayName==null) continue;
					
					String voiceRecognitionCode = languages[i-1].voiceRecognitionCode;
					localeNames[i] = displayName + " - " + voiceRecognitionCode;
					// The entry id is the position, so setLocale can index languages[id-1]
					// directly.
					localeIds[i] = i + "";
				}
				prefLocale.setEntryValues(localeIds);
				prefLocale.setEntries(localeNames);
				boolean foundLocale = false;
				// Locale getters return "" for parts that are missing, so null stored values
				// become "" to match. For example, stored "en", "US", null matches a Locale en_US
				// with variant "".
				if (selectedLanguage==null) selectedLanguage = "";
				if (selectedCountry==null) selectedCountry = "";
				if (selectedVariant==null) selectedVariant = "";
				if (selectedLanguage!=null){
					// i counts skipped entries too, so localeIds[i+1] stays aligned with
					// languages[i]. If several languages match, the last one wins.
					i = 0;
					for (LanguageDetailsChecker.Language language: languages){
						if (language==null || (language.locale==null)){
							i++;
							continue;
						}		
						String newSelectedLanguage = language.locale.getLanguage();
						String newSelectedCountry = language.locale.getCountry();
						String newSelectedVariant = language.locale.getVariant();
						if (newSelectedLanguage.equals(selectedLanguage) && newSelectedCountry.equals(selectedCountry) && newSelectedVariant.equals(selectedVariant)){
							prefLocale.setValue(localeIds[i+1]);
							foundLocale = true;
						}
						i++;
					}
				}
				
				// With no match, the picker falls back to the system default entry, "0".
				if (!foundLocale){
					prefLocale.setValue("0");
				}
			}
		}), null, -1, null, null);
	}
}

/*
 * Extends the voice configuration screen with options for continuous mode: a persistent
 * notification's title, text and icon, plus an LED colour and on/off times. The continuous
 * checkbox drives enableStartOptions, which enables or disables every preference from
 * getStartPrefs; turning it off also clears each one's stored value. Tapping the icon preference
 * launches a content picker for images. onActivityResult copies the chosen image into a local file
 * named by getIconTempFileName and, once the user confirms the alert, writes that path into the
 * icon preference.
 */
package com.fenvolia.autovoice.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;

import com.fenvolia.autovoice.R;
import com.fenvolia.autovoice.UtilAutoVoice;
import com.fenvolia.autovoice.intent.IntentActionBase;
import com.fenvolia.common.UtilFile;
import com.fenvolia.common.action.Action;
import dialogs.ErrorNotifier;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import java.io.IOException;
import java.util.ArrayList;

abstract public class ActivityConfigGetBackgroundAudioBase<TIntent extends IntentActionBase> extends ActivityConfigGetVoiceBase<TIntent>{	
	/**
	 * Every result is accepted, so no field on these screens blocks saving.
	 */
	@Override
	protected boolean isResultValid(TIntent intentTalk){
		return true;
	}
	/**
	 * Fixed false for every subclass that does not override it.
	 */
	protected boolean shouldFinishWithTaskerIntentAfterAds(){
		return false;
	}
	protected boolean shouldCloseAfterAds(){
		return false;
	}
	/**
	 * Bound by key in onCreate; each key must exist on the preference screen, or the listener
	 * setup there fails on a null reference.
	 */
	CheckBoxPreference startPref;
	CheckBoxPreference persistentnotificationPref;
	EditTextPreference notificationtitlePref;
	EditTextPreference notificationtextPref;
	EditTextPreference notificationiconPref;	
	ListPreference ledcolorPref;
	EditTextPreference ledonPref;
	EditTextPreference ledoffPref;
	
	/**
	 * File name handed to UtilFile.savefileToLocalFolder when the picked notification icon is
	 * copied.
	 */
	protected abstract String getIconTempFileName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startPref = (CheckBoxPreference) findPreference(getString(R.string.config_continuous));
		persistentnotificationPref = (CheckBoxPreference) findPreference(getString(R.string.config_PersistentNotification));
		notificationtitlePref = (EditTextPreference) findPreference(getString(R.string.config_NotificationTitle));
		notificationtextPref = (EditTextPreference) findPreference(getString(R.string.config_NotificationText));
		notificationiconPref = (EditTextPreference) findPreference(getString(R.string.config_NotificationIcon));
		
		ledcolorPref = (ListPreference) findPreference(getString(R.string.config_LedColor));
		ledonPref = (EditTextPreference) findPreference(getString(R.string.config_LedOn));
		ledoffPref = (EditTextPreference) findPreference(getString(R.string.config_LedOff));
		
		// A CheckBoxPreference delivers its new state as a Boolean. The dependent options are
		// switched before the value is saved, and returning true lets it be saved.
		startPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Boolean newValueBool = ((Boolean)newValue);   
				enableStartOptions(newValueBool);
				return true;
			}
		});
		// These change and click listeners all return true, so each edit is kept as entered with
		// no extra handling.
		persistentnotificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return true;
			}
		});
		notificationtitlePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return true;
			}
		});
		
		notificationtextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return true;
			}
		});
		
		notificationiconPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return true;
			}
		});
		
				
		persistentnotificationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {	
				return true;	
			}});
		
		notificationtitlePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {	
				return true;	
			}});
		notificationtextPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {	
				return true;	
			}});
		
		// The picker result arrives in onActivityResult under PICK_FILE_REQ_PICTURE. The icon
		// preference's own text dialog also opens, because the framework runs onClick before this
		// listener, so the result handler dismisses it.
		notificationiconPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intentPickFile = new Intent(Intent.ACTION_GET_CONTENT);
				intentPickFile.setType("image/*");
				startActivityForResult(intentPickFile, PICK_FILE_REQ_PICTURE);	
				return true;	
			}});
		// Brings the dependent options into line with the saved checkbox state when the screen
		// opens.
		enableStartOptions(startPref.isChecked());
		
	}
	/**
	 * Request code that lets onActivityResult tell the icon pick apart from other results passed
	 * to this activity.
	 */
	final static private int PICK_FILE_REQ_PICTURE = 14111;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick can return no Intent. This return happens before the request code is
		// checked, so it applies to every request.
		if (data==null) return;
		Uri uri = data.getData();
		if (requestCode == PICK_FILE_REQ_PICTURE){
			// Returns the local path, or null on failure. An IOException's message goes to the
			// system log through insertLogSystem rather than being shown.
			final String file =  UtilFile.savefileToLocalFolder(context, uri, getIconTempFileName(), new Action<IOException>(){
					@Override
					public void run(IOException arg0) {
						UtilAutoVoice.insertLogSystem(context, arg0.getMessage());
					}});
			if (file!=null){
				// The path is written, and the still-open text dialog closed, only after the user
				// acknowledges the success alert.
				ErrorNotifier.showAlertWithAction(context, "Success", "Copied image to local directory to easily reuse it", new Runnable(){
	
					@Override
					public void run() {
						notificationiconPref.setText(file);			
						notificationiconPref.getDialog().dismiss();
					}});
			}
			else{
				ErrorNotifier.showAlert(context, "Error", "Couldn't open file.");
			}
		}
		
	}
	/**
	 * Runs through getStartPrefs in order. When disabling, it first resets each preference's
	 * stored value according to its type: edit-text and list values become null, and checkboxes
	 * become false. Ringtone, multi-select and system-icon preferences keep their values. Enabling
	 * does not restore anything that was cleared.
	 */
	private void enableStartOptions(boolean enable){
		for (Preference pref:getStartPrefs()){
			if (!enable){
				doForPref(new PreferenceActivitySingle.DoDependendingOnPrefType<TIntent>(){
	
					@Override
					public void doForEditTextPreference(TIntent taskerIntant, String varName, EditTextPreference edittext) {
						edittext.setText(null);
					}
	
					@Override
					public void doForListPreference(TIntent taskerIntant, String varName, ListPreference list) {
						list.setValue(null);	
					}
	
					@Override
					public void doForCheckBoxPreference(TIntent taskerIntant, String varName, CheckBoxPreference checkbox) {
						checkbox.setChecked(false);					
					}

					@Override
					public void doForRingtonePreference(TIntent taskerIntant, String varName, RingtonePreference list) {
					}

					@Override
					public void doForMultiSelectListPreference(TIntent taskerIntant, String varName, MultiSelectListPreference list) {
					}

					@Override
					public void doForSystemIconPreference(TIntent taskerIntent, String varName, Preference preference) {
					}
					
				}, getTaskerIntent(), pref.getKey());
			}
			// Applied in both directions after any clearing, so disabled options show as greyed
			// out and empty.
			pref.setEnabled(enable);
		}
	}
	/**
	 * Builds a new list on each call. The two language preferences are included only when the
	 * screen has a locale preference; in that case languagecodePref is expected to be bound as
	 * well. Subclasses can override this to change which options continuous mode controls.
	 */
	protected ArrayList<Preference> getStartPrefs(){
		ArrayList<Preference> prefs = new ArrayList<Preference>();
		if (languagePref!=null){
			prefs.add(languagePref);
			prefs.add(languagecodePref);
		}
		prefs.add(persistentnotificationPref);
		prefs.add(notificationtitlePref);
		prefs.add(notificationtextPref);
		prefs.add(notificationiconPref);
		
		prefs.add(ledcolorPref);
		prefs.add(ledonPref);
		prefs.add(ledoffPref);
				
		return prefs;
	}
	
	
	

}

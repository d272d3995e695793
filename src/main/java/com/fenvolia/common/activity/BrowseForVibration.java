/*
 * Lets the user set a vibration-pattern text preference through a dedicated pattern-picker
 * activity. Clicking the preference asks whether help with the pattern is wanted; on yes, the
 * picker is started with the stored request code. The host forwards its activity results to
 * handleBrowseVibration, which checks the result and the code and reads the pattern string. It
 * passes the pattern to a callback on a new thread, and that callback posts to the main thread to
 * write the preference and dismiss its dialog.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import dialogs.AlertDialogs;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

@SuppressWarnings("deprecation")
public class BrowseForVibration {
	private EditTextPreference vibrationPref;
	private Activity context;
	private int requestCode;
	ProgressDialog dialog;
	/**
	 * Shown in the prompt title, giving Vibration Pattern for the default.
	 */
	private String patternName;
	public static final String VIBRATION = "Vibration";

	private BrowseForVibration(Activity context,
							   int requestCode){
		this(context, requestCode, VIBRATION);
	}
	private BrowseForVibration(Activity context,
							   int requestCode, String patternName){
		this.context = context;
		this.requestCode = requestCode;
		this.patternName = patternName;
	}
	public BrowseForVibration(PreferenceActivitySingle context,
							  int requestCode, EditTextPreference vibrationPref
	){
		this(context, requestCode, vibrationPref,VIBRATION);
	}

	/**
	 * A click listener is added only for a non-null preference; the shorter constructor passes
	 * VIBRATION as the label.
	 */
	public BrowseForVibration(PreferenceActivitySingle context,
							  int requestCode, EditTextPreference vibrationPref,
							  String patternName){
		this(context, requestCode, patternName);
		this.vibrationPref = vibrationPref;
		if (vibrationPref!=null)
		{
			context.addEditTextPrefListener(vibrationPref, new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					browseForFiles();
					return true;
				}
			});
		}
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public EditTextPreference getFilesPref() {
		return vibrationPref;
	}

	public boolean hasVibrationPatternPref() {
		return vibrationPref!=null;
	}

	/**
	 * Needs a preference to be set; null and empty text count as none.
	 */
	public boolean hasVibrationPatternPrefText()
	{
		String patternText = getFilesPref().getText();
		return patternText!=null && !patternText.equals("");
	}

	public void setFilesPref(EditTextPreference vibrationPref) {
		this.vibrationPref = vibrationPref;
	}

	/**
	 * No closes the prompt without launching the picker, since its action is null.
	 */
	public void browseForFiles() {
		Runnable onYes = new Runnable() {

			@Override
			public void run() {
				showPickPatternDialog();
			}
		};

		String title = patternName + " Pattern";
		String message = "Need help creating the pattern?";
		String choiceOne = "Yes";
		String choiceTwo = "No";

		AlertDialogs.show(context, title, message, choiceOne,
				choiceTwo, onYes, null);

	}

	public void showPickPatternDialog() {
		showPickPatternDialog(this.context, this.requestCode);
	}

	/**
	 * Starts the picker action for a result under requestCode; the reply arrives in the host's
	 * onActivityResult.
	 */
	public static void showPickPatternDialog(final Activity context,
										   int requestCode) {
		Intent i = new Intent("com.fenvolia.common.ACTION_PICK_VIBRATION_PATTERN");
		context.startActivityForResult(i, requestCode);
	}

	/**
	 * Cancelled results and other request codes are ignored; the pattern extra may be null and is
	 * passed on unchanged.
	 */
	private void handleBrowseVibration(int requestCode, int resultCode,
								   Intent data, final Action<String> successCallback) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == this.getRequestCode()) {
				final String vibrationPattern = data.getStringExtra("com.fenvolia.common.EXTRA_PATTERN");
				Thread thread = new Thread(){
					public void run() {
						successCallback.run(vibrationPattern);
					}
				};
				thread.start();
			}
		}
	}

	/**
	 * Without a preference the pattern is dropped; otherwise the text and the dialog are changed
	 * on the main thread, because the callback runs on a background thread.
	 */
	public void handleBrowseVibration(int requestCode, int resultCode,
									  Intent data) {
		handleBrowseVibration(requestCode, resultCode, data,
				new Action<String>() {
					@Override
					public void run(final String vibrationPattern) {
						MainThreadRunner handler = new MainThreadRunner();
						if (hasVibrationPatternPref())
						{
							handler.post(new Runnable() {

								@Override
								public void run() {
									vibrationPref.setText(vibrationPattern);
									Util.dismissDialog(vibrationPref.getDialog());
								}
							});

						}
					}
				});
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
}

/*
 * Lets the user pick a color for a text preference, or for a caller-supplied callback, through an
 * external color-picker activity, and stores the color as a hex string. Clicking the preference
 * asks for confirmation, then starts the picker with the stored request code. The host forwards
 * its activity result to handleBrowseColor, which checks the code, reads the color, runs a
 * callback on a new thread and then posts to the main thread. There the color is written as
 * #RRGGBB or, after a transparency seekbar, as #AARRGGBB, and the preference dialog is dismissed.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.Preference;
import androidx.annotation.NonNull;

import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import dialogs.AlertDialogs;
import dialogs.ErrorNotifier;
import com.fenvolia.common.dialogs.DialogSeekbar;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

public class BrowseForColor {
	private EditTextPreference colorPref;
	private Activity context;
	private int requestCode;
	ProgressDialog dialog;
	/**
	 * Null means transparency is asked for; only an explicit false skips the seekbar.
	 */
	private Boolean hasTransparency;

	/**
	 * Shared base for the public constructors; a PreferenceActivitySingle is passed here as the
	 * Activity.
	 */
	private BrowseForColor(Activity context,
			int requestCode){
		this.context = context; 
		this.requestCode = requestCode;
	}
	public BrowseForColor(PreferenceActivitySingle context,
			int requestCode, EditTextPreference colorPref
			){
		this(context, requestCode, colorPref,null);
	}

	/**
	 * A click listener that starts the pick flow is registered only when both the preference and
	 * the activity are non-null; otherwise the object just holds the values.
	 */
	public BrowseForColor(PreferenceActivitySingle context,
			int requestCode, EditTextPreference colorPref,
			Boolean hasTransparency){
		this(context,requestCode);
		this.colorPref = colorPref;
		this.hasTransparency = hasTransparency;
		if (colorPref!=null && context!=null)
		{
			context.addEditTextPrefListener(colorPref, new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					browseForFiles();
					return true;
				}
			});
		}
	}	
	
	/**
	 * Starts the picker for a result under requestCode; when no activity handles the action, the
	 * user is offered a download prompt instead.
	 */
	public static void showPickColorDialog(final Activity context,
			int requestCode) {
		try{
			Intent i = getPickColorIntent();
			context.startActivityForResult(i, requestCode);
		}
		catch(ActivityNotFoundException ex)	{
			showInstallPickColorDialog(context);
		}
	}

	@NonNull
	public static Intent getPickColorIntent() {
		return new Intent("org.openintents.action.PICK_COLOR");
	}
	
	/**
	 * The download action opens the picker's store listing with ACTION_VIEW; if nothing can open
	 * that link either, a plain error alert is shown.
	 */
	public static void showInstallPickColorDialog(final Activity context) {
		ErrorNotifier.showAlertWithAction(context, "Can't Pick color", "You don't have a supported color picker installed.\n\nDownload one now?", new Runnable() {
			
			@Override
			public void run() {
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.openintents.colorpicker"));
					context.startActivity(intent);
				}
				catch(ActivityNotFoundException ex)
				{
					ErrorNotifier.showAlert(context, "Error", "Can't open Google Play");
				}
			}
		});
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public EditTextPreference getFilesPref() {
		return colorPref;
	}

	public void setFilesPref(EditTextPreference colorPref) {
		this.colorPref = colorPref;
	}

	public boolean hasColorPref() {
		return colorPref!=null;
	}
	
	/**
	 * Reads the preference through getFilesPref, so a preference must be set; null and empty text
	 * both count as no text.
	 */
	public boolean hasColorPrefText()
	{
		String colorText = getFilesPref().getText();
		return colorText!=null && !colorText.equals("");
	}

	/**
	 * Only Yes launches the picker; No is given a null action, so nothing follows.
	 */
	public void browseForFiles() {
			Runnable onYes = new Runnable() {
				
				@Override
				public void run() {
					showPickColorDialog();
				}
			};

			String title = "Color";
			String message = "Pick color?";
			String choiceOne = "Yes";
			String choiceTwo = "No";

			AlertDialogs.show(context, title, message, choiceOne,
					choiceTwo, onYes, null);
		
	}

	public void showPickColorDialog() {
		showPickColorDialog(this.context, this.requestCode);
	}

	/**
	 * Results for other request codes are ignored, so several browsers can share one
	 * onActivityResult. The callback runs on a new thread, and only when a color was returned.
	 */
	private void handleBrowseColor(int requestCode, int resultCode,
			Intent data, final Action<Integer> successCallback) {
		if (requestCode == this.getRequestCode()) {
			final Integer color = getColor(data, resultCode);
			if (color!=null)
			{
				Thread thread = new Thread(){
					public void run() {
						successCallback.run(color);
					}
				};
				thread.start();
			}
		}
	}
	
	/**
	 * Returns null unless the result is RESULT_OK; otherwise the color extra, or -1 when it is
	 * absent, which later formats as #FFFFFF.
	 */
	private static Integer getColor(Intent data, int resultCode) {
		Integer color = null;
		if (resultCode == Activity.RESULT_OK) {
			color = data.getIntExtra("org.openintents.extra.COLOR", -1);
		}
		return color;
	}

	public void handleBrowseColor(int requestCode, int resultCode,
			Intent data) {
		handleBrowseColorFinal(requestCode, resultCode, data,null);
	}

	/**
	 * Transparency is asked for unless hasTransparency is exactly false; without a preference the
	 * picked color is dropped here.
	 */
	private void handleBrowseColorFinal(int requestCode, int resultCode,
			Intent data, final Action<String> callback) {
		handleBrowseColor(requestCode, resultCode, data,
				new Action<Integer>() {
					@Override
					public void run(Integer color) {
						if (hasColorPref()){
							getColor(context, colorPref, color, hasTransparency!=null?hasTransparency:true, callback);
						}
					}
				});
	}
	
	/**
	 * Entry for callers without a preference: the color is only handed to callback. A non-OK
	 * result gives a null color, so the callback never runs.
	 */
	public static void getColor(Activity context, Intent data, int resultCode, boolean pickTransparency, Action<String> callback)
	{
		getColor(context, null, getColor(data, resultCode), pickTransparency, callback);
	}

	private static void getColor(final Activity context, final EditTextPreference editTextPreference, Integer color, final boolean pickTransparency, final Action<String> callback) {
		// The static entry point passes a null color when the result was not RESULT_OK: nothing
		// is picked, so nothing is set.
		if (color == null)
			return;
		int rgb = color;
		// Alpha bits are masked off and the rest padded to six digits: 0xFF3366CC gives #3366CC,
		// and 0x0000FF gives #0000FF.
		final String finalText = String.format("#%06X", (0xFFFFFF & rgb));
		// Posted to the main thread because it touches dialogs and the preference, while the
		// caller may be on a background thread.
		new MainThreadRunner().post(new Runnable() {
			
			@Override
			public void run() {
				if (!pickTransparency)
					setColor(editTextPreference, finalText, callback);
				else
					DialogSeekbar.show(context, "Tranparency", "Set transparency level.\nLeft is totally transparent, right is totally opaque.\nCancel to not set transparency.", new Action<Integer>(){

						@Override
						public void run(Integer result) {
							// percentage (0-100) to a two-digit hex alpha prefix
							String transparency = Integer.toString(result*255/100, 16).toUpperCase();
							if (transparency.length()==1)
								transparency = "0" + transparency;
							String text = "#" + transparency + finalText.replace("#", "");
							setColor(editTextPreference, text, callback);
						}
					}, new Runnable(){

						// Cancelling the seekbar keeps the plain #RRGGBB value with no alpha
						// prefix.
						@Override
						public void run() {
							setColor(editTextPreference, finalText, callback);
						}});
			}
		});
	}
	
	/**
	 * Writes the text into the preference and closes its edit dialog, then reports the same text
	 * to callback; each step is skipped when its target is null.
	 */
	private static void setColor(EditTextPreference colorPref, String finalText, Action<String> callback) {
		if (colorPref!=null) {
			colorPref.setText(finalText);
			Util.dismissDialog(colorPref.getDialog());
		}
		if (callback!=null)
			callback.run(finalText);
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
}

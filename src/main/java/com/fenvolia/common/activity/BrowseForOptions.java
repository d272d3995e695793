/*
 * Abstract base for choosing a value for a text preference through a subclass-defined options
 * screen and writing the result back. Clicking the preference shows a confirmation question whose
 * texts subclasses supply. On yes, if multiple values are allowed and the preference already has
 * text, the user picks Add or Replace, which sets the replacing flag before showOptions runs. The
 * host forwards activity results to onActivityResult, which reads the extra named by getExtraKey;
 * setSelectedValue then writes it on the main thread, appending after a comma when adding.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilGson;
import dialogs.AlertDialogs;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

@SuppressWarnings("deprecation")
public abstract class BrowseForOptions {
	private EditTextPreference pref;

	public EditTextPreference getPref() {
		return pref;
	}

	protected Activity context;
	protected int requestCode;
	ProgressDialog dialog;
	private boolean allowMultiple;
	/**
	 * Keeps its last value when the Add or Replace question is skipped; it is read when the result
	 * is written.
	 */
	private boolean replacing;

	private BrowseForOptions(Activity context, int requestCode){
		this.context = context;
		this.requestCode = requestCode;
	}
	public BrowseForOptions(PreferenceActivitySingle context,
			int requestCode, EditTextPreference pref){
		this(context, requestCode);
		this.pref = pref;
		// Only a non-null preference gets the click listener that starts browseForFiles.
		if (pref!=null)
			context.addEditTextPrefListener(pref, new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					browseForFiles();
					return true;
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
		return pref;
	}

	public boolean hasPref() {
		return pref!=null;
	}
	
	public boolean hasPrefText()
	{
		String prefText = getFilesPref().getText();
		return prefText!=null && !prefText.equals("");
	}

	public void setFilesPref(EditTextPreference pref) {
		this.pref = pref;
	}

	public void browseForFiles() {
		Runnable onYes = new Runnable() {
			
			@Override
			public void run() {
				// Without a preference there is nothing to add to, so the options open directly.
				if(!hasPref())
					showOptions();
				else{
					if (hasPrefText() && isAllowMultiple()){
						AlertDialogs.show(context, "Add or Replace", getAddOrReplaceQuestionText(), "Add", "Replace", new Runnable(){

							@Override
							public void run() {
								replacing = false;
								showOptions();
							}}, new Runnable(){

								@Override
								public void run() {
									replacing = true;
									showOptions();
								}});
					}
					else
						showOptions();
						
				}
			}
		};

		String title = getQuestionTitle();
		String message = getQuestionText();
		String choiceOne = getChoice1Text();
		String choiceTwo = getChoice2Text();

		AlertDialogs.show(context, title, message, choiceOne,
				choiceTwo, onYes, null);
		
	}

	public String getChoice1Text() {
		return "Yes";
	}

	public String getChoice2Text() {
		return "No";
	}
	
	public abstract void showOptions();

	public abstract String getQuestionText();

	public abstract String getQuestionTitle();

	protected abstract String getExtraKey();

	public abstract String getAddOrReplaceQuestionText();

	/**
	 * Ignores cancelled results and other request codes; the chosen value is the string extra
	 * under getExtraKey.
	 */
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == this.getRequestCode()) {
				final String selectedValue = data.getStringExtra(getExtraKey());
				setSelectedValue(selectedValue);
			}
		}
	}
	
	/**
	 * Serializes any object to JSON with the shared Gson before storing it; a String argument
	 * picks the String overload below instead, so it is stored as is.
	 */
	protected void setSelectedValue(Object o){
		setSelectedValue(UtilGson.getGson().toJson(o));
	}
	
	/**
	 * Does nothing without a preference. Example: with existing text a and selected value b,
	 * adding with allowMultiple on gives a,b, while replacing gives b.
	 */
	protected void setSelectedValue(final String selectedValue){
		Thread thread = new Thread(){
			public void run() {
				MainThreadRunner handler = new MainThreadRunner();
				if (hasPref())
				{
					// Preference and dialog changes are posted to the main thread, since this runs
					// on a new thread.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							String prefText = selectedValue;
							if (hasPref() && allowMultiple && !replacing)
							{
								prefText = pref.getText() + "," + prefText;
							}
							pref.setText(prefText);
							Util.dismissDialog(pref.getDialog());	
						}
					});
				}
			}
		};
		thread.start();
	}


	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	public boolean isReplacing() {
		return replacing;
	}
	public void setReplacing(boolean replacing) {
		this.replacing = replacing;
	}
	public boolean isAllowMultiple() {
		return allowMultiple;
	}
	public void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}
	
}

/*
 * Shows instruction text with a "don't show again" checkbox whose choice is stored as a boolean
 * preference named by showPref, defaulting to true. If that preference is false, show skips the
 * dialog and runs actionForClose at once, so callers get the close action either way. The Close
 * button dismisses the dialog, saves false when the box is checked, then runs the close action.
 * The OK button is hidden when there is no OK action, and pressing it runs the action without
 * dismissing.
 */
package com.fenvolia.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;

public class DialogInstructions extends Dialog {

	private String showPref;
	private Runnable actionForClose;
	private WindowManager.LayoutParams lp;

	public DialogInstructions(Context context, String showPref,
			int instructionTextResId) {
		this(context, showPref, context.getString(R.string.how_to_use),
				instructionTextResId);
	}

	public DialogInstructions(Context context, String showPref, String title,
			int instructionTextResId) {
		this(context, showPref, title, instructionTextResId, null);

	}

	public DialogInstructions(Context context, String showPref, String title,
			int instructionTextResId, Runnable actionForClose) {
		this(context, showPref, title, instructionTextResId, actionForClose,
				null);
	}

	public DialogInstructions(Context context, String showPref, String title,
			int instructionTextResId, Runnable actionForClose,
			final Runnable actionForOk) {
		// A null context yields null instruction text instead of resolving the resource.
		this(context, showPref, title, context != null ? context
				.getString(instructionTextResId) : null, actionForClose,
				actionForOk);
	}

	public DialogInstructions(Context context, String showPref, String title,
			String instructionText, Runnable actionForClose,
			final Runnable actionForOk) {
		super(context);
		try {
			setContentView(R.layout.instructions);
		} catch (Exception e) {
			Log.e("DASD", e.getMessage());
		}
		this.showPref = showPref;
		this.actionForClose = actionForClose;
		setTitle(title);
		Button buttonOk = (Button) findViewById(R.id.buttonOk);
		if (actionForOk == null) {
			buttonOk.setVisibility(View.GONE);
		} else {
			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Runs the action without dismissing, so the dialog stays until Close is
					// pressed.
					actionForOk.run();
				}
			});
		}
		Button buttonClose = (Button) findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The box is read when Close is pressed, so unchecking it before closing keeps the
				// instructions showing next time.
				CheckBox checkDontShow = (CheckBox) findViewById(R.id.checkboxDontShow);
				if (checkDontShow.isChecked())
					Preferences.setScreenPreference(getContext(),
							DialogInstructions.this.showPref, false);
				runActionForClose();
			}
		});
		// Full width and wrapped height are prepared here and applied in show after super.show.
		this.lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		setInstructionsText(instructionText);
	}

	public DialogInstructions(Context context, String showPref,
			String instructionText) {
		// This chains through the resource constructor with app_name as placeholder text, then
		// replaces it with the given text. The title is therefore the how_to_use string.
		this(context, showPref, R.string.app_name);
		setInstructionsText(instructionText);
	}

	public DialogInstructions(Context context, String showPref, String title,
			String instructionText) {
		this(context, showPref, title, R.string.app_name);
		setInstructionsText(instructionText);
	}
	
	/**
	 * A missing preference counts as true, so instructions show until the user opts out.
	 */
	public static boolean willShowDialog(Context context, String showPref) {
		return Preferences.getScreenPreferenceBoolean(context, showPref, true);
	}

	@Override
	public void show() {
		// With no context, the dialog neither shows nor runs the close action.
		if (getContext() != null) {
			boolean showInstructions = willShowDialog(getContext(), showPref);
			if (showInstructions) {
				// If showing throws, the exception is dropped and the close action does not run.
				try {
					super.show();
					getWindow().setAttributes(lp);
				} catch (Exception e) {
				}
			} else {
				runActionForClose();
			}
		}
	}

	private void runActionForClose() {
		if (actionForClose != null)
			actionForClose.run();

	}

	public void setInstructionsText(int resId) {
		TextView textInstructions = (TextView) findViewById(R.id.textViewInstructions);
		textInstructions.setText(resId);
	}

	public void setInstructionsText(String text) {
		TextView textInstructions = (TextView) findViewById(R.id.textViewInstructions);
		textInstructions.setText(text);
	}

}

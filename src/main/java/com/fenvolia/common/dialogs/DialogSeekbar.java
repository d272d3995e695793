/*
 * Shows an AlertDialog holding a SeekBar in a vertical layout and passes the bar's value to a
 * callback when Ok is pressed. getBuilder assembles the layout, the change listener and both
 * buttons, and returns the builder without showing it. The show overloads pass null for the
 * optional callbacks and display the dialog, logging instead of throwing when the window token is
 * invalid.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fenvolia.common.action.Action;

public class DialogSeekbar {

	public static void show(Context context, String title, String message, Action<Integer> onOk) {
		show(context, title, message, onOk, null);
	}

	public static void show(Context context, String title, String message, Action<Integer> onOk, Runnable onCancel) {

		show(context, title, message, onOk, onCancel, null, null);
	}

	public static void show(Context context, String title, String message, Action<Integer> onOk, Runnable onCancel, Action<LinearLayout> doForLayout, final Action<Integer> onProgressChangedAction) {
		AlertDialog.Builder alert = getBuilder(context, title, message, onOk, onCancel, doForLayout, onProgressChangedAction);
		try {
			alert.show();
		} catch (WindowManager.BadTokenException e) {
			Log.v("AUTODIALOG", "Exception showing. Window already closed?");
		}
	}

	/**
	 * Package-private so callers in this package can adjust the builder before showing it; onOk
	 * must be non-null, while the other callbacks may be null.
	 */
	static AlertDialog.Builder getBuilder(Context context, String title, String message, final Action<Integer> onOk, final Runnable onCancel, Action<LinearLayout> doForLayout, final Action<Integer> onProgressChangedAction) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		final SeekBar seek = new SeekBar(context);
		
		
		// Runs before the seek bar is added, so any views this callback adds sit above the bar in
		// the layout.
		if (doForLayout!=null)
			doForLayout.run(linear);

		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fires for user drags and for changes made in code alike, since fromUser is not
				// checked.
				if (onProgressChangedAction!=null) {
					onProgressChangedAction.run(progress);
			}
		}
		});
		
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The progress is read at click time; with the SeekBar default maximum of 100 the
				// value lies between 0 and 100.
				onOk.run(seek.getProgress());
			}
		});
		// Cancel is always shown, even when there is no onCancel to run.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (onCancel != null)
					onCancel.run();
			}
		});
		linear.addView(seek);
		alert.setView(linear);
		return alert;

	}

}

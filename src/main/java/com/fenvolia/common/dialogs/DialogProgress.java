/*
 * Wraps an indeterminate ProgressDialog whose creation and dismissal are both posted through one
 * MainThreadRunner. The static show methods create an instance and post its display; finished
 * later posts the dismissal and an optional follow-up runnable. The dialog field is set only when
 * the posted show has run, so setText depends on that having happened first.
 */
package com.fenvolia.common.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;

public class DialogProgress {
	private MainThreadRunner handler = new MainThreadRunner();
	private ProgressDialog dialog;
	private boolean cancelable;

	public static DialogProgress show(Context context, String title, String text) {
		return show(context, title, text, false);
	}

	public static DialogProgress show(Context context, String title, String text, boolean cancelable) {
		DialogProgress dialogProgress = new DialogProgress();
		dialogProgress.setCancelable(cancelable);
		return dialogProgress.showInternal(context, title, text);
	}

	/**
	 * The action starts on its own thread before the dialog is posted, and nothing here dismisses
	 * the dialog, so the action must call finished itself; this overload is never cancelable.
	 */
	public static DialogProgress show(final Context context, final String title, final String text, final Runnable actionToRunInNewThread) {
		new Thread() {
			@Override
			public void run() {
				actionToRunInNewThread.run();
			}
		}.start();
		return new DialogProgress().showInternal(context, title, text);
	}

	private DialogProgress showInternal(final Context context, final String title, final String text) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					// true makes the progress indeterminate; a BadTokenException, thrown when the
					// context's window is gone, is swallowed and leaves dialog null.
					dialog = ProgressDialog.show(context, title, text, true, cancelable);
				
				} catch (WindowManager.BadTokenException e) {
				}

			}
		});
		return this;
	}

	public void finished() {
		finished(null);
	}

	public void finished(final Runnable runnable) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Util.dismissDialog(dialog);
				if (runnable != null)
					runnable.run();

			}
		});

	}

	public void setText(String text) {
		dialog.setMessage(text);
	}

	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

}

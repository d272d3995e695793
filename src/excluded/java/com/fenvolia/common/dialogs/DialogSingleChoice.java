/*
 * Shows a single-choice Android list dialog and reports the chosen row as its string, as its
 * entry's id, or as the entry itself. The constructors fill the builder; show and showAndGetEntry
 * store the callbacks, add Ok and Cancel buttons as configured and display the dialog. onClick
 * records the tapped index and finishes at once when okOnSelect is set. The static show blocks on
 * a GetInputTask whose InputGetter builds the dialog on the main thread and sets the chosen entry,
 * or null on cancel, as the result.
 */
package com.fenvolia.common.dialogs;

import com.fenvolia.common.action.Func2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.CallbackCallable;
import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.CallbackTask;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.activity.ActivityBlank;
import com.fenvolia.common.UtilList;

public class DialogSingleChoice implements DialogInterface.OnClickListener {

	String[] entries;
	AlertDialog.Builder builder;
	Action<String> onOk;
	Action<DialogSingleChoiceEntry> onOkEntry;
	DialogSingleChoiceEntries dialogEntries;
	private boolean okOnSelect;
	/**
	 * Row reported when Ok is pressed before any tap; the constructors overwrite it with the index
	 * they are given.
	 */
	private int selectedIndex = 0;
	private android.app.AlertDialog dialog;

	/**
	 * A context that is not an Activity is swapped for a blank activity to host the dialog, and
	 * that activity is finished once the 15000 ms wait returns; the cancel path makes the result
	 * null.
	 */
	public static DialogSingleChoiceEntry show(Context context, String title, DialogSingleChoiceEntries entries) {
		boolean isActivity = Activity.class.isAssignableFrom(context.getClass());
		if (!isActivity)
			context = ActivityBlank.getActivity(context);
		GetInputTask.GetInputArguments args = new GetInputTask.GetInputArguments(context, title, entries);
		args.setTimeOutMillis(15000);
		GetInputTask task = new GetInputTask(new GetInputTask.InputGetter(args));
		DialogSingleChoiceEntry result = task.getNoExceptions();
		if (!isActivity)
			((Activity) context).finish();
		return result;
	}

	public DialogSingleChoice(Context context, String title, String[] entries, int selectedIndex, boolean okOnSelect) {
		super();
		this.entries = entries;
		this.okOnSelect = okOnSelect;
		this.selectedIndex = selectedIndex;
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);

		alert.setSingleChoiceItems(entries, selectedIndex, this);
		this.builder = alert;
	}

	public DialogSingleChoice(Context context, String title, DialogSingleChoiceEntries entries, int selectedIndex, boolean okOnSelect) {
		// Names are mapped in list order, so dialog row i always matches dialogEntries.get(i),
		// which selectAndDismiss relies on.
		this(context, title, UtilList.select(entries, new Func2<DialogSingleChoiceEntry, String>() {

			@Override
			public String run(DialogSingleChoiceEntry entry) {
				return entry.getName();
			}
		}).toArray(new String[entries.size()]), selectedIndex, okOnSelect);
		dialogEntries = entries;
	}

	public DialogSingleChoice(Context context, String title, String[] entries, boolean okOnSelect) {
		this(context, title, entries, 0, okOnSelect);
	}

	public void show(Action<String> onOk) {
		show(onOk, null);
	}

	/**
	 * Reporting the entry reads dialogEntries, so this needs an instance built with the
	 * DialogSingleChoiceEntries constructor.
	 */
	public void showAndGetEntry(Action<DialogSingleChoiceEntry> onOkEntry, Runnable onCancel) {
		this.onOkEntry = onOkEntry;
		show(null, onCancel);
	}

	/**
	 * onCancel is wired both to the Cancel button and to a back or outside-touch cancel; with
	 * okOnSelect there is no Ok button, since a tap finishes the dialog.
	 */
	public void show(Action<String> onOk, final Runnable onCancel) {
		this.onOk = onOk;
		if (!okOnSelect)
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					selectAndDismiss();
				}
			});
		if (onCancel != null)
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					onCancel.run();
				}
			});
		try {
			dialog = builder.show();
			dialog.setCancelable(true);
			if (onCancel != null)
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						onCancel.run();
						
					}
				});
		} catch (RuntimeException ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * With plain string entries onOk gets the text of the selected row, with
	 * DialogSingleChoiceEntries it gets that entry's id; if both onOk and onOkEntry are set, both
	 * run before the dialog is dismissed.
	 */
	private void selectAndDismiss() {
		if (onOk != null)
			if (dialogEntries == null)
				onOk.run(entries[selectedIndex]);
			else
				onOk.run(dialogEntries.get(selectedIndex).getId());
		if (onOkEntry != null)
			onOkEntry.run(dialogEntries.get(selectedIndex));
		Util.dismissDialog(dialog);

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without okOnSelect a tap only selects the row, and Ok confirms it.
		selectedIndex = which;
		if (okOnSelect) {
			selectAndDismiss();
		}
	}

	public android.app.AlertDialog getDialog() {
		return dialog;
	}

	public void setDialog(android.app.AlertDialog dialog) {
		this.dialog = dialog;
	}

	private static class GetInputTask extends AsyncResultHelper<DialogSingleChoiceEntry, GetInputTask.GetInputArguments, GetInputTask.InputGetter> {

		public GetInputTask(InputGetter inputGetter) {
			super(inputGetter);
		}

		public static class GetInputArguments extends TaskArgs {
			public Context context;
			private String title;
			private DialogSingleChoiceEntries entries;

			public GetInputArguments(Context context, String title, DialogSingleChoiceEntries entries) {
				this.context = context;
				this.title = title;
				this.entries = entries;
			}

		}

		public static class InputGetter extends CallbackTask<GetInputArguments, DialogSingleChoiceEntry> {
			public InputGetter(GetInputArguments args) {
				super(args);
			}

			@Override
			protected boolean doOnStart(final GetInputArguments args) {
				new MainThreadRunner().post(new Runnable() {

					@Override
					public void run() {
						// okOnSelect is true and the initial row is 0, so the first tap ends the
						// dialog and sets the result.
						DialogSingleChoice dialogSingleChoice = new DialogSingleChoice(args.context, args.title, args.entries, 0, true);
						dialogSingleChoice.showAndGetEntry(new Action<DialogSingleChoiceEntry>() {

							@Override
							public void run(DialogSingleChoiceEntry input) {
								setResult(input);

							}
						}, new Runnable() {

							@Override
							public void run() {
								setResult(null);
							}
						});
					}
				});
				// Returns as soon as the dialog is posted; the result arrives later through
				// setResult from the dialog callbacks.
				return true;
			}

		}

	}

}

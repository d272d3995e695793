/*
 * Builds an Android multi-select AlertDialog from a list of entries and keeps each entry's
 * selected flag in step with taps on its checkbox. The constructor copies names and initial flags
 * into the builder and registers this object as the checkbox listener. show(Runnable) posts to the
 * main thread, adds an Ok button that runs the callback, and displays the dialog. The two
 * Context-taking show methods run that flow through AsyncActionTask with a timeout, and their
 * receiver gets the entries still selected when Ok is pressed.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenvolia.common.AsyncActionTask;
import com.fenvolia.common.CallbackTask;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Func2;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class DialogMultiChoice implements DialogInterface.OnMultiChoiceClickListener {
	Runnable onOk;
	Runnable onCancel;
	AlertDialog.Builder builder;
	/**
	 * onClick changes these entry objects in place by row index, so their order must match the
	 * names array built in the constructor; replacing the list through setEntries does not change
	 * the rows already shown.
	 */
	ArrayList<DialogMultiChoiceEntry> entries;

	public DialogMultiChoice(Context context, String title,
			ArrayList<DialogMultiChoiceEntry> entries) {
		super();
		this.entries = entries;
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(title);
		String[] names = new String[entries.size()];
		boolean[] checked = new boolean[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			DialogMultiChoiceEntry entry = entries.get(i);
			names[i] = entry.getName();
			checked[i] = entry.isSelected();
		}
		alert.setMultiChoiceItems(names, checked, this);
		this.builder = alert;
	}

	/**
	 * The wait is bounded at 25000 ms; only the Ok path here calls setResult, with the entries
	 * whose isSelected is true at that moment.
	 */
	public ArrayList<DialogMultiChoiceEntry> show(final Context context) throws TimeoutException, ExecutionException {
		return (ArrayList<DialogMultiChoiceEntry>) AsyncActionTask.getWithExceptionsStatic(
				25000, new Action<AsyncResultHelper.ResultReceivers.ResultReceiver>() {
					@Override
						public void run(final AsyncResultHelper.ResultReceivers.ResultReceiver caller) {
							show(new Runnable() {
								
								@Override
								public void run() {
									caller.setResult(UtilList.where(context, getEntries(), new Func2<DialogMultiChoiceEntry, Boolean>() {

										@Override
										public Boolean call(DialogMultiChoiceEntry entry) throws Exception {
											return entry.isSelected();
										}
									}));
								}
							});
								
							}
				});
	}

	/**
	 * Same flow as the method above, but with a timeout chosen by the caller and through
	 * getNoExceptionsStatic, so no checked exceptions are declared.
	 */
	public ArrayList<DialogMultiChoiceEntry> showNoExceptions(final Context context, int timeout) {
		return (ArrayList<DialogMultiChoiceEntry>) AsyncActionTask.getNoExceptionsStatic(
				timeout, new Action<AsyncResultHelper.ResultReceivers.ResultReceiver>() {
					@Override
					public void run(final AsyncResultHelper.ResultReceivers.ResultReceiver caller) {
						show(new Runnable() {
							
							@Override
							public void run() {
								caller.setResult(UtilList.where(context, getEntries(), new Func2<DialogMultiChoiceEntry, Boolean>() {

									@Override
									public Boolean call(DialogMultiChoiceEntry entry) throws Exception {
										return entry.isSelected();
									}
								}));
							}
						});
						
						}
			});	}

	/**
	 * The work is posted because Android dialogs must be shown on the main thread; each call
	 * replaces the Ok listener on the shared builder, and if show throws at runtime the trace is
	 * printed and onOk never runs.
	 */
	public void show(final Runnable onOk) {
		new MainThreadRunner().post(new Runnable() {

			@Override
			public void run() {
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						onOk.run();
					}
				});
				try
				{
					builder.show();
				}
				catch (RuntimeException ex)
				{
					ex.printStackTrace();
					
				}
			}
			
		});
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the tapped row and indexes entries directly: checking the third row sets
		// entries.get(2) to selected, and unchecking it clears the flag.
		DialogMultiChoiceEntry entry = entries.get(which);
		entry.setSelected(isChecked);
	}

	public ArrayList<DialogMultiChoiceEntry> getEntries() {
		return entries;
	}

	public void setEntries(ArrayList<DialogMultiChoiceEntry> entries) {
		this.entries = entries;
	}

}

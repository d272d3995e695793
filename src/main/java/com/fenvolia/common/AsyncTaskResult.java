/*
 * Background task base that starts itself in its constructor. When dialog text is given, it shows
 * a progress dialog with that text while it runs. It then closes the dialog and passes the result
 * of the subclass's doInBackground to the callback on the UI thread.
 */
package com.fenvolia.common;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.dialogs.DialogProgress;

abstract public class AsyncTaskResult<TResult> extends AsyncTask<Void, Void, TResult> {
	private Context context;
	private Action<TResult> callback;
	DialogProgress dialog;

	public AsyncTaskResult(Action<TResult> callback) {
		this(null,null,callback);
	}
	
	public AsyncTaskResult(Context context, String dialogText, Action<TResult> callback) {
		this.context = context;
		this.callback = callback;
		if (dialogText!= null)
			dialog = DialogProgress.show(context, "Please wait...", dialogText);
	    execute();
	}
	
	@Override
	protected void onPostExecute(TResult result) {
		if (dialog!=null)
			dialog.finished();
		if (callback!=null)
			callback.run(result);
	}
	

}

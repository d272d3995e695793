/*
 * Background task base that starts itself on construction and runs doNoResult on a worker thread.
 */
package com.fenvolia.common;

import android.os.AsyncTask;

public abstract class AsyncTaskNoResult extends AsyncTask<Void, Void, Void> {
    protected AsyncTaskNoResult() {
        execute();
        
    }

    protected abstract void doNoResult();

	@Override
	protected Void doInBackground(Void... params) {
		doNoResult();
		return null;
	}
	
	
}

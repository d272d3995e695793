/*
 * Runs a subclass's doWork on an AsyncTask background thread, started from the constructor, so
 * creating an instance starts the work.
 */
package com.fenvolia.common;

import android.os.AsyncTask;

public abstract class BackgroundTask extends AsyncTask<Void, Void, Void> {
    protected BackgroundTask() {
        execute();
    }
    @Override
    protected Void doInBackground(Void... params) {
        return runWork(params);
    }

    protected Void runWork(Void... params) {
        doWork();
        return null;
    }

    protected abstract void doWork();
}

/*
 * Wraps a dialog callback so that a blank host activity is finished before the chosen item, or
 * null, is passed on. With an Activity context it only forwards.
 */
package app.listdialog;

import android.app.Activity;

import callbacks.AssistantCallback;

class ResultCallback implements AssistantCallback {
    final boolean contextIsActivity;
    final Activity activity;
    final AssistantCallback callback;

    ResultCallback(boolean contextIsActivity, Activity activity, AssistantCallback callback) {
        this.contextIsActivity = contextIsActivity;
        this.activity = activity;
        this.callback = callback;
    }

    public void onResult(DialogItem result) {
        if (!contextIsActivity)
            activity.finish();
        if (callback != null)
            callback.run(result);
    }

    @Override
    public void run(Object result) {
        onResult((DialogItem) result);
    }
}

/*
 * Turns an activity started for a result into a blocking call made from a worker thread. getResult
 * waits on a broadcast action named after the request id, and handleResult stores the returned
 * data and reports that action to release the wait.
 */
package com.fenvolia.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.common.action.Func2;

public class ActivityResultGetter<T> {
    private  int requestId;
    private Activity activity;
    private Intent intent;
    private Intent dataResponse ;

    public ActivityResultGetter(Activity activity, Intent intent, int requestId) {
        this.requestId = requestId;
        this.activity = activity;
        this.intent = intent;
    }

    public T getResult(Func2<Intent,T> transformer) throws Exception {
        boolean mainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (mainThread) {
            throw new Exception("Can't call this on UI thread");
        }
        AsyncActionTaskFuture future = Util.getActionResultFuture(activity, getAction());
        activity.startActivityForResult(intent, requestId);
        future.getWithExceptions();
        return dataResponse != null?transformer.call(dataResponse):null;
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, null data or another request code leaves dataResponse unset, but the
        // action is still reported, so getResult returns null instead of waiting on.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == requestId) {
            dataResponse = data;
        }
        Util.reportAction(activity, getAction());
    }

    public String getAction() {
        // For request id 5 the action is "5action".
        return Integer.toString(requestId) + "action";
    }
}

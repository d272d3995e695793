// Stand-in for Google Play services (not served by any registry): only the members the app calls.
// Holds a result that is already there (the stand-ins only ever give failed ones); await returns it
// at once and a callback gets it at once.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}

// Stand-in for Google Play services (not served by any registry): only the members the app calls.
// A connection never succeeds, and there is nothing the user could do to resolve it.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {

    public boolean isSuccess() {
        return false;
    }

    public boolean hasResolution() {
        return false;
    }

    public PendingIntent getResolution() {
        return null;
    }
}
